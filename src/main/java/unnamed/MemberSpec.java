package unnamed;

/** A scatter chart; memberKind is its style (0 none, 1 line, 2 line and marker, 3 marker, 4 smooth, 5 smooth with markers). */
public class MemberSpec extends ExpressionRecord {
    public int memberKind = 3;

    @Override
    public int getCount() {
        return 2;
    }
}
