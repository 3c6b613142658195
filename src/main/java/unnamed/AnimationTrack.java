/*
 * Reads a tree of records, each with an 8-byte header, into ChunkNode containers and SortableEntry
 * items. Callers can then add, copy, edit or drop entries, and the records are written back with
 * recomputed sizes, ids and frame positions. parseRecords builds the tree and the entries array.
 * resetState then updates the offset table and computes new sizes, applyRecords streams the
 * rewritten records to an output, and compactEntries commits sizes and offsets and removes dropped
 * entries. Both passes can be fed in chunks: consumed carries the stream position between calls,
 * and current and currentNode carry the cursor.
 */
package unnamed;

import java.util.Vector;

class AnimationTrack {
	private SortableEntry[] entries = new SortableEntry[0]; // kept sorted by sortKey for findIndex
	/**
	 * Reused both as the search key and as the comparator by findIndex and compactIds, so only
	 * sortKey is ever set on it.
	 */
	private SortableEntry lookupKey = new SortableEntry();
	/**
	 * Entry whose records are being visited; set by parseRecords and applyRecords on each 0xf004
	 * container, and by nextEntryId.
	 */
	private SortableEntry current = null;
	private EndianByteBuffer overflow = null; // output held back for later draining by copyFromOverflow
	/**
	 * Parallel to retiredIds: insertIntoTable appends the sortKey of each entry for which hasFlagA
	 * holds here, and the new table index at the same position there; writeMappedId reads them and
	 * compactEntries empties both.
	 */
	private IntVector freeIds = new IntVector();
	private IntVector retiredIds = new IntVector();
	/**
	 * Offset within the record stream reached so far, so parseRecords and applyRecords can resume
	 * where the previous chunk ended.
	 */
	private int consumed;
	private int bytesWritten;
	/**
	 * Raised by insertIntoTable for each dropped entry and lowered again by compactEntries when
	 * that entry is removed.
	 */
	private int entryCount;
	private ChunkNode rootNode;
	private ChunkNode currentNode;
	private int viewportSize;
	private boolean complete;
	private TrackHeader header;

	/**
	 * Converts an offset given in 1/1024 of a width value into scaled units; for a width of 1500
	 * and an amount of 512 this gives 1500 * 0.5 / 15 + 0.5, so 50 after truncation.
	 */
	private int scaleAmount(int value, int amount, FormatOptions o) {
		return (int) ((float) PlexUtils.readEntryValue(o.widthAttr, o.widthStream, value) * ((float) amount / 1024.0) / 15.0 + 0.5);
	}

	/**
	 * Scans the sub-records of a record for id 0x03bf and sets or clears
	 * bit 1 of its value, then skips to the end of the record.
	 * @param input the buffer to read the sub-records from
	 * @param size the size of the record
	 * @param rotation whether bit 1 is set (true) or cleared (false)
	 * @return the offset of the patched sub-record inside the record, or
	 *         the negated number of bytes scanned minus one if none was found
	 */
	private int patchFlagRecord(EndianByteBuffer input, int size, boolean rotation) {
		int size2 = 0;
		int position = 0;
		int index = -1;
		while (size - position >= size2 + 6) {
			int recordId = input.readUnsignedShort();
			int recordSize = input.readInt();
			// Sums the sizes of sub-records whose id has bit 15 set; the loop stops once the
			// unread part of the record is smaller than that sum plus one more 6-byte entry.
			size2 += (recordId & 0x8000) != 0 ? recordSize : 0;
			position += 6;
			if (recordId != 0x03bf)
				continue;
			index = position - 6;
			int rotationRecord;
			if (rotation)
				rotationRecord = recordSize | 2;
			else
				rotationRecord = recordSize & ~2;
			// Steps back over the 4-byte value just read so the write replaces it in place, which
			// leaves the position just past that value again.
			input.setPosition(input.getPosition() - 4);
			input.writeInt(rotationRecord);
			break;
		}
		// Adding one to the negated count keeps a miss negative even when nothing was scanned,
		// while a match in the first entry returns 0; three entries scanned without a match give
		// -19.
		int result = index == -1 ? -(position) - 1 : index;
		input.skipBytes(size - position);
		return result;
	}

	/**
	 * Shifts offsets by delta and returns the delta for the following siblings: a dropped entry
	 * pulls later nodes back by its size, and a new entry is placed after the parent's old end
	 * plus the shift so far. It must run before resetSizes, because it reads each parent's old
	 * size.
	 */
	private int relocateNode(ChunkNode node, int delta) {
		int numNodes = node.children.length;
		node.offset += delta;
		for (int j = 0; j < numNodes; ++j) {
			ChunkNode child = node.children[j];
			if (child.type == 0xf004) {
				SortableEntry entry = entries[findIndex(child.id)];
				if (entry.isKindStart())
					delta -= child.size;
				else if (entry.hasFlagA()) {
					child.offset = child.parent.offset + child.parent.size + delta;
					delta += child.size;
				}
				else
					delta = relocateNode(child, delta);
			}
			else
				delta = relocateNode(child, delta);
		}
		return delta;
	}

