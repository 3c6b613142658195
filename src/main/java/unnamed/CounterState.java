/*
 * Holds one count that starts at and resets to 0, while size() always reports 6.
 */
package unnamed;

public final class CounterState implements Sized
{
    public int count;

    public CounterState()
    {
        count = 0;
    }

    @Override
    public int size()
    {
        return 6;
    }

    public void reset()
    {
        count = 0;
    }
}
