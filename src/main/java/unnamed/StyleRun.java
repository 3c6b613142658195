/*
 * Stores one style index per text section in two bytes of the output buffer, each pointing into
 * the owner's style table, and rewrites those indexes when text is inserted, removed or restyled.
 * Range edits first cut boundaries at the range ends (ensureBoundaries, applyStyleRange). They
 * then build a new style per section, deduplicate it through storeStyle and write it with
 * writeRun, which logs the old and new bytes. Styles and fonts appended to the owner's tables are
 * logged in styleUndo and styleRedo. Undo replays the section log backwards and then pops fonts
 * and styles, while redo re-adds styles and fonts before replaying forwards. A zero-length edit
 * changes a pending style instead, which resetState clears unless frozen or told to skip once.
 */
package unnamed;

import java.io.EOFException;
import java.util.Vector;

/**
 * Keeps one style index per section as a 2-byte short, plus a pending style for an empty
 * positions. styleUndo and styleRedo log the styles and fonts this object appended, so undo can
 * drop them and redo can append them again.
 */
public class StyleRun extends SectionedListModel {

    private boolean dirty;      // Set when pendingStyle holds a pending style
    private boolean pendingEdit;        // Set when the pending style was started from a stored style
    private boolean styleSet;   // Set when attrs are valid
    private boolean skipNextReset;      // Skip next resetState call
    private boolean frozen;     // When true, the pending-style state is left unchanged

    /**
     * Copied in by setPendingStyle and out by copyAttrsIfSet; meaningful only while styleSet is
     * true.
     */
    FormatSettings attrs;                       // Attributes of the run
    /**
     * applyStyleRange and rebuildStyleAt replace this with a new object, so a reference held
     * elsewhere stops following it.
     */
    private TimedRecord pendingStyle; // Pending style
    private TaggedPayloadList styleUndo;   // Styles added to the style table
    private TaggedPayloadList styleRedo;   // Fonts added to the font table


    public StyleRun() {
        attrs = new FormatSettings();

        pendingStyle = new TimedRecord();
        styleUndo = new TaggedPayloadList();
        styleRedo = new TaggedPayloadList();
    }

