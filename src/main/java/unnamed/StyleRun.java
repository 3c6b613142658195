package unnamed;

import java.io.EOFException;
import java.util.Vector;

/**
 * Keeps one style index per section as a 2-byte short, plus a pending style for an empty
 * selection. styleUndo and styleRedo log the styles and fonts this object appended, so undo can
 * drop them and redo can append them again.
 */
public class StyleRun extends SectionedListModel {

    private boolean dirty;      // Set when pendingStyle holds a pending style
    private boolean pendingEdit;        // Set when the pending style was started from a stored style
    private boolean styleSet;   // Set when attrs are valid
    private boolean skipNextReset;      // Skip next resetState call
    private boolean frozen;     // When true, the pending-style state is left unchanged

    FormatSettings attrs;                       // Attributes of the run
    private TimedRecord pendingStyle; // Pending style
    private RecordList7 styleUndo;   // Styles added to the style table
    private RecordList7 styleRedo;   // Fonts added to the font table


    public StyleRun() {
        attrs = new FormatSettings();

        pendingStyle = new TimedRecord();
        styleUndo = new RecordList7();
        styleRedo = new RecordList7();
    }

    /**
     * Returns the font-table index for fontName, appending an entry when needed. Wingdings, Symbol
     * and Courier always take the append path with a fixed charset, even if the caller passed
     * another one. The callers in this class only call this after indexOfName returned -1.
     */
    private int findOrAddFont(String fontName, int charset) {
        int index;
        boolean create = false;
        if (fontName.equals("Wingdings")) {
            create = true;
            charset = 3;
            index = -1;
        } else if (fontName.equals("Symbol")) {
            create = true;
            charset = 0;
            index = -1;
        } else if (fontName.equals("Courier")) {
            create = true;
            charset = 2;
            index = -1;
        } else {
            index = StateSerializer.indexOfName(DrawArea, fontName);
            if (index == -1) {
                create = true;
            }
        }
        if (!create) {
            return index;
        }

        LabelRecord fontEntry = FontTable.findFontByName(fontName);

        if (fontEntry == null) {
            fontEntry = new LabelRecord();
            fontEntry.name = fontName;
            fontEntry.id = charset;
        }

        // Read before the append, so it equals the index the new entry lands at. It is logged so
        // undoFonts can remove it again.
        int insertPos = DrawArea.fontEntries.length;
        styleRedo.addRecord(insertPos, fontEntry);

        DrawArea.fontEntries = (LabelRecord[]) ArrayUtils.append(DrawArea.fontEntries, fontEntry, true);
        return insertPos;
    }

    // Stores a pending style and, if given, its attributes
    private void setPendingStyle(TimedRecord rec, FormatSettings attr) {
        if (!frozen) {
            dirty = true;
            pendingStyle.copyFrom(rec);
            if (attr != null) {
                attrs.copyFrom(attr);
                styleSet = true;
            }
        }
    }

