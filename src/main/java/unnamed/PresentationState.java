package unnamed;

import java.util.Vector;

/**
 * A loaded word document: its text, the tables of its formats and the run tables that tie them to
 * the text. Every array starts at length 0 rather than null, so callers can loop over it without a
 * null check.
 * <p>
 * The text of all stories is one run of characters in shapeList's buffers; the stories follow
 * each other in the order main text, footnotes, headers, comments, endnotes, text boxes and header
 * text boxes. slideCount is the length of the main text; pageIndex, zoomLevel, viewMode and flags
 * are where the footnotes, endnotes, comments and text boxes read from the file end in their
 * stories.
 * <p>
 * Each ...Index vector lists the character positions where a run starts (and, once the document
 * is loaded, the end of the text), and the ...Data buffer next to it holds one record per run:
 * paraData and charData two-byte indexes into flagsRecords and timedRecords, formatterData a
 * two-byte index into margins, and so on. The opcode...Positions vectors are the character
 * positions of the note and comment references, note texts, sections and text boxes, named by the
 * .doc table they come from.
 */
public class PresentationState {
    /**
     * Document switches: 0x2 write protected, 0x4 opened read only.
     */
    public int slideWidth;
    public int slideCount;
    /**
     * The number of characters of each story, in the order the text holds them.
     */
    public int[] storySizes = new int[7];
    public int pageIndex;
    public int zoomLevel;
    public int viewMode;
    public int flags;
    public RenderSettings pageStyle = new RenderSettings();
    /**
     * The default paragraph (selectedShape) and character (selectedText) properties, as indexes
     * into flagsRecords and timedRecords; -1 until the styles are read.
     */
    public int selectedShape = -1;
    public int selectedText = -1;
    public Vector shapeList = new Vector();
    /**
     * The styles.
     */
    public Bounds[] slideArray = new Bounds[0];

    public FlagsRecord[] flagsRecords = new FlagsRecord[0];
    public IntVector flagsRecordOrder = new IntVector();
    public IndexTable[] indexTables = new IndexTable[0];
    public IntVector indexTableOrder = new IntVector();
    public PackedIntTables[] rangeTables = new PackedIntTables[0];
    public NumberingLevelList[] formatLists = new NumberingLevelList[0];
    public ListState[] listStates = new ListState[0];
    public TimedRecord[] timedRecords = new TimedRecord[0];
    public IntVector timedRecordOrder = new IntVector();
    public PageMargins[] margins = new PageMargins[0];
    /**
     * The fonts.
     */
    public LabelRecord[] labels = new LabelRecord[0];
    /**
     * Names the text refers to by number, such as the authors of comments and revisions.
     */
    public String[] stringTable = new String[0];
    /**
     * The bookmark names; those of bookmarks in stories that are not shown go to unmappedNames.
     */
    public Vector extraStrings = new Vector();
    public Vector unmappedNames = new Vector();

    public IntVector paraIndex = new IntVector();
    public DataBuffer paraData = new DataBuffer(false);
    public IntVector charIndex = new IntVector();
    public DataBuffer charData = new DataBuffer(false);
    public IntVector formatterIndex = new IntVector();
    public DataBuffer formatterData = new DataBuffer(false);
    public IntVector flagIndex = new IntVector();
    public DataBuffer flagData = new DataBuffer(false);
    public IntVector typeIndex = new IntVector();
    public DataBuffer typeData = new DataBuffer(false);
    public IntVector idIndex = new IntVector();
    public DataBuffer idData = new DataBuffer(false);
    public IntVector styleIndex = new IntVector();
    public DataBuffer styleData = new DataBuffer(false);
    public IntVector formatIndex = new IntVector();
    public DataBuffer formatData = new DataBuffer(false);
    public IntVector partIndex = new IntVector();
    public DataBuffer partData = new DataBuffer(false);
    public IntVector blockIndex = new IntVector();
    public DataBuffer blockData = new DataBuffer(false);
    public IntVector rowIndex = new IntVector();
    public DataBuffer rowData = new DataBuffer(false);
    public IntVector cellIndex = new IntVector();
    public DataBuffer cellData = new DataBuffer(false);
    public IntVector bookmarkIndex = new IntVector();
    public DataBuffer bookmarkData = new DataBuffer(false);
    public IntVector bookmarkEnds = new IntVector();
    public IntVector commentIndex = new IntVector();
    public DataBuffer commentData = new DataBuffer(false);
    public IntVector listIndex = new IntVector();
    public DataBuffer listData = new DataBuffer(false);
    public IntVector noteIndex = new IntVector();
    public DataBuffer noteData = new DataBuffer(false);
    // The field table: each field character's position, and its kind, subtype and marker.
    public IntVector frameOffsets = new IntVector();
    public DataBuffer frameData = new DataBuffer(false);

    /**
     * The separator texts that follow the notes, comments and text boxes of each story, relative
     * to where those end while the document is read and absolute once it is loaded.
     */
    public StoryRange footnoteRange = new StoryRange();
    public StoryRange endnoteRange = new StoryRange();
    public StoryRange commentRange = new StoryRange();
    public StoryRange textboxRange = new StoryRange();

    /**
     * One record for each comment (its author, initials and bookmark) and each text box (its number
     * and kind), in text order.
     */
    public DataBuffer annotationData = new DataBuffer(false);
    public DataBuffer textboxData = new DataBuffer(false);

    public IntVector opcode2Positions = new IntVector();
    public IntVector opcode3Positions = new IntVector();
    public IntVector opcode4Positions = new IntVector();
    public IntVector opcode5Positions = new IntVector();
    public IntVector opcode6Positions = new IntVector();
    public IntVector opcode46Positions = new IntVector();
    public IntVector opcode47Positions = new IntVector();
    public IntVector opcode56Positions = new IntVector();
    public IntVector opcode174Positions = new IntVector();
}