	private ChunkNode firstChildOf(ChunkNode parent) {
		// A root with no children fails here with an array index error rather than -2025.
		if (parent.children[0].type != 0xf003)
			throw new RecordFormatException(-2025);
		return parent.children[0];
	}

	/**
	 * Returns null for an entry without a handle; the handle gives the cells and the entry's four
	 * offset fields give the offsets, the reverse of copyFrameInto.
	 */
	private FrameInfo buildFrameInfo(SortableEntry entry) {
		FrameInfo frameInformation = null;
		if (entry.handle != null) {
			frameInformation = new FrameInfo();
			frameInformation.firstCol = entry.handle.x;
			frameInformation.firstRow = entry.handle.y;
			frameInformation.lastCol = entry.handle.width;
			frameInformation.lastRow = entry.handle.height;
			frameInformation.firstColOffset = entry.colIndex;
			frameInformation.firstRowOffset = entry.startOffset;
			frameInformation.lastColOffset = entry.endOffset;
			frameInformation.lastRowOffset = entry.level;
		}
		return frameInformation;
	}

	/**
	 * Keeps the low 4 bits and the upper 16 bits of the header and replaces bits 4 to 15 with
	 * header.index; with index 5, 0xF0080010 becomes 0xF0080050. The record's first two ints are
	 * replaced by the header's updated offset and length.
	 */
	private void writeHeaderBlock(int originalHeader, int originalSize, EndianByteBuffer input, EndianByteBuffer output) {
		int id = (originalHeader & 0xfff0) >> 4;
		int entryNumber2 = (originalHeader >> 16) & 0xffff;
		int newHeader = ((header.index << 4) & 0xfff0) | (originalHeader & 0x000f) | ((entryNumber2 & 0xffff) << 16);
		output.writeInt(newHeader);
		output.writeInt(originalSize);
		output.writeInt(header.offset);
		output.writeInt(header.length);
		input.skipBytes(8); // skip the old offset and length
		output.writeFromBuffer(input, originalSize - 8);
	}

	private void copyAndPatchEntry(int id, int size, EndianByteBuffer input, EndianByteBuffer output, FormatOptions formatOptions, int index, Vector glMask) {
		output.writeInt(id);
		output.writeInt(size);
		output.writeFromBuffer(input, size);
		int flagIndex = current.extra2;
		int widthIndex = current.extra3;
		if (current.kind == 25) {
			// For kind 25 the row and column come from CellLayout instead of being taken straight
			// from extra2 and extra3 as writeFlagged does.
			int x = CellLayout.mapYGivenX(index, flagIndex, glMask);
			int y = CellLayout.mapYOnly(index, widthIndex, glMask);
			boolean mask = needsPatch(current, formatOptions, x, y);
			output.setPosition(output.getPosition() - size); // reset the output buffer so that it points to the record start
			// Bit 1 is cleared when needsPatch holds and set otherwise; patchFlagRecord leaves the
			// output at the end of the copied body, so later writes append after it.
			int result = patchFlagRecord(output, size, !mask);
			if (result < 0 && !mask) {
			}
		}
	}

	/**
	 * Overwrites the first 4 bytes of the record body in place with the index that insertIntoTable
	 * assigned to this id, then skips the rest; the id must be in freeIds.
	 */
	private void writeMappedId(int id, EndianByteBuffer output, int size) {
		int mappedId = retiredIds.elementAt(freeIds.indexOf(id));
		output.writeInt(mappedId);
		output.skipBytes(size - 4);
	}

	private void readAndApply(EndianByteBuffer input) {
		// The two bytes skipped are the flags that rewriteFrame reads.
		input.skipBytes(2);
		FrameInfo position = readFrame(input);
		copyFrameInto(position, current);
	}

	/**
	 * Patches the record in place in the input buffer, using extra2 and extra3 directly as row and
	 * column.
	 */
	private void writeFlagged(EndianByteBuffer input, int size, FormatOptions formatOptions) {
		int x = current.extra2;
		int y = current.extra3;
		boolean mask = needsPatch(current, formatOptions, x, y);
		int result = patchFlagRecord(input, size, !mask);
	}