    // applyAttributes applies the attributes from the specified FormatSettings to the TimedRecord.
    private void applyAttributes(TimedRecord rec, FormatSettings settings, int startPos, ScriptEditor editor) {
        int valueMask = settings.getPresence();
        long changeMask = settings.getChanges();

        rec.timestamp |= changeMask;

        if ((changeMask & 1) != 0) {
            if (!settings.hasFlagBit0()) {
                rec.attrFlags &= ~1;
            } else {
                rec.attrFlags |= 1;
            }
        }
        if ((changeMask & 2) != 0) {
            if (!settings.hasFlagBit1()) {
                rec.attrFlags &= ~2;
            } else {
                rec.attrFlags |= 2;
            }
        }
        if ((changeMask & 4) != 0) {
            if (!settings.hasFlagBit2()) {
                rec.attrFlags &= ~4;
            } else {
                rec.attrFlags |= 4;
            }
        }
        if ((changeMask & 64) != 0) {
            if (!settings.hasFlagBit6()) {
                rec.attrFlags &= ~64;
            } else {
                rec.attrFlags |= 64;
            }
        }
        if ((changeMask & 128) != 0) {
            if (!settings.hasFlagBit7()) {
                rec.attrFlags &= ~128;
            } else {
                rec.attrFlags |= 128;
            }
        }
        if ((changeMask & 8) != 0) {
            if (!settings.hasFlagBit3()) {
                rec.attrFlags &= ~8;
            } else {
                rec.attrFlags |= 8;
            }
        }
        if ((changeMask & 32768) != 0) {
            if (!settings.hasFlagBit15()) {
                rec.attrFlags &= ~32768;
            } else {
                rec.attrFlags |= 32768;
            }
        }
        if ((changeMask & 65536) != 0) {
            if (!settings.hasFlagBit16()) {
                rec.attrFlags &= ~65536;
            } else {
                rec.attrFlags |= 65536;
            }
        }
        if ((changeMask & 0x20000L) != 0) {
            if (!settings.hasFlagBit17()) {
                rec.attrFlags &= ~0x20000;
            } else {
                rec.attrFlags |= 0x20000;
            }
        }
        if ((changeMask & 0x40000L) != 0) {
            if (!settings.hasFlagBit18()) {
                rec.attrFlags &= ~0x40000;
            } else {
                rec.attrFlags |= 0x40000;
            }
        }
        // Bits 10-11 (0xC00) hold a two-bit mode. A mode above 3 would spill into bit 12 and
        // higher.
        if ((changeMask & 3072) != 0) {
            rec.attrFlags &= ~3072;     // Remove the current value's bits
            int mode = settings.getMode();
            rec.attrFlags |= mode << 10;
        }

        // Each change bit clears its partner 44 bits higher in timestamp. For example, change bit
        // 0 clears bit 44, and change bit 8 clears bit 52. The mask only covers change bits 0-8,
        // 12, 13 and 15-18, so other change bits leave the high bits alone.
        rec.timestamp &= ~((changeMask << 44) & 0x7B1FF00000000000L);


        rec.flags3 |= valueMask;
        if ((valueMask & 0x2) != 0) {
            rec.sizeValue = settings.getSizeValue();
        }
        if ((valueMask & 0x4) != 0) {
            rec.colorValue = settings.getColorValue();
        }
        if ((valueMask & 0x8) != 0) {
            rec.fontIndex = settings.getFontIndex();
        }
        if ((valueMask & 0x10) != 0) {
            rec.spacingValue = settings.getSpacing();
        }
        if ((valueMask & 0x20) != 0) {
            rec.styleValue = settings.getStyleValue();
        }
        if ((valueMask & 0x4000) != 0) {
            rec.limitValue = settings.getLimit();
        }
        if ((valueMask & 0x400) != 0) {
            rec.indentValue = settings.getIndentValue();
        }
        if ((valueMask & 0x200) != 0) {
            rec.alignValue = settings.getAlignValue();
        }
        if ((valueMask & 0x100) != 0) {
            rec.levelValue = settings.getLevelValue();
        }

        // A present font index of -1 means inherit. The owning row's style is tried first, and the
        // source entry's style, if any, overrides it.
        if (((valueMask & 0x8) != 0) && rec.fontIndex == -1) {
            // Inherit the font index from the owning row's style or the source entry's style
            int ownerIndex = editor.findOwnerIndex(startPos);
            if ((editor.readFlags(ownerIndex) & 2) == 0) {
                int refIndex = editor.readLinkCount(ownerIndex);
                if ((DrawArea.rowTable[refIndex].rowFlags & 0x100) != 0) {
                    int targetIndex = DrawArea.rowTable[refIndex].targetIndex;
                    int styleIndex = DrawArea.entryRefs[targetIndex].targetIndex;
                    if ((DrawArea.styles[styleIndex].flags3 & 8) != 0) {
                        rec.fontIndex = DrawArea.styles[styleIndex].fontIndex;
                    }
                }
            }
            if ((rec.flags3 & 1) != 0) {
                int styleIndex = DrawArea.entryRefs[rec.sourceIndex].targetIndex;
                if ((DrawArea.styles[styleIndex].flags3 & 8) != 0) {
                    rec.fontIndex = DrawArea.styles[styleIndex].fontIndex;
                }
            }

            // The presence bit is dropped whether or not a font index was found.
            rec.flags3 &= ~8;
        }

        // A font name given as a string wins over the stored index for the same slot. It is
        // resolved to a table index and appended when absent. The same steps repeat for the
        // second, third and fourth slots.
        String fontName = settings.getKey();
        if (fontName != null) {
            rec.flags3 |= 0x40;
            rec.fontNameIndex = StateSerializer.indexOfName(DrawArea, fontName);
            if (-1 == rec.fontNameIndex) {
                rec.fontNameIndex = this.findOrAddFont(fontName, settings.getKeyIndex());
            }
        } else if ((valueMask & 0x40) != 0) {
            rec.fontNameIndex = settings.getFontNameIndex();
        }

        fontName = settings.getValue();
        if (fontName != null) {
            rec.flags3 |= 0x800;
            rec.secondFontNameIndex = StateSerializer.indexOfName(DrawArea, fontName);
            if (-1 == rec.secondFontNameIndex) {
                rec.secondFontNameIndex = this.findOrAddFont(fontName, settings.getValueIndex());
            }
        } else if ((valueMask & 0x800) != 0) {
            rec.secondFontNameIndex = settings.getSecondFontNameIndex();
        }

        fontName = settings.getAlias();
        if (fontName != null) {
            rec.flags3 |= 0x1000;
            rec.thirdFontNameIndex = StateSerializer.indexOfName(DrawArea, fontName);
            if (-1 == rec.thirdFontNameIndex) {
                rec.thirdFontNameIndex = this.findOrAddFont(fontName, settings.getAliasIndex());
            }
        } else if ((valueMask & 0x1000) != 0) {
            rec.thirdFontNameIndex = settings.getThirdFontNameIndex();
        }

        fontName = settings.getLabel();
        if (fontName != null) {
            rec.flags3 |= 0x2000;
            rec.fourthFontNameIndex = StateSerializer.indexOfName(DrawArea, fontName);
            if (-1 == rec.fourthFontNameIndex) {
                rec.fourthFontNameIndex = this.findOrAddFont(fontName, settings.getLabelIndex());
            }
        } else if ((valueMask & 0x2000) != 0) {
            rec.fourthFontNameIndex = settings.getFourthFontNameIndex();
        }

    }

