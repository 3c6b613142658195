/*
 * Groups four state holders that are created up front. reset clears each in place with clear(), so
 * the same holders stay in use.
 */
package unnamed;

public class StateBundle {
    public ResettableHolder textState = new ResettableHolder();
    public ResettableTracker chartState = new ResettableTracker();
    public CachedData pageState = new CachedData();
    public CachedData printState = new CachedData();

    public StateBundle() {
    }

    public void reset() {
        textState.clear();
        chartState.clear();
        printState.clear();
        pageState.clear();
    }
}