	/**
	 * Reads eight unsigned shorts, each cell followed by its offset. A last column of 256 becomes
	 * column 255 with offset 1024, which is the full width in the 1/1024 units that scaleAmount
	 * uses.
	 */
	private FrameInfo readFrame(EndianByteBuffer input) {
		FrameInfo position = new FrameInfo();
		position.firstCol = input.readUnsignedShort();
		position.firstColOffset = input.readUnsignedShort();
		position.firstRow = input.readUnsignedShort();
		position.firstRowOffset = input.readUnsignedShort();
		position.lastCol = input.readUnsignedShort();
		position.lastColOffset = input.readUnsignedShort();
		position.lastRow = input.readUnsignedShort();
		position.lastRowOffset = input.readUnsignedShort();
		if (position.lastCol == 256) {
			position.lastCol = 255;
			position.lastColOffset = 1024;
		}
		return position;
	}

	/**
	 * Offsets here are in scaled units and are converted back to raw units before writing, so this
	 * is the reverse of readFrame followed by applyScale.
	 */
	private void writeFrame(FrameInfo position, EndianByteBuffer output, FormatOptions formatOptions) {
		output.writeShort(position.firstCol);
		output.writeShort(inverseScaleX(position.firstCol, position.firstColOffset, formatOptions));
		output.writeShort(position.firstRow);
		output.writeShort(inverseScaleY(position.firstRow, position.firstRowOffset, formatOptions));
		output.writeShort(position.lastCol);
		output.writeShort(inverseScaleX(position.lastCol, position.lastColOffset, formatOptions));
		output.writeShort(position.lastRow);
		output.writeShort(inverseScaleY(position.lastRow, position.lastRowOffset, formatOptions));
	}

	private void rewriteFrame(int id, int size, EndianByteBuffer input, EndianByteBuffer output, FormatOptions formatOptions, int index, Vector gridlineMask) {
		int flags = input.readUnsignedShort();
		FrameInfo position = readFrame(input);
		// The stored scaled offsets of the entry replace the raw ones just read before layout; the
		// layout result is then kept on the entry for later passes.
		position.firstColOffset = current.colIndex;
		position.firstRowOffset = current.startOffset;
		position.lastColOffset = current.endOffset;
		position.lastRowOffset = current.level;
		if (current.kind == 25)
			CellLayout.layoutCell(position, current.handle, index, current.extra2, current.extra3, formatOptions, (flags & 0x0001) == 0, (flags & 0x0002) == 0, gridlineMask);
		else
			CellLayout.adjustCellRange(position, current.handle, index, formatOptions, (flags & 0x0001) == 0, (flags & 0x0002) == 0, gridlineMask);
		current.colIndex = position.firstColOffset;
		current.startOffset = position.firstRowOffset;
		current.endOffset = position.lastColOffset;
		current.level = position.lastRowOffset;
		// write the output from the code above
		output.writeInt(id);
		output.writeInt(size);
		output.writeShort(flags);
		writeFrame(position, output, formatOptions);
		// 18 bytes are already written: 2 of flags and 16 of frame.
		output.writeFromBuffer(input, size - 18);
	}

	private void copyFrameInto(FrameInfo position, SortableEntry entry) {
		// A new SizedRect is made on each call, so an earlier handle is replaced rather than
		// changed.
		entry.handle = new SizedRect();
		entry.handle.x = position.firstCol;
		entry.handle.y = position.firstRow;
		entry.handle.width = position.lastCol;
		entry.handle.height = position.lastRow;
		entry.colIndex = position.firstColOffset;
		entry.startOffset = position.firstRowOffset;
		entry.endOffset = position.lastColOffset;
		entry.level = position.lastRowOffset;
	}

	/**
	 * Rewrites the frame in place in the input buffer, right after its 2 flag bytes, from bounds
	 * computed out of extra2 and extra3. A width and height already present on the handle survive
	 * computeBounds.
	 */
	private void rewriteFrameRecord(EndianByteBuffer input, int size, FormatOptions formatOptions) {
		FrameInfo position = new FrameInfo();
		int width = -1;
		int height = -1;
		if (current.handle != null) {
			width = current.handle.width;
			height = current.handle.height;
		}
		else
			current.handle = new SizedRect();
		CellLayout.computeBounds(formatOptions, current.extra2, current.extra3, current.handle);
		if (width != -1) {
			current.handle.width = width;
			current.handle.height = height;
		}
		CellLayout.fitCells(formatOptions, current.handle, position);
		current.colIndex = position.firstColOffset;
		current.startOffset = position.firstRowOffset;
		current.endOffset = position.lastColOffset;
		current.level = position.lastRowOffset;
		input.skipBytes(2); // skip the flags
		writeFrame(position, input, formatOptions);
	}

