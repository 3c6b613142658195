package unnamed;

/** A 3-D area chart; scaleValue is its gap depth. */
public class ScaledParameterSet extends ParameterSet {
    public int scaleValue = 150;
}
