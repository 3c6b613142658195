package unnamed;

public class NamedRange2 {
    public int startRow;

    public int endRow;

    public String name;
}