	/**
	 * Adjusts the offset table and header for every dropped entry and every entry for which
	 * hasFlagA holds. Each such entry gets an index in the last block whose first value equals
	 * header.index. A block holds at most 1024 ids, and a new block with the same first value is
	 * appended once it is full.
	 */
	private void insertIntoTable(OffsetTable offsets) {
		int numEntries = entries.length;
		int offsetIndex;
		OffsetTableData table = offsets.getTable();
		TrackHeader header = this.header;
		for (offsetIndex = table.firstValues.length - 1; offsetIndex >= 0; --offsetIndex) {
			if (table.firstValues[offsetIndex] == header.index)
				break;
		}
		// No block belongs to this header.
		if (offsetIndex < 0)
			throw new RecordFormatException(-2025);
		int entryIter = 0;
		while (entryIter < numEntries) {
			SortableEntry entry = entries[entryIter];
			if (entry.isKindStart()) {
				table.third--;
				header.offset--;
				entryCount++;
			}
			else if (entry.hasFlagA()) {
				table.third++;
				header.offset++;
				// the current block is full, start a new one
				if (table.secondValues[offsetIndex] == 1024) {
					table.firstValues = ArrayUtils.append(table.firstValues, table.firstValues[offsetIndex], true);
					table.secondValues = ArrayUtils.append(table.secondValues, 0, true);
					table.second++;
					offsetIndex = table.firstValues.length - 1;
				}
				// Block indices are 1024 apart and shifted by one block: with offsetIndex 0 and 3
				// ids already used, newIndex is 1027 and table.first becomes at least 1028.
				int newIndex = (offsetIndex + 1) * 1024 + table.secondValues[offsetIndex];
				table.secondValues[offsetIndex]++;
				if (newIndex >= table.first)
					table.first = newIndex + 1;
				if (newIndex > header.length)
					header.length = newIndex;
				freeIds.add(entry.sortKey);
				retiredIds.add(newIndex);
			}
			++entryIter;
		}
	}

	/**
	 * Reverse of scaleAmount: for a width of 1500, 50 units give 50 * 15 / 1500 * 1024, so 512 raw
	 * units.
	 */
	private int inverseScaleX(int value, int amount, FormatOptions formatOptions) {
		return (int) ((float) (amount*15)/(float) PlexUtils.readEntryValue(formatOptions.widthAttr, formatOptions.widthStream, value) * 1024.0 + 0.5);
	}

	/**
	 * Commits the sizes found by computeSize and zeroes newSize throughout the subtree; after
	 * this, relocateNode would read the new sizes.
	 */
	private void resetSizes(ChunkNode node) {
		int numNodes = node.children.length;
		node.size = node.newSize;
		node.newSize = 0;
		for (int j = 0; j < numNodes; ++j)
			resetSizes(node.children[j]);
	}

	/**
	 * Reverse of scaleVertical with a 256 scale: for a height of 300, 20 units give 20 * 15 / 300
	 * * 256, so 256 raw units.
	 */
	private int inverseScaleY(int amount, int ticks, FormatOptions formatOptions) {
		return (int) ((float) (ticks*15)/(float) RowFormatPlexUtil.getXfIndex(formatOptions.heightAttr, formatOptions.heightStream, amount) * 256.0 + 0.5);
	}

	/**
	 * The length argument carries bits 4 to 15 of the record id, as parseRecords passes them; the
	 * offset and length are the record's first two ints.
	 */
	private void readHeader(EndianByteBuffer input, int length) {
		header = new TrackHeader();
		header.index = length;
		header.offset = input.readInt();
		header.length = input.readInt();
	}

	/**
	 * Binary search, so entries must be sorted by sortKey; setEntryParams and nextEntryId test for
	 * a negative result, while the other callers index with it directly.
	 */
	private int findIndex(int id) {
		lookupKey.sortKey = id;
		int index = ArrayUtils.binarySearchWithComparator(entries, lookupKey, lookupKey, 0, entries.length);
		return index;
	}

	private ChunkNode requireRoot() {
		if (rootNode.type != 0xf002)
			throw new RecordFormatException(-2025);
		return rootNode;
	}

	private void computeRootSize() {
		rootNode.newSize = computeSize(rootNode);
	}

	private void resetRootSize() {
		resetSizes(rootNode);
	}

	private void relocateRoot() {
		relocateNode(rootNode, 0);
	}

	/**
	 * Returns the node size after its children change: for example, 100 with a child shrinking
	 * from 40 to 30 and a dropped 20-byte entry gives 100 - 10 - 20 = 70. Added entries count at
	 * full size and keep their size as newSize.
	 */
	private int computeSize(ChunkNode node) {
		int numNodes = node.children.length;
		int size = node.size;
		for (int j = 0; j < numNodes; ++j) {
			ChunkNode child = node.children[j];
			if (child.type == 0xf004) {
				SortableEntry entry = entries[findIndex(child.id)];
				if (entry.isKindStart())
					size -= child.size;
				else if (entry.hasFlagA()) {
					size += child.size;
					child.newSize = child.size;
				}
				else {
					child.newSize = computeSize(child);
					size -= child.size - child.newSize;
				}
			}
			else {
				child.newSize = computeSize(child);
				size -= child.size - child.newSize;
			}
		}
		return size;
	}

