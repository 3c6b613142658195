/*
 * Piece table mapping character positions to offsets in a backing file. pieceOffsets holds the
 * start position of each piece plus one final entry for the total length, and pieceData holds one
 * 8-byte descriptor per piece (short type, int offset, short size), so descriptor i sits at byte
 * i*8; writeDescriptor and removeEntry keep the two in step. A one-piece cache avoids re-reading,
 * and each method that changes the table calls resetCache or patches the cached values. Bit 30 of
 * a descriptor's offset selects two bytes per character when clear and one byte per character when
 * set.
 */
package unnamed;

class PieceTable {
	private IntVector pieceOffsets;
	private DataBuffer pieceData;
	private int minOffset;
	/**
	 * Index of the piece whose values below are cached, or -1; start and end are its character
	 * range, first and second its file offsets at those ends, each -1 until loaded.
	 */
	private int cachedPiece;
	private int cachedStart;
	private int cachedEnd;
	private int cachedFirst;
	private int cachedSecond;
	private PieceDescriptor cachedDescriptor;
	/**
	 * True while cachedDescriptor has not been read for cachedPiece; loadPiece clears it after
	 * reading and resetCache sets it again.
	 */
	private boolean descriptorValid;

	PieceTable(DataBuffer buffer) {
		this.cachedPiece = -1;
		this.cachedStart = -1;
		this.cachedEnd = -1;
		this.cachedFirst = -1;
		this.cachedSecond = -1;
		this.cachedDescriptor = new PieceDescriptor();
		this.descriptorValid = true;
		int limit = buffer.readInt();
		// Each piece costs a 4-byte offset and an 8-byte descriptor, plus one closing offset: a
		// value of 40 gives (40 - 4) / 12 = 3 pieces, a 16-byte offset table and 24 descriptor
		// bytes.
		int numPieces = (limit - 4) / 12;
		int tableSize = (numPieces + 1) * 4;
		this.pieceOffsets = new IntVector(numPieces + 1);

		int idx;
		for(idx = 0; idx < numPieces + 1; ++idx) {
			int offset = buffer.readInt();
			this.pieceOffsets.add(offset);
		}

		this.pieceData = new DataBuffer(false);
		this.pieceData.appendFrom(buffer, limit - tableSize);
		// minOffset ends as the smallest start file offset among all pieces.
		this.minOffset = Integer.MAX_VALUE;

		for(idx = 0; idx < numPieces; ++idx) {
			this.loadPiece(idx, false, true, false);
			if (this.cachedFirst < this.minOffset) {
				this.minOffset = this.cachedFirst;
			}
		}

	}

	/**
	 * Returns the piece ending exactly at pos with the same encoding kind, ending at targetOffset
	 * in the file and under 2048 characters long, so new text can extend it; otherwise -1, and
	 * always -1 for pos 0. For pos above 0 the piece before pos stays loaded in the cache.
	 */
	private int findPiece(int pos, int targetOffset, boolean original) {
		int result = -1;
		if (pos > 0) {
			int previousPiece = this.findPieceIndex(pos - 1);
			this.loadPiece(previousPiece, true, true, true);
			if (pos != this.cachedEnd || this.isOriginal(this.cachedDescriptor) != original || targetOffset != this.cachedSecond) {
				previousPiece = -1;
			}

			if (previousPiece != -1 && this.cachedEnd - this.cachedStart >= 2048) {
				previousPiece = -1;
			}

			result = previousPiece;
		}

		return result;
	}

	/**
	 * One-byte kind, e.g. 100 becomes (100 << 1) | 0x40000000 = 0x400000C8; decodeOffset reverses
	 * it.
	 */
	private int encodeOffset(int offset, boolean original) {
		int result;
		if (!original) {
			result = offset << 1;
			result |= 1073741824;
		} else {
			result = offset;
		}

		return result;
	}

