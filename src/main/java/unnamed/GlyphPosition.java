/*
 * An Interval carrying an index, which reset also returns to zero.
 */
package unnamed;

public final class GlyphPosition extends Interval
{

    @Override
    public void reset()
    {
        super.reset();
        index = 0;
    }

    public int index;
}