	int getDuration(int epoch) {
		int index = findIndex(epoch);
		return entries[index].rowIndex;
	}

	int addEntry(int kind, int kind2, int x, int y) {
		// One more than the last key, so appending keeps entries sorted when they already are; 0
		// when there are none.
		int id = entries.length > 0 ? entries[entries.length - 1].sortKey + 1 : 0;
		SortableEntry entry = new SortableEntry();
		entry.sortKey = id;
		entry.kind = kind;
		// Sets bits 1 and 2 together.
		entry.flags |= 3;
		entry.extra2 = x;
		entry.extra3 = y;
		entries = (SortableEntry[]) ArrayUtils.append(entries, entry, true);
		ChunkNode container = firstChildOf(requireRoot());
		// kind2 goes in the size position of the constructor, where parseRecords passes a record
		// size; the offset of -1 is replaced by relocateNode.
		ChunkNode wrapper = new ChunkNode(container, 0xf004, -1, kind2);
		wrapper.id = entry.sortKey;
		entry.data = wrapper;
		container.children = (ChunkNode[]) ArrayUtils.append(container.children, wrapper, true);
		return id;
	}

	/**
	 * Builds the tree and the entries array from one chunk of records. The result is the number of
	 * bytes by which the last record runs past the chunk, 0 if it ends exactly at the chunk end. A
	 * mask set by an empty 0xf00d or 0xf011 record makes the next call throw until clearModeTwo or
	 * enterMode resets it.
	 */
	int parseRecords(EndianByteBuffer original, int size) {
		EndianByteBuffer input = original;
		int offset = consumed;
		int target = offset + size;
		if (currentNode == null && rootNode != null) {
			throw new RecordFormatException(-2024); // the current node is null while the root node isn't
		}
		if (current != null && current.mask != 0) {
			throw new RecordFormatException(-2025);
		}
		while (offset < target) {
			int id = input.readInt();
			int size2 = input.readInt();
			int type = (id >> 16) & 0xffff;
			int entryNumber = (id & 0xfff0) >> 4;
			int position = input.getPosition() + size2;

			offset += 8;
			if ((id & 0x0000000f) == 0xf)  {
				// container record
				if (rootNode == null) {
					// Container sizes include the 8-byte header and the root starts at offset 0,
					// so a node ends exactly where offset reaches offset plus size.
					rootNode = new ChunkNode(null, type, 0, size2 += 8);
					currentNode = rootNode;
				}
				else {
					size2 += 8; // include the 8-byte record header
					ChunkNode node = new ChunkNode(currentNode, type, offset-8, size2);
					currentNode.children = (ChunkNode[]) ArrayUtils.append(currentNode.children, node, true);
					currentNode = node;
					if (type == 0xf004) {
						// The new entry has no sortKey yet; setCurrentKind assigns it, and
						// findIndex only works once entries are sorted again.
						current = new SortableEntry();
						current.data = currentNode;
						entries = (SortableEntry[]) ArrayUtils.append(entries, current, true);
					}
				}
			}
			else {
				switch (type) {
					case 0xf008: // the header record
						readHeader(input, entryNumber);
						break;
					case 0xf00d:
						if (size2 == 0)
							current.mask = 2;
						break;
					case 0xf011:
						if (size2 == 0)
							current.mask = 1;
						break;
					case 0xf010: // frame
						readAndApply(input);
						break;
					default:
						break;
				}
				// Only leaf records advance offset by their size; for a container only the header
				// is passed over, because its children follow.
				offset += size2;
				input.setPosition(position); // skip to the end of the record
			}
			// Several containers can end at the same offset, so this can close more than one
			// level; currentNode becomes null once the root is closed.
			while (offset == currentNode.offset + currentNode.size) {
				currentNode = currentNode.parent;
				if (currentNode == null)
					break;
			}
		}
		// When the last record runs past the chunk, consumed stops at the chunk end; copyBytes and
		// skipAndAdvance move it past the remaining bytes.
		consumed = Math.min(offset, target);
		return offset - target;
	}

