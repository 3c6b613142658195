/*
 * Holds a document's settings and parsed parts as public mutable fields that other code reads and
 * writes directly. Most parts come as a pair: an IntVector of attributes and an EndianByteBuffer
 * stream, each created empty by the constructor. Vectors start empty, the title, author, keywords
 * and dates start null, and counters and flags start at zero or false. The constructor is the only
 * logic; besides setting defaults, it fixes the shapes of cellMap and of the spec arrays.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Vector;

public class DocumentSettings {
    public int rowCount;
    public TextStyleInfo activeSheet;
    public int columnCount;
    public int rowHeight;
    /**
     * A 4 by 2 grid whose innermost int arrays are null until some other code assigns them.
     */
    public int[][][] cellMap;
    public int selectedIndex;
    /**
     * Raw Vectors: element types are not checked here, so readers must cast what they take out.
     */
    public Vector pendingItems;
    public Vector cachedItems;
    public int maxLength;
    /**
     * dirty and modified are separate flags that both start false; nothing in this class keeps
     * them in step.
     */
    public boolean dirty;
    public boolean readOnly;
    public Vector listeners;
    public IntVector titleAttr;
    public EndianByteBuffer titleStream;
    public IntVector subtitleAttr;
    public EndianByteBuffer subtitleStream;
    public IntVector authorAttr;
    public EndianByteBuffer authorStream;
    public IntVector keywordAttr;
    public EndianByteBuffer keywordStream;
    public IntVector commentAttr;
    public EndianByteBuffer commentStream;
    public IntVector categoryAttr;
    public EndianByteBuffer categoryStream;
    public String title;
    public String author;
    public String keywords;
    public Date createdDate;
    public Date modifiedDate;
    public int revision;
    public Vector tags;
    public IntVector fontAttr;
    public EndianByteBuffer fontStream;
    public IntVector colorAttr;
    public EndianByteBuffer colorStream;
    public IntVector sizeAttr;
    public EndianByteBuffer sizeStream;
    public IntVector styleAttr;
    public EndianByteBuffer styleStream;
    public IntVector weightAttr;
    public EndianByteBuffer weightStream;
    public int pageCount;
    public Vector pages;
    public IntVector pageSizeAttr;
    public EndianByteBuffer pageSizeStream;
    public IntVector marginAttr;
    public EndianByteBuffer marginStream;
    public IntVector orientationAttr;
    public EndianByteBuffer orientationStream;
    public IntVector headerAttr;
    public EndianByteBuffer headerStream;
    public IntVector footerAttr;
    public EndianByteBuffer footerStream;
    public IntVector gridAttr;
    public EndianByteBuffer gridStream;
    public int zoomLevel;
    public Vector bookmarks;
    public IntVector linkAttr;
    public EndianByteBuffer linkStream;
    public IntVector noteAttr;
    public EndianByteBuffer noteStream;
    public IntVector imageAttr;
    public EndianByteBuffer imageStream;
    public IntVector chartAttr;
    public EndianByteBuffer chartStream;
    public IntVector tableAttr;
    public EndianByteBuffer tableStream;
    public IntVector shapeAttr;
    public EndianByteBuffer shapeStream;
    public int selectionStart;
    public int selectionEnd;
    public boolean modified;
    public int undoDepth;
    public int redoDepth;
    public String lastSavedPath;
    public String tempPath;
    public String exportPath;
    public Vector history;
    /**
     * The layout arrays start at length 0 and must be replaced, not indexed, before they hold
     * anything.
     */
    public RunStyle[] rowLayouts;
    public MarkedParagraphProps[] columnLayouts;
    public DataRecord[] styleRuns;
    public CursorState[] drawObjects;
    /**
     * The spec arrays start with five null slots each, so code indexing them must handle null
     * entries.
     */
    public RunStyle[] rowSpecs;
    public MarkedParagraphProps[] columnSpecs;
    public IntVector rowStyleAttr;
    public IntVector columnWidthAttr;
    /** The fonts and size text has when its style names none. */
    public String defaultPrimaryFont = "Arial";
    public String defaultSecondaryFont = "Arial";
    public String defaultTertiaryFont = "Arial";
    public int defaultSize = 36;

    public DocumentSettings() {
        // Array.newInstance with component type int[] and dimensions {4, 2} builds the same shape
        // as new int[4][2][]. Every cellMap[i][j] exists for i below 4 and j below 2, and each
        // starts null.
        int[] dimensions = {4, 2};
        // The cast is needed because Array.newInstance returns Object.
        this.cellMap = (int[][][]) Array.newInstance(int[].class, dimensions);
        this.selectedIndex = 0;
        this.pendingItems = new Vector();
        this.cachedItems = new Vector();
        this.maxLength = 300;
        this.dirty = false;
        this.readOnly = false;
        this.listeners = new Vector();
        this.titleAttr = new IntVector();
        this.titleStream = new EndianByteBuffer();
        this.subtitleAttr = new IntVector();
        this.subtitleStream = new EndianByteBuffer();
        this.authorAttr = new IntVector();
        this.authorStream = new EndianByteBuffer();
        this.keywordAttr = new IntVector();
        this.keywordStream = new EndianByteBuffer();
        this.commentAttr = new IntVector();
        this.commentStream = new EndianByteBuffer();
        this.categoryAttr = new IntVector();
        this.categoryStream = new EndianByteBuffer();
        // These text fields start null, not empty, unlike the path fields below, so callers must
        // check for null before using them.
        this.title = null;
        this.author = null;
        this.keywords = null;
        this.createdDate = null;
        this.modifiedDate = null;
        this.revision = 0;
        this.tags = new Vector();
        this.fontAttr = new IntVector();
        this.fontStream = new EndianByteBuffer();
        this.colorAttr = new IntVector();
        this.colorStream = new EndianByteBuffer();
        this.sizeAttr = new IntVector();
        this.sizeStream = new EndianByteBuffer();
        this.styleAttr = new IntVector();
        this.styleStream = new EndianByteBuffer();
        this.weightAttr = new IntVector();
        this.weightStream = new EndianByteBuffer();
        this.pageCount = 0;
        this.pages = new Vector();
        this.pageSizeAttr = new IntVector();
        this.pageSizeStream = new EndianByteBuffer();
        this.marginAttr = new IntVector();
        this.marginStream = new EndianByteBuffer();
        this.orientationAttr = new IntVector();
        this.orientationStream = new EndianByteBuffer();
        this.headerAttr = new IntVector();
        this.headerStream = new EndianByteBuffer();
        this.footerAttr = new IntVector();
        this.footerStream = new EndianByteBuffer();
        this.gridAttr = new IntVector();
        this.gridStream = new EndianByteBuffer();
        this.zoomLevel = 0;
        this.bookmarks = new Vector();
        this.linkAttr = new IntVector();
        this.linkStream = new EndianByteBuffer();
        this.noteAttr = new IntVector();
        this.noteStream = new EndianByteBuffer();
        this.imageAttr = new IntVector();
        this.imageStream = new EndianByteBuffer();
        this.chartAttr = new IntVector();
        this.chartStream = new EndianByteBuffer();
        this.tableAttr = new IntVector();
        this.tableStream = new EndianByteBuffer();
        this.shapeAttr = new IntVector();
        this.shapeStream = new EndianByteBuffer();
        this.selectionStart = 0;
        this.selectionEnd = 0;
        this.modified = false;
        this.undoDepth = 0;
        this.redoDepth = 0;
        // The path fields start as empty strings, so string operations on them need no null check
        // until something stores null.
        this.lastSavedPath = "";
        this.tempPath = "";
        this.exportPath = "";
        this.history = new Vector();
        // These four arrays are empty; rowSpecs and columnSpecs below get five slots each.
        this.rowLayouts = new RunStyle[0];
        this.columnLayouts = new MarkedParagraphProps[0];
        this.styleRuns = new DataRecord[0];
        this.drawObjects = new CursorState[0];
        this.rowSpecs = new RunStyle[5];
        this.columnSpecs = new MarkedParagraphProps[5];
        this.rowStyleAttr = new IntVector();
        this.columnWidthAttr = new IntVector();
    }
}
