/*
 * Keeps the paragraph rows in the output buffer and edits them with undo support. Each row write
 * first snapshots the old 12 bytes into oldBuffer, then writes, then snapshots newBuffer and
 * passes both to addReplaceRecord. Formatting flows from applyFlags: it builds a field record per
 * paragraph, interns it with addField and links the row to it. fixupAt then derives the list
 * target, the list number and the first-in-list bit 4 from that record, and moves bit 4 between
 * rows of the same list. Records appended to the shared state go into six edit lists, and
 * rowValues stays index-aligned with the rows while removeEntry keeps the five story totals in
 * step.
 */
package unnamed;

import java.io.EOFException;
import java.util.Vector;

/**
 * The paragraph table of the word model: one 12-byte row per paragraph (flags short, list level
 * byte, table depth byte, list id int, list number short, paragraph properties short, the last an
 * index into the state's flagsRecords). Row flags: 1 and 2 mark table cell and row ends, 4 the
 * first paragraph of its list, 8 a paragraph that ends a table. Beside the rows it keeps one value
 * per row and their totals per story (see removeEntry), and logs the paragraph properties, lists,
 * tab tables and index tables it adds to the state so undo can take them out again.
 */
public class ScriptEditor
extends SectionedListModel
{
	/**
	 * Sum of the counted rowValues entries for story 0. removeEntry changes it through
	 * adjustCounter, attach zeroes it, and copyState and restore carry it. The next four totals
	 * work the same way for stories 1, 3, 2 and 4, in field order.
	 */
	private int mainTotal;

	private int footnoteTotal;

	private int commentTotal;

	private int headerTotal;

	private int endnoteTotal;

	/**
	 * One value per row, aligned by index with the rows, where -1 means no value. Each path that
	 * adds or removes a row also inserts or removes a slot here; otherwise lookups by row index
	 * would read another row's value.
	 */
	private IntVector rowValues;

	/**
	 * Undo and redo read this as a log of entries appended to flagsRecords, under tag 0x11. The
	 * next five lists log timedRecords (0x1D), formatLists (0x16), listStates (0x17), indexTables
	 * (0x1E) and rangeTables (0x20).
	 */
	private TaggedPayloadList fieldEdits;

	private TaggedPayloadList methodEdits;

	private TaggedPayloadList frameEdits;

	private TaggedPayloadList localEdits;

	private TaggedPayloadList refEdits;

	private TaggedPayloadList sigEdits;

	/**
	 * All lists start empty. init gives the edit lists their tags, and attach sizes rowValues to
	 * the row count.
	 */
	public ScriptEditor()
	{
		this.rowValues = new IntVector();

		this.fieldEdits = new TaggedPayloadList();

		this.methodEdits = new TaggedPayloadList();

		this.frameEdits = new TaggedPayloadList();

		this.localEdits = new TaggedPayloadList();

		this.refEdits = new TaggedPayloadList();

		this.sigEdits = new TaggedPayloadList();
	}

	// Entry layout (12 bytes): flags short, kind byte, depth byte, target int, aux short, link short
	private void writeEntry(int index, int aux, int target, int kind, boolean updateFlags, boolean updateData)
	{
		int flags;
		int offset;

		// The flags are read before anything is written, so every bit except 4 survives the
		// rewrite.
		flags = this.readFlags(index);
		offset = (index * 12);
		// oldBuffer must hold the row before any byte changes and newBuffer after all of them;
		// addReplaceRecord pairs the two so undo can put the row back.
		this.writeDataAtIndex(index, this.oldBuffer);

		if (updateFlags)
		{
			// updateFlags here chooses bit 4, the first-in-list mark, not whether undo is logged;
			// fixupAt passes its first result in this slot.
			flags |= 4;
		}
		else
		{
			flags &= ~4;
		}

		this.output.seek(offset);
		this.output.writeShort(flags);
		this.output.writeByte(kind);
		// Skipping keeps the depth byte. The link short at offset 10 is also left as it was, so
		// only flags, kind, target and aux change.
		this.output.skipBytes(1);
		this.output.writeInt(target);
		this.output.writeShort(aux);
		this.writeDataAtIndex(index, this.newBuffer);
		this.addReplaceRecord(index, this.oldBuffer, this.newBuffer, updateData);
	}

	/**
	 * Merges format into record. The flag and mask bits of format are ORed into row and column, so
	 * the record remembers which properties are set, and each set bit then copies one value. Flag
	 * bits 0-2 carry justification, while 0x100 and 0x200 come from the properties of format; mask
	 * bits select the indents, spacing, line spacing, drop cap and outline.
	 */
	private void applyChange(FlagsRecord record, ParagraphFormat format)
	{
		int mask;
		int flags;
		int bulletKind;

		mask = format.getMask();
		flags = format.getFlags();
		record.row |= flags;
		record.column |= mask;

		if ((flags & 7) != 0)
		{
			record.flagBits &= ~7;
			record.flagBits |= format.getJustification();
		}

		if ((flags & 0x100) != 0)
		{
			record.flagBits &= ~0x100;
			record.flagBits |= (format.getProperties().flagBits & 0x100);
		}

		if ((flags & 0x200) != 0)
		{
			record.flagBits &= ~0x200;
			record.flagBits |= (format.getProperties().flagBits & 0x200);
		}

		if ((mask & 2) != 0)
		{
			record.rightIndent = format.getStartOffset();
		}

		if ((mask & 1) != 0)
		{
			record.leftIndent = format.getEffectiveIndent();
		}

		if ((mask & 4) != 0)
		{
			record.firstLineIndent = format.getEffectiveFirstLine();
		}

		if ((mask & 8) != 0)
		{
			record.spaceBefore = format.getEndOffset();
		}

		if ((mask & 0x10) != 0)
		{
			record.spaceAfter = format.getAfterSpacing();
		}

		if ((mask & 0x20) != 0)
		{
			record.lineSpacing = format.getLineHeight();

			// Both bullet bits are cleared first, so kind 1 leaves only 0x40, kind 2 only 0x20,
			// and any other kind leaves neither.
			bulletKind = format.getBulletKind();

			record.flagBits &= ~0x40;
			
			record.flagBits &= ~0x20;

			switch (bulletKind)
			{
				case 1:
					record.flagBits |= 0x40;
					break;

				case 2:
					record.flagBits |= 0x20;
					break;

				default:
					break;
			}
		}

		if ((mask & 0x80) != 0)
		{
			record.listLevel = format.getDropCap();
		}
		
		// This block runs after the drop cap block. With mask 0xC0, drop cap 3 and outline -1, the
		// result is listIndex 0, listLevel 0, and column bits 0x40 and 0x80 cleared.
		if ((mask & 0x40) != 0) 
		{
			record.listIndex = format.getOutlineIndex();
			// Outline 0 keeps the column bits but sets the level to zero.
			if (record.listIndex == 0)
			{
				record.listLevel = 0;
			}
			else if (record.listIndex == -1)
			{
				// -1 takes the paragraph out of lists: index and level become 0, and both column
				// bits are dropped, so the record no longer marks outline or level as set.
				record.listIndex = 0;

				record.listLevel = 0;

				record.column &= ~0x80;

				record.column &= ~0x40;
			}
		}
	}

	/**
	 * Hands the first-in-list mark on. It scans rows from index up to the last row, sets bit 4 on
	 * the first row whose aux is above 0 and whose target equals target, and then stops. If no
	 * such row exists, nothing changes. writeAt logs undo only when updateFlags is true.
	 */
	private void markTarget(int target, int index, boolean updateFlags, boolean updateData)
	{
		int value;
		int flags;

		for (index = index; index < (this.positions.size() - 1); index++)
		{
			value = this.readAux(index);

			if (value > 0)
			{
				if (this.readTarget(index) == target)
				{
					flags = this.readFlags(index);
					flags |= 4;
					this.writeAt(index, flags, updateFlags, updateData);
					break;
				}
			}
		}
	}

	/**
	 * Removes what the six edit lists appended, newest first within each list, and only when
	 * operation is active. undo calls it after the base undo.
	 */
	private void revertChanges(FormatRecord operation)
	{
		if (operation.isActive())
		{
			this.undoFieldEdits();
			this.undoMethodEdits();
			this.undoFrameEdits();
			this.undoLocalEdits();
			this.undoRefEdits();
			this.undoSigEdits();
		}
	}

	/**
	 * Re-appends the logged entries in log order, only for an active operation. redo runs it
	 * before the base redo, so rows that link to an appended index find that index present when
	 * they are replayed.
	 */
	private void commitChanges(FormatRecord operation)
	{
		if (operation.isActive())
		{
			this.applyFieldEdits();
			this.applyMethodEdits();
			this.applyFrameEdits();
			this.applyLocalEdits();
			this.applyRefEdits();
			this.applySigEdits();
		}
	}

	/**
	 * Replays each logged payload with tag 1 through findOrAddRange and skips other tags. The
	 * other apply methods follow the same pattern for their own arrays.
	 */
	private void applySigEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.sigEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.sigEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					StateSerializer.findOrAddRange(this.owner, (PackedIntTables)payload.payload);
					break;

				default:
					break;
			}
		}
	}

	private void undoSigEdits()
	{
		int index;
		TaggedPayload payload;

		// Each undo runs backwards and removes the last element of its owner array. This
		// matches apply, because an edit is logged only when findOrAdd appended at the old length.
		for (index = (this.sigEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.sigEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.rangeTables = (PackedIntTables[])ArrayUtils.removeElement(owner.rangeTables, owner.rangeTables[owner.rangeTables.length - 1], true);
					break; 

				default:
					break;
			}
		}
	}

	/**
	 * Returns the first row at or after index that is in a list (aux above 0), has target tag and
	 * carries bit 4, or -1 if there is none. fixupAt uses it to find the row that held the mark of
	 * a list the current row now starts.
	 */
	private int findFlaggedEntry(int tag, int index)
	{
		int result;
		int target;
		int aux;
		int flags;

		result = -1;

		for (index = index; index < (this.positions.size() - 1); index++)
		{
			target = this.readTarget(index);
			aux = this.readAux(index);
			flags = this.readFlags(index);

			if ((aux > 0))
			{
				if (target == tag)
				{
					if ((flags & 4) != 0)
					{
						result = index;
						break;
					}
				}
			}
		}

		return result;
	}

	private void applyRefEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.refEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.refEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					StateSerializer.findOrAddRecord(this.owner, (IndexTable)payload.payload);
					break;

				default:
					break;
			}
		}
	}

	private void undoRefEdits()
	{
		int index;
		TaggedPayload payload;

		for (index = (this.refEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.refEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					// The order entry is removed using the array length before the array shrinks;
					// if the two lines were swapped, the value passed would be one lower.
					this.owner.indexTableOrder.removeElement(this.owner.indexTables.length - 1);
					this.owner.indexTables = (IndexTable[])ArrayUtils.removeElement(this.owner.indexTables, this.owner.indexTables[this.owner.indexTables.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Adds delta to the total of story kind. Kinds outside 0-4 are ignored, so rows of those
	 * stories never change a total.
	 */
	private void adjustCounter(int kind, int delta)
	{
		switch (kind)
		{
			case 0:
				this.mainTotal = (this.mainTotal + delta);
				break;

			case 1:
				this.footnoteTotal = (this.footnoteTotal + delta);
				break;

			case 2:
				this.headerTotal = (this.headerTotal + delta);
				break;

			case 3:
				this.commentTotal = (this.commentTotal + delta);
				break;

			case 4:
				this.endnoteTotal = (this.endnoteTotal + delta);
				break;

			default:
				break;
		}
	}

	private void applyFieldEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.fieldEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.fieldEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					StateSerializer.findOrAddEntry(this.owner, (FlagsRecord)payload.payload);
					break;

				default:
					break;
			}
		}
	}

	private void undoFieldEdits()
	{
		int index;
		TaggedPayload payload;

		for (index = (this.fieldEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.fieldEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.flagsRecordOrder.removeElement(owner.flagsRecords.length - 1);
					owner.flagsRecords = (FlagsRecord[])ArrayUtils.removeElement(owner.flagsRecords, owner.flagsRecords[owner.flagsRecords.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	private void applyMethodEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.methodEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.methodEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					StateSerializer.findOrAddCell(this.owner, (TimedRecord)payload.payload);
					break;

				default:
					break;
			}
		}
	}

	private void undoMethodEdits()
	{
		int index;
		TaggedPayload payload;

		for (index = (this.methodEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.methodEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.timedRecordOrder.removeElement(owner.timedRecords.length - 1);
					owner.timedRecords = (TimedRecord[])ArrayUtils.removeElement(owner.timedRecords, owner.timedRecords[owner.timedRecords.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	private void applyFrameEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.frameEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.frameEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.formatLists = (NumberingLevelList[])ArrayUtils.append(owner.formatLists, (NumberingLevelList)payload.payload, true);
					break;

				default:
					break;
			}
		}
	}

	private void undoFrameEdits()
	{
		int index;
		TaggedPayload payload;

		for (index = (this.frameEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.frameEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.formatLists = (NumberingLevelList[])ArrayUtils.removeElement(owner.formatLists, owner.formatLists[owner.formatLists.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	private void applyLocalEdits()
	{
		int index;
		int count;
		TaggedPayload payload;

		count = this.localEdits.records.size();

		for (index = 0; index < count; index++)
		{
			payload = (TaggedPayload)this.localEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.listStates = (ListState[])ArrayUtils.append(owner.listStates, (ListState)payload.payload, true);
					break;

				default:
					break;
			}
		}
	}

	private void undoLocalEdits()
	{
		int index;
		TaggedPayload payload;

		for (index = (this.localEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.localEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					owner.listStates = (ListState[])ArrayUtils.removeElement(owner.listStates, owner.listStates[owner.listStates.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Returns 0 for a kind outside 0-4.
	 */
	int getCounter(int kind)
	{
		int value;

		value = 0;

		switch (kind)
		{
			case 0:
				value = this.mainTotal;
				break;

			case 1:
				value = this.footnoteTotal;
				break;

			case 2:
				value = this.headerTotal;
				break;

			case 3:
				value = this.commentTotal;
				break;

			case 4:
				value = this.endnoteTotal;
				break;

			default:
				break;
		}

		return value;
	}

	/**
	 * Splits a row. kind is used as a text position here, both to find the row and, plus one, to
	 * clear the value at the following position. With updateFlags a new row is inserted through
	 * insertRecord; without it only the positions shift. In both cases later rows move by target,
	 * and anchor is returned.
	 */
	int insertEntry(int index, int kind, int target, int anchor, DataBuffer stream, boolean updateFlags, 
		RangeEntry mark)
	{
		int start;
		int original;
		int flags;
		int cleared;

		start = this.findSectionIndex(kind);

		if (updateFlags)
		{
			// The rowValues slot is inserted first at the same index, so the vector stays aligned
			// with the inserted row.
			this.rowValues.insertAt(-1, start);
			this.insertRecord(kind, stream.getBuffer(), true, target);
			original = this.readFlags(start);
			flags = original;

			// Cell-end bit 1 and table-end bit 8 are cleared on row start. The second write uses
			// flags already cleared of bit 1, so both bits end up clear.
			if ((flags & 1) != 0)
			{
				flags &= ~1;
				this.writeAt(start, flags, true, true);
			}

			if ((flags & 8) != 0)
			{
				this.writeAt(start, flags & ~8, true, true);
			}

			// If row start carried bit 4, its flags minus bit 4 are written to row start + 1 and
			// to the first short of stream, so the caller's buffer agrees with the table.
			if ((original & 4) != 0)
			{
				cleared = original & ~4;
				this.writeAt(start + 1, cleared, true, true);
				stream.seek(0);
				stream.writeShort(cleared);
			}

			this.writeFlagged(start, anchor, true);

			// A list row sets flagBits 8 on mark; mark may be null on this path.
			if (this.readAux(start) > 0)
			{
				if (mark != null)
				{
					mark.flagBits |= 8;
				}
			}
		}

		// Rows from start + 1 on shift by target characters.
		this.addOffsetFrom(start + 1, target, true);
		this.removeEntry(index, kind + 1, -1);
		return anchor;
	}

	/**
	 * Finds where a run of rows at depth or deeper ends. It walks forward from the row holding
	 * offset while the depth stays at least depth and the row index is below end. Example: rows
	 * 4-6 at depths 1, 1, 0, with depth 1 and limit -1, stop at row 6, so the result is table[6],
	 * the start of row 6. If the walk stops at row end while still deep enough, the result is
	 * table[end + 1].
	 */
	int findTargetIndex(int offset, int depth, int limit, boolean inclusive)
	{
		int count;
		int[] table;
		int start;
		int end;
		int result;

		count = this.positions.size() - 1;
		table = this.positions.getData();

		start = this.findSectionIndex(offset);
		result = this.readDepth(start);

		// A non-inclusive limit uses limit - 1, so a limit on a row boundary does not take in the
		// row that starts there.
		if (-1 != limit)
		{
			if (inclusive)
			{
				end = this.findSectionIndex(limit);
			}
			else
			{
				end = this.findSectionIndex(limit - 1);
			}
		}
		else
		{
			end = count;
		}

		for (start = start; start < count; start++)
		{
			result = this.readDepth(start);

			if (result >= depth)
			{
				if (start < end)
				{
					continue;
				}
			}

			break;
		}

		if (result < depth || (start + 1) > count)
		{
			result = table[start]; 
		}
		else
		{
			result = table[start + 1]; 
		}

		return result;
	}

	/**
	 * Interns table in indexTables and returns its index. A copy is logged only when
	 * findOrAddRecord returns the old length, which is the slot past the old end. Each log entry
	 * then matches one remove-last during undo; addField and addRanges follow the same rule.
	 */
	int addRef(IndexTable table)
	{
		int length;
		int result;
		IndexTable copy;

		length = this.owner.indexTables.length;
		result = StateSerializer.findOrAddRecord(this.owner, table);

		if (result == length)
		{
			copy = (IndexTable)table.copy();
			this.refEdits.addRecord(result, copy);
		}

		return result;
	}

	int addField(FlagsRecord record)
	{
		int length;
		int result;
		FlagsRecord copy;

		length = this.owner.flagsRecords.length;
		result = StateSerializer.findOrAddEntry(this.owner, record);

		if (result == length)
		{
			copy = (FlagsRecord)record.copy();
			this.fieldEdits.addRecord(result, copy);
		}

		return result; 
	}

	/**
	 * Creates a new list: a block of nine fresh FormatState levels filled by applyDefaults, plus a
	 * ListState pointing at it. Unlike the other add methods, it always appends both and logs
	 * both, so each call grows formatLists and listStates by one.
	 */
	int addFrame(Renderer renderer)
	{
		NumberingTable table;
		NumberingLevelList block;
		ListState listState;
		int fieldRef;
		int listIndex;
		NumberingLevelList blockCopy;
		ListState listStateCopy;

		table = (NumberingTable)renderer;
		block = new NumberingLevelList();
		listState = new ListState();
		fieldRef = this.owner.formatLists.length;
		// List numbers are 1-based, so with 3 list records this returns 4 and the new state sits
		// at listStates[3]. That matches listStates[n - 1] in fixupAt. The state's flag is the
		// index of the block appended beside it.
		listIndex = this.owner.listStates.length + 1;

		block.items = new FormatState[9];

		for (int index = 0; index < 9; index++) 
		{
			block.items[index] = new FormatState();
		}

		table.applyDefaults(block, this.fieldEdits, this.methodEdits);

		listState.flag = fieldRef;

		blockCopy = block.copy();

		this.frameEdits.addRecord(fieldRef, blockCopy);

		listStateCopy = listState.copy();

		this.localEdits.addRecord(listIndex, listStateCopy);

		this.owner.formatLists = (NumberingLevelList[])ArrayUtils.append(this.owner.formatLists, block, true);

		this.owner.listStates = (ListState[])ArrayUtils.append(this.owner.listStates, listState, true);

		return listIndex;
	}

	public int addRanges(PackedIntTables sig)
	{
		int length;
		int result;
		PackedIntTables copy;

		length = this.owner.rangeTables.length;
		result = StateSerializer.findOrAddRange(this.owner, sig);

		if (result == length)
		{
			copy = sig.copy();
			this.sigEdits.addRecord(result, copy);
		}

		return result; 
	}

	/**
	 * Snapshots the five totals and rowValues so restore can return to them.
	 */
	public ParagraphTotals copyState()
	{
		ParagraphTotals state;
		int count;
		IntVector contents;

		state = new ParagraphTotals();

		state.mainTotal = this.mainTotal;
		state.footnoteTotal = this.footnoteTotal;
		state.commentTotal = this.commentTotal;
		state.headerTotal = this.headerTotal;
		state.endnoteTotal = this.endnoteTotal;

		count = this.rowValues.size();

		contents = new IntVector(count);

		// The snapshot gets its own vector, so later edits to rowValues leave it unchanged.
		for (int i = 0; i < count;)
		{
			contents.add(this.rowValues.elementAt(i++));
		}
		
		state.rowValues = contents;
		
		return state;
	}

	/**
	 * Sets the value of the row holding position target to anchor (-1 clears it) and keeps the
	 * total of story index in step. Only top-level rows and depth-1 rows with bit 2 count toward a
	 * total. Example: old 5 and anchor 8 add 3; old -1 and anchor 8 add 8; old 5 and anchor -1
	 * subtract 5.
	 */
	void removeEntry(int index, int target, int anchor)
	{
		int entry;
		int flags;
		int depth;
		int next;

		entry = this.findSectionIndex(target);
		int[] data = this.rowValues.getData();
		
		flags = this.readFlags(entry);
		depth = this.readDepth(entry);

		if ((depth == 0) || ((1 == depth) && ((flags & 2) != 0)))
		{
			if (-1 == anchor)
			{
				if (data[entry] != -1)
				{
					this.adjustCounter(index, data[entry] * -1);
				}
			}
			else if (data[entry] == -1)
			{
				this.adjustCounter(index, anchor);
			}
			else 
			{
				this.adjustCounter(index, anchor - data[entry]);
			} 
		}

		this.rowValues.setElementAt(anchor, entry);

		// Clearing a nested row also clears the enclosing row end. findNext gives the position
		// after the next row at this depth with bit 2, so next - 1 lies in that row. If target is
		// already in that row, the clear moves one level out, and the recursion stops at depth 1.
		if (((-1) == anchor) && (depth > 0))
		{
			next = this.findNext(target, depth);

			if (target != (next - 1))
			{  
				this.removeEntry(index, (next - 1), -1);
			}
			else if (depth > 1)
			{
				this.removeEntry(index, (this.findNext(target, depth - 1) - 1), -1); 
			}
		} 
	}

	/**
	 * Rewrites the whole row with the given flags and depth, zero kind, target and aux, and link
	 * anchor, logging the old and new bytes for undo.
	 */
	void replaceEntry(int index, int flags, int depth, int anchor)
	{
		int offset;
		FlagsRecord record;
		FlagsRecord source;

		offset = index * 12;
		this.writeDataAtIndex(index, this.oldBuffer);

		if ((flags & 1) != 0)
		{
			// For flag 1 the link becomes a fresh field record styled from anchor. When anchor is
			// selectedShape and has no 0x100 style, the record keeps only its style index.
			record = new FlagsRecord();
			source = this.owner.flagsRecords[anchor];
			StateSerializer.applyEntryStyle(record, this.owner.flagsRecords[anchor], this.owner, this);
			
			if ((source.column & 0x100) == 0 && anchor == this.owner.selectedShape)
			{
				record.styleIndex = anchor;
				record.row = 0;
				record.column = 0;
			}

			anchor = this.addField(record);
		}

		this.output.seek(offset);
		this.output.writeShort(flags);
		this.output.writeByte(0);
		this.output.writeByte(depth);
		this.output.writeInt(0);
		this.output.writeShort(0);
		this.output.writeShort(anchor);
		this.writeDataAtIndex(index, this.newBuffer);
		this.addReplaceRecord(index, this.oldBuffer, this.newBuffer, true);
	}

	/**
	 * Fills range with the extent of the same-depth run around offset, bounded by the rows of from
	 * and to (-1 means the table start or end). Bit 1 of range.count leaves start unset and bit 2
	 * leaves end unset. Going backward, a run that reaches row start gives table[start]; a row of
	 * another depth ends the run, and the start becomes the position of the row after it.
	 */
	void computeRange(int offset, int from, int to, CharRange range)
	{
		int result;
		int count;
		int[] table;
		int index;
		int back;
		int depth;
		int start;
		int end;

		result = 0;
		count = this.positions.size() - 1;
		table = this.positions.getData();

		index = this.findSectionIndex(offset);
		depth = this.readDepth(index);

		if (-1 != from)
		{
			start = this.findSectionIndex(from);
		}
		else
		{
			start = 0;
		}

		if (-1 != to)
		{
			// from equal to to bounds an empty range, so end is the start row itself rather than
			// the row before to.
			if (to == from)
			{
				end = start;
			}
			else
			{
				end = this.findSectionIndex(to - 1);
			}
		}
		else
		{
			end = count;
		}

		if ((range.count & 0x01) == 0)
		{
			for (back = index; back >= 0; back--)
			{
				result = this.readDepth(back);

				if (result == depth)
				{
					if (back > start)
					{
						continue;
					}
				}

				break;
			}

			if (result == depth)
			{
				range.start = table[back]; 
			}
			else
			{
				range.start = table[back + 1];
			} 
		}
		else
		{
			result = 0;
		}

		if ((range.count & 0x02) == 0)
		{
			for (index = index; index < count; index++)
			{
				result = this.readDepth(index);

				if (result == depth)
				{
					if (index < end)
					{
						continue;
					}
				}

				break;
			}

			// A different depth, or running past the last row, gives the start of the stopping
			// row; otherwise the result is table[index + 1], the end of row end.
			if (result != depth || (index + 1) > count)
			{
				range.end = table[index];
			}
			else
			{
				range.end = table[index + 1]; 
			}
		}
	}

	/**
	 * Removes the rows between positions from and to for story index. Any removed row that carries
	 * bit 4 passes it to the next row of the same list at index2 or later. Any list row sets
	 * flagBits 8 on mark. Each removed row also has its value cleared first, so the totals drop by
	 * what it held.
	 */
	public void deleteRange(int index, int from, int to, RangeEntry mark, boolean single)
	{
		int start;
		int end;
		int index2;

		if ((this.positions.size() > 0))
		{
			start = this.findSectionIndex(from);
			end = this.findSectionIndex(to);

			// The per-row path walks from the last affected row down to start + 1 so that
			// rowValues and row indexes stay aligned while rows are removed. index2 tracks where
			// the surviving rows now begin.
			if (end != (this.positions.size() - 1) && !single)
			{
				index2 = end;

				for (end = end; end > start; end--)
				{
					int flags;
					int aux;

					flags = this.readFlags(end - 1);
					aux = this.readAux(end - 1);

					if ((flags & 4) != 0)
					{
						int target = this.readTarget(end - 1);
						this.markTarget(target, index2, true, false);
					}

					if (aux > 0)
					{
						mark.flagBits |= 8;
					}

					this.removeEntry(index, this.getPositionAt(end), -1);
					this.rowValues.removeElementAt(end);
					this.clearRow(end, true);
					index2 -= 1;
				}

				// Rows after the survivors move back by the deleted length. Then the value of row
				// start is cleared too, which takes it out of its total.
				this.addOffsetFrom(index2 + 1, (to - from) * (- 1), true);

				if (start < this.rowValues.size())
				{
					this.removeEntry(index, this.getPositionAt(start), -1);
				}
			}
			else
			{
				// With single, or when end is the last row, only one row is removed; the rows
				// after it shift back unless there are none.
				this.rowValues.removeElementAt(end - 1);
				this.clearRow(end, true);

				if (end != (this.positions.size() - 1))
				{
					this.addOffsetFrom(end, (to - from) * (- 1), true);
				}
			}
		}
	}

	/**
	 * Applies format to each row from offset until a row ends at or past end. For each row it
	 * builds a field record, interns it with addField and links the row to it. When style, outline
	 * or drop cap changed, fixupAt then recomputes the row's list fields.
	 */
	void applyFlags(int offset, int end, ParagraphFormat format, boolean updateData, 
		boolean clearDepth, boolean mergeStyle)
	{
		FlagsRecord fieldRecord;
		FlagsRecord result;
		int mask;
		int index;
		int flags;
		int next;
		boolean apply;
		int depth;
		int link;
		int styleBase;
		boolean lowerDepth;

		result = new FlagsRecord();
		mask = format.getMask();
		lowerDepth = false;
		fieldRecord = null;

		while (true)
		{
			index = this.findSectionIndex(offset);
			flags = this.readFlags(index);
			next = this.getPositionAt(index + 1);
			apply = true;
			lowerDepth = false;

			// Rows with flag 2 are left untouched. With an outline change, a row with flag 8 whose
			// getPositionAt equals next - 1 is also left untouched.
			if ((flags & 0x08) != 0 && this.getPositionAt(index) == (next - 1) && (mask & 0x40) != 0)
			{
				apply = false;
			}
			else if ((flags & 0x02) != 0)
			{
				apply = false;
			}

			if (apply)
			{
				depth = this.readDepth(index);
				link = this.readLinkCount(index);

				// A style change starts a new record that holds only the style index, with column
				// bit 0x100. With clearDepth, a nested row is lowered one level after it is
				// linked.
				if ((mask & 0x100) != 0)
				{
					if (clearDepth)
					{
						if (depth > 0)
						{
							lowerDepth = true;
						}
					}

					fieldRecord = new FlagsRecord();
					fieldRecord.styleIndex = format.getSpecialIndent();
					fieldRecord.column |= 0x100;
				}

				if ((mask & 0x40) != 0 || (mask & 0x80) != 0)
				{
					// Without a style change, outline and drop cap start from a copy of the row's
					// current record.
					if (fieldRecord == null)
					{
						fieldRecord = new FlagsRecord();
						fieldRecord.copyFrom(this.owner.flagsRecords[link]);
					}

					this.applyChange(fieldRecord, format);

					if ((fieldRecord.column & 0x100) != 0)
					{
						styleBase = this.owner.slideArray[fieldRecord.styleIndex].endX;
					}
					else
					{
						styleBase = this.owner.selectedShape;
					}

					// A drop cap alone, or a positive outline index, resets both indents to the
					// style base (a sheet's fieldBase when 0x100 is set, else selectedShape). It
					// also clears their column bits so the base governs them.
					if (((mask & 0x80) != 0 && (mask & 0x40) == 0) || ((mask & 0x40) != 0 && format.getOutlineIndex() > 0))
					{
						fieldRecord.leftIndent = this.owner.flagsRecords[styleBase].leftIndent;

						fieldRecord.firstLineIndent = this.owner.flagsRecords[styleBase].firstLineIndent;

						fieldRecord.column &= ~0x01;

						fieldRecord.column &= ~0x04;
					}
				}

				// With mergeStyle, a built record is resolved through applyEntryStyle, or else
				// format is merged into the row's record. Without mergeStyle, the properties of
				// format are used as they are.
				if (mergeStyle)
				{
					if (fieldRecord != null)
					{
						StateSerializer.applyEntryStyle(result, fieldRecord, this.owner, this);
						fieldRecord = null;
					}
					else
					{
						result.copyFrom(this.owner.flagsRecords[link]);
						this.applyChange(result, format);
					}
				}
				else
				{
					result = format.getProperties();
				}

				// addField returns the existing index for an equal record, so rows with the same
				// formatting share one entry.
				this.writeFlagged(index, this.addField(result), false);

				if (lowerDepth)
				{
					this.removeAt(index, false);
				}

				if ((mask & 0x100) != 0 || (mask & 0x40) != 0 || (mask & 0x80) != 0)
				{
					// offset is still the start of this row, so fixupAt finds the same row again
					// by position.
					this.fixupAt(offset, updateData);
				}
			}

			if (next >= end)
			{
				return;
			}

			// next is the end of this row, so offset moves on to the following row.
			offset = next;
		}
	}

	/**
	 * Overwrites only the flags short. Undo snapshots are taken only with updateFlags; without it
	 * the write is not logged.
	 */
	void writeAt(int index, int flags, boolean updateFlags, boolean updateData)
	{
		int offset;

		offset = (index * 12);

		if (updateFlags)
		{
			this.writeDataAtIndex(index, this.oldBuffer);
		}

		this.output.seek(offset);
		this.output.writeShort(flags);

		if (updateFlags)
		{
			this.writeDataAtIndex(index, this.newBuffer);
			this.addReplaceRecord(index, this.oldBuffer, this.newBuffer, updateData);
		}
	}

	/**
	 * Routes each saved block by tag to the list that init gave that tag. 0x02 goes to the base
	 * class, and unknown tags are skipped.
	 */
	@Override
	void readRecords(int tag, RecordReader reader)
	{
		switch (tag)
		{
			case 0x02:
				super.readRecords(tag, reader);
				break;

			case 0x11:
				this.fieldEdits.read(reader);
				break;

			case 0x16:
				this.frameEdits.read(reader);
				break;

			case 0x17:
				this.localEdits.read(reader);
				break;

			case 0x1D:
				this.methodEdits.read(reader);
				break;

			case 0x1E:
				this.refEdits.read(reader);
				break;

			case 0x20:
				this.sigEdits.read(reader);
				break;

			default:
				break;
		}
	}

	/**
	 * Decodes a row into record: flags into first, the kind byte into fourth, target into third
	 * and aux into second. The depth byte is skipped and the link short is not read.
	 */
	void readEntry(int index, ParagraphRowEntry record)
	{
		int offset;

		offset = (index * 12);
		record.reset();

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			record.first = this.output.readShort();
			record.fourth = this.output.readByte();
			this.output.skipBytes(1);
			record.third = this.output.readInt();
			record.second = this.output.readShort();
			return;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Lowers the row's depth by one through writeKind, which writes the byte at offset 3.
	 */
	void removeAt(int index, boolean updateFlags)
	{
		int depth;

		depth = this.readDepth(index) - 1;

		this.writeKind(index, depth, updateFlags);
	}

	@Override
	public void init(ObjectPool factory, int mode, Vector editors, int saveMethod)
	{
		super.init(factory, mode, editors, saveMethod);
		// These tags must match the ones readRecords dispatches on.
		this.fieldEdits.init(factory, 0x11);
		this.methodEdits.init(factory, 0x1D);
		this.frameEdits.init(factory, 0x16);
		this.localEdits.init(factory, 0x17);
		this.refEdits.init(factory, 0x1E);
		this.sigEdits.init(factory, 0x20);
	}

	@Override
	void undo(FormatRecord operation)
	{
		// The base undo restores the rows first; then the records appended during the operation
		// are removed from the state.
		super.undo(operation);
		this.revertChanges(operation);
	}

	@Override
	protected void undoInsert(FormatRecord operation, StreamBlock block)
	{
		// Before the base class removes the row at block.index - 1, its value is cleared from its
		// total and its rowValues slot is dropped, so the vector stays aligned.
		this.removeEntry(operation.getLine(), this.getPositionAt(block.index - 1), -1);
		this.rowValues.removeElementAt(block.index - 1);
		super.undoInsert(operation, block);
	}

	@Override
	void writeRecords(RecordReader editors)
	{
		// Writes the edit logs after the base records, each under its own tag, so readRecords can
		// route them back.
		super.writeRecords(editors);
		this.fieldEdits.write(editors);
		this.methodEdits.write(editors);
		this.frameEdits.write(editors);
		this.localEdits.write(editors);
		this.refEdits.write(editors);
		this.sigEdits.write(editors);
	}

	@Override
	protected void applyInsert(StreamBlock block)
	{
		super.applyInsert(block);
		// The row the base class reinserts gets a -1 slot at the matching index.
		this.rowValues.insertAt(-1, block.index - 1);
	}

	public void restore(ParagraphTotals state)
	{
		this.mainTotal = state.mainTotal;
		this.footnoteTotal = state.footnoteTotal;
		this.commentTotal = state.commentTotal;
		this.headerTotal = state.headerTotal;
		this.endnoteTotal = state.endnoteTotal;

		// restore adopts the vector of state itself rather than copying it.
		this.rowValues = state.rowValues;
	}

	@Override
	public void attach(PresentationState doc, IntVector locks, DataBuffer buffer)
	{
		super.attach(doc, locks, buffer);
		// After attaching, all totals restart at 0 to match rows that all hold -1.
		this.mainTotal = 0;
		this.footnoteTotal = 0;
		this.commentTotal = 0;
		this.headerTotal = 0;
		this.endnoteTotal = 0;

		{
			int index;
			int count;

			count = (this.positions.size() - 1);
			this.rowValues.setSize(count);

			for (index = 0; index < count; index++)
			{
				this.rowValues.setElementAt(-1, index);
			}
		}
	}

	int getFlag(int index)
	{
		// Returns the rowValues entry of row index, not the row's flags.
		return this.rowValues.elementAt(index);
	}

	/**
	 * Mirror of findTargetIndex going backward. From the row holding id, it walks back while the
	 * depth stays at least depth and the row is above the row of limit (row 0 when limit is -1).
	 * Example: rows 2-4 at depths 0, 1, 1, starting from row 4 with depth 1, stop at row 2 and
	 * give table[3].
	 */
	int findPrevious(int id, int depth, int limit)
	{
		int result;
		int[] table;
		int index;
		int current;
		int stop;

		stop = 0;
		table = this.positions.getData();
		index = this.findSectionIndex(id);
		current = this.readDepth(index);

		if (-1 != limit)
		{
			stop = this.findSectionIndex(limit);
		}

		for (index = index; index >= 0; index--)
		{
			current = this.readDepth(index);

			if (current >= depth)
			{
				if (index > stop)
				{
					continue;
				}
			}

			break;
		}

		if (current >= depth)
		{
			result = table[index]; 
		}
		else
		{
			result = table[index + 1];
		}

		return result;
	}

	/**
	 * Sets the link short at offset 10, which is the row's flagsRecords index, with undo
	 * snapshots.
	 */
	void writeFlagged(int index, int tag, boolean updateData)
	{
		this.writeDataAtIndex(index, this.oldBuffer);

		this.output.seek((index * 12) + 10);
		this.output.writeShort(tag);

		this.writeDataAtIndex(index, this.newBuffer);
		this.addReplaceRecord(index, this.oldBuffer, this.newBuffer, updateData);
	}

	/**
	 * Recomputes the list fields of the row holding position index from its linked field record,
	 * and moves bit 4 so that the leading row of a list carries it. A row with bit 2 is refused
	 * with error -1035.
	 */
	void fixupAt(int index, boolean updateData)
	{
		int entry;
		int link;
		int flags;
		int outlineIndex;
		int dropCap;
		int listFlag;
		int aux;
		int auxFlag;
		boolean linked;
		boolean first;

		entry = this.findSectionIndex(index);

		link = this.readLinkCount(entry);

		flags = this.readFlags(entry);

		outlineIndex = this.owner.flagsRecords[link].listIndex;
		dropCap = this.owner.flagsRecords[link].listLevel;

		if (outlineIndex > 0)
		{
			listFlag = this.owner.listStates[outlineIndex - 1].flag;
		}
		else
		{
			listFlag = -1;
		}

		aux = this.readAux(entry);

		if (aux > 0)
		{
			auxFlag = this.owner.listStates[aux - 1].flag;
		}
		else
		{
			auxFlag = -1;
		}

		linked = (flags & 0x04) != 0;

		if ((flags & 0x02) != 0)
		{
			throw new CodedException(-1035);
		}

		// The row is first in its new list when it is row 0 or when no earlier list row has that
		// list's target.
		if (outlineIndex > 0)
		{
			if (entry <= 0)
			{
				first = true;
			}
			else if (-1 == this.findPrev(listFlag, entry - 1, false))
			{
				first = true;
			}
			else
			{
				first = false;
			}
		}
		else
		{
			first = false;
		}

		// Marks move only when the list changes. A row that led its old list passes bit 4 to the
		// next row of that list, and a row that now leads its new list takes it from the later row
		// that held it. Example: rows 3 and 7 share target 2 and row 3 is marked; moving row 3 to
		// another list sets bit 4 on row 7.
		if (listFlag != auxFlag)
		{ 
			if (aux > 0 && linked)
			{
				this.markTarget(auxFlag, entry + 1, true, updateData);
			}

			if (outlineIndex > 0 && first)
			{
				int flagged = this.findFlaggedEntry(listFlag, entry + 1);

				if (-1 != flagged)
				{
					this.writeAt(flagged, this.readFlags(flagged) & ~0x04, true, updateData);
				}
			}
		}

		// The row takes its field record's outline index as aux (1-based into listStates, 0 for
		// none), the list's flag as target (0 for none) and the drop cap in the kind byte.
		this.writeEntry(entry, outlineIndex, (-1 == listFlag) ? 0 : listFlag, dropCap, 
			first, updateData);
	}

	@Override
	protected void applyDelete(StreamBlock block)
	{
		// As in applyInsert, the row the base class brings back gets a -1 slot at block.index - 1.
		super.applyDelete(block);
		this.rowValues.insertAt(-1, block.index - 1);
	}

	@Override
	void redo(FormatRecord operation)
	{
		this.commitChanges(operation);
		super.redo(operation);
	}

	@Override
	protected void replayForward(FormatRecord operation, StreamBlock block)
	{
		// Mirror of undoInsert for the row at block.index: its value leaves the total and its slot
		// is dropped before the base call.
		this.removeEntry(operation.getLine(), this.getPositionAt(block.index), -1);
		this.rowValues.removeElementAt(block.index);
		super.replayForward(operation, block);
	}

	int[] getFlags()
	{
		return this.rowValues.getData();
	}

	/**
	 * Short at offset 10: the flagsRecords index that writeFlagged and replaceEntry store.
	 */
	int readLinkCount(int index)
	{
		int tag;
		int offset;

		offset = (index * 12) + 10;

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			tag = this.output.readShort();
			return tag;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	@Override
	void clear()
	{
		// Empties the six edit logs along with the base state.
		super.clear();
		this.fieldEdits.clear();
		this.methodEdits.clear();
		this.frameEdits.clear();
		this.localEdits.clear();
		this.refEdits.clear();
		this.sigEdits.clear();
	}

	/**
	 * Writes the byte at offset 3, the same depth byte that readDepth reads, with undo snapshots.
	 */
	void writeKind(int index, int kind, boolean updateFlags)
	{
		this.writeDataAtIndex(index, this.oldBuffer);

		this.output.seek((index * 12) + 3);
		this.output.writeByte(kind);

		this.writeDataAtIndex(index, this.newBuffer);
		this.addReplaceRecord(index, this.oldBuffer, this.newBuffer, updateFlags);
	}

	/**
	 * Walks back from the row holding anchor until it reaches a row shallower than kind, or a row
	 * at depth kind with bit 2 other than the start row, and returns the position after that row.
	 * Reaching row 0 without a stop returns table[0]. Example: rows 0-2 at depths 0, 1, 1, from
	 * row 2 with kind 1, stop at row 0 and return table[1].
	 */
	int findEnd(int anchor, int kind)
	{
		int result;
		int flags;
		int start;
		int index;
		boolean found;

		found = false;

		result = 0;
		int[] table = this.positions.getData();

		start = this.findSectionIndex(anchor);

		for (index = start; !found && index >= 0; index--)
		{
			int depth;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.output.seek(index * 12);
				flags = (int)this.output.readShort();
				this.output.skipBytes(1);
				depth = this.output.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			if (depth < kind)
			{
				found = true;
			}
			else if (depth == kind)
			{
				if (((flags & 2) != 0) && (index != start))
				{
					found = true;
				}
			}

			if (found)
			{
				result = table[index + 1];
				break;
			}

			if (index == 0)
			{
				result = table[index];
				break;
			}
		}

		return result;
	}

	int readDepth(int index)
	{
		int kind;
		int offset;

		offset = (index * 12) + 3;

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			kind = this.output.readByte();
			return kind;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Byte at offset 2: the kind that writeEntry writes and readEntry reads as fourth.
	 */
	int readKind(int index)
	{
		int offset;
		int kind;

		offset = (index * 12) + 2;

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			kind = this.output.readByte();
			return kind;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Walks forward from the row holding anchor to the first row at depth target with bit 2, and
	 * returns that row's end position. If none is found, it returns table[count - 1], the last
	 * position. It returns 0 only if the loop never runs.
	 */
	int findNext(int anchor, int target)
	{
		int result;
		int count;
		int flags;
		int index;
		int[] table;
		boolean flag;

		result = 0;
		flag = false;

		count = this.positions.size();
		table = this.positions.getData();

		for (index = this.findSectionIndex(anchor); !flag && (index < count); index++)
		{
			int kind;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.output.seek(index * 12);
				flags = (int)this.output.readShort();
				this.output.skipBytes(1);
				kind = this.output.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			if (kind == target)
			{
				if ((flags & 2) != 0)
				{
					flag = true;
				}
			}
			else if (index + 1 == count)
			{
				index--;

				flag = true;
			}

			if (flag)
			{
				result = table[index + 1];
				break;
			}
		}

		return result;
	}

	/**
	 * Walks back from row index to the nearest list row with target anchor; with updateFlags that
	 * row must also carry bit 4. Returns -1 when there is none.
	 */
	int findPrev(int anchor, int index, boolean updateFlags)
	{
		int target;
		int aux;

		for (index = index; index >= 0; index--)
		{
			target = this.readTarget(index);
			aux = this.readAux(index);

			if (aux > 0)
			{
				if (target == anchor)
				{
					if (updateFlags)
					{
						if ((this.readFlags(index) & 4) != 0)
						{
							return index;
						}
					}
					else
					{
						return index;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Lists the distinct aux values above 0 that rows use, in ascending order. Consecutive repeats
	 * are skipped early, and seen grows to ten slots past aux to cut down on resizing. Example:
	 * aux 0, 2, 2, 5, 2 gives [2, 5].
	 */
	IntVector collectFlags()
	{
		int index;
		int count;
		int aux;
		int previous;
		int slot;
		IntVector result;

		previous = 0;
		slot = 0;
		aux = 0;
		count = this.positions.size() - 1;

		result = new IntVector();

		IntVector seen = new IntVector();

		for (index = 0; index < count; index++)
		{
			aux = this.readAux(index);

			if (aux == 0 || aux == previous)
			{
				continue;
			}

			previous = aux;

			if (aux >= seen.size())
			{
				seen.setSize((aux + 10));
			}

			seen.setElementAt(1, aux);
		}

		for (slot = 0; slot < seen.size(); slot++)
		{
			previous = seen.elementAt(slot);

			if (previous != 0)
			{
				result.add(slot);
			}
		}

		return result;
	}

	/**
	 * Int at offset 4, the list target that fixupAt writes from the list state's flag.
	 */
	int readTarget(int index)
	{
		int result;
		int offset;

		offset = (index * 12) + 4;

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			result = this.output.readInt();

			return result;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Short at offset 8. Above 0 it is a 1-based listStates index, as fixupAt reads it.
	 */
	int readAux(int index)
	{
		int result;
		int offset;

		offset = (index * 12) + 8;

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			result = this.output.readShort();

			return result;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Walks back from the row holding anchor and returns the start of the earliest row before a
	 * stop. A stop is a row shallower than kind, or a row at depth kind with bit 1 or 2 other than
	 * the start row. Example: rows 0-2 at depth 1 with bit 2 on row 0, from row 2 with kind 1,
	 * give table[1].
	 */
	synchronized int findLastFlag(int anchor, int kind)
	{
		int[] table;
		int result;
		int start;
		int index;
		int flags;
		boolean found;

		found = false;
		table = this.positions.getData();
		result = -1;
		start = this.findSectionIndex(anchor);

		for (index = start; !found && (index >= 0); index--)
		{
			int depth;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.output.seek(index * 12);
				flags = (int)this.output.readShort();
				this.output.skipBytes(1);
				depth = this.output.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			if (depth < kind)
			{
				found = true;
			}
			else if (depth == kind)
			{
				if (((flags & 1) != 0) || ((flags & 2) != 0))
				{
					if (index != start)
					{
						found = true;
					}
				}
			}

			if (!found)
			{
				result = table[index];
			}

			if (index == 0)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Short at offset 0, holding the row bits described for the class.
	 */
	int readFlags(int index)
	{
		int flags;
		int offset;

		offset = (index * 12);

		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.output.seek(offset);
			flags = (int)this.output.readShort();
			return flags;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	/**
	 * Walks forward from the row holding anchor and returns the end of the first row at depth kind
	 * with bit 1 or 2, the start row included. Without such a row it returns the end of the last
	 * row, and it returns -1 when the start index is already the last position.
	 */
	synchronized int findNextFlag(int anchor, int kind)
	{
		int count;
		int result;
		int[] table;
		int index;
		int flags;
		boolean found;

		found = false;
		count = this.positions.size();
		result = -1;

		table = this.positions.getData();

		for (index = this.findSectionIndex(anchor); !found; index++)
		{
			if ((index + 1) >= count)
			{
				break;
			}

			int depth;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.output.seek(index * 12);
				flags = (int)this.output.readShort();
				this.output.skipBytes(1);
				depth = this.output.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			result = table[index + 1];

			if (depth == kind)
			{
				if (((flags & 1) != 0) || ((flags & 2) != 0))
				{
					found = true;
				}
			}
		}

		return result;
	}
}