    /**
     * Returns the font table index for fontName, appending an entry when the name is not found.
     * For Wingdings, Symbol and Courier it skips the lookup and forces charset 3, 0 or 2, but that
     * charset is used only when FontTable has no entry of that name. The new index is the old
     * table length, so with 5 labels the font becomes index 5, and that index is logged in
     * styleRedo. fontName must not be null.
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
            index = StateSerializer.indexOfName(owner, fontName);
            if (index == -1) {
                create = true;
            }
        }
        if (!create) {
            return index;
        }

        // An entry known to FontTable is used as is; otherwise one is built from the name and
        // charset.
        LabelRecord fontEntry = FontTable.findFontByName(fontName);

        if (fontEntry == null) {
            fontEntry = new LabelRecord();
            fontEntry.name = fontName;
            fontEntry.id = charset;
        }

        int insertPos = owner.labels.length;
        styleRedo.addRecord(insertPos, fontEntry);

        owner.labels = (LabelRecord[]) ArrayUtils.append(owner.labels, fontEntry, true);
        return insertPos;
    }

    // Stores a pending style and, if given, its attributes
    private void setPendingStyle(TimedRecord rec, FormatSettings attr) {
        // While frozen the whole call is ignored, attributes included; unlike startStyleRun it
        // leaves pendingEdit and skipNextReset as they are.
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
        // Presence bits choose which value fields to copy, and change bits choose which on/off
        // flags settings sets.
        int valueMask = settings.getPresence();
        long changeMask = settings.getChanges();

        // timestamp is used as a bit set here, and every changed flag is marked in its low bits.
        rec.timestamp |= changeMask;

        // Each changed flag is forced to the settings' value, for example change bit 1 sets or
        // clears bit 1 of flags, while unchanged flags keep the record's value.
        if ((changeMask & 1) != 0) {
            if (!settings.hasFlagBit0()) {
                rec.flags &= ~1;
            } else {
                rec.flags |= 1;
            }
        }
        if ((changeMask & 2) != 0) {
            if (!settings.hasFlagBit1()) {
                rec.flags &= ~2;
            } else {
                rec.flags |= 2;
            }
        }
        if ((changeMask & 4) != 0) {
            if (!settings.hasFlagBit2()) {
                rec.flags &= ~4;
            } else {
                rec.flags |= 4;
            }
        }
        if ((changeMask & 64) != 0) {
            if (!settings.hasFlagBit6()) {
                rec.flags &= ~64;
            } else {
                rec.flags |= 64;
            }
        }
        if ((changeMask & 128) != 0) {
            if (!settings.hasFlagBit7()) {
                rec.flags &= ~128;
            } else {
                rec.flags |= 128;
            }
        }
        if ((changeMask & 8) != 0) {
            if (!settings.hasFlagBit3()) {
                rec.flags &= ~8;
            } else {
                rec.flags |= 8;
            }
        }
        if ((changeMask & 32768) != 0) {
            if (!settings.hasFlagBit15()) {
                rec.flags &= ~32768;
            } else {
                rec.flags |= 32768;
            }
        }
        if ((changeMask & 65536) != 0) {
            if (!settings.hasFlagBit16()) {
                rec.flags &= ~65536;
            } else {
                rec.flags |= 65536;
            }
        }
        if ((changeMask & 0x20000L) != 0) {
            if (!settings.hasFlagBit17()) {
                rec.flags &= ~0x20000;
            } else {
                rec.flags |= 0x20000;
            }
        }
        if ((changeMask & 0x40000L) != 0) {
            if (!settings.hasFlagBit18()) {
                rec.flags &= ~0x40000;
            } else {
                rec.flags |= 0x40000;
            }
        }
        // Bits 10 and 11 hold a two-bit mode, so only mode values 0 to 3 stay inside them.
        if ((changeMask & 3072) != 0) {
            rec.flags &= ~3072;     // Remove the current value's bits
            int mode = settings.getMode();
            rec.flags |= mode << 10;
        }

        // A changed bit n also clears timestamp bit n+44 where the mask allows it; for changeMask
        // 1, bit 44 is cleared. The mask covers changed bits 0 to 8, 12, 13 and 15 to 18.
        rec.timestamp &= ~((changeMask << 44) & 0x7B1FF00000000000L);


        // flags3 records which value fields are present, and each field below is copied only when
        // its bit is set.
        rec.flags3 |= valueMask;
        if ((valueMask & 0x2) != 0) {
            rec.color = settings.getColor();
        }
        if ((valueMask & 0x4) != 0) {
            rec.shading = settings.getShading();
        }
        if ((valueMask & 0x8) != 0) {
            rec.highlight = settings.getHighlight();
        }
        if ((valueMask & 0x10) != 0) {
            rec.underline = settings.getUnderline();
        }
        if ((valueMask & 0x20) != 0) {
            rec.fontSize = settings.getFontSize();
        }
        if ((valueMask & 0x4000) != 0) {
            rec.bidiFontSize = settings.getBidiFontSize();
        }
        if ((valueMask & 0x400) != 0) {
            rec.bidiLanguage = settings.getBidiLanguage();
        }
        if ((valueMask & 0x200) != 0) {
            rec.eastAsiaLanguage = settings.getEastAsiaLanguage();
        }
        if ((valueMask & 0x100) != 0) {
            rec.language = settings.getLanguage();
        }

        // A highlight of -1 is resolved to a concrete value. It comes first from the style behind
        // the editor section at startPos, when that section's flag 2 is clear and its linked
        // record has column bit 0x100. It then comes from the style rec is based on (flags3 bit
        // 1), which wins when both apply. Presence bit 8 is cleared afterwards even when a value
        // was found.
        if (((valueMask & 0x8) != 0) && rec.highlight == -1) {
            // Inherit the font index from the owning row's style or the source entry's style
            int ownerIndex = editor.findSectionIndex(startPos);
            if ((editor.readFlags(ownerIndex) & 2) == 0) {
                int refIndex = editor.readLinkCount(ownerIndex);
                if ((owner.flagsRecords[refIndex].column & 0x100) != 0) {
                    int targetIndex = owner.flagsRecords[refIndex].styleIndex;
                    int styleIndex = owner.slideArray[targetIndex].endY;
                    if ((owner.timedRecords[styleIndex].flags3 & 8) != 0) {
                        rec.highlight = owner.timedRecords[styleIndex].highlight;
                    }
                }
            }
            if ((rec.flags3 & 1) != 0) {
                int styleIndex = owner.slideArray[rec.styleIndex].endY;
                if ((owner.timedRecords[styleIndex].flags3 & 8) != 0) {
                    rec.highlight = owner.timedRecords[styleIndex].highlight;
                }
            }

            rec.flags3 &= ~8;
        }

        // For each of the four fonts a name wins over a numeric index. The name is looked up,
        // added through findOrAddFont when absent, and its presence bit is set. A numeric index is
        // copied only when no name is given and its presence bit is set.
        String fontName = settings.getKey();
        if (fontName != null) {
            rec.flags3 |= 0x40;
            rec.font = StateSerializer.indexOfName(owner, fontName);
            if (-1 == rec.font) {
                rec.font = this.findOrAddFont(fontName, settings.getKeyIndex());
            }
        } else if ((valueMask & 0x40) != 0) {
            rec.font = settings.getFont();
        }

        fontName = settings.getValue();
        if (fontName != null) {
            rec.flags3 |= 0x800;
            rec.eastAsiaFont = StateSerializer.indexOfName(owner, fontName);
            if (-1 == rec.eastAsiaFont) {
                rec.eastAsiaFont = this.findOrAddFont(fontName, settings.getValueIndex());
            }
        } else if ((valueMask & 0x800) != 0) {
            rec.eastAsiaFont = settings.getEastAsiaFont();
        }

        fontName = settings.getAlias();
        if (fontName != null) {
            rec.flags3 |= 0x1000;
            rec.bidiFont = StateSerializer.indexOfName(owner, fontName);
            if (-1 == rec.bidiFont) {
                rec.bidiFont = this.findOrAddFont(fontName, settings.getAliasIndex());
            }
        } else if ((valueMask & 0x1000) != 0) {
            rec.bidiFont = settings.getBidiFont();
        }

        fontName = settings.getLabel();
        if (fontName != null) {
            rec.flags3 |= 0x2000;
            rec.otherFont = StateSerializer.indexOfName(owner, fontName);
            if (-1 == rec.otherFont) {
                rec.otherFont = this.findOrAddFont(fontName, settings.getLabelIndex());
            }
        } else if ((valueMask & 0x2000) != 0) {
            rec.otherFont = settings.getOtherFont();
        }

    }

    // Resolves the toggle bits of draft into result; returns whether result was written.
    private boolean mergeStyleFlags(TimedRecord draft, int initialIndex, TimedRecord result) {
        boolean changed = false;
        long mask;

        // Flag 0x100 pairs with timestamp bit 52 (8 + 44), and either bit marks it for resolving.
        // The result starts from initialIndex's bit, or 0 when initialIndex is -1. A based-on
        // style then either supplies its own bit, when its timestamp bit 8 is set, or flips the
        // result's bit, when only bit 52 is set. Both marks are cleared afterwards.
        mask = 0x10000000000100L;
        if (0L != (draft.timestamp & mask)) {
            result.copyFrom(draft);
            result.flags &= ~0x100;
            if (initialIndex != -1) {
                result.flags |= owner.timedRecords[initialIndex].flags & 0x100;
            }
            if ((draft.flags3 & 1) != 0) {
                int targetIndex = owner.slideArray[draft.styleIndex].endY;
                long timestamp = owner.timedRecords[targetIndex].timestamp;
                long attrFlags = owner.timedRecords[targetIndex].flags;
                if ((timestamp & 0x100) != 0) {
                    result.flags &= ~0x100;
                    result.flags |= attrFlags & 0x100;  // Copy the source style's bit
                } else if ((timestamp & 0x10000000000000L) != 0) {
                    result.flags ^= 0x100;      // Toggle the bit
                }
            }
            result.timestamp &= ~mask;
            changed = true;
        }

        // A flag 0x200 that is both set and marked is dropped along with its mark. Copying from
        // draft only when nothing was copied yet keeps the earlier step's changes.
        if (0L != (draft.flags & 0x200) && 0L != (draft.timestamp & 0x200)) {
            if (!changed) {
                result.copyFrom(draft);
            }
            result.flags &= ~0x200;
            result.timestamp &= ~0x200;
            changed = true;
        }
        // flags3 bit 128 makes symbolFont reset to 0.
        if ((draft.flags3 & 128) != 0) {
            if (!changed) {
                result.copyFrom(draft);
            }
            result.symbolFont = 0;
            result.flags3 &= ~128;
            changed = true;
        }
        // When false, result is untouched and callers fall back to the original style.
        return changed;
    }

    /**
     * Redoes font additions by appending each logged font in logged order, so each lands at the
     * index it had before undo. Only tag 1 entries take effect, and only when rec is active.
     */
    private void restoreFonts(FormatRecord rec) {

        int count = styleRedo.records.size();
        if (rec.isActive() && count > 0) {
            for (int i = 0; i < count; i++) {
                TaggedPayload entry = (TaggedPayload) styleRedo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        StateSerializer.indexOfName(owner, ((LabelRecord) entry.payload).name);
                        owner.labels = (LabelRecord[]) ArrayUtils.append(owner.labels, (LabelRecord) entry.payload, true);
                        break;
                }
            }
        }
    }

    /**
     * Removes logged fonts at their logged indexes, newest first, so removing a later font never
     * shifts the index of an earlier one.
     */
    private void undoFonts(FormatRecord rec) {

        int count = styleRedo.records.size();
        if (rec.isActive() && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                TaggedPayload entry = (TaggedPayload) styleRedo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        owner.labels = (LabelRecord[]) ArrayUtils.removeAt(owner.labels, entry.value, true);
                        break;
                }
            }
        }
    }

    /**
     * Re-adds each logged style through findOrAddCell in logged order.
     */
    private void restoreStyles(FormatRecord rec) {

        int count = styleUndo.records.size();
        if (rec.isActive() && count > 0) {
            for (int i = 0; i < count; i++) {
                TaggedPayload entry = (TaggedPayload) styleUndo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        StateSerializer.findOrAddCell(owner, (TimedRecord) entry.payload);
                        break;
                }
            }
        }
    }

    /**
     * Pops one style off the end of the style table per logged entry, newest first, and removes
     * that last index from timedRecordOrder. It relies on the logged styles still being the last
     * entries of the table.
     */
    private void undoStyles(FormatRecord rec) {

        int count = styleUndo.records.size();
        if (rec.isActive() && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                TaggedPayload entry = (TaggedPayload) styleUndo.records.elementAt(i);
                switch (entry.tag) {
                    case 0x1:
                        owner.timedRecordOrder.removeElement(owner.timedRecords.length - 1);
                        owner.timedRecords = (TimedRecord[]) ArrayUtils.removeElement(owner.timedRecords, owner.timedRecords[owner.timedRecords.length - 1], true);
                        break;
                }
            }
        }
    }

    /**
     * Each section owns two bytes at offset index*2, so section 3 is read from bytes 6 and 7; a
     * read past the buffer's end surfaces as StateException.
     */
    public int readShortAt(int index) {
        int streamPos;
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            streamPos = index * 2;
            output.seek(streamPos);
            return output.readShort();
        } catch (EOFException e) {
            throw new StateException(e);
        }
    }

    /**
     * Applies style styleIndex to every section from startPos up to the end position len. It
     * returns initialIndex rebased the same way, or unchanged when that is -1 or out of range.
     * Each section's new style comes from applyCell on its current style and is deduplicated by
     * storeStyle. A pending style is rebased too, and the new record replaces it.
     */
    int applyStyleRange(int startPos, int len, int styleIndex, int initialIndex, boolean isNew) {
        int runIndex, endPos;
        TimedRecord draft;
        draft = new TimedRecord();

        // If startPos falls inside a section, a boundary is inserted and the new section copies
        // the style of the one it was cut from; a section spanning 0 to 10 split at 5 leaves both
        // halves with the same index.
        runIndex = this.findSectionIndex(startPos);
        if (this.getPositionAt(runIndex) != startPos) {
            insertRecord(startPos, null, true, 0);
            int prevIndex = this.readShortAt(runIndex);
            ++runIndex;
            writeRun(runIndex, prevIndex, isNew);
        }

        // When len is the last stored position, the last section index is used directly.
        if (len == positions.lastElement()) {
            endPos = positions.size() - 1;
        } else {
            endPos = findSectionIndex(len);
        }
        if (this.getPositionAt(endPos) != len) {
            insertRecord(len, null, true, 0);
            int prevIndex = this.readShortAt(endPos);
            endPos++;
            writeRun(endPos, prevIndex, isNew);
        }


        // Apply all of the updated nodes
        int runCursor = findSectionIndex(startPos);
        // Boundaries now exist at both ends, so walking section starts stops exactly at len.
        while (startPos < len) {
            int prevIndex = this.readShortAt(runCursor);
            StateSerializer.applyCell(draft, styleIndex, owner.timedRecords[prevIndex], owner);
            int cellIndex = storeStyle(draft);
            writeRun(runCursor, cellIndex, isNew);

            runCursor++;
            startPos = getPositionAt(runCursor);
        }

        if ((-1 != initialIndex) && (initialIndex < owner.timedRecords.length)) {
            StateSerializer.applyCell(draft, styleIndex, owner.timedRecords[initialIndex], owner);
            initialIndex = storeStyle(draft);
        }

        if (dirty) {
            StateSerializer.applyCell(draft, styleIndex, pendingStyle, owner);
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
        boolean dirty;
        // The inserted text takes the pending style if there is one, else the style at backIndex.
        // mergeStyleFlags resolves its marked toggles first, and a record is stored only when
        // something changed or the pending style is used. The local dirty shadows the field.
        if (this.isPending()) {
            dirty = mergeStyleFlags(pendingStyle, initialIndex, draft);
            if (!dirty) {    // Nothing was merged, so take the pending style as is
                draft.copyFrom(pendingStyle);
            }
            applyPending = true;
        } else {
            dirty = mergeStyleFlags(owner.timedRecords[backIndex], initialIndex, draft);
            applyPending = false;
        }

        if (applyPending || dirty) {
            backIndex = storeStyle(draft);
        }

        // Find the section enclosing startPos
        section = findSectionIndex(startPos);
        backPos = getPositionAt(section);
        // initialIndex is reused to hold the current style of the section containing startPos.
        initialIndex = readShortAt(section);
        // Inside a section with a different style, a boundary is cut at startPos so the new text
        // does not join that section.
        if ((startPos > backPos) && (backIndex != initialIndex)) {
            insertRecord(startPos, null, true, 0);
            section++;
        }

        // Style of the preceding section, or -1
        int len1 = (section > 0) ? readShortAt(section - 1) : -1;

        // Example: insert 3 positions of style B at 5 into a style A section starting at 0. After
        // the cut the preceding style A differs from B, so a zero-length B section and an A
        // section both start at 5. The offset then moves the A section to 8, leaving B covering 5
        // to 8.
        if (len1 != backIndex && (initialIndex != backIndex)) {
            insertRecord(startPos, null, true, 0);
            writeRun(section, backIndex, true);
            writeRun(section + 1, initialIndex, true);
        } else if (initialIndex != backIndex) {
            --section;
        }

        ++section;

        // Offsets are added from the section after the one taking the new text, which lengthens
        // that section by len.
        addOffsetFrom(section, len, true);
    }

    /**
     * Shifts section starts after position len by index. With len > 0 the lookup uses len-1, so
     * the section ending at len grows: with a boundary at 10 and len 10, findSectionIndex(9)+1 is
     * the section starting at 10, which moves.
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
        // For a non-empty range len is the end position, and boundaries are cut at both ends so
        // every section visited lies wholly inside the range.
        if (startpos != len) {
            ensureBoundaries(startpos, len, false);
        }

        endPos = startpos;
        do {
            // An empty range restyles no section; it reads the style of the section containing
            // index and feeds the pending style instead.
            if (startpos == len) {
                endPos = index;
            }

            // Find the section enclosing endPos
            nRun = findSectionIndex(endPos);
            nRunLen = getPositionAt(nRun + 1);
            styleIndex = readShortAt(nRun);


            // With isNew the new style is the section's current one with settings applied;
            // otherwise settings supplies a whole stored record.
            if (isNew) {
                draft.copyFrom(owner.timedRecords[styleIndex]);
                applyAttributes(draft, settings, endPos, editor);
            } else {
                draft = settings.getStore();
            }

            if (startpos == len) {
                // An existing pending style is used as the base, so repeated changes at an empty
                // range accumulate.
                if (isPending()) {
                    copyPendingInto(draft);
                    applyAttributes(draft, settings, endPos, editor);
                }
                setPendingStyle(draft, settings);
            } else {
                // The style is deduplicated by storeStyle before the section is rewritten, with
                // attrChange false.
                styleIndex = storeStyle(draft);
                writeRun(nRun, styleIndex, false);
            }

            // Moving to the next section's start ends the loop once it reaches len.
            endPos = nRunLen;
        } while (nRunLen < len);
    }


    @Override
    protected void addOffsetFrom(int startPos, int len, boolean isNew) {

        // Only calls with isNew pass through mergeLast before the shift.
        if (isNew) {

            mergeLast(startPos, len);
        }
        super.addOffsetFrom(startPos, len, isNew);
    }


    @Override
    void readRecords(int tag, RecordReader payload) {
        // These tags match those given to the logs in init, and any other tag is ignored.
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
        // pos is an index into the owner's style table. Unlike setPendingStyle this clears the
        // attributes and sets pendingEdit. A false flag leaves an earlier skip request in place.
        if (!frozen) {
            attrs.reset();
            styleSet = false;
            dirty = true;
            pendingEdit = true;
            pendingStyle.copyFrom(owner.timedRecords[pos]);
            if (flag) {
                skipNextReset = true;
            }
        }
    }

    @Override
    public void init(ObjectPool factory, int sheetSize, Vector runTable2, int sheetSize2) {
        super.init(factory, sheetSize, runTable2, sheetSize2);
        // Tags 0x12 and 0x21 must match the cases in readRecords.
        styleUndo.init(factory, 0x12);
        styleRedo.init(factory, 0x21);
    }


    @Override
    void undo(FormatRecord rec) {

        // Section changes are undone newest first, before fonts and then styles are removed, the
        // reverse of redo's order.
        boolean result = !pending.isEmpty();
        if (result) {
            int endIndex = pending.size() - 1;

            for (int i = endIndex; i >= 0; i--) {
                applyRecord(rec, (StreamBlock) pending.elementAt(i));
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
        // Written as super, then styleUndo, then styleRedo; readRecords picks each part by its
        // tag.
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
        // Clearing frozen first lets resetState(true) drop any pending style and the skip flag
        // before super.attach runs.
        frozen = false;
        resetState(true);

        super.attach(parent, data2, buf2);
    }


    void resetState(boolean resetall) {
        if (!frozen) {
            // resetall overrides skipNextReset. The skip lasts for one call either way, because it
            // is cleared whenever the object is not frozen.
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
     * Returns the index of an equal or newly added style. A new style lands at the old table
     * length, so only then is a copy logged: with 12 styles a new one returns 12 and is logged,
     * while a match at 4 is not.
     */
    int storeStyle(TimedRecord style) {
        int count = owner.timedRecords.length;
        int cellIndex = StateSerializer.findOrAddCell(owner, style);
        if (cellIndex == count) {
            TimedRecord copy = (TimedRecord) style.copy();
            styleUndo.addRecord(cellIndex, copy);
        }
        return cellIndex;
    }

    void rebuildStyleAt(int index) {
        // Rebases the pending style with applyCell using index, as applyStyleRange does, and
        // replaces pendingStyle with the new record.
        if (dirty) {
            TimedRecord pending;
            pending = new TimedRecord();
            StateSerializer.applyCell(pending, index, pendingStyle, owner);
            pendingStyle = pending;
        }
    }


    public void removeRange(int startpos, int len, FormatRecord rec) {

        int runLen;
        int runIndex, runIndex1;

        // len is the end position, and an empty range or a model with no sections changes nothing.
        if ((positions.size() > 0) && (startpos != len)) {

            runIndex = findSectionIndex(startpos);
            runIndex1 = runIndex + 1;
            runLen = len - startpos;
            final int[] style5 = positions.getData();
            int offset = getPositionAt(runIndex1);

            // offset2 is the part of the deleted span inside the first section. With sections at
            // 0, 10, 20, 30 and deletion 5 to 15, offset2 is 5 and the section at 10 moves to 5,
            // logged by addMoveRecord. None is cleared since 20-10 > 5, and the last two shift by
            // -10 to 10 and 20.
            int offset2 = offset - startpos;
            offset2 = Math.min(offset2, runLen);
            if ((offset - offset2) > getPositionAt(runIndex1 - 1)) {
                addMoveRecord(runIndex1, style5[runIndex1], style5[runIndex1] - offset2);
                style5[runIndex1] -= offset2;
                runIndex1++;
            }

            // Sections starting inside the deleted span are cleared; the loop tests the same index
            // again after each clearRow.
            while ((runIndex1 < positions.size()) && ((getPositionAt(runIndex1) - runLen) <= startpos)) {
                clearRow(runIndex1, true);
            }
            addOffsetFrom(runIndex1, runLen * -1, true);
        }
    }


    /**
     * len is the start position and styleIndex the end position. A boundary is cut at each end
     * that falls inside a section, and the new section copies the style of the one it came from,
     * logged with attrChange.
     */
    void ensureBoundaries(int len, int styleIndex, boolean attrChange) {
        int initStartPos;


        initStartPos = len;

        final int startSection = findSectionIndex(initStartPos);

        int backPos = getPositionAt(startSection);
        if (backPos != initStartPos) {
            insertRecord(initStartPos, null, true, 0);
            int prevIndex = readShortAt(startSection);
            writeRun(startSection + 1, prevIndex, attrChange);
        }
        if (len != styleIndex) {
            // Searching at styleIndex-1 finds the section holding the range's last position; with
            // a section from 10 to 20 and end 15, a boundary is cut at 15.
            final int endSection = findSectionIndex(styleIndex - 1);

            if (getPositionAt(endSection + 1) != styleIndex) {
                insertRecord(styleIndex, null, true, 0);
                int prevIndex = readShortAt(endSection);
                writeRun(endSection + 1, prevIndex, attrChange);
            }
        }

    }


    @Override
    void redo(FormatRecord rec) {

        // Styles and fonts are re-added first, then the section changes are replayed oldest first.
        restoreStyles(rec);
        restoreFonts(rec);
        boolean result = !pending.isEmpty();
        if (result) {
            final int endIndex = pending.size();
            for (int j = 0; j < endIndex; j++) {
                replayRecord(rec, (StreamBlock) pending.elementAt(j));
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
        // Both logs are emptied along with the section data.
        styleUndo.clear();
        styleRedo.clear();
    }

    /**
     * section is a section index, not a text position, and prevIndex is the style index stored in
     * its two bytes.
     */
    public void writeRun(int section, int prevIndex, boolean attrChange) {

        // The section's bytes are read before and after the write, and the change is logged with
        // both.
        writeDataAtIndex(section, oldBuffer);
        output.seek((section * 2)); // Runs use short values
        output.writeShort(prevIndex);
        writeDataAtIndex(section, newBuffer);

        addReplaceRecord(section, oldBuffer, newBuffer, attrChange);

    }

    /**
     * True only after startStyleRun and until the next reset; setPendingStyle does not set it.
     */
    boolean hasPendingRun() {
        return pendingEdit;
    }

}