	/**
	 * Second pass over the same records: it writes container headers with sizes from computeSize,
	 * rewrites frame, header and flag records, and drops every record of entries for which
	 * isKindStart holds. resetState must run first so that newSize and the header are ready.
	 */
	int applyRecords(EndianByteBuffer input, int size, EndianByteBuffer output, FormatOptions formatOptions, int index, Vector gridlineMask) {
		int offset = consumed;
		int target = offset + size;
		int startOutputPosition = output.getPosition();
		EndianByteBuffer original = output;
		boolean skipRest = false;
		if (current != null && current.mask != 0)
			throw new RecordFormatException(-2025);
		if (overflow != null) {
			output = overflow;
		}
		while (offset < target) {
			int id = input.readInt();
			int size2 = input.readInt();
			int type = (id >> 16) & 0xffff;
			int position = input.getPosition() + size2;
			offset += 8;
			boolean splitOutput = false;
			if ((id & 0x0000000f) == 0xf) {
				if (type == 0xf002)
					currentNode = rootNode;
				else
					currentNode = currentNode.children[currentNode.childIndex++];
				if (type != currentNode.type)
					throw new RecordFormatException(-2025);
				output.writeInt(id);
				// newSize includes the 8-byte header, while the written size excludes it.
				output.writeInt(currentNode.newSize - 8);
				current = null;
				if (currentNode.type == 0xf004) {
					current = entries[findIndex(currentNode.id)];
					if (current.isKindStart()) {
						// The header just written for a dropped entry is overwritten by what
						// follows, so the container disappears from the output.
						output.setPosition(output.getPosition() - 8); // reset to marker position
					}
				}
			}
			else {
				switch (type) {
					case 0xf008:
						writeHeaderBlock(id, size2, input, output);
						skipRest = true;
						break;
					case 0xf00b:
						if (current.isKindStart() || current.kind != 25)
							break;
						copyAndPatchEntry(id, size2, input, output, formatOptions, index, gridlineMask);
						skipRest = true;
						break;
					case 0xf00d:
						if (size2 == 0)
							current.mask = 2;
						break;
					case 0xf011:
						if (size2 == 0)
							current.mask = 1;
						break;
					case 0xf010:
						if (current.isKindStart())
							break;
						rewriteFrame(id, size2, input, output, formatOptions, index, gridlineMask);
						skipRest = true;
						break;
					default: break;
				}
				if (current != null && (current.isKindStart()))
					skipRest = true;
				if (!skipRest) {
					output.writeInt(id);
					output.writeInt(size2);
					// Only the part of the body within this chunk is copied.
					output.writeFromBuffer(input, Math.min(size2, target - offset));
					skipRest = false;
				}
				input.setPosition(position);
				offset += size2;
			}
			while (offset == currentNode.offset + currentNode.size) {
				if (currentNode.type == 0xf003 && currentNode.parent.type == 0xf002)
					splitOutput = true;
				// Resetting childIndex on the way out lets a later pass walk the same subtree
				// again.
				currentNode.childIndex = 0;
				currentNode = currentNode.parent;
				if (currentNode == null)
					break;
			}
			// After an 0xf003 container closes directly under the root, with the root still open,
			// the rest of the output goes to a fresh overflow buffer.
			if (splitOutput && currentNode != null) {
				// the rest goes to a separate buffer that is drained by copyFromOverflow
				overflow = new EndianByteBuffer(false);
				output = overflow;
			}
			skipRest = false;
		}
		// Only bytes that went to the caller's output are counted here; overflow bytes are counted
		// when copyFromOverflow drains them.
		EndianByteBuffer temp = output != overflow ? output : original;
		consumed = Math.min(offset, target);
		bytesWritten += temp.getPosition() - startOutputPosition;
		return offset - target;
	}

	/**
	 * Appends a new entry that takes rowIndex, extra, flagged and the handle size from an entry of
	 * another track, and sets bit 4 on top of the bits set by addEntry.
	 */
	int copyFrom(AnimationTrack source, int id, int kind, int kind2, int x, int y) {
		SortableEntry entry = source.entries[source.findIndex(id)];
		int copyId = addEntry(kind, kind2, x, y);
		SortableEntry copy = entries[entries.length - 1];
		copy.rowIndex = entry.rowIndex;
		copy.extra = entry.extra;
		if (entry.handle != null)
			copy.handle = new SizedRect(0, 0, entry.handle.width, entry.handle.height); // only the size is copied, the origin is (0, 0)
		copy.flagged = entry.flagged;
		copy.flags |= 4;
		return copyId;
	}

	void setCurrentKind(int type, int id) {
		current.kind = type;
		current.sortKey = id;
		// The node id must match the sortKey, because computeSize and relocateNode look entries up
		// by child.id.
		current.data.id = current.sortKey;
	}

	void setEntryParams(int id, int delay, int x, int y, boolean fill) {
		int index = findIndex(id);
		if (index < 0)
			throw new RecordFormatException(-2025);
		entries[index].extra = delay;
		entries[index].extra2 = x;
		entries[index].extra3 = y;
		entries[index].flagged = fill;
	}

