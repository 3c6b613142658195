package unnamed;

/**
 * The value of an empty cell or an omitted argument in formula evaluation. Functions test for it
 * with instanceof; value reads as 0, as an empty cell counts in arithmetic.
 */
public class BlankValue {
    public double value;
}
