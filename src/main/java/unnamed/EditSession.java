/*
 * Keeps a piece table, a charProps table and model.strings in step. Piece i starts at
 * pieces.offsetAt(i), its stored short names the charProps entry whose offset is the piece's end,
 * and model.strings holds its string at index i. The insert, replace, remove and delete methods
 * change these together and log each string edit in undoLog. recordEdit walks that log backwards
 * to undo the string edits, and finishEdit walks it forwards to redo them. attach and setSelection
 * must bind the tables before use.
 */
package unnamed;

class EditSession {
	private Document5 model;
	private TextEditor layout;
	private TypedObjectFactory selection;
	private ShortTable pieces = new ShortTable();
	private DeferredEdits charProps = new DeferredEdits();
	private TextEditLog undoLog = new TextEditLog();
	/**
	 * Scratch lists reused by each deleteRange call: the matched piece indexes and their charProps
	 * indexes.
	 */
	private IntVector removeList = new IntVector(), removeIndexes = new IntVector();
	/**
	 * Moves every stored charProps index at or above pos by one: down when shiftLeft is set, up
	 * otherwise. For example, inserting at 3 turns stored 2, 3, 5 into 2, 4, 6. The loop visits
	 * slots 0 to size()-2.
	 */
	private void shiftPositions(int pos, boolean shiftLeft) {
        for (int i = 0, len = pieces.size() - 1; i < len; i++) {
        	int loc = pieces.readStoredShort(i);
        	if (loc >= pos) {
        		loc = shiftLeft ? loc - 1 : loc + 1;
        		pieces.setEntry(i, loc, false);
        	}
        }
	}
    /**
     * Lowers each stored index by the count of removed indexes below it, read from a result below
     * -1 as -found-1. For example, with removed [2, 5], stored 7 gives -3 and becomes 5, and
     * stored 1 gives -1 and stays. A removed index itself is found and left alone.
     */
    private void remapPositions(int[] foundIndexes, int searchLen) {
    	for (int i = 0, len = pieces.size() - 1; i < len; i++) {
        	int loc = pieces.readStoredShort(i);
        	int found = ArrayUtils.binarySearchRange(foundIndexes, loc, 0, searchLen); 
        	if (found < -1) {
	    		loc -= -found - 1;
	    		pieces.setEntry(i, loc, false);
        	}
        }
    }
    
	/**
	 * Scans from the piece holding start until a piece starts past end. Matched piece indexes go
	 * into removeList in ascending order, and their charProps indexes go into foundIndexes.
	 */
	private boolean findMergeTargets(int start, int end, IntVector removeList, IntVector foundIndexes) {
		int start_index, piece, end_piece;
		boolean result = false;
		boolean match;
        removeList.setSize(0);
		foundIndexes.setSize(0);
		int i = pieces.findIndex(start);
		for (int len = pieces.size() - 1; i < len; i++) {
			int seek = pieces.offsetAt(i);
			if (seek > end) {
				break;
			}
			
			piece = pieces.readStoredShort(i);
			end_piece = charProps.offsetOf(piece);

			// Matches a non-empty piece lying inside start..end, or an empty piece strictly inside
			// it. With start 10 and end 20, piece 12..18 and an empty piece at 15 match, but an
			// empty piece at 20 does not.
			if ((start <= seek && end >= end_piece && seek != end_piece) || 
				((start < seek && end > end_piece && seek == end_piece))) {
				match = true; 
			}
			else if ((start == seek && seek == end_piece)) {
				start_index = layout.findBoundary(start);
		        int attr_at = layout.classifyBoundary(start_index),
		        	p_start = layout.getSpanRange(start).start;
		        if (attr_at != start && p_start != start) {
		        	if(4 == start_index) {
		        		CharRange anb2 = new CharRange();
		        		layout.getLineRange(start, anb2);
		        		if(start == anb2.start) {
		        			match = true;
		        		}
		        		else {
		        			match = false;
		        		}
		        	}
		        	else {
		        		match = false;
		        	}
		        }
		        else {
		        	match = true;
		        }
		        
		        // Only this case can make the method return true.
		        result = result || match;
		    } 
		    else {
				// Any other piece reached matches only when start's boundary is nonzero and its
				// char range is exactly one char long.
				start_index = layout.findBoundary(start);
		        int char_length = 0;
		        if (start_index != 0) {
		            CharRange span = new CharRange();
		            layout.getCharRange(start_index, span);
		            char_length = span.end - span.start;
		        }
		        match = start_index != 0 && char_length == 1;
			}
			
			if (match) {
				removeList.add(i);
		        foundIndexes.add(piece);
			}	
		}
		// Sorted so that remapPositions can binary-search it.
		ArrayUtils.sortRange(foundIndexes.getData(), 0, foundIndexes.size());
		return result;
	}

