package unnamed;

import java.io.EOFException;
import java.util.Vector;

public class ScriptEditor
extends SectionedListModel
{
	private int minLocal;

	private int maxLocal;

	private int minStack;

	private int maxStack;

	private int exceptionCount;

	private IntVector jumpFlags;

	private RecordList7 fieldEdits;

	private RecordList7 methodEdits;

	private RecordList7 frameEdits;

	private RecordList7 localEdits;

	private RecordList7 refEdits;

	private RecordList7 sigEdits;

	public ScriptEditor()
	{
		this.jumpFlags = new IntVector();

		this.fieldEdits = new RecordList7();

		this.methodEdits = new RecordList7();

		this.frameEdits = new RecordList7();

		this.localEdits = new RecordList7();

		this.refEdits = new RecordList7();

		this.sigEdits = new RecordList7();
	}

	// Entry layout (12 bytes): flags short, kind byte, depth byte, target int, aux short, link short
	private void writeEntry(int index, int aux, int target, int kind, boolean updateFlags, boolean updateData)
	{
		int flags;
		int offset;

		flags = this.readFlags(index);
		offset = (index * 12);
		// The old and new snapshots bracket the write, so listeners see both row states. The depth
		// byte and the link short are not written.
		this.onRowsInserted(index, this.oldEntry);

		if (updateFlags)
		{
			flags |= 4;
		}
		else
		{
			flags &= ~4;
		}

		this.stream.seek(offset);
		this.stream.writeShort(flags);
		this.stream.writeByte(kind);
		this.stream.skipBytes(1);
		this.stream.writeInt(target);
		this.stream.writeShort(aux);
		this.onRowsInserted(index, this.newEntry);
		this.fireEntryChanged(index, this.oldEntry, this.newEntry, updateData);
	}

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
			record.startOffset = format.getStartOffset();
		}

		if ((mask & 1) != 0)
		{
			record.effectiveIndent = format.getEffectiveIndent();
		}

		if ((mask & 4) != 0)
		{
			record.effectiveFirstLine = format.getEffectiveFirstLine();
		}

		if ((mask & 8) != 0)
		{
			record.endOffset = format.getEndOffset();
		}

		if ((mask & 0x10) != 0)
		{
			record.afterSpacing = format.getAfterSpacing();
		}

		if ((mask & 0x20) != 0)
		{
			record.lineHeight = format.getLineHeight();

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
			record.dropCap = format.getDropCap();
		}
		
		// This runs after the 0x80 block on purpose. An outline index of -1 in the same change
		// resets dropCap and takes both 0x40 and 0x80 out of column, so the record no longer
		// claims either property.
		if ((mask & 0x40) != 0) 
		{
			record.outlineIndex = format.getOutlineIndex();
			// Outline 0 also drops the drop cap, but column keeps its bits.
			if (record.outlineIndex == 0)
			{
				record.dropCap = 0;
			}
			else if (record.outlineIndex == -1)
			{
				record.outlineIndex = 0;

				record.dropCap = 0;

				record.column &= ~0x80;

				record.column &= ~0x40;
			}
		}
	}

	private void markTarget(int target, int index, boolean updateFlags, boolean updateData)
	{
		int value;
		int flags;

		for (index = index; index < (this.indexList.size() - 1); index++)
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

	private void revertChanges(FormatRecord operation)
	{
		if (operation.hasRange())
		{
			this.undoFieldEdits();
			this.undoMethodEdits();
			this.undoFrameEdits();
			this.undoLocalEdits();
			this.undoRefEdits();
			this.undoSigEdits();
		}
	}

	private void commitChanges(FormatRecord operation)
	{
		if (operation.hasRange())
		{
			this.applyFieldEdits();
			this.applyMethodEdits();
			this.applyFrameEdits();
			this.applyLocalEdits();
			this.applyRefEdits();
			this.applySigEdits();
		}
	}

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
					StateSerializer.findOrAddRange(this.document, (PackedIntTables)payload.payload);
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

		// Each undo runs backwards and removes the last element of its document array. This
		// matches apply, because an edit is logged only when findOrAdd appended at the old length.
		for (index = (this.sigEdits.records.size() - 1); index >= 0; index--)
		{
			payload = (TaggedPayload)this.sigEdits.records.elementAt(index);

			switch (payload.tag)
			{
				case 0x01:
					document.keyRanges = (PackedIntTables[])(PackedIntTables[])ArrayUtils.removeElement(document.keyRanges, document.keyRanges[document.keyRanges.length - 1], true);
					break; 

				default:
					break;
			}
		}
	}

	private int findFlaggedEntry(int tag, int index)
	{
		int result;
		int target;
		int aux;
		int flags;

		result = -1;

		for (index = index; index < (this.indexList.size() - 1); index++)
		{
			target = this.readTarget(index);
			aux = this.readAux(index);
			flags = this.readFlags(index);

			if ((aux > 0))
			{
				if (target == tag)
				{
					// Returns the row that carries the first-row mark for this list, or -1.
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
					StateSerializer.findOrAddRecord(this.document, (IndexTable)payload.payload);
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
					// The pool index is released before the removal, while length - 1 still names
					// the table being dropped.
					this.document.indexPool.releaseIndex(this.document.indexTables.length - 1);
					this.document.indexTables = (IndexTable[])(IndexTable[])ArrayUtils.removeElement(this.document.indexTables, this.document.indexTables[this.document.indexTables.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Kinds 0 to 4 select counters; others are ignored. getCounter returns 0 for them.
	 */
	private void adjustCounter(int kind, int delta)
	{
		switch (kind)
		{
			case 0:
				this.minLocal = (this.minLocal + delta);
				break;

			case 1:
				this.maxLocal = (this.maxLocal + delta);
				break;

			case 2:
				this.maxStack = (this.maxStack + delta);
				break;

			case 3:
				this.minStack = (this.minStack + delta);
				break;

			case 4:
				this.exceptionCount = (this.exceptionCount + delta);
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
					StateSerializer.findOrAddEntry(this.document, (FlagsRecord)payload.payload);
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
					document.fieldPool.releaseIndex(document.fieldRecords.length - 1);
					document.fieldRecords = (FlagsRecord[])(FlagsRecord[])ArrayUtils.removeElement(document.fieldRecords, document.fieldRecords[document.fieldRecords.length - 1], true);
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
					StateSerializer.findOrAddCell(this.document, (TimedRecord)payload.payload);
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
					document.cellPool.releaseIndex(document.cellRecords.length - 1);
					document.cellRecords = (TimedRecord[])(TimedRecord[])ArrayUtils.removeElement(document.cellRecords, document.cellRecords[document.cellRecords.length - 1], true);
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
					document.blockRecords = (RecordList3[])(RecordList3[])ArrayUtils.append(document.blockRecords, (RecordList3)payload.payload, true);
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
					document.blockRecords = (RecordList3[])(RecordList3[])ArrayUtils.removeElement(document.blockRecords, document.blockRecords[document.blockRecords.length - 1], true);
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
					document.listRecords = (ListState[])(ListState[])ArrayUtils.append(document.listRecords, (ListState)payload.payload, true);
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
					document.listRecords = (ListState[])(ListState[])ArrayUtils.removeElement(document.listRecords, document.listRecords[document.listRecords.length - 1], true);
					break;

				default:
					break;
			}
		}
	}

	int getCounter(int kind)
	{
		int value;

		value = 0;

		switch (kind)
		{
			case 0:
				value = this.minLocal;
				break;

			case 1:
				value = this.maxLocal;
				break;

			case 2:
				value = this.maxStack;
				break;

			case 3:
				value = this.minStack;
				break;

			case 4:
				value = this.exceptionCount;
				break;

			default:
				break;
		}

		return value;
	}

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
			// The new row gets an unset jump value at the same index before its record is
			// inserted.
			this.jumpFlags.insertAt(-1, start);
			this.insertRecord(kind, stream.getBuffer(), true, target);
			original = this.readFlags(start);
			flags = original;

			// Flags 1 and 8 are cleared on the row at start; the second write uses the
			// already-cleared flags, so both end up off.
			if ((flags & 1) != 0)
			{
				flags &= ~1;
				this.writeAt(start, flags, true, true);
			}

			if ((flags & 8) != 0)
			{
				this.writeAt(start, flags & ~8, true, true);
			}

			// A first-row mark is moved to the following row and is also cleared in the first
			// short of the caller's buffer.
			if ((original & 4) != 0)
			{
				cleared = original & ~4;
				this.writeAt(start + 1, cleared, true, true);
				stream.seek(0);
				stream.writeShort(cleared);
			}

			this.writeFlagged(start, anchor, true);

			if (this.readAux(start) > 0)
			{
				if (mark != null)
				{
					mark.flagBits |= 8;
				}
			}
		}

		// Rows after the insertion shift by target characters; the jump value of the row
		// containing kind + 1 is then reset.
		this.reflowRange(start + 1, target, true);
		this.removeEntry(index, kind + 1, -1);
		return anchor;
	}

	int findTargetIndex(int offset, int depth, int limit, boolean inclusive)
	{
		int count;
		int[] table;
		int start;
		int end;
		int result;

		// indexList holds one more entry than there are rows: table[i] is row i's start and
		// table[i + 1] its end.
		count = this.indexList.size() - 1;
		table = this.indexList.getData();

		start = this.findSectionIndex(offset);
		result = this.readDepth(start);

		// limit -1 scans to the last row. A non-inclusive limit uses the row holding limit - 1, so
		// a limit at a row start does not pull in that row.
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

		// Returns the start of the row that ended the run when it is shallower or is the last row;
		// otherwise it returns the end of that row.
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

	int addRef(IndexTable table)
	{
		int length;
		int result;
		IndexTable copy;

		length = this.document.indexTables.length;
		result = StateSerializer.findOrAddRecord(this.document, table);

		// findOrAdd returns the old length only when it appended; reusing an existing record logs
		// nothing, so undo removes exactly what this editor added. The log keeps the result of
		// copy() rather than the caller's object.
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

		length = this.document.fieldRecords.length;
		result = StateSerializer.findOrAddEntry(this.document, record);

		if (result == length)
		{
			copy = (FlagsRecord)record.copy();
			this.fieldEdits.addRecord(result, copy);
		}

		return result; 
	}

	int addFrame(Renderer renderer)
	{
		NumberingTable table;
		RecordList3 block;
		ListState listState;
		int fieldRef;
		int listIndex;
		RecordList3 blockCopy;
		ListState listStateCopy;

		table = (NumberingTable)renderer;
		block = new RecordList3();
		listState = new ListState();
		fieldRef = this.document.blockRecords.length;
		// List numbers are 1-based, so with 3 list records this returns 4 and the new state sits
		// at listRecords[3]. That matches listRecords[n - 1] in fixupAt. The state's flag is the
		// index of the block appended beside it.
		listIndex = this.document.listRecords.length + 1;

		block.items = new FormatState[9];

		for (int index = 0; index < 9; index++) 
		{
			block.items[index] = new FormatState();
		}

		// applyDefaults receives the field and method logs, so records it adds are rolled back
		// with this frame.
		table.applyDefaults(block, this.fieldEdits, this.methodEdits);

		listState.flag = fieldRef;

		blockCopy = block.copy();

		this.frameEdits.addRecord(fieldRef, blockCopy);

		listStateCopy = listState.copy();

		this.localEdits.addRecord(listIndex, listStateCopy);

		this.document.blockRecords = (RecordList3[])(RecordList3[])ArrayUtils.append(this.document.blockRecords, block, true);

		this.document.listRecords = (ListState[])(ListState[])ArrayUtils.append(this.document.listRecords, listState, true);

		return listIndex;
	}

	public int addRanges(PackedIntTables sig)
	{
		int length;
		int result;
		PackedIntTables copy;

		length = this.document.keyRanges.length;
		result = StateSerializer.findOrAddRange(this.document, sig);

		if (result == length)
		{
			copy = sig.copy();
			this.sigEdits.addRecord(result, copy);
		}

		return result; 
	}

	public EditState copyState()
	{
		EditState state;
		int count;
		IntVector contents;

		state = new EditState();

		state.minLocal = this.minLocal;
		state.maxLocal = this.maxLocal;
		state.minStack = this.minStack;
		state.maxStack = this.maxStack;
		state.exceptionCount = this.exceptionCount;

		count = this.jumpFlags.size();

		contents = new IntVector(count);

		// The snapshot gets its own vector, so later edits to jumpFlags leave it unchanged.
		for (int i = 0; i < count;)
		{
			contents.add(this.jumpFlags.elementAt(i++));
		}
		
		state.jumpFlags = contents;
		
		return state;
	}

	/**
	 * Stores anchor as the jump value of the row holding offset target and keeps the counter
	 * selected by index (0 to 4, see adjustCounter) equal to the sum of those values over rows at
	 * depth 0, or at depth 1 with flag 2. A stored -1 counts as no value. With a stored 3: new -1
	 * gives delta -3; with stored -1 and new 5, delta +5; with stored 3 and new 5, delta +2.
	 */
	void removeEntry(int index, int target, int anchor)
	{
		int entry;
		int flags;
		int depth;
		int next;

		entry = this.findSectionIndex(target);
		int[] data = this.jumpFlags.getData();
		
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

		this.jumpFlags.setElementAt(anchor, entry);

		// Clearing a nested row also clears the row ending just before the next depth-matching row
		// with flag 2, or one level up when target is itself that boundary. Each step recurses
		// with -1, so the counters are adjusted through the same rule.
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

	void replaceEntry(int index, int flags, int depth, int anchor)
	{
		int offset;
		FlagsRecord record;
		FlagsRecord source;

		offset = index * 12;
		this.onRowsInserted(index, this.oldEntry);

		if ((flags & 1) != 0)
		{
			// For flag 1 the link becomes a fresh field record styled from anchor. When anchor is
			// defaultField and has no 0x100 style, the record keeps only its style index.
			record = new FlagsRecord();
			source = this.document.fieldRecords[anchor];
			StateSerializer.applyEntryStyle(record, this.document.fieldRecords[anchor], this.document, this);
			
			if ((source.column & 0x100) == 0 && anchor == this.document.defaultField)
			{
				record.styleIndex = anchor;
				record.row = 0;
				record.column = 0;
			}

			anchor = this.addField(record);
		}

		this.stream.seek(offset);
		this.stream.writeShort(flags);
		this.stream.writeByte(0);
		this.stream.writeByte(depth);
		this.stream.writeInt(0);
		this.stream.writeShort(0);
		this.stream.writeShort(anchor);
		this.onRowsInserted(index, this.newEntry);
		this.fireEntryChanged(index, this.oldEntry, this.newEntry, true);
	}

	void computeRange(int offset, int from, int to, IntRange4 range)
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
		count = this.indexList.size() - 1;
		table = this.indexList.getData();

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

		// Flag 0x01 leaves range.start alone and 0x02 leaves range.end alone. from -1 starts at
		// row 0, to -1 runs to the last row, and to == from stays on one row.
		if ((range.flags & 0x01) == 0)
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

			// A run that stops on a same-depth row begins at that row; otherwise it begins just
			// after the shallower row.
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

		if ((range.flags & 0x02) == 0)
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

	public void deleteRange(int index, int from, int to, RangeEntry mark, boolean single)
	{
		int start;
		int end;
		int index2;

		if ((this.indexList.size() > 0))
		{
			start = this.findSectionIndex(from);
			end = this.findSectionIndex(to);

			// The per-row path walks from the last affected row down to start + 1 so that
			// jumpFlags and row indexes stay aligned while rows are removed. index2 tracks where
			// the surviving rows now begin.
			if (end != (this.indexList.size() - 1) && !single)
			{
				index2 = end;

				for (end = end; end > start; end--)
				{
					int flags;
					int aux;

					flags = this.readFlags(end - 1);
					aux = this.readAux(end - 1);

					// A removed row carrying the first-row mark passes it to the next surviving
					// row with the same target.
					if ((flags & 4) != 0)
					{
						int target = this.readTarget(end - 1);
						this.markTarget(target, index2, true, false);
					}

					if (aux > 0)
					{
						mark.flagBits |= 8;
					}

					this.removeEntry(index, this.sectionEnd(end), -1);
					this.jumpFlags.removeElementAt(end);
					this.clearRow(end, true);
					index2 -= 1;
				}

				// Later rows shift back by the deleted length: deleting offsets 10 to 15 moves
				// every following row start by -5.
				this.reflowRange(index2 + 1, (to - from) * (- 1), true);

				if (start < this.jumpFlags.size())
				{
					this.removeEntry(index, this.sectionEnd(start), -1);
				}
			}
			else
			{
				// With a single row, or when the end row is the last row, only one jump slot and
				// one row are dropped.
				this.jumpFlags.removeElementAt(end - 1);
				this.clearRow(end, true);

				if (end != (this.indexList.size() - 1))
				{
					this.reflowRange(end, (to - from) * (- 1), true);
				}
			}
		}
	}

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
			next = this.sectionEnd(index + 1);
			apply = true;

			// Rows with flag 2 are left untouched. With an outline change, a row with flag 8 whose
			// sectionEnd equals next - 1 is also left untouched.
			if ((flags & 0x08) != 0 && this.sectionEnd(index) == (next - 1) && (mask & 0x40) != 0)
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
					if (fieldRecord == null)
					{
						fieldRecord = new FlagsRecord();
						fieldRecord.copyFrom(this.document.fieldRecords[link]);
					}

					this.applyChange(fieldRecord, format);

					if ((fieldRecord.column & 0x100) != 0)
					{
						styleBase = this.document.sheets[fieldRecord.styleIndex].fieldBase;
					}
					else
					{
						styleBase = this.document.defaultField;
					}

					// A drop cap alone, or a positive outline index, resets both indents to the
					// style base (a sheet's fieldBase when 0x100 is set, else defaultField). It
					// also clears their column bits so the base governs them.
					if (((mask & 0x80) != 0 && (mask & 0x40) == 0) || ((mask & 0x40) != 0 && format.getOutlineIndex() > 0))
					{
						fieldRecord.effectiveIndent = this.document.fieldRecords[styleBase].effectiveIndent;

						fieldRecord.effectiveFirstLine = this.document.fieldRecords[styleBase].effectiveFirstLine;

						fieldRecord.column &= ~0x01;

						fieldRecord.column &= ~0x04;
					}
				}

				if (mergeStyle)
				{
					if (fieldRecord != null)
					{
						StateSerializer.applyEntryStyle(result, fieldRecord, this.document, this);
						fieldRecord = null;
					}
					else
					{
						result.copyFrom(this.document.fieldRecords[link]);
						this.applyChange(result, format);
					}
				}
				else
				{
					result = format.getProperties();
				}

				// addField reuses an equal record when one exists, so the link may point at a
				// shared record.
				this.writeFlagged(index, this.addField(result), false);

				if (lowerDepth)
				{
					this.removeAt(index, false);
				}

				// Style, outline and drop-cap changes can change list membership, so the row's
				// list fields are recomputed.
				if ((mask & 0x100) != 0 || (mask & 0x40) != 0 || (mask & 0x80) != 0)
				{
					this.fixupAt(offset, updateData);
				}
			}

			// The loop body always runs once, even when offset is already at or past end.
			if (next >= end)
			{
				return;
			}

			offset = next;
		}
	}

	/**
	 * Only the flags short changes. Change events fire only when updateFlags is set.
	 */
	void writeAt(int index, int flags, boolean updateFlags, boolean updateData)
	{
		int offset;

		offset = (index * 12);

		if (updateFlags)
		{
			this.onRowsInserted(index, this.oldEntry);
		}

		this.stream.seek(offset);
		this.stream.writeShort(flags);

		if (updateFlags)
		{
			this.onRowsInserted(index, this.newEntry);
			this.fireEntryChanged(index, this.oldEntry, this.newEntry, updateData);
		}
	}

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

	void readEntry(int index, BitQuad record)
	{
		int offset;

		offset = (index * 12);
		record.reset();

		// The dead throw keeps the checked EOFException catch legal; a read past the buffer is
		// rethrown wrapped in CodedException.
		try
		{
			if (false)
			{
				throw new EOFException();
			}

			this.stream.seek(offset);
			// Depth and link are not read into the record.
			record.first = this.stream.readShort();
			record.fourth = this.stream.readByte();
			this.stream.skipBytes(1);
			record.third = this.stream.readInt();
			record.second = this.stream.readShort();
			return;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	void removeAt(int index, boolean updateFlags)
	{
		int depth;

		// Lowers depth by one level.
		depth = this.readDepth(index) - 1;

		this.writeKind(index, depth, updateFlags);
	}

	@Override
	public void init(TypedObjectFactory factory, int mode, Vector editors, int saveMethod)
	{
		super.init(factory, mode, editors, saveMethod);
		// These tags must match the cases in readRecords, or a log is written but never read back.
		this.fieldEdits.init(factory, 0x11);
		this.methodEdits.init(factory, 0x1D);
		this.frameEdits.init(factory, 0x16);
		this.localEdits.init(factory, 0x17);
		this.refEdits.init(factory, 0x1E);
		this.sigEdits.init(factory, 0x20);
	}

	/**
	 * Undo reverts the rows before removing the tables they link into; redo adds the tables before
	 * replaying the rows.
	 */
	@Override
	void undo(FormatRecord operation)
	{
		super.undo(operation);
		this.revertChanges(operation);
	}

	@Override
	protected void onRemove(FormatRecord operation, StreamBlock block)
	{
		this.removeEntry(operation.getSubIndex(), this.sectionEnd(block.index - 1), -1);
		this.jumpFlags.removeElementAt(block.index - 1);
		super.onRemove(operation, block);
	}

	@Override
	void writeRecords(RecordReader editors)
	{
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
		this.jumpFlags.insertAt(-1, block.index - 1);
	}

	public void restore(EditState state)
	{
		this.minLocal = state.minLocal;
		this.maxLocal = state.maxLocal;
		this.minStack = state.minStack;
		this.maxStack = state.maxStack;
		this.exceptionCount = state.exceptionCount;

		// The editor takes the snapshot's vector itself, not a copy of it.
		this.jumpFlags = state.jumpFlags;
	}

	@Override
	public void attach(PresentationState doc, IntVector locks, DataBuffer buffer)
	{
		super.attach(doc, locks, buffer);
		this.minLocal = 0;
		this.maxLocal = 0;
		this.minStack = 0;
		this.maxStack = 0;
		this.exceptionCount = 0;

		{
			int index;
			int count;

			count = (this.indexList.size() - 1);
			// One jump slot per row, all unset (-1), with the counters at 0.
			this.jumpFlags.setSize(count);

			for (index = 0; index < count; index++)
			{
				this.jumpFlags.setElementAt(-1, index);
			}
		}
	}

	int getFlag(int index)
	{
		return this.jumpFlags.elementAt(index);
	}

	int findPrevious(int id, int depth, int limit)
	{
		int result;
		int[] table;
		int index;
		int current;
		int stop;

		stop = 0;
		table = this.indexList.getData();
		index = this.findSectionIndex(id);
		current = this.readDepth(index);

		if (-1 != limit)
		{
			stop = this.findSectionIndex(limit);
		}

		for (index = index; index >= 0; index--)
		{
			current = this.readDepth(index);

			// Walks back while rows are at least depth deep and above the row holding limit. It
			// returns that row's start if it still qualifies, else the next row's start.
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

	void writeFlagged(int index, int tag, boolean updateData)
	{
		this.onRowsInserted(index, this.oldEntry);

		// Offset 10 is the link short, the field-record index that readLinkCount returns.
		this.stream.seek((index * 12) + 10);
		this.stream.writeShort(tag);

		this.onRowsInserted(index, this.newEntry);
		this.fireEntryChanged(index, this.oldEntry, this.newEntry, updateData);
	}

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

		outlineIndex = this.document.fieldRecords[link].outlineIndex;
		dropCap = this.document.fieldRecords[link].dropCap;

		if (outlineIndex > 0)
		{
			listFlag = this.document.listRecords[outlineIndex - 1].flag;
		}
		else
		{
			listFlag = -1;
		}

		aux = this.readAux(entry);

		if (aux > 0)
		{
			auxFlag = this.document.listRecords[aux - 1].flag;
		}
		else
		{
			auxFlag = -1;
		}

		linked = (flags & 0x04) != 0;

		// Rows with flag 2 are never fixed up here; applyFlags skips them before calling.
		if ((flags & 0x02) != 0)
		{
			throw new CodedException(-1035);
		}

		// The row opens its list only if no earlier row with aux above zero has the same list flag
		// as target; row 0 always opens it.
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

		// When the row moves to another list, the first-row mark (flag 4) it held for the old list
		// passes to the next row of that list. If it now opens the new list, the later row that
		// held the mark there loses it, so each list has one marked row.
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

		// The row takes its field record's outline index as aux (1-based into listRecords, 0 for
		// none), the list's flag as target (0 for none) and the drop cap in the kind byte.
		this.writeEntry(entry, outlineIndex, (-1 == listFlag) ? 0 : listFlag, dropCap, 
			first, updateData);
	}

	@Override
	protected void applyDelete(StreamBlock block)
	{
		super.applyDelete(block);
		this.jumpFlags.insertAt(-1, block.index - 1);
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
		this.removeEntry(operation.getSubIndex(), this.sectionEnd(block.index), -1);
		this.jumpFlags.removeElementAt(block.index);
		super.replayForward(operation, block);
	}

	int[] getFlags()
	{
		return this.jumpFlags.getData();
	}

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

			this.stream.seek(offset);
			tag = this.stream.readShort();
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
		super.clear();
		this.fieldEdits.clear();
		this.methodEdits.clear();
		this.frameEdits.clear();
		this.localEdits.clear();
		this.refEdits.clear();
		this.sigEdits.clear();
	}

	void writeKind(int index, int kind, boolean updateFlags)
	{
		this.onRowsInserted(index, this.oldEntry);

		// Offset 3 is the byte readDepth returns.
		this.stream.seek((index * 12) + 3);
		this.stream.writeByte(kind);

		this.onRowsInserted(index, this.newEntry);
		this.fireEntryChanged(index, this.oldEntry, this.newEntry, updateFlags);
	}

	int findEnd(int anchor, int kind)
	{
		int result;
		int flags;
		int start;
		int index;
		boolean found;

		found = false;

		result = 0;
		int[] table = this.indexList.getData();

		start = this.findSectionIndex(anchor);

		// Walks backwards to the enclosing boundary: a shallower row, or an earlier same-depth row
		// with flag 2. It returns the start of the row after that boundary, or table[0] if row 0
		// is reached.
		for (index = start; !found && index >= 0; index--)
		{
			int depth;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.stream.seek(index * 12);
				flags = (int)this.stream.readShort();
				this.stream.skipBytes(1);
				depth = this.stream.readByte();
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

			this.stream.seek(offset);
			kind = this.stream.readByte();
			return kind;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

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

			this.stream.seek(offset);
			kind = this.stream.readByte();
			return kind;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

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

		count = this.indexList.size();
		table = this.indexList.getData();

		for (index = this.findSectionIndex(anchor); !flag && (index < count); index++)
		{
			int kind;

			try
			{
				if (false)
				{
					throw new EOFException();
				}

				this.stream.seek(index * 12);
				flags = (int)this.stream.readShort();
				this.stream.skipBytes(1);
				kind = this.stream.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			// Returns the end of the first same-depth row with flag 2. Reaching the final index
			// returns the last offset in indexList.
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
					// With updateFlags set, only rows carrying the first-row mark count. It
					// returns -1 when no earlier row of the list exists.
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
		count = this.indexList.size() - 1;

		result = new IntVector();

		IntVector seen = new IntVector();

		for (index = 0; index < count; index++)
		{
			aux = this.readAux(index);

			// Consecutive repeats are skipped cheaply. The result lists each aux value once,
			// ascending: aux 0, 2, 2, 5, 2 gives 2, 5.
			if (aux == 0 || aux == previous)
			{
				continue;
			}

			previous = aux;

			if (aux >= seen.size())
			{
				// Grows with ten spare slots to limit resizing.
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

			this.stream.seek(offset);
			result = this.stream.readInt();

			return result;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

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

			this.stream.seek(offset);
			result = this.stream.readShort();

			return result;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	synchronized int findLastFlag(int anchor, int kind)
	{
		int[] table;
		int result;
		int start;
		int index;
		int flags;
		boolean found;

		found = false;
		table = this.indexList.getData();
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

				this.stream.seek(index * 12);
				flags = (int)this.stream.readShort();
				this.stream.skipBytes(1);
				depth = this.stream.readByte();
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

			// Result is the start of the last row passed before the boundary; it stays -1 when the
			// start row is itself shallower than kind.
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

			this.stream.seek(offset);
			flags = (int)this.stream.readShort();
			return flags;
		}

		catch (EOFException eofEx)
		{
			throw new CodedException(eofEx);
		}
	}

	synchronized int findNextFlag(int anchor, int kind)
	{
		int count;
		int result;
		int[] table;
		int index;
		int flags;
		boolean found;

		found = false;
		count = this.indexList.size();
		result = -1;

		table = this.indexList.getData();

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

				this.stream.seek(index * 12);
				flags = (int)this.stream.readShort();
				this.stream.skipBytes(1);
				depth = this.stream.readByte();
			}

			catch (EOFException eofEx)
			{
				throw new CodedException(eofEx);
			}

			// Result follows the end of each row visited. It stays -1 when the start row is the
			// last row.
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
