package unnamed;

/**
 * A single test on a float; true means the value is accepted.
 */
public abstract interface FloatPredicate
{
  public abstract boolean accept(float value);
}
