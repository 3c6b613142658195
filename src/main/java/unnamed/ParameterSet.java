package unnamed;

/** An area chart with its drop lines' properties (caption). */
public class ParameterSet extends ExpressionRecord {
    public BitTable caption;

    @Override
    public int getCount() {
        return 1;
    }
}