	/**
	 * Undoes the logged string edits newest first, and only when change has a range. Here type 1
	 * acts as an insertion, type 2 as a deletion, and type 3 as a replacement whose old text is
	 * textOne. A negative value v addresses spareStrings at -v-1, so -1 means index 0.
	 */
	private void undoStringChanges(FormatRecord change) {
		int undoLen = undoLog.entries.size();
		if (change.hasRange() && undoLen > 0) {
            for (--undoLen; undoLen >= 0; undoLen--) {
                TextRecord item = (TextRecord)undoLog.entries.elementAt(undoLen);
                switch (item.type) {
                    case 1:
                        model.strings.removeElementAt(item.value);
                        break;
                    case 2: 
                    	if (item.value >= 0) {
	                        model.strings.insertElementAt(item.textOne.toString(), item.value);
	                    }
	                    else {
	                        model.spareStrings.insertElementAt(item.textOne.toString(), -(item.value) - 1);
	                    }
                        break;
                    case 3:
                        model.strings.removeElementAt(item.value);
                        model.strings.insertElementAt(item.textOne.toString(), item.value);
                        break;
                }
            }
        }
	}
	/**
	 * Reapplies the log oldest first, with textTwo as the new text; it is the reverse of
	 * undoStringChanges.
	 */
	private void redoStringChanges(FormatRecord change) {
		int undoLen = undoLog.entries.size();
		if (change.hasRange() && undoLen > 0) {
            for (int i = 0; i < undoLen; i++) {
                TextRecord item = (TextRecord)undoLog.entries.elementAt(i);
                switch (item.type) {
                    case 1:
                        model.strings.insertElementAt(item.textTwo.toString(), item.value);
                        break;
                    case 2:
                    	if (item.value >= 0) {
	                        model.strings.removeElementAt(item.value);
	                    }
	                    else {
	                        model.spareStrings.removeElementAt(-(item.value) - 1);
	                    }
                        break;
                    case 3:
                        model.strings.removeElementAt(item.value);
                        model.strings.insertElementAt(item.textTwo.toString(), item.value);
                        break;
                }
            }
        }
	}
	
