/*
 * Holds four text flags, cleared to false, and two style objects, borders and shading, each given
 * a new instance when a CellProps is built.
 */
package unnamed;

public class CellProps extends BitTable
{
    public boolean boldFlag;
    public boolean italicFlag;
    public boolean underlineFlag;
    public boolean strikeFlag;
    public RunStyle borders;
    public MarkedParagraphProps shading;

    public CellProps() {
        boldFlag = false;
        italicFlag = false;
        underlineFlag = false;
        strikeFlag = false;
        borders = new RunStyle();
        shading = new MarkedParagraphProps();
    }
}