	/**
	 * Inserts the boundary at index and an 8-byte descriptor at byte index*8 together, shifting
	 * later entries so both arrays keep the same piece order.
	 */
	private void writeDescriptor(int index, int offset, PieceDescriptor descriptor) {
		int bytePos = index * 8;
		this.pieceOffsets.insertAt(offset, index);
		ArrayMover.insertSpace(this.pieceData, bytePos, 8);
		this.pieceData.setPosition(bytePos);
		this.pieceData.writeShort(descriptor.type);
		this.pieceData.writeInt(descriptor.offset);
		this.pieceData.writeShort(descriptor.size);
	}

	/**
	 * range loads start and end, firsts reads the descriptor, needFirsts computes file offsets;
	 * needing file offsets forces both of the others. For the already cached piece each part is
	 * skipped when present, while another index clears the cache first; indexes at or past
	 * pieceCount throw CodedException -1008.
	 */
	private void loadPiece(int index, boolean needRange, boolean needFirsts, boolean needDescriptor) {
		boolean range = needRange || needFirsts;
		boolean firsts = needFirsts || needDescriptor;
		if (index >= this.pieceOffsets.size() - 1) {
			throw new CodedException(-1008);
		} else {
			if (index == this.cachedPiece) {
				if (range && this.cachedStart != -1 && this.cachedEnd != -1) {
					range = false;
				}

				if (needFirsts && this.cachedFirst != -1 && this.cachedSecond != -1) {
					needFirsts = false;
				}

				if (firsts && !this.descriptorValid) {
					firsts = false;
				}
			} else {
				this.resetCache();
				this.cachedPiece = index;
			}

			if (range) {
				this.cachedStart = this.pieceOffsets.elementAt(index);
				this.cachedEnd = this.pieceOffsets.elementAt(index + 1);
			}

			if (firsts) {
				this.pieceData.setPosition(index * 8);
				this.cachedDescriptor.type = this.pieceData.readShort();
				this.cachedDescriptor.offset = this.pieceData.readInt();
				this.cachedDescriptor.size = this.pieceData.readShort();
				this.descriptorValid = false;
			}

			if (needFirsts) {
				this.cachedFirst = this.computeFileOffset(this.cachedStart, this.cachedDescriptor, this.cachedStart);
				this.cachedSecond = this.computeFileOffset(this.cachedEnd, this.cachedDescriptor, this.cachedStart);
			}

		}
	}

	private int decodeOffset(int offset, boolean original) {
		int result = original ? offset : (offset & 0x3fffffff) >> 1;
		return result;
	}

	/**
	 * Adds delta to every boundary from start through the final total-length entry.
	 */
	private void shiftOffsets(int start, int delta) {
		int[] offsets = this.pieceOffsets.getData();
		int end = this.pieceCount();

		for(int idx = start; idx <= end; ++idx) {
			offsets[idx] += delta;
		}

	}

	private void resetCache() {
		this.cachedPiece = -1;
		this.cachedStart = -1;
		this.cachedEnd = -1;
		this.cachedFirst = -1;
		this.cachedSecond = -1;
		this.descriptorValid = true;
	}

	private void removeEntry(int index) {
		this.pieceOffsets.removeElementAt(index);
		ArrayMover.removeRange(this.pieceData, index * 8, 8);
	}

	/**
	 * Header int, all boundaries and the descriptor bytes: 3 pieces give 4 + 16 + 24 = 44.
	 */
	int byteSize() {
		return (this.pieceOffsets.size() << 2) + 4 + this.pieceData.getLimit();
	}

	/**
	 * The cached range answers without searching. Otherwise an exact hit is a piece start, and a
	 * negative result r becomes -r - 2, e.g. offsets {0, 10, 25} and pos 12 with r = -3 give piece
	 * 1; pos equal to the total length matches the last entry and yields pieceCount(). Other
	 * positions outside the table throw -1007.
	 */
	int findPieceIndex(int pos) {
		int index;
		if (pos >= this.cachedStart && pos < this.cachedEnd) {
			index = this.cachedPiece;
		} else {
			index = ArrayUtils.binarySearchRange(this.pieceOffsets.getData(), pos, 0, this.pieceOffsets.size());
			if (index < 0) {
				index = -index;
				--index;
				--index;
				if (index < 0 || index >= this.pieceOffsets.size() - 1) {
					throw new CodedException(-1007);
				}
			}
		}

		return index;
	}

