/*
 * Supplies paragraph, run and data styles for one slide part and records per-cell table states.
 * The apply methods branch on active. An active instance asks slide for range styles and then
 * layers its per-sheet records, counters and colors on top. An inactive instance merges one level
 * from masterStyles, chosen by placeholder type. Cell states are created on the first add, keyed
 * by start row and column, and searched linearly.
 */
package unnamed;

import java.util.Vector;

public class TextStyleInfo {

    public int index;
    public int baseSize;
    public int spacing;
    public int alignment;
    public int[] tabPositions;
    public ControlArrays masterStyles;
    /**
     * BitTable records scanned by slotCount; applyRunStyleWithFlags and hasFlag each use only the
     * first match.
     */
    public Vector records;
    public boolean active;
    public SlidePart slide;
    public CellFormat cellFormat;
    public Vector entries;

    /**
     * Null until addCellState stores the first entry; every reader checks for null before
     * searching.
     */
    private Vector cellStates;

    public IntVector tabs;
    public int prevIndex;
    public int lineIndex;
    public int fontIndex;
    public String text;
    public String label;
    public String name;
    /** The part's id, the id of the part it hangs from, and drawing flags (1: draw that part's shapes too). */
    public int id;
    public int parentId;
    public int flags;
    /** The slide whose notes these are, and the slide's animations. */
    public int notesSlideId;
    public Vector animations = new Vector();

    /**
     * Starts with empty records and entries, null style and cell references, -1 indexes and empty
     * strings; isActive decides whether the apply methods use slide or masterStyles.
     */
    public TextStyleInfo(boolean isActive) {
        this.masterStyles = null;
        this.records = new Vector();
        this.cellFormat = null;
        this.entries = new Vector();
        this.cellStates = null;
        this.tabs = null;
        this.prevIndex = -1;
        this.lineIndex = -1;
        this.fontIndex = -1;
        this.text = "";
        this.label = "";
        this.name = "";
        this.active = isActive;
    }

    /**
     * Resets fields as the other constructor does, then copies from other; index is set after
     * copyFrom because copyFrom would overwrite it with other's index.
     */
    public TextStyleInfo(TextStyleInfo other, int idx) {
        this.masterStyles = null;
        this.records = new Vector();
        this.cellFormat = null;
        this.entries = new Vector();
        this.cellStates = null;
        this.tabs = null;
        this.prevIndex = -1;
        this.lineIndex = -1;
        this.fontIndex = -1;
        this.text = "";
        this.label = "";
        this.name = "";
        this.copyFrom(other);
        this.index = idx;
        // idx is the new part's id (a new or copied slide), under which the text model keys it.
        this.id = idx;
    }

    /**
     * Merges the paragraph properties of one master level into range. Types 0, 1, 2 and 5 to 8
     * each pick their own array. Types 3 and 4 only log and leave range unchanged, and so does a
     * null masterStyles. Any other type logs and falls back to tabLeaders, the type 1 array.
     */
    private void applyMasterStyle(int placeholderType, int paraLevel, MarkedParagraphProps range) {
        MarkedParagraphProps[] ruleArray = null;

        if (this.masterStyles != null) {
            switch (placeholderType) {
                case 0:
                    ruleArray = this.masterStyles.tabStops;
                    break;
                case 1:
                    ruleArray = this.masterStyles.tabLeaders;
                    break;
                case 2:
                    ruleArray = this.masterStyles.dropCaps;
                    break;
                case 3: // TEXT_TYPE_OUTLINE
                    DebugLog.logIf(false, this, "unexpexted placeholder type (TEXT_TYPE_OUTLINE) in mergeInMasterStyleInfo()");
                    break;
                case 4: // TEXT_TYPE_OTHER_TEXTBOX
                    DebugLog.logIf(false, this, "unexpexted placeholder type (TEXT_TYPE_OTHER_TEXTBOX) in mergeInMasterStyleInfo()");
                    break;
                case 5:
                    ruleArray = this.masterStyles.columnSpecs;
                    break;
                case 6:
                    ruleArray = this.masterStyles.ruleSpecs;
                    break;
                case 7:
                    ruleArray = this.masterStyles.bulletSpecs;
                    break;
                case 8:
                    ruleArray = this.masterStyles.numberSpecs;
                    break;
                default:
                    DebugLog.logIf(false, this, "unexpected placeholder type in mergeInMasterStyleInfo()");
                    ruleArray = this.masterStyles.tabLeaders;
            }
        }

        if (ruleArray != null) {
            // Levels beyond the array reuse its last entry: with five entries, paraLevel 7 reads
            // index 4.
            int idx = paraLevel >= ruleArray.length ? ruleArray.length - 1 : paraLevel;
            MarkedParagraphProps rule = ruleArray[idx];
            range.mergeWith(rule, false);
        }
    }

