/*
 * Reports two formulas. getFormula returns the superclass's entry when there is one, and otherwise
 * builds a default whose settings depend on variant.
 */
package unnamed;

public class TypedExpressionRecord extends ExpressionRecord
{
    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public DisplaySettings getFormula(int index)
    {
        DisplaySettings result = super.getFormula(index);
        if (result == null)
        {
            result = new DisplaySettings();
            // Variants 1, 3 and 5 get level 7 and a mode cycling through 0 to 8, so index 11 gives
            // mode 2; every other variant gets mode 10.
            if (variant == 1 || variant == 3 || variant == 5)
            {
                result.level = 7;
                result.mode = (byte) (index % 9);
            }
            else
            {
                result.mode = 10;
            }
        }
        return result;
    }

    public byte variant;
}