	/**
	 * Two-byte pieces advance 2 per character and one-byte pieces 1 after masking and halving:
	 * with start 10 and pos 15, stored offset 200 gives 210, and 0x400000C8 gives 100 + 5 = 105.
	 */
	int computeFileOffset(int pos, PieceDescriptor desc, int start) {
		int result;
		if (this.isOriginal(desc)) {
			result = desc.offset + ((pos - start) << 1);
		} else {
			int base = desc.offset & 1073741823;
			base >>= 1;
			result = base + pos - start;
		}

		return result;
	}

	/**
	 * Removes the characters in [numChars, pos), with numChars below pos: it splits the piece
	 * holding pos - 1 at pos, moves later boundaries down by pos - numChars, then drops pieces
	 * that now start at or after numChars. E.g. offsets {0,10,20,30} and (12, 25): the split gives
	 * {0,10,20,25,30}, the shift {0,10,20,12,17}, and removing entry 2 leaves {0,10,12,17}.
	 */
	void insertText(int numChars, int pos) {
		int index = this.findPieceIndex(pos - 1);
		this.loadPiece(index, true, false, true);
		if (pos != this.cachedEnd) {
			PieceDescriptor split = new PieceDescriptor();
			boolean isOriginal = this.isOriginal(this.cachedDescriptor);
			int baseOffset = this.decodeOffset(this.cachedDescriptor.offset, isOriginal);
			int multiplier = isOriginal ? 2 : 1;
			// The second half starts (pos - cachedStart) characters into the old piece, scaled by
			// the encoding's bytes per character.
			split.offset = baseOffset + multiplier * (pos - this.cachedStart);
			split.offset = this.encodeOffset(split.offset, isOriginal);
			split.type = this.cachedDescriptor.type;
			split.size = this.cachedDescriptor.size;
			this.writeDescriptor(index + 1, pos, split);
		}

		this.shiftOffsets(index + 1, numChars - pos);

		while(index >= 0 && this.pieceOffsets.elementAt(index) >= numChars) {
			this.removeEntry(index);
			--index;
		}

		this.resetCache();
	}

	/**
	 * Inserts bytePos characters at position numChars whose file data starts at offset, always as
	 * a two-byte piece. If the piece ending there continues at offset, it is lengthened in place;
	 * otherwise the piece holding numChars is split and a new piece of type 96 goes between the
	 * halves.
	 */
	void insertRange(int numChars, int offset, int bytePos) {
		int index = this.findPiece(numChars, offset, true);
		if (index != -1) {
			++index;
			this.shiftOffsets(index, bytePos);
			// findPiece left the extended piece cached; for positive bytePos its end grows by
			// bytePos and its file end by twice that, e.g. 5 characters add 10 bytes.
			if (numChars < this.cachedStart || numChars >= this.cachedEnd + bytePos) {
				this.resetCache();
			} else {
				this.cachedEnd += bytePos;
				if (this.cachedSecond != -1) {
					this.cachedSecond += bytePos << 1;
				}
			}
		} else {
			PieceDescriptor descriptor = new PieceDescriptor();
			index = this.findPieceIndex(numChars);
			// At the very end no split is needed, and index is then pieceCount(), the slot of the
			// total-length entry.
			if (numChars < this.pieceOffsets.lastElement()) {
				this.loadPiece(index, true, true, true);
				if (numChars != this.cachedStart) {
					boolean original = this.isOriginal(this.cachedDescriptor);
					int first = this.cachedFirst;
					int multiplier = original ? 2 : 1;
					descriptor.offset = first + multiplier * (numChars - this.cachedStart);
					descriptor.offset = this.encodeOffset(descriptor.offset, original);
					descriptor.type = this.cachedDescriptor.type;
					descriptor.size = this.cachedDescriptor.size;
					++index;
					this.writeDescriptor(index, numChars, descriptor);
				}
			}

			// Boundaries from index on move by bytePos before boundary numChars is inserted at
			// index, so the new piece covers [numChars, numChars + bytePos). E.g. {0,10,25} with 5
			// characters at 12: split {0,10,12,25}, shift {0,10,17,30}, insert {0,10,12,17,30}.
			this.shiftOffsets(index, bytePos);
			descriptor.offset = this.encodeOffset(offset, true);
			descriptor.type = 96;
			descriptor.size = 0;
			this.writeDescriptor(index, numChars, descriptor);
			this.resetCache();
		}
	}