    /**
     * Run-style counterpart of applyMasterStyle with the same type handling: unknown types fall
     * back to borderStyles, the type 1 array, and the level is clamped the same way before merging
     * into run.
     */
    private void applyMasterStyleRun(int placeholderType, int paraLevel, RunStyle run) {
        RunStyle[] levelArray = null;

        if (this.masterStyles != null) {
            switch (placeholderType) {
                case 0:
                    levelArray = this.masterStyles.fontStyles;
                    break;
                case 1:
                    levelArray = this.masterStyles.borderStyles;
                    break;
                case 2:
                    levelArray = this.masterStyles.fillStyles;
                    break;
                case 3: // TEXT_TYPE_OUTLINE
                    DebugLog.logIf(false, this, "unexpexted placeholder type (TEXT_TYPE_OUTLINE) in mergeInMasterStyleInfo()");
                    break;
                case 4: // TEXT_TYPE_OTHER_TEXTBOX
                    DebugLog.logIf(false, this, "unexpexted placeholder type (TEXT_TYPE_OTHER_TEXTBOX) in mergeInMasterStyleInfo()");
                    break;
                case 5:
                    levelArray = this.masterStyles.lineStyles;
                    break;
                case 6:
                    levelArray = this.masterStyles.textStyles;
                    break;
                case 7:
                    levelArray = this.masterStyles.paraStyles;
                    break;
                case 8:
                    levelArray = this.masterStyles.cellStyles;
                    break;
                default:
                    DebugLog.logIf(false, this, "unexpected placeholder type in mergeInMasterStyleInfo()");
                    levelArray = this.masterStyles.borderStyles;
            }
        }

        if (levelArray != null) {
            int idx = paraLevel >= levelArray.length ? levelArray.length - 1 : paraLevel;
            RunStyle styleRecord = levelArray[idx];
            run.mergeFrom(styleRecord, false);
        }
    }

    /**
     * Returns true unless the checks below clear it; only the inner branch can set the result to
     * false.
     */
    public static boolean matchesStyle(BitTable run, boolean useColors) {
        boolean isDefaultStyle = true;

        // Any one of these keeps the result true: property 13 set with both bits of 0x100010;
        // property 105 or 106 set; or rangeEnd 75 with property 7 or 0 set and hasFlag4 true for
        // it.
        if ((!run.isSet(13) || (run.getIntValue(13) & 0x100010) != 0x100010)
                && !run.isSet(105) && !run.isSet(106)
                && (run.rangeEnd != 75
                    || (!run.isSet(7) || !run.hasFlag4(7)) && (!run.isSet(0) || !run.hasFlag4(0)))) {
            // Past those exclusions, the result stays true only when property 27 is set with both
            // bits of 0x80008 and, if useColors is true, property 14 is also set. Example: 27
            // holding 0x80008, useColors true and 14 unset gives false.
            if (run.isSet(27) && (run.getIntValue(27) & 0x80008) == 0x80008) {
                if (useColors && !run.isSet(14)) {
                    isDefaultStyle = false;
                }
            } else {
                isDefaultStyle = false;
            }
        }

        return isDefaultStyle;
    }

    /**
     * Fills range from the slide's range style for slotIndex, colIndex and paraLevel, passing null
     * for the run and data targets.
     */
    void applyStyleWithFlags(int sheet, int slotIndex, int colIndex, int paraLevel, MarkedParagraphProps range) {
        this.slide.applyRangeStyle(slotIndex, colIndex, 0, paraLevel, null, range, null);
    }

