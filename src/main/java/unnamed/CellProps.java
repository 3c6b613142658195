package unnamed;

public class CellProps extends BitTable
{
    public boolean boldFlag;
    public boolean italicFlag;
    public boolean underlineFlag;
    public boolean strikeFlag;
    public StyleRecord4 borders;
    public MarkedParagraphProps shading;

    /**
     * All four flags start false, and borders and shading are never null after construction.
     */
    public CellProps() {
        boldFlag = false;
        italicFlag = false;
        underlineFlag = false;
        strikeFlag = false;
        borders = new StyleRecord4();
        shading = new MarkedParagraphProps();
    }
}
