package unnamed;

public class KeyCodeSet {
    public char up;
    public char down;
    public char left;
    public char right;
    public char enter;

}