	/**
	 * Fills only the non-null outputs, all loaded through the cache in one loadPiece call.
	 */
	void getPieceInfo(int index, DocRange range, DocRange offsets, PieceDescriptor descriptor) {
		boolean needRange = range != null;
		boolean needFirsts = offsets != null;
		boolean needDescriptor = descriptor != null;
		this.loadPiece(index, needRange, needFirsts, needDescriptor);
		if (range != null) {
			range.first = this.cachedStart;
			range.second = this.cachedEnd;
		}

		if (offsets != null) {
			offsets.first = this.cachedFirst;
			offsets.second = this.cachedSecond;
		}

		if (descriptor != null) {
			descriptor.type = this.cachedDescriptor.type;
			descriptor.offset = this.cachedDescriptor.offset;
			descriptor.size = this.cachedDescriptor.size;
		}

	}

	void writeTo(DataBuffer buffer) {
		int limit = this.pieceOffsets.size() - 1;
		int[] arr = this.pieceOffsets.getData();
		// The header counts offsets plus descriptors, 12 bytes per piece plus 4, matching what the
		// constructor reads.
		buffer.writeInt(limit * 12 + 4);

		for(int idx = 0; idx <= limit; ++idx) {
			buffer.writeInt(arr[idx]);
		}

		buffer.write(this.pieceData.getBuffer(), this.pieceData.getMark(), this.pieceData.getLimit());
	}

	boolean isOriginal(PieceDescriptor desc) {
		return (desc.offset & 0x40000000) == 0;
	}

	int pieceCount() {
		DebugLog.logIf(this.pieceOffsets.size() >= 2, this, "No pieces in the piece table!");
		return this.pieceOffsets.size() - 1;
	}

	/**
	 * Rewrites the file offset of piece index, keeping its encoding kind, then clears the cache.
	 */
	void deleteRange(int index, int offset) {
		this.loadPiece(index, false, false, true);
		int encoded = this.encodeOffset(offset, this.isOriginal(this.cachedDescriptor));
		this.pieceData.setPosition(index * 8 + 2);
		this.pieceData.writeInt(encoded);
		this.resetCache();
	}

	void getPieceInfoAt(int position, DocRange piece, DocRange range, PieceDescriptor data) {
		int index = this.findPieceIndex(position);
		this.getPieceInfo(index, piece, range, data);
	}

	boolean isPieceOriginal(int position) {
		int index = this.findPieceIndex(position);
		this.loadPiece(index, false, false, true);
		return this.isOriginal(this.cachedDescriptor);
	}

	int totalLength() {
		return this.pieceOffsets.lastElement();
	}

	int getFileOffset(int position) {
		int index = this.findPieceIndex(position);
		this.loadPiece(index, true, false, true);
		return this.computeFileOffset(position, this.cachedDescriptor, this.cachedStart);
	}

	/**
	 * Writes 0 into the size short of descriptor index; the cache is not touched.
	 */
	void clearEntry(int index) {
		this.pieceData.setPosition(index * 8 + 6);
		this.pieceData.writeShort(0);
	}
}
