/*
 * Holds a name together with a start and an end row.
 */
package unnamed;

public class FontFaceEntry {
    public int startRow;

    public int endRow;

    public String name;
}
