package unnamed;

/** An area chart with its drop lines' properties (caption). */
public class ParameterSet extends ExpressionRecord {
    public BitTable caption;
}