    // Resolves the toggle bits of draft into result; returns whether result was written.
    private boolean mergeStyleFlags(TimedRecord draft, int initialIndex, TimedRecord result) {
        boolean changed = false;
        long mask;

        // Timestamp bit 8 or bit 52 marks bit 0x100 for resolution. The bit restarts from the
        // initial style, or cleared when initialIndex is -1. A source style then either supplies
        // its own bit (its timestamp bit 8) or flips it (its bit 52).
        mask = 0x10000000000100L;
        if (0L != (draft.timestamp & mask)) {
            result.copyFrom(draft);
            result.attrFlags &= ~0x100;
            if (initialIndex != -1) {
                result.attrFlags |= DrawArea.styles[initialIndex].attrFlags & 0x100;
            }
            if ((draft.flags3 & 1) != 0) {
                int targetIndex = DrawArea.entryRefs[draft.sourceIndex].targetIndex;
                long timestamp = DrawArea.styles[targetIndex].timestamp;
                long attrFlags = DrawArea.styles[targetIndex].attrFlags;
                if ((timestamp & 0x100) != 0) {
                    result.attrFlags &= ~0x100;
                    result.attrFlags |= attrFlags & 0x100;  // Copy the source style's bit
                } else if ((timestamp & 0x10000000000000L) != 0) {
                    result.attrFlags ^= 0x100;      // Toggle the bit
                }
            }
            result.timestamp &= ~mask;
            changed = true;
        }

        // Runs only when 0x200 is set in both attrFlags and timestamp. Both are then cleared
        // together.
        if (0L != (draft.attrFlags & 0x200) && 0L != (draft.timestamp & 0x200)) {
            if (!changed) {
                result.copyFrom(draft);
            }
            result.attrFlags &= ~0x200;
            result.timestamp &= ~0x200;
            changed = true;
        }
        if ((draft.flags3 & 128) != 0) {
            if (!changed) {
                result.copyFrom(draft);
            }
            result.extra = 0;
            result.flags3 &= ~128;
            changed = true;
        }
        return changed;
    }

