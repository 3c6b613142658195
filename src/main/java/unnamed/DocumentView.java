/*
 * Holds per-view settings as public fields on top of BitTable, with each field starting in an
 * unset state that callers fill in later.
 */
package unnamed;

public class DocumentView extends BitTable {
    public int pageIndex;
    public byte mode;
    public int offset;
    public byte flags2;
    public double zoom;
    public boolean dirty;
    public BitTable owner;
    public byte version2;
    public BitTable reader;
    public byte state;
    public String fileName;
    public int lastPage;
    public byte status;
    public double marginLeft;
    public double marginRight;
    public double scale;
    public byte level;
    public ChartTitle layout;
    public RunStyle settings;
    public MarkedParagraphProps history;

    public DocumentView() {
        // Integer and byte fields start at -1 and doubles at NaN, so an unset value differs from a
        // real zero; NaN compares unequal even to itself, so test it with Double.isNaN.
        this.pageIndex = -1;
        this.mode = -1;
        this.offset = -1;
        this.flags2 = -1;
        this.zoom = Double.NaN;
        this.dirty = false;
        this.owner = null;
        this.version2 = 3;
        this.reader = null;
        this.state = 0;
        this.fileName = null;
        this.lastPage = -1;
        this.status = -1;
        this.marginLeft = Double.NaN;
        this.marginRight = Double.NaN;
        this.scale = Double.NaN;
        this.level = -1;
        this.layout = null;
        // Unlike layout, owner and reader, these two are created here, so they are non-null from
        // construction on.
        this.settings = new RunStyle();
        this.history = new MarkedParagraphProps();
    }
}
