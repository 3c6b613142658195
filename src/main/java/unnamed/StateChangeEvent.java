/*
 * Carries a minimum and maximum index; its size is fixed at 7.
 */
package unnamed;

final class StateChangeEvent implements Sized {

    @Override
    public int size() {
        return 7;
    }

    public int minIndex;
    public int maxIndex;
}