    /**
     * Re-appends logged fonts in their original order, so each one lands at the index it had
     * before undo. Only tag 0x1 entries are handled, and nothing happens unless rec has a range.
     */
    private void restoreFonts(FormatRecord rec) {

        int count = styleRedo.records.size();
        if (rec.hasRange() && count > 0) {
            for (int i = 0; i < count; i++) {
                TaggedPayload entry = (TaggedPayload) styleRedo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        StateSerializer.indexOfName(DrawArea, ((LabelRecord) entry.payload).name);
                        DrawArea.fontEntries = (LabelRecord[]) ArrayUtils.append(DrawArea.fontEntries, (LabelRecord) entry.payload, true);
                        break;
                }
            }
        }
    }

    /**
     * Walks the log backwards so that removing a later entry never shifts the index of one still
     * to be removed.
     */
    private void undoFonts(FormatRecord rec) {

        int count = styleRedo.records.size();
        if (rec.hasRange() && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                TaggedPayload entry = (TaggedPayload) styleRedo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        DrawArea.fontEntries = (LabelRecord[]) ArrayUtils.removeAt(DrawArea.fontEntries, entry.value, true);
                        break;
                }
            }
        }
    }

    private void restoreStyles(FormatRecord rec) {

        int count = styleUndo.records.size();
        if (rec.hasRange() && count > 0) {
            for (int i = 0; i < count; i++) {
                TaggedPayload entry = (TaggedPayload) styleUndo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        StateSerializer.findOrAddCell(DrawArea, (TimedRecord) entry.payload);
                        break;
                }
            }
        }
    }

    /**
     * Always removes the last style in the table, not the logged index. This keeps undo correct
     * only while the logged styles are still the table's last entries, in log order.
     */
    private void undoStyles(FormatRecord rec) {

        int count = styleUndo.records.size();
        if (rec.hasRange() && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                TaggedPayload entry = (TaggedPayload) styleUndo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        // The lookup is trimmed first, while styles.length - 1 still names the
                        // entry being dropped.
                        DrawArea.styleLookup.removeElement(DrawArea.styles.length - 1);
                        DrawArea.styles = (TimedRecord[]) ArrayUtils.removeElement(DrawArea.styles, DrawArea.styles[DrawArea.styles.length - 1], true);
                        break;
                }
            }
        }
    }

    /**
     * Each run occupies two bytes, so index 5 is read from offset 10. Reading past the end is
     * raised as a StateException.
     */
    public int readShortAt(int index) {
        int streamPos;
        try {
            streamPos = index * 2;
            writer.seek(streamPos);
            return writer.readShort();
        } catch (EOFException e) {
            throw new StateException(e);
        }
    }

    /**
     * len is used as an end position. Both ends are split onto section boundaries first, copying
     * the split section's style into the new half. Then every section in the range is restyled
     * through styleIndex. Returns initialIndex restyled the same way, or unchanged when it is -1
     * or out of range.
     */
    int applyStyleRange(int startPos, int len, int styleIndex, int initialIndex, boolean isNew) {
        int runIndex, endPos;
        TimedRecord draft;
        draft = new TimedRecord();

        runIndex = this.findSectionIndex(startPos);
        if (this.sectionStartOf(runIndex) != startPos) {
            insertRecord(startPos, null, true, 0);
            int prevIndex = this.readShortAt(runIndex);
            ++runIndex;
            writeRun(runIndex, prevIndex, isNew);
        }

        // An end equal to the last section start maps to the last section without a lookup.
        if (len == selection.lastElement()) {
            endPos = selection.size() - 1;
        } else {
            endPos = findSectionIndex(len);
        }
        if (this.sectionStartOf(endPos) != len) {
            insertRecord(len, null, true, 0);
            int prevIndex = this.readShortAt(endPos);
            endPos++;
            writeRun(endPos, prevIndex, isNew);
        }


        // Apply all of the updated nodes
        int runCursor = findSectionIndex(startPos);
        while (startPos < len) {
            int prevIndex = this.readShortAt(runCursor);
            StateSerializer.applyCell(draft, styleIndex, DrawArea.styles[prevIndex], DrawArea);
            int cellIndex = storeStyle(draft);
            writeRun(runCursor, cellIndex, isNew);

            runCursor++;
            startPos = sectionStartOf(runCursor);
        }

        if ((-1 != initialIndex) && (initialIndex < DrawArea.styles.length)) {
            StateSerializer.applyCell(draft, styleIndex, DrawArea.styles[initialIndex], DrawArea);
            initialIndex = storeStyle(draft);
        }

        // The pending style is restyled too, so typing after the change uses the new style.
        if (dirty) {
            StateSerializer.applyCell(draft, styleIndex, pendingStyle, DrawArea);
            pendingStyle = draft;
        }


        return initialIndex;
    }

    // Split the old run into two runs of different styles
    void splitRunAt(int startPos, int len, int backIndex, int initialIndex) {
        int backPos;
        TimedRecord draft = new TimedRecord();
        int section;
        boolean applyPending;
        // This local shadows the field and only records whether mergeStyleFlags wrote draft.
        boolean dirty;
        if (this.isPending()) {
            dirty = mergeStyleFlags(pendingStyle, initialIndex, draft);
            if (!dirty) {    // Nothing was merged, so take the pending style as is
                draft.copyFrom(pendingStyle);
            }
            applyPending = true;
        } else {
            dirty = mergeStyleFlags(DrawArea.styles[backIndex], initialIndex, draft);
            applyPending = false;
        }

        if (applyPending || dirty) {
            backIndex = storeStyle(draft);
        }

        // Find the section enclosing startPos
        section = findSectionIndex(startPos);
        backPos = sectionStartOf(section);
        // From here on, initialIndex holds the style of the section at startPos.
        initialIndex = readShortAt(section);
        if ((startPos > backPos) && (backIndex != initialIndex)) {
            insertRecord(startPos, null, true, 0);
            section++;
        }

        // Style of the preceding section, or -1
        int len1 = (section > 0) ? readShortAt(section - 1) : -1;

        // When the preceding section already has backIndex, no new section is written. The offset
        // shift below then starts one section earlier, so that section grows instead.
        if (len1 != backIndex && (initialIndex != backIndex)) {
            insertRecord(startPos, null, true, 0);
            writeRun(section, backIndex, true);
            writeRun(section + 1, initialIndex, true);
        } else if (initialIndex != backIndex) {
            --section;
        }

        ++section;

        addOffsetFrom(section, len, true);
    }

    /**
     * With len = 0 the shift starts at section 1, so the first section never moves. Otherwise it
     * starts after the section holding len - 1, which means a section beginning exactly at len is
     * shifted.
     */
    void resetRunFrom(int len, int index, FormatRecord rec) {

        int pos;
        if (len > 0) {
            pos = findSectionIndex(len - 1) + 1;
        } else {
            pos = findSectionIndex(len) + 1;
        }
        addOffsetFrom(pos, index, true);
    }

    // setAttributeRange updates the style run one record segment at a time.
    void setAttributeRange(int startpos, int len, FormatSettings settings, int index, ScriptEditor editor, boolean isNew) {
        int nRun, nRunLen;
        int styleIndex;
        TimedRecord draft = new TimedRecord();
        int endPos;
        if (startpos != len) {
            ensureBoundaries(startpos, len, false);
        }

        endPos = startpos;
        do {
            if (startpos == len) {
                endPos = index;
            }

            // Find the section enclosing endPos
            nRun = findSectionIndex(endPos);
            nRunLen = sectionStartOf(nRun + 1);
            styleIndex = readShortAt(nRun);


            if (isNew) {
                draft.copyFrom(DrawArea.styles[styleIndex]);
                applyAttributes(draft, settings, endPos, editor);
            } else {
                draft = settings.getStore();
            }

            if (startpos == len) {
                if (isPending()) {
                    // The existing pending style is the base, so attributes set earlier without
                    // typing are kept and the new ones are applied over them.
                    copyPendingInto(draft);
                    applyAttributes(draft, settings, endPos, editor);
                }
                setPendingStyle(draft, settings);
            } else {
                styleIndex = storeStyle(draft);
                writeRun(nRun, styleIndex, false);
            }

            endPos = nRunLen;
        } while (nRunLen < len);
    }


    @Override
    protected void addOffsetFrom(int startPos, int len, boolean isNew) {

        if (isNew) {

            // The range is adjusted before the parent shifts offsets, and only for new edits.
            adjustRange(startPos, len);
        }
        super.addOffsetFrom(startPos, len, isNew);
    }


    @Override
    void readRecords(int tag, RecordReader payload) {
        switch (tag) {
            case 0x12:
                styleUndo.read(payload);
                break;

            case 0x21:
                styleRedo.read(payload);
                break;

            case 0x03:
                super.readRecords(tag, payload);
                break;
        }
    }


    // Starts a pending style from the stored style at pos; flag keeps it across the next reset.
    void startStyleRun(int pos, boolean flag) {
        if (!frozen) {
            attrs.reset();
            styleSet = false;
            dirty = true;
            pendingEdit = true;
            pendingStyle.copyFrom(DrawArea.styles[pos]);
            if (flag) {
                skipNextReset = true;
            }
        }
    }

    @Override
    public void init(TypedObjectFactory factory, int sheetSize, Vector runTable2, int sheetSize2) {
        super.init(factory, sheetSize, runTable2, sheetSize2);
        styleUndo.init(factory, 0x12);
        styleRedo.init(factory, 0x21);
    }


    @Override
    void undo(FormatRecord rec) {

        boolean result = !items.isEmpty();
        if (result) {
            int endIndex = items.size() - 1;

            for (int i = endIndex; i >= 0; i--) {
                applyRecord(rec, (StreamBlock) items.elementAt(i));
            }
        }

        undoFonts(rec);
        undoStyles(rec);
    }


    // copyPendingInto overwrites the record with the pending style, if there is one.
    void copyPendingInto(TimedRecord rec) {
        if (isPending()) {
            rec.copyFrom(pendingStyle);
        }
    }

    @Override
    void writeRecords(RecordReader outStream) {
        super.writeRecords(outStream);
        styleUndo.write(outStream);
        styleRedo.write(outStream);
    }


    // copyAttrsIfSet copies the run attributes into attr when they are set.
    void copyAttrsIfSet(FormatSettings attr) {
        if (isStyleSet()) {
            attr.copyFrom(attrs);
        }
    }


    @Override
    public void attach(PresentationState parent, IntVector data2, DataBuffer buf2) {
        // Cleared first because resetState does nothing while frozen. Passing true also overrides
        // skipNextReset.
        frozen = false;
        resetState(true);

        super.attach(parent, data2, buf2);
    }


    void resetState(boolean resetall) {
        if (!frozen) {
            // skipNextReset protects the pending style from a single reset and is consumed either
            // way.
            if (!skipNextReset || resetall) {
                pendingStyle.reset();
                dirty = false;
                pendingEdit = false;
                attrs.reset();
                styleSet = false;
            }
            skipNextReset = false;
        }
    }

    // isPending returns true if a pending style is present.
    boolean isPending() {
        return dirty;
    }

    /**
     * findOrAddCell returning the old table length marks a newly appended style. Only those are
     * logged, so undoStyles never removes a style that was already shared.
     */
    int storeStyle(TimedRecord style) {
        int count = DrawArea.styles.length;
        int cellIndex = StateSerializer.findOrAddCell(DrawArea, style);
        if (cellIndex == count) {
            TimedRecord copy = (TimedRecord) style.copy();
            styleUndo.addRecord(cellIndex, copy);
        }
        return cellIndex;
    }

    void rebuildStyleAt(int index) {
        if (dirty) {
            TimedRecord pending;
            pending = new TimedRecord();
            StateSerializer.applyCell(pending, index, pendingStyle, DrawArea);
            pendingStyle = pending;
        }
    }


    /**
     * Example: for sections starting at 0, 10 and 20, removing 5..15 moves section 1 to start at
     * 5. Section 2 then shifts by -10 to 10, giving 0, 5, 10.
     */
    public void removeRange(int startpos, int len, FormatRecord rec) {

        int runLen;
        int runIndex, runIndex1;

        if ((selection.size() > 0) && (startpos != len)) {

            runIndex = findSectionIndex(startpos);
            runIndex1 = runIndex + 1;
            runLen = len - startpos;
            final int[] style5 = selection.getData();
            int offset = sectionStartOf(runIndex1);

            // This is the part of the first section that falls in the removed span, capped at the
            // removed length.
            int offset2 = offset - startpos;
            offset2 = Math.min(offset2, runLen);
            if ((offset - offset2) > sectionStartOf(runIndex1 - 1)) {
                setRunAt(runIndex1, style5[runIndex1], style5[runIndex1] - offset2);
                style5[runIndex1] -= offset2;
                runIndex1++;
            }

            // runIndex1 is not advanced, so each pass inspects whatever section clearRow leaves at
            // that index.
            while ((runIndex1 < selection.size()) && ((sectionStartOf(runIndex1) - runLen) <= startpos)) {
                clearRow(runIndex1, true);
            }
            addOffsetFrom(runIndex1, runLen * -1, true);
        }
    }


    /**
     * len is the start position and styleIndex is the end position. The end is checked through the
     * section holding end - 1, and only for a non-empty range.
     */
    void ensureBoundaries(int len, int styleIndex, boolean attrChange) {
        int initStartPos;


        initStartPos = len;

        final int startSection = findSectionIndex(initStartPos);

        int backPos = sectionStartOf(startSection);
        if (backPos != initStartPos) {
            insertRecord(initStartPos, null, true, 0);
            int prevIndex = readShortAt(startSection);
            writeRun(startSection + 1, prevIndex, attrChange);
        }
        if (len != styleIndex) {
            final int endSection = findSectionIndex(styleIndex - 1);

            if (sectionStartOf(endSection + 1) != styleIndex) {
                insertRecord(styleIndex, null, true, 0);
                int prevIndex = readShortAt(endSection);
                writeRun(endSection + 1, prevIndex, attrChange);
            }
        }

    }


    @Override
    void redo(FormatRecord rec) {

        // Styles and fonts are appended before the blocks are replayed, in the reverse of undo's
        // order.
        restoreStyles(rec);
        restoreFonts(rec);
        boolean result = !items.isEmpty();
        if (result) {
            final int endIndex = items.size();
            for (int j = 0; j < endIndex; j++) {
                replayRecord(rec, (StreamBlock) items.elementAt(j));
            }
        }
    }


    // isStyleSet returns true when the run attributes are established.
    boolean isStyleSet() {
        return styleSet;
    }

    @Override
    void clear() {
        super.clear();
        styleUndo.clear();
        styleRedo.clear();
    }

    public void writeRun(int section, int prevIndex, boolean attrChange) {

        // The row notifications before and after the write go to two different tables, and the
        // run-written notice follows both.
        onRowsInserted(section, lineTable2);
        // The offset must match readShortAt, which uses two bytes per section.
        writer.seek((section * 2)); // Runs use short values
        writer.writeShort(prevIndex);
        onRowsInserted(section, SheetData);

        notifyRunWritten(section, lineTable2, SheetData, attrChange);

    }

    boolean hasPendingRun() {
        return pendingEdit;
    }

}