	/**
	 * Rewrites one region of a buffer in place; the only container header allowed is 0xf004, whose
	 * children are then walked. Here 0xf00d and 0xf011 set the mask even when their body is not
	 * empty.
	 */
	void rewriteRecords(EndianByteBuffer input, int offset, int size, FormatOptions options) {
		int position = offset;
		int target = position + size;
		input.setPosition(offset);
		if (current != null && current.mask != 0)
			throw new RecordFormatException(-2025);
		while (position < target) {
			int id = input.readInt();
			int size2 = input.readInt();
			int type = (id >> 16) & 0xffff;
			position += 8;
			if ((id & 0x0000000f) == 0xf)  {
				if (type == 0xf004)
					continue;
				else
					throw new RecordFormatException(-2025);
			}
			else {
				switch (type) {
					case 0xf00a:
						writeMappedId(current.sortKey, input, size2);
						break;
					case 0xf00b:
						writeFlagged(input, size2, options);
						break;
					case 0xf00d:
						current.mask = 2;
						input.skipBytes(size2);
						break;
					case 0xf011:
						current.mask = 1;
						input.skipBytes(size2);
						break;
					case 0xf010:
						rewriteFrameRecord(input, size2, options);
						break;
					default:
						input.skipBytes(size2);
				}
			}
			position += size2;
		}
		// Counts every byte passed over in the region, not just the rewritten ones.
		bytesWritten += input.getPosition() - offset;
	}

	/**
	 * Copies raw bytes to the overflow buffer if there is one, else to the
	 * output, unless the current entry is being removed; the input is
	 * advanced either way.
	 * @param input the buffer to read from
	 * @param size the number of bytes to consume
	 * @param output the output used when there is no overflow buffer
	 */
	void copyBytes(EndianByteBuffer input, int size, EndianByteBuffer output) {
		// Bytes sent to the overflow buffer are not counted here; copyFromOverflow counts them
		// when it drains it.
		if (current == null || !current.isKindStart()) {
			if (overflow != null) {
				overflow.writeFromBuffer(input, size);
			}
			else {
				output.writeFromBuffer(input, size);
				bytesWritten += size;
			}
		}
		input.skipBytes(size);
		consumed += size;
	}

	/**
	 * Must run before applyRecords: it resets the cursor so the walk starts at the root, assigns
	 * table indices to new entries and computes newSize for the whole tree.
	 */
	void resetState(OffsetTable offsets) {
		current = null;
		currentNode = null;
		consumed = 0;
		bytesWritten = 0;
		entryCount = 0;
		insertIntoTable(offsets);
		computeRootSize();
	}

	/**
	 * Converts the offsets of every entry with a handle from raw units into scaled units, as
	 * writeFrame expects, then lets CellLayout recompute the grid sizes.
	 */
	void applyScale(FormatOptions formatOptions) {
		int numEntries = entries.length;
		for (int iter = 0; iter < numEntries; ++iter) {
			SortableEntry entry = entries[iter];
			FrameInfo frameInformation = buildFrameInfo(entry);
			if (frameInformation != null) {
				frameInformation.firstColOffset = scaleAmount(frameInformation.firstCol, frameInformation.firstColOffset, formatOptions);
				frameInformation.firstRowOffset = scaleVertical(frameInformation.firstRow, frameInformation.firstRowOffset, formatOptions);
				frameInformation.lastColOffset = scaleAmount(frameInformation.lastCol, frameInformation.lastColOffset, formatOptions);
				frameInformation.lastRowOffset = scaleVertical(frameInformation.lastRow, frameInformation.lastRowOffset, formatOptions);
				entry.colIndex = frameInformation.firstColOffset;
				entry.startOffset = frameInformation.firstRowOffset;
				entry.endOffset = frameInformation.lastColOffset;
				entry.level = frameInformation.lastRowOffset;
				CellLayout.computeGridSizes(formatOptions, frameInformation, entry.handle);
			}
		}
	}

	boolean hasPending() {
		// True while a mask awaits clearing, or while parsing has opened the root but not yet
		// closed it.
		return (current != null && current.mask != 0) || ((rootNode != null) && currentNode != null);
	}

	int getOffsetX(int id) {
		int index = findIndex(id);
		return entries[index].extra2;
	}

	void skipAndAdvance(EndianByteBuffer input, int size) {
		input.skipBytes(size);
		consumed += size;
	}

	boolean hasOverflow() {
		return overflow != null;
	}

	int getOffsetY(int id) {
		int index = findIndex(id);
		return entries[index].extra3;
	}

	/**
	 * Sorts by sortKey with lookupKey as comparator, which findIndex needs after parseRecords
	 * appends entries in record order.
	 */
	void compactIds() {
		if (entries.length > 0)
			ArrayUtils.sort(entries, lookupKey);
	}