    /**
     * Builds an active run style in four layers, each applied over the last: the slide's range
     * style, the listener style of the first record whose slotCount equals sheet, a size scale
     * from that sheet's counter, and resolution of a deferred color.
     */
    void applyRunStyleWithFlags(int sheet, int slotIndex, int colIndex, int paraLevel, RunStyle run) {
        this.slide.applyRangeStyle(slotIndex, colIndex, 0, paraLevel, run, null, null);

        Vector recordsVector = this.records;
        int recordCount = recordsVector.size();

        for (int i = 0; i < recordCount; i++) {
            BitTable record = (BitTable) recordsVector.elementAt(i);
            // Only the first record with a matching slotCount is used; the loop stops there even
            // when its listener is null.
            if (record.slotCount == sheet) {
                if (record.listener != null) {
                    run.mergeFrom(record.listener, true);
                }
                break;
            }
        }

        ProgressCounter progressCounter = this.slide.getCounter(sheet);
        // count is read as a scale out of 100000: size 1800 with count 50000 becomes 1800 * 50000
        // / 100000 = 900. A null counter, a count of 0 or less, or bit 0x10 set in flagsSecondary
        // leaves size unchanged.
        if (progressCounter != null && progressCounter.count > 0) {
            if ((run.flagsSecondary & 0x10) == 0) {
                int currentSize = run.size;
                run.size = progressCounter.count * currentSize / 100000;
            }
        }

        // When bit 0x10000 of flagsExtra is set, color is taken from alternateColor, resolved
        // against the slide's master and list styles. Clearing the bit and alternateColor makes a
        // second call skip this step.
        if (run != null && (run.flagsExtra & 0x10000) != 0) {
            run.color = run.alternateColor.resolveColor(
                this.slide.getMasterStyle(),
                this.slide.getListStyle()
            );
            run.flagsExtra &= 0xFFFEFFFF;
            run.alternateColor = null;
        }
    }

