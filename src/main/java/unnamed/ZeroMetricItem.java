/*
 * ExpressionRecord whose getCount always returns 0. index starts at 0.
 */
package unnamed;

public class ZeroMetricItem extends ExpressionRecord
{
    public int index;

    public ZeroMetricItem() {
        this.index = 0;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