	/**
	 * Never negative: an empty table gives 0.
	 */
	int getLastPieceIndex() {
		int i1 = pieces.size();
		return i1 > 0 ? i1 - 1 : 0;
	}
	int indexOfString(String s1) {
		return model.strings.indexOf(s1);
	}
	String stringAt(int i1) {
		return (String)model.strings.elementAt(i1);
	}
	void adjustAfterInsert(int i1, int i2) {
		pieces.adjust(i1, i2);
        charProps.deleteAt(i1, i2);
	}
    /**
     * Adds a piece starting at charPos whose end is a new charProps entry at pos. str goes in at
     * the same index in model.strings. If str sits in spareStrings, it is moved out and logged as
     * a spare deletion so that undo puts it back.
     */
    void insertString(int charPos, int pos, String str) {
        int idx1, idx2;
        idx1 = pieces.insertionIndex(charPos, false);
        idx2 = charProps.insertionIndex(pos, false);
        EndianByteBuffer buf = new EndianByteBuffer(pieces.buffer.getBytes());
        buf.writeShort(idx2);
        buf.trimToPosition();
        // Runs before insertPiece so the new entry, which already holds idx2, is not bumped along
        // with the others.
        shiftPositions(idx2, false);
        pieces.insertPiece(idx1, charPos, buf.getBuffer(), true);
        charProps.insertEntry(idx2, pos, null, true);
        undoLog.addInsertion(idx1, str);
        if (model.spareStrings.indexOf(str) >= 0) {
            int index = model.spareStrings.indexOf(str);
            undoLog.addDeletion(-(index + 1), str);
            model.spareStrings.removeElementAt(index);
        }
        model.strings.insertElementAt(str, idx1);
	}
	void getRange(int idx, CharRange range) {
		int loc = pieces.readStoredShort(idx);
		range.start = pieces.offsetAt(idx);
		range.end = charProps.offsetOf(loc);
	}
	/**
	 * Keys 14 and 15 are the ids that setSelection gives the two tables, and 16 is the edit log.
	 * Other keys are ignored.
	 */
	void setProperty(int key, RecordReader buf) {
        switch (key) {
	        case 14:
	        	pieces.setRecord(key, buf);
	        	break;
	        case 15:
	        	charProps.setRecord(key, buf);
	        	break;
	        case 16:
	        	undoLog.read(buf);
	        	break;
        }
	}
	/**
	 * Logs the old and new text before overwriting, so undo can restore index. A spare copy of
	 * newStr is moved out as in insertString.
	 */
	void replaceString(int index, String newStr) {
        undoLog.addReplacement(index, (String)model.strings.elementAt(index), newStr);
        if (model.spareStrings.indexOf(newStr) >= 0) {
            int spare = model.spareStrings.indexOf(newStr);
            undoLog.addDeletion(-(spare + 1), newStr);
            model.spareStrings.removeElementAt(spare);
        }
        model.strings.setElementAt(newStr, index);
	}
	/**
	 * Binds both tables to the factory with ids 14 and 15, and the log to the same pool. This is
	 * needed before records are read or written.
	 */
	void setSelection(TypedObjectFactory factory) {
		selection = factory;
		pieces.init(selection, 2, null, 14);
        charProps.init(selection, 0, null, 15);
        undoLog.setPool(selection);
	}
	void recordEdit(FormatRecord change) {
		pieces.applyRecord(change);
        charProps.applyChange(change);
        undoStringChanges(change);
	}
	void applyProperty(RecordReader buf) {
        pieces.writeTo(buf);
        charProps.writeRecords(buf);
        undoLog.write(buf);
	}
	void attach(Document5 model, TextEditor layout) {
		this.model = model; this.layout = layout;
		pieces.attach(this.model, this.model.pieceIndexes, this.model.pieceBuffer);
        charProps.attach(this.model, this.model.charPropList, null);
	}
    /**
     * Removes the pieces that findMergeTargets picks. Stored indexes are remapped first, and
     * removal runs from the last match back so earlier piece indexes stay valid. If no piece
     * remains, everything is reset. Otherwise both tables apply the edit and shift from
     * findIndex(end) by end-start, for example -5 for 10..15. Returns findMergeTargets' result, or
     * false for an empty table.
     */
    boolean deleteRange(int start, int end, FormatRecord change) {
		boolean result = false;
		int piece_index, saved, saved2;
		if (pieces.size() > 0) {
	        result = findMergeTargets(start, end, removeList, removeIndexes);
	        if (!removeList.isEmpty()) {
	            remapPositions(removeIndexes.getData(), removeIndexes.size());
	            while (!removeList.isEmpty()) {
	                piece_index = removeList.lastElement();
	                saved = removeIndexes.lastElement();
	                pieces.removeAt(piece_index, true);
	                pieces.clearEntry(piece_index);
	                undoLog.addDeletion(piece_index, (String)model.strings.elementAt(piece_index));
	                model.strings.removeElementAt(piece_index);
	                charProps.removeEntry(saved, true);
	                charProps.shiftIndices(saved);
	                removeList.removeElementAt(removeList.size() - 1);
	                removeIndexes.removeElementAt(removeIndexes.size() - 1);
	            }
	        }
        
	        if (pieces.size() == 0) {
	        	pieces.reset();
	            charProps.reset();
	            model.strings.removeAllElements();
	        } 
	        else {
	        	pieces.applyEdit(start, end, change);
                charProps.updateRange(start, end, change);
                piece_index = pieces.findIndex(end);
                if (-1 != piece_index) {
                	pieces.shiftEntries(piece_index, (end - start) * -1, true);
                }

                saved2 = charProps.findIndex(end);
                if (-1 != saved2) {
                    charProps.moveEntry(saved2, (end - start) * -1,
							true);
                }
	        }
	    }
	    return result;
	}
	void clearAll() {
        pieces.clear();
        charProps.clear();
        undoLog.releaseAll();
	}
	/**
	 * Adds 2 to the pieceIndex value of each piece starting exactly at offset. For an empty piece,
	 * its charProps position gets the same new value. The loop stops at the first piece starting
	 * elsewhere, or at once on -1.
	 */
	void updateLinks(int offset) {
		if (pieces.pieceIndex != null) {
			int piece, chunk_at, j;
            for (int i = pieces.findIndex(offset); i < pieces.pieceIndex.size() && i >= 0 && pieces.offsetAt(i) == offset; i++) {
                j = pieces.readStoredShort(i);
                chunk_at = pieces.pieceIndex.elementAt(i);
                if (charProps.offsetOf(j) != offset) {
                	piece = chunk_at + 2;
                    pieces.pieceIndex.setElementAt(piece, i);
                    pieces.replaceEntry(i, chunk_at, piece);
                } 
                else {
                    piece = chunk_at + 2;
                    pieces.pieceIndex.setElementAt(piece, i);
                    pieces.replaceEntry(i, chunk_at, piece);
                    charProps.positions.setElementAt(piece, j);
                    charProps.replaceEntry(j, chunk_at, piece);
                }
            }
        }
	}
	void finishEdit(FormatRecord change) {
		pieces.finishRecord(change);
        charProps.finishRecord(change);
        redoStringChanges(change);
	}
	/**
	 * Shifting first lowers every stored index at or above the removed charProps entry, which
	 * keeps the links valid once that entry is gone.
	 */
	void removeString(int piece_index) {
		int index = pieces.readStoredShort(piece_index);
        shiftPositions(index, true);
        pieces.removeAt(piece_index, true);
        undoLog.addDeletion(piece_index, (String)model.strings.elementAt(piece_index));
        model.strings.removeElementAt(piece_index);
        charProps.removeEntry(index, true);
	}
	
}