    /**
     * Inactive instances do not consult slide and return Integer.MIN_VALUE.
     */
    public int resolveValue(int slotIndex, int valueArg1, int valueArg2, int sheetIndex, int columnIndex) {
        if (this.active) {
            return this.slide.resolveValue(slotIndex, valueArg1, valueArg2, sheetIndex, columnIndex);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Gives the master style's major font index when horizontal is true and its minor one
     * otherwise; 0 when inactive, when slide is null, or when it has no master style.
     */
    public int getMasterValue(boolean horizontal) {
        if (this.active && this.slide != null && this.slide.getMasterStyle() != null) {
            return horizontal ? this.slide.getMasterStyle().getMajorFontIndex() : this.slide.getMasterStyle().getMinorFontIndex();
        }
        return 0;
    }

    /**
     * Keeps the first state stored for a (startRow, startCol) pair; later calls with the same pair
     * are ignored. isHeader is kept in dirty, which isEnabledFor returns, and enabled is kept in
     * locked.
     */
    public void addCellState(int startRow, int startCol, int endRow, int depth, int topRow, boolean isHeader, boolean enabled) {
        if (!this.hasCellState(startRow, startCol)) {
            CellState cellState = new CellState();
            cellState.startRow = startRow;
            cellState.startCol = startCol;
            cellState.endRow = endRow;
            cellState.depth = depth;
            cellState.dirty = isHeader;
            cellState.locked = enabled;
            if (this.cellStates == null) {
                this.cellStates = new Vector();
            }
            this.cellStates.addElement(cellState);
        }
    }

    /**
     * Paragraph properties come from slide and records when active, otherwise from masterStyles
     * with slotIndex read as the placeholder type.
     */
    public void applyStyle(int sheet, int slotIndex, int arg2, int paraLevel, MarkedParagraphProps range) {
        if (this.active) {
            this.applyStyleWithFlags(sheet, slotIndex, arg2, paraLevel, range);
        } else {
            this.applyMasterStyle(slotIndex, paraLevel, range);
        }
    }

    /**
     * Only active instances fill dataRecord; there is no master fallback for data records.
     */
    public void applyDataStyle(int sheet, int slotIndex, int col, int paraLevel, DataRecord dataRecord) {
        if (this.active) {
            this.slide.applyRangeStyle(slotIndex, col, 0, paraLevel, null, null, dataRecord);
        }
    }

    /**
     * Same split as applyStyle, for run styles: active goes through applyRunStyleWithFlags,
     * inactive through applyMasterStyleRun.
     */
    public void applyRunStyle(int sheet, int slotIndex, int colIndex, int paraLevel, RunStyle run) {
        if (this.active) {
            this.applyRunStyleWithFlags(sheet, slotIndex, colIndex, paraLevel, run);
        } else {
            this.applyMasterStyleRun(slotIndex, paraLevel, run);
        }
    }

    /**
     * Copies field values, so records, tabs, tabPositions and masterStyles become shared with
     * other rather than duplicated. id, parentId, flags, notesSlideId, animations, entries,
     * cellFormat and cellStates keep their current values.
     */
    public void copyFrom(TextStyleInfo other) {
        this.index = other.index;
        this.baseSize = other.baseSize;
        this.spacing = other.spacing;
        this.alignment = other.alignment;
        this.tabPositions = other.tabPositions;
        this.masterStyles = other.masterStyles;
        this.records = other.records;
        this.active = other.active;
        this.slide = other.slide;
        this.tabs = other.tabs;
        this.lineIndex = other.lineIndex;
        this.fontIndex = other.fontIndex;
        this.text = other.text;
        this.label = other.label;
        this.name = other.name;
        this.prevIndex = other.prevIndex;
    }

    /**
     * Matches on start row alone, whatever the column; returns false while no cell state has been
     * added.
     */
    public boolean hasStartRow(int startRow) {
        boolean found = false;

        if (this.cellStates != null && this.cellStates.size() > 0) {
            for (int i = 0; i < this.cellStates.size() && !found; i++) {
                CellState cellState = (CellState) this.cellStates.elementAt(i);
                if (cellState.startRow == startRow) {
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * Linear search for an exact start row and column; addCellState uses it to keep each pair
     * stored once.
     */
    public boolean hasCellState(int row, int col) {
        boolean found = false;

        if (this.cellStates != null && this.cellStates.size() > 0) {
            for (int i = 0; i < this.cellStates.size() && !found; i++) {
                CellState cellState = (CellState) this.cellStates.elementAt(i);
                if (cellState.startRow == row && cellState.startCol == col) {
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * Returns the matching entry or null; because each pair is stored once, the first match is the
     * only one.
     */
    public CellState findCellState(int row, int col) {
        if (this.cellStates != null && this.cellStates.size() > 0) {
            for (int i = 0; i < this.cellStates.size(); i++) {
                CellState cellState = (CellState) this.cellStates.elementAt(i);
                if (cellState.startRow == row && cellState.startCol == col) {
                    return cellState;
                }
            }
        }
        return null;
    }

    /**
     * Gives the stored endRow, or -1 when the cell has no entry; hasFlag compares this value with
     * 1.
     */
    public int getValueOr(int row, int col) {
        if (this.hasCellState(row, col)) {
            CellState cellState = this.findCellState(row, col);
            if (cellState != null) {
                return cellState.endRow;
            }
        }
        return -1;
    }

    /**
     * Gives the stored depth, or -1 when the cell has no entry.
     */
    public int getValueOrDefault(int row, int col) {
        if (this.hasCellState(row, col)) {
            CellState cellState = this.findCellState(row, col);
            if (cellState != null) {
                return cellState.depth;
            }
        }
        return -1;
    }

    /**
     * Gives the stored dirty flag, which holds addCellState's isHeader argument; false when the
     * cell has no entry.
     */
    public boolean isEnabledFor(int row, int col) {
        if (this.hasCellState(row, col)) {
            CellState cellState = this.findCellState(row, col);
            if (cellState != null) {
                return cellState.dirty;
            }
        }
        return false;
    }

    /**
     * Decides from the first record whose slotCount equals slotIndex. A ViewSettings record gives
     * true, and a SlideShapeRecord with startSheet 19 gives true under the cell test below. Any
     * other record, or no match, gives false. slotIndex and arg2 also serve as the row and column
     * for that cell lookup.
     */
    public boolean hasFlag(int slotIndex, int arg2) {
        boolean hasFlag = false;

        Vector recordsVector = this.records;
        int recordCount = recordsVector.size();

        for (int i = 0; i < recordCount; i++) {
            BitTable record = (BitTable) recordsVector.elementAt(i);
            if (record.slotCount == slotIndex) {
                if (record instanceof ViewSettings) {
                    // A SlideShapeRecord with startSheet 19 counts only when the cell's stored endRow
                    // is 1.
                    hasFlag = true;
                } else if (record instanceof SlideShapeRecord && ((SlideShapeRecord) record).startSheet == 19 &&
                           this.hasCellState(slotIndex, arg2) &&
                           this.getValueOr(slotIndex, arg2) == 1) {
                    hasFlag = true;
                }
                break;
            }
        }

        return hasFlag;
    }
}