	/**
	 * Steps through entries for which hasFlagA held, by sortKey, starting at the first id in
	 * freeIds when given -1. It makes each one current and returns -1 when there are none or the
	 * next key is missing. With freeIds starting at 7, -1 looks up 7.
	 */
	int nextEntryId(int id) {
		int nextId = -1;
		if (id == -1) { // start after the first id in freeIds
			int pos = (freeIds.size() == 0) ? -1 : freeIds.elementAt(0);
			if (pos == -1) {
				return nextId;
			}
			else
				id = pos - 1;
		}
		int artificialIndex = findIndex(id + 1);
		if (artificialIndex >= 0) {
			current = entries[artificialIndex];
			nextId = current.sortKey;
		}
		return nextId;
	}

	/**
	 * Requires an overflow buffer. A position at the limit means nothing has been read yet, so it
	 * rewinds first. With 100 bytes and length 60, this call copies 60 and the next copies 40 and
	 * drops the buffer.
	 */
	void copyFromOverflow(EndianByteBuffer output, int length) {
		if (overflow.getPosition() == overflow.getLimit()) {
			overflow.setPosition(0);
		}
		int writeLength = Math.min(length, overflow.getLimit() - overflow.getPosition());
		output.writeFromBuffer(overflow, writeLength);
		overflow.skipBytes(writeLength);
		bytesWritten += writeLength;
		if (overflow.getPosition() == overflow.getLimit())
			overflow = null;
	}

	void compactEntries() {
		int numEntries = entries.length;
		// Relocation reads the old sizes, so it must come before resetRootSize commits the new
		// ones.
		relocateRoot();
		resetRootSize();
		// Walks backwards so that removing an entry does not shift the entries still to be
		// visited.
		for (int iter = numEntries - 1; iter >= 0; --iter) {
			SortableEntry entry = entries[iter];
			if (entry.isKindStart()) {
				ChunkNode wrapper = entry.data;
				ChunkNode parent = wrapper.parent;
				parent.children = (ChunkNode[]) ArrayUtils.removeElement(parent.children, wrapper, true);
				entries = (SortableEntry[]) ArrayUtils.removeElement(entries, entry, true);
				--entryCount;
			}
			else {
				if (entry.hasFlagB())
					entry.flags &= ~4;
				if (entry.hasFlagA())
					entry.flags &= ~2;
				// Clears bit 1 set by markPending and addEntry, together with bits 2 and 4 when
				// their tests hold, so the next cycle starts with no pending changes.
				entry.flags &= ~1;
			}
		}
		freeIds.setSize(0);
		retiredIds.setSize(0);
	}

	boolean isFlagged(int id) {
		return entries[findIndex(id)].flagged;
	}

	TrackHeader getHeader() {
		return header;
	}

	void markPending(int id) {
		int index = findIndex(id);
		entries[index].flags |= 1;
	}

	int getViewportSize() {
		return viewportSize;
	}

	void markComplete() {
		complete = true;
	}

	void setViewportSize(int size) {
		viewportSize = size;
	}

	void setDelay(int delay) {
		current.rowIndex = delay;
	}

	boolean isComplete() {
		return complete;
	}

	int getBytesWritten() {
		return bytesWritten;
	}

	int getEntryCount() {
		return entryCount;
	}

	/**
	 * Leaves mask 1; kind 5 moves on to mask 3, which clearModeThree must then clear, and any
	 * other kind clears the mask.
	 */
	void enterMode() {
		if (current.mask != 1)
			throw new RecordFormatException(-2025);
		if (current.kind == 5)
			current.mask = 3;
		else
			current.mask = 0;
	}

	void clearModeThree() {
		if (current.mask != 3)
			throw new RecordFormatException(-2025);
		current.mask = 0;
	}

	void clearModeTwo() {
		if (current.mask != 2)
			throw new RecordFormatException(-2025);
		current.mask = 0;
	}

	int getDelay() {
		return current.rowIndex;
	}

	boolean isStreaming() {
		return current.hasFlagB();
	}

	boolean isPending() {
		return current.isKindStart();
	}

	int getKind() {
		return current.kind;
	}

	int getSecondary() {
		return current.sortKey;
	}

	/**
	 * Converts an offset in 1/256 of a height value into scaled units; for a height of 300 and an
	 * amount of 256 this gives 300 * 1 / 15 + 0.5, so 20.
	 */
	private int scaleVertical(int value, int amount, FormatOptions formatOptions) {
		return (int) ((float) RowFormatPlexUtil.getXfIndex(formatOptions.heightAttr, formatOptions.heightStream, value) * ((float) amount / 256.0) / 15.0 + 0.5);
	}

	/**
	 * Returns true when the entry is flagged, row x is not hidden and
	 * column y has run type 0.
	 */
	private boolean needsPatch(SortableEntry entryObject, FormatOptions formatOptions, int x, int y) {
		return entryObject.flagged && !RowFormatPlexUtil.isRowHidden(formatOptions.heightAttr, formatOptions.heightStream, x)
				&& PlexUtils.getRunType(formatOptions.widthAttr, formatOptions.widthStream, y) == 0;
	}
}
