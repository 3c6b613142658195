package unnamed;

import java.util.Vector;

/**
 * Plain holder of document and view state. Every array starts at length 0 rather than null, so
 * callers can loop over it without a null check.
 */
public class PresentationState {
    public int slideWidth;
    public int slideCount;
    public int pageIndex;
    public int zoomLevel;
    public int viewMode;
    public int flags;
    public RenderSettings pageStyle = new RenderSettings();
    /**
     * -1 means nothing is selected. The same applies to selectedText.
     */
    public int selectedShape = -1;
    public int selectedText = -1;
    public Vector shapeList = new Vector();
    public Bounds[] slideArray = new Bounds[0];
    /**
     * Each ...Ids vector sits next to a ...Buffer of the same prefix, such as noteIds with
     * noteBuffer and layoutIds with layoutBuffer.
     */
    public IntVector noteIds = new IntVector();
    public DataBuffer noteBuffer = new DataBuffer();
    public PageMargins[] pageMargins = new PageMargins[0];
    public IntVector layoutIds = new IntVector();
    public DataBuffer layoutBuffer = new DataBuffer();
    public FlagsRecord[] flagRecords = new FlagsRecord[0];
    public IndexTable[] indexTables = new IndexTable[0];
    public PackedIntTables[] packedTables = new PackedIntTables[0];
    public RecordList3[] recordLists = new RecordList3[0];
    public ListState[] listStates = new ListState[0];
    public IntVector sizeIds = new IntVector();
    public DataBuffer sizeBuffer = new DataBuffer();
    public TimedRecord[] timedRecords = new TimedRecord[0];
    public LabelRecord[] labelRecords = new LabelRecord[0];
    public IntVector extraIds = new IntVector();
    public DataBuffer extraBuffer = new DataBuffer();
    public IntVector spanIds = new IntVector();
    public DataBuffer spanBuffer = new DataBuffer();
    public IntVector markIds = new IntVector();
    public IntVector styleIds = new IntVector();
    public IntVector fontIds = new IntVector();
    public DataBuffer fontBuffer = new DataBuffer();
    public IntVector colorIds = new IntVector();
    public DataBuffer colorBuffer = new DataBuffer();
    public IntVector rowIds = new IntVector();
    public IntVector colIds = new IntVector();
    public IntVector sheetIds = new IntVector();
    public IntVector cellIds = new IntVector();
    public DataBuffer cellBuffer = new DataBuffer();
    public IntVector tableIds = new IntVector();
    public IntVector chartIds = new IntVector();
    public DataBuffer chartBuffer = new DataBuffer();
    public Vector chartList = new Vector();
    public Vector dataList = new Vector();
    public IntVector filterIds = new IntVector();
    public DataBuffer filterBuffer = new DataBuffer();
    public IntVector axisIds = new IntVector();
    public DataBuffer axisBuffer = new DataBuffer();
    /**
     * Starts empty, not null. Code that reads a name by index must check the length first.
     */
    public String[] names = new String[0];
    public IntVector nameIds = new IntVector();
    public DataBuffer nameBuffer = new DataBuffer();
    public IntVector pageIds = new IntVector();
    public DataBuffer pageBuffer = new DataBuffer();
    public IntVector groupIds = new IntVector();
    public DataBuffer groupBuffer = new DataBuffer();
    public IntVector borderIds = new IntVector();
    public DataBuffer borderBuffer = new DataBuffer();
    public IntVector pointIds = new IntVector();
    public IntVector lineIds = new IntVector();
    public IntVector textIds = new IntVector();
    public IntVector cacheIds = new IntVector();
}
