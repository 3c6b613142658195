/*
 * Replays the edit actions queued in the editor's attribute builder, either forward (applyEdits)
 * or in reverse (applyEditsSafely). Each loop pass reads the current action from the builder and
 * adjusts the matching entries in the attribute table. It then changes the text and lets every
 * editor structure replay the same action, before the next action is loaded. The final action
 * computes the resulting selection, merges or recreates marks, then commits the table and resets
 * the builder. Both entry points borrow scratch ranges from the editor's pool and return them on
 * normal exit and on any throwable.
 */
package unnamed;

/**
 * Replays applied editing actions against the document and the attribute
 * table, rebuilding layout state and notifying the editor of the resulting
 * selection and undo transitions.
 */
class EditApplier
{
	/**
	 * Every method reads and mutates editor state only through this reference; none of it is kept
	 * locally between calls.
	 */
	final TextEditor owner;

	EditApplier(TextEditor editor)
	{
		owner = editor;
	}

	/**
	 * Linear scan that returns the first index holding value, or -1 when absent; for values [5, 9,
	 * 9] and value 9 the result is 1.
	 */
	private int indexOfValue(IntVector values, int value)
	{
		int result = -1;
		int count = values.size();

		for (int i = 0; i < count; ++i)
		{
			if (values.elementAt(i) == value)
			{
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Does nothing when no mark exists for kind and line. Otherwise, when the mark's selection
	 * start falls exactly on the start of a text line, it is pulled back to the word start of the
	 * preceding character, measured relative to the element's base offset.
	 */
	private void adjustMarkStart(int kind, int line)
	{
		RangeEntry mark = owner.attrTable.find(kind, line, false);

		if (mark != null)
		{
			int base = owner.elementOffsetOf(kind);
			int lowerBound = base;
			// For kind 4 the floor is the start offset of the font-run row holding line, so a mark
			// is never pulled back across its row's start.
			if (kind == 4)
			{
				lowerBound = owner.fontRuns.rowOffset(owner.fontRuns.rowIndex(line));
			}
			int markerLine = owner.lineIndex.lineOf(mark.selStart + base);
			int markerStart = owner.lineIndex.lineStartOf(markerLine);

			// Both conditions are required: with base 100, selStart 20 and that line starting at
			// 120 (above the floor 100), n is 119 and selStart becomes wordStart(119) - 100.
			if (markerStart > lowerBound && markerStart == (mark.selStart + base))
			{
				int n = markerStart - 1;
				mark.selStart = owner.wordStart(n) - base;
			}
		}
	}

	/**
	 * Rewrites the mark's four ranges from absolute bounds, storing them relative to the element
	 * base. The mark's delta shortens one range when rightward and lengthens it otherwise. Example
	 * with start 110, end 130, delta 5, base 100: rightward gives width 15, selection 10..30 and
	 * start/end 10..25. Leftward gives width 25, start/end 10..30 and selection 10..35.
	 */
	private void setMarkBounds(int kind, int line, int start, int end, boolean rightward)
	{
		RangeEntry mark = owner.attrTable.find(kind, line, false);

		if (mark != null)
		{
			int base = owner.elementOffsetOf(kind);
			int width;

			if (rightward)
			{
				width = end - start - mark.delta;
			}
			else
			{
				width = (end - start) - (mark.delta * -1);
			}
			int adjustedEnd = start + width;
			if (rightward)
			{
				mark.selStart = (start - base);
				mark.selEnd = (end - base);
				mark.start = (start - base);
				mark.end = (adjustedEnd - base);
				// The saved copies are set equal to the new start and end so later comparisons
				// begin from these bounds.
				mark.savedStart = mark.start;
				mark.savedEnd = mark.end;
			}
			else
			{
				mark.start = (start - base);
				mark.end = (end - base);
				mark.savedStart = mark.start;
				mark.savedEnd = mark.end;
				mark.selStart = (start - base);
				mark.selEnd = (adjustedEnd - base);
			}
		}
	}

	/**
	 * Chooses the selection after a forward replay. Buffer A takes priority. Otherwise, for every
	 * type but 3, the mark's stored selection is converted to absolute offsets and snapped with
	 * computeSpan. Type 3 additionally fires an edit event for the changed range.
	 */
	private void computeSelectionRange(int kind, int line, int type, CharRange changed, CharRange selection)
	{
		if (owner.bufferA.isSet())
		{
			selection.start = owner.bufferA.start;
			selection.end = owner.bufferA.end;
			// The editor receives the buffer's raw start and end; normalize is only applied
			// afterwards to the local copy that setMarkBounds reads.
			TextEditor.setSelectionRange(owner, selection.start, selection.end, false);
			selection.normalize();
			if (owner.bufferA.flag)
			{
				setMarkBounds(kind, line, selection.start, selection.end, true);
			}
		}
		else if (type != 3)
		{
			RangeEntry mark = owner.attrTable.find(kind, line, false);
			int textLimit = owner.elementOffsetOf(kind);

			selection.start = (mark.selStart + textLimit);
			selection.end = (mark.selEnd + textLimit);
			// The scratch range is borrowed from pool slot 0 and returned before the selection is
			// pushed to the editor.
			CharRange scratch = (CharRange)owner.pool.acquire(0);

			// A collapsed selection snaps both ends to the same span start whenever computeSpan
			// returns false. A non-empty one snaps its start by the first character and its end by
			// the character at end - 1, so the span covering the last selected character decides
			// the end.
			if (selection.start == selection.end)
			{
				if (!owner.computeSpan(selection.start, scratch))
				{
					selection.start = selection.end = scratch.start;
				}
			}
			else
			{
				if (!owner.computeSpan(selection.start, scratch))
				{
					selection.start = scratch.start;
				}
				if (!owner.computeSpan(selection.end - 1, scratch))
				{
					selection.end = scratch.end;
				}
			}
			owner.pool.release(scratch);
			TextEditor.setSelectionRange(owner, selection.start, selection.end, false);
		}

		if (type == 3)
		{
			owner.fireEditEvent(changed.start, changed.end, 0, false);
		}
	}

	/**
	 * Updates the attribute table for one builder action and is a no-op when the builder is
	 * inactive. The forward caller passes first as true and the reverse caller passes false. The
	 * op value is also stored as the table's scope.
	 */
	private void applyTokenToMarks(int kind, int line, int op, CharRange region, boolean first, boolean last)
	{
		if (owner.attributeBuilder.isActive())
		{
			owner.attrTable.scope = op;

			if (op == 2)
			{
				int start = owner.attributeBuilder.getStart();
				int end = owner.attributeBuilder.getEnd();

				// Region uses -1 as an empty marker and grows to the union of all type-2 spans.
				// Starting from -1..-1, a span 5..9 gives 5..9, and a later span 3..7 gives 3..9.
				if (region.start == -1)
				{
					region.start = start;
				}
				else if (start < region.start)
				{
					region.start = start;
				}
				if (region.end == -1)
				{
					region.end = end;
				}
				else if (end > region.end)
				{
					region.end = end;
				}
				// Marks are rewritten from the accumulated region only when an action is both
				// first and last, which the reverse caller never supplies.
				if (last && first)
				{
					owner.updateMarks(kind, line, region.start, region.end, region.start, region.end);
				}
			}
			else if (op == 7)
			{
				// Type 7 always works on the kind-2 entry of this line. On the forward pass its
				// value becomes -1 and the selection collapses one position back, because the
				// predecrement moves selStart before selEnd copies it.
				RangeEntry mark = owner.attrTable.find(2, line, true);

				if (!first)
				{
					owner.attrTable.setValue(2, line, 1);
				}
				else
				{
					owner.attrTable.setValue(2, line, -1);
					mark.selEnd = --mark.selStart;
				}
			}
			else if (op != 6)
			{
				RangeEntry mark = owner.attrTable.find(kind, line, true);
				int textLimit = owner.elementOffsetOf(kind);
				int adjust = -1;

				// Forward branch: the builder's start-minus-end difference is passed to
				// updateMarks, with adjust left at -1 unless the mark's end is still unset.
				if (first)
				{
					int delta = owner.attributeBuilder.getStart() - owner.attributeBuilder.getEnd();

					if (mark.end == -1)
					{
						adjust = delta + owner.attributeBuilder.getDelta();
					}
					owner.updateMarks(kind, line, delta, adjust, -1, -1);
					// The builder delta is capped at the current length before subtracting, so the
					// length cannot drop below zero here. For example, length 3 with delta 5
					// removes 3 and leaves 0, and the builder end is then added.
					delta = Math.min(owner.attributeBuilder.getDelta(), mark.length);
					mark.length = (mark.length - delta);
					mark.length += owner.attributeBuilder.getEnd();
					int x = owner.attributeBuilder.getStart();
					// The selection is rebuilt to cover the last length characters ending at the
					// builder start, relative to the element base.
					mark.selStart = (x - mark.length) - textLimit;
					mark.selEnd = (x - textLimit);
				}
				else
				{
					int delta = owner.attributeBuilder.getStart() - owner.attributeBuilder.getEnd();
					int end = owner.attributeBuilder.getStart();
					if (op != 7)
					{
						owner.updateMarks(kind, line, delta, end, adjust, adjust);
					}
					// Reverse branch: the end is subtracted with a floor of zero before the delta
					// is added; length 4, end 6 and delta 2 give -2, then 0, then 2.
					mark.length = mark.length - owner.attributeBuilder.getEnd();
					if (mark.length <= 0)
					{
						mark.length = 0;
					}
					mark.length = mark.length + owner.attributeBuilder.getDelta();
					mark.selStart = mark.start;
					mark.selEnd = (owner.attributeBuilder.getPosition() - textLimit);
				}
				// Stored value is delta minus end, negated on the forward pass; delta 2 and end 5
				// store -3 in reverse and 3 forward.
				int delta = owner.attributeBuilder.getDelta() - owner.attributeBuilder.getEnd();
				if (first)
				{
					delta *= -1;
				}
				owner.attrTable.setValue(kind, line, delta);
			}
			// Bit 32 is only added during a reverse pass; bits 1, 2, 4 and 8 mirror builder flags
			// D to G on either pass.
			if (!first && owner.attributeBuilder.isFlagC())
			{
				owner.attrTable.addFlags(kind, line, 32);
			}
			if (owner.attributeBuilder.isFlagD())
			{
				owner.attrTable.addFlags(kind, line, 1);
			}
			if (owner.attributeBuilder.isFlagE())
			{
				owner.attrTable.addFlags(kind, line, 2);
			}
			if (owner.attributeBuilder.isFlagF())
			{
				owner.attrTable.addFlags(kind, line, 4);
			}
			if (owner.attributeBuilder.isFlagG())
			{
				owner.attrTable.addFlags(kind, line, 8);
			}
			// Table-level bit 16 is set for every active action, with bits 2 and 4 following
			// builder flags A and B.
			owner.attrTable.flags = owner.attrTable.flags | 16;
			if (owner.attributeBuilder.isFlagA())
			{
				owner.attrTable.flags = owner.attrTable.flags | 2;
			}
			if (owner.attributeBuilder.isFlagB())
			{
				owner.attrTable.flags = owner.attrTable.flags | 4;
			}
		}
	}

	/**
	 * Only applies to kind-4 marks during an active action. Sibling kind-4 entries are ranked by
	 * row index, either from sizedLines or from the live font runs. Siblings ranked before the
	 * target contribute their deltas to a running total. Siblings ranked at or after it have their
	 * selection shifted by the target's delta. The target's stored ranges are then moved back by
	 * that total.
	 */
	private void adjustSiblingMarks(int kind, int line, IntVector sizedLines)
	{
		if (kind != 4 || !owner.attributeBuilder.isActive())
		{
			return;
		}
		RangeEntry mark = owner.attrTable.find(kind, line, false);

		if (mark == null)
		{
			return;
		}
		int offset = mark.delta;
		int targetIdx = -1;

		if (sizedLines != null)
		{
			// A line missing from sizedLines yields -1, so such a sibling always ranks before any
			// target that was found.
			targetIdx = indexOfValue(sizedLines, line);
		}
		else
		{
			targetIdx = owner.fontRuns.rowIndex(line);
		}
		int markCount = owner.attrTable.size();
		int savedOffset = 0;

		for (int i = 0; i < markCount; ++i)
		{
			RangeEntry sibling = owner.attrTable.getAt(i);

			if (sibling.kind == 4 && sibling.line != line)
			{
				int n = -1;
				if (sizedLines != null)
				{
					n = indexOfValue(sizedLines, sibling.line);
				}
				else
				{
					n = owner.fontRuns.rowIndex(sibling.line);
				}

				// Example: sibling A at row 0 with delta 3 and sibling B at row 2, with the target
				// at row 1 carrying delta 4. A adds 3 to savedOffset, B's selection moves by 4,
				// and the target's ranges later drop by 3.
				if (n < targetIdx)
				{
					savedOffset += sibling.delta;
				}
				else
				{
					sibling.selStart += offset;
					sibling.selEnd += offset;
				}
			}
		}

		if (savedOffset != 0)
		{
			// The mark is looked up again before its ranges are shifted back by the accumulated
			// sibling deltas.
			mark = owner.attrTable.find(kind, line, false);
			mark.start -= savedOffset;
			mark.end -= savedOffset;
			mark.savedStart -= savedOffset;
			mark.savedEnd -= savedOffset;
		}
	}

	/**
	 * Forward text change for one action; types 2 and 6 and inactive actions leave the text
	 * untouched. The builder's delta is the length removed before position, and its end is the
	 * length inserted there. With delta 3 and position 10, offsets 7..10 are deleted and new text
	 * goes in at 7.
	 */
	private void insertEventText(FormatRecord event)
	{
		int selStart = event.getDelta();
		int i = event.getEnd();
		int selEnd = event.getPosition();
		int n = selEnd - selStart;
		int type = event.getType();

		if (event.isActive() && type != 2 && type != 6)
		{
			if (selStart > 0)
			{
				owner.deleteRange(n, selEnd);
			}
			if (i > 0)
			{
				// Segment offset is reset so the loop starts from the first chunk; the loop relies
				// on fill advancing that offset toward the inserted length.
				owner.segment.offset = 0;

				// the clipboard hands out the text in chunks
				while (i > owner.segment.offset)
				{
					owner.clipboard.fill(owner.segment);
					TextEditor.insertText(owner, n, owner.segment.text);
					// Each chunk is inserted right after the previous one by advancing the
					// insertion point by the chunk length.
					n += owner.segment.text.length();
				}
			}
		}
	}

	/**
	 * Each end at or past pos moves by delta, including an end equal to pos; range 5..12 with pos
	 * 8 and delta 3 becomes 5..15.
	 */
	private void shiftRange(CharRange range, int pos, int delta)
	{
		if (range.start >= pos)
		{
			range.start = range.start + delta;
		}
		if (range.end >= pos)
		{
			range.end = range.end + delta;
		}
	}

	/**
	 * Chooses the caret after a reverse replay. Buffer B is used first. Otherwise the element's
	 * mark is used, unless buffer A is set and the type is 2. Buffer A is the fallback when
	 * neither applied. Types other than 2 collapse to a caret, and after snapping, type 3 restores
	 * the caller's hint range instead.
	 */
	private void computeCaretRange(int kind, int line, int type, CharRange hint, CharRange range)
	{
		boolean haveA = owner.bufferA.isSet();
		boolean local = false;

		if (owner.bufferB.isSet())
		{
			range.start = owner.bufferB.start;
			range.end = owner.bufferB.end;
			range.normalize();
			local = true;
		}
		else if (!haveA || type != 2)
		{
			RangeEntry mark = owner.attrTable.find(kind, line, false);

			if (mark != null)
			{
				local = true;
				int textLimit = owner.elementOffsetOf(kind);
				range.end = (mark.selEnd + textLimit);
				// For types other than 2, the caret sits at the mark's selection end.
				if (type != 2)
				{
					range.start = range.end;
				}
				else
				{
					range.start = (mark.selStart + textLimit);
				}
			}
		}
		// Buffer A only decides the range when neither buffer B nor a mark supplied one.
		if (haveA && !local)
		{
			range.start = owner.bufferA.start;
			range.end = owner.bufferA.end;
			range.normalize();
			if (type != 2)
			{
				range.end = range.start;
			}
		}
		CharRange scratch = (CharRange)owner.pool.acquire(0);

		// Same snapping rule as the forward selection: a collapsed range snaps both ends together,
		// otherwise start and end - 1 are snapped separately.
		if (range.start == range.end)
		{
			if (!owner.computeSpan(range.start, scratch))
			{
				range.start = range.end = scratch.start;
			}
		}
		else
		{
			if (!owner.computeSpan(range.start, scratch))
			{
				range.start = scratch.start;
			}
			if (!owner.computeSpan(range.end - 1, scratch))
			{
				range.end = scratch.end;
			}
		}
		owner.pool.release(scratch);
		if (type == 3)
		{
			TextEditor.setSelectionRange(owner, hint.start, hint.end, false);
		}
		else
		{
			TextEditor.setSelectionRange(owner, range.start, range.end, false);
		}
	}

	/**
	 * Reverse text change: it deletes the span the forward pass inserted and puts back the
	 * clipboard content as one string. With start 15 and end 5, offsets 10..15 are deleted. Types
	 * 2 and 6 are skipped, as on the forward pass.
	 */
	private void removeEventText(FormatRecord event)
	{
		int i = event.getDelta();
		int offset = event.getEnd();
		int selStart = event.getStart() - offset;
		int selEnd = selStart + offset;
		int type = event.getType();

		if (event.isActive() && type != 2 && type != 6)
		{
			if (offset > 0)
			{
				owner.deleteRange(selStart, selEnd);
			}
			if (i > 0)
			{
				TextEditor.insertText(owner, selStart, owner.clipboard.content.toString());
			}
		}
	}

	/**
	 * Records the value of every font-run row except the last. It returns null when there are
	 * fewer than two rows, in which case adjustSiblingMarks ranks rows by the live font runs
	 * instead.
	 */
	private IntVector collectPositions()
	{
		int n = owner.fontRuns.count() - 1;
		IntVector positions = null;

		if (n > 0)
		{
			positions = new IntVector(n);

			for (int i = 0; i < n; ++i)
			{
				positions.add(owner.fontRuns.rowValue(i));
			}
		}
		return positions;
	}

	/**
	 * Copies selected flag bits from the line-0 entries of kinds 1, 3 and 2 onto the kind-0 entry
	 * as bits 1, 2 and 4 respectively.
	 */
	private void propagateFlags()
	{
		RangeEntry parent = owner.attrTable.find(0, 0, false);
		RangeEntry child = owner.attrTable.find(1, 0, false);

		if (child != null && (child.flagBits & 1) != 0)
		{
			parent.flagBits = parent.flagBits | 1;
		}
		child = owner.attrTable.find(3, 0, false);
		if (child != null && (child.flagBits & 2) != 0)
		{
			parent.flagBits = parent.flagBits | 2;
		}
		child = owner.attrTable.find(2, 0, false);
		if (child != null && (child.flagBits & 4) != 0)
		{
			parent.flagBits = parent.flagBits | 4;
		}
	}

	/**
	 * Sets bit 16 on every table entry.
	 */
	private void flagAllMarks()
	{
		int cnt = owner.attrTable.size();
		for (int i = 0; i < cnt; ++i)
		{
			owner.attrTable.getAt(i).flags = owner.attrTable.getAt(i).flags | 16;
		}
	}

	private void removeLineBreak()
	{
		int pos = owner.attributeBuilder.getStart();

		owner.boundsC.removeLast();
		TextEditor.syncCursor(owner, pos, owner.cursorPosition);
		owner.document2.lineCount--;
		owner.lineIndex.setLine(2, TextEditor.findLimit(owner, 2, -1), -1);
		RangeEntry caret;

		if (owner.isTypeEnabled(1))
		{
			caret = owner.attrTable.find(1, 0, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selEnd = 0;
			caret.selStart = 0;
		}
		if (owner.isTypeEnabled(3))
		{
			caret = owner.attrTable.find(3, 0, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selStart = 0;
			caret.selEnd = 0;
			owner.lineIndex.setLine(3, owner.elementOffsetOf(3), -1);
		}
		else if (owner.isTypeEnabled(4))
		{
			caret = owner.attrTable.find(4, 1, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selStart = 0;
			caret.selEnd = 0;
			owner.lineIndex.setLine(4, owner.elementOffsetOf(4), -1);
		}
	}

	/**
	 * Reverse handling of a type-7 action: a carriage return is written back into the stored line,
	 * and two bounds positions just after it are recorded. The same kind-1, kind-3 or kind-4 marks
	 * as in the forward case are zeroed.
	 */
	private void insertLineBreak()
	{
		int pos = owner.attributeBuilder.getStart();

		TextEditor.syncCursor(owner, pos, owner.cursorPosition);
		// The cursor must be synced first so that line and offset locate pos inside the stored
		// line buffers.
		StringBuffer buf = (StringBuffer)owner.document2.lines.elementAt(owner.cursorPosition.line);
		buf.insert(pos - owner.cursorPosition.offset, '\r');
		owner.document2.lineCount++;
		owner.boundsC.positions.add(pos + 1);
		owner.boundsC.positions.add(pos + 2);
		RangeEntry caret;

		if (owner.isTypeEnabled(1))
		{
			caret = owner.attrTable.find(1, 0, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selEnd = 0;
			caret.selStart = 0;
		}
		if (owner.isTypeEnabled(3))
		{
			caret = owner.attrTable.find(3, 0, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selStart = 0;
			caret.selEnd = 0;
			owner.lineIndex.setLine(3, owner.elementOffsetOf(3), -1);
		}
		else if (owner.isTypeEnabled(4))
		{
			caret = owner.attrTable.find(4, 1, true);
			caret.end = 0;
			caret.start = 0;
			caret.savedEnd = 0;
			caret.savedStart = 0;
			caret.selStart = 0;
			caret.selEnd = 0;
			owner.lineIndex.setLine(4, owner.elementOffsetOf(4), -1);
		}
	}

	/**
	 * Applies every edit action still held in the builder to the document and
	 * the attribute table in forward order, then stores a new listener record
	 * with the editor's current state.
	 */
	void applyEdits()
	{
		// Range receives the final selection, dirty tracks the pre-edit selection for type 3, and
		// hint accumulates the type-2 span; all three return to the pool on either exit path.
		CharRange range = (CharRange)owner.pool.acquire(0);
		CharRange dirty = (CharRange)owner.pool.acquire(0);
		CharRange hint = (CharRange)owner.pool.acquire(0);
		boolean changed = false;

		try
		{
			int actionType;

			// When caretState is inactive the replay is skipped, but the document is still flushed
			// and a fresh listener record is stored.
			owner.finishPending();
			if (owner.caretState.isActive())
			{
				owner.caretState.begin();
				owner.reloadFromStream();
				owner.loadWidths();

				if (3 == owner.attributeBuilder.getType())
				{
					dirty.copyFrom(owner.selection);
				}
				// Hint starts empty (-1) so applyTokenToMarks can build the type-2 union from
				// scratch.
				hint.end = -1;
				hint.start = -1;
				owner.resetRange();

				int kind = -1;
				int line = -1;
				RangeEntry parent = null;

				// One pass per queued action; the loop ends only at the break on the last run, and
				// otherwise the builder is reset and reloaded with the next action.
				do
				{
					// Changed becomes true once any action is active and is never cleared, so it
					// decides the final notification path.
					if (owner.attributeBuilder.isActive())
					{
						changed = true;
					}
					actionType = owner.attributeBuilder.getType();
					kind = owner.attributeBuilder.getLine();
					line = owner.attributeBuilder.getColumn();
					// For type 3 the saved selection is shifted by end minus delta, the opposite
					// sign of the reverse pass.
					if (owner.attributeBuilder.isActive() && 3 == actionType)
					{
						shiftRange(dirty, owner.attributeBuilder.getPosition(), owner.attributeBuilder.getEnd() - owner.attributeBuilder.getDelta());
					}
					boolean last = owner.attributeBuilder.isLastRun();

					// Type 3 sets table bit 1 and is always treated as last, so its marks are
					// finalized within this pass.
					if (actionType == 3)
					{
						owner.attrTable.flags = owner.attrTable.flags | 1;
						last = true;
					}
					// Marks are adjusted first, then the text, then each structure replays the
					// same builder action in a fixed order.
					applyTokenToMarks(kind, line, actionType, hint, true, last);
					insertEventText(owner.attributeBuilder);
					owner.lineIndex.applyForward(owner.attributeBuilder);
					owner.charMap.applyForward(owner.attributeBuilder);
					owner.attrMap.applyForward(owner.attributeBuilder);
					owner.entryIndex.applyForward(owner.attributeBuilder);
					owner.leftMarks.applyForward(owner.attributeBuilder);
					owner.undoStack2.applyForward(owner.attributeBuilder);
					owner.redoStack.applyForward(owner.attributeBuilder);
					owner.builder.applyForward(owner.attributeBuilder);
					owner.boldRuns.applyForward(owner.attributeBuilder);
					owner.boldSink.applyForward(owner.attributeBuilder);
					owner.boundsC.applyForward(owner.attributeBuilder);
					owner.fontRuns.applyForward(owner.attributeBuilder);
					owner.formatTable.applyForward(owner.attributeBuilder);
					owner.lineEnds.applyForward(owner.attributeBuilder);
					owner.colorTable2.applyForward(owner.attributeBuilder);
					owner.history.applyForward(owner.attributeBuilder);
					owner.imageTable.applyForward(owner.attributeBuilder);
					owner.charStyles.applyForward(owner.attributeBuilder);
					owner.colorTable.applyForward(owner.attributeBuilder);
					owner.bookmarkTable.applyForward(owner.attributeBuilder);
					owner.dirtyFlags.applyForward(owner.attributeBuilder);
					owner.commandQueue.removeAllElements();
					owner.resetState();
					// Null makes sibling ranking use the font runs as they stand after this
					// action's replay.
					adjustSiblingMarks(kind, line, null);
					if (owner.attributeBuilder.isActive())
					{
						if (actionType == 7)
						{
							removeLineBreak();
						}
						else if (actionType == 6)
						{
							int elementOffset = owner.elementOffsetOf(owner.attributeBuilder.getLine());
							parent = new RangeEntry();
							parent.kind = owner.attributeBuilder.getLine();
							parent.line = owner.attributeBuilder.getColumn();
							// The merged entry's delta is negated here, while the reverse pass
							// keeps it positive. Its end is the selection end extended by the
							// builder delta.
							parent.delta = -owner.attributeBuilder.getDelta();
							parent.selStart = owner.attributeBuilder.getStart() - elementOffset;
							parent.selEnd = owner.attributeBuilder.getEnd() - elementOffset;
							parent.start = parent.savedStart = parent.selStart;
							parent.end = parent.savedEnd = parent.selEnd + owner.attributeBuilder.getDelta();
							parent.values = new IntVector();
						}
						else if (actionType != 2)
						{
							int elementOffset = owner.elementOffsetOf(kind);
							// Other active types except 2 shift line offsets from the element
							// start by end minus delta, then re-apply any inline run from the
							// block end onward.
							TextEditor.shiftLines(owner, elementOffset, owner.attributeBuilder.getEnd() - owner.attributeBuilder.getDelta());
							if (owner.attributeBuilder.hasInlineRun())
							{
								int delta = owner.attributeBuilder.getStart() - owner.attributeBuilder.getEnd();
								int blockEnd = TextEditor.getBlockEnd(owner, owner.attributeBuilder);
								TextEditor.applyAttrRange(owner, kind, line, delta, blockEnd + 1, owner.attrTable, false);
							}
						}
					}
					// For type 3 the mark's selection is marked in absolute offsets and every
					// entry is flagged before the lines are refreshed.
					if (owner.attributeBuilder.isActive() && actionType == 3)
					{
						RangeEntry mark = owner.attrTable.find(kind, line, false);
						int elementOffset = owner.elementOffsetOf(mark.kind);
						TextEditor.markRange(owner, mark.selStart + elementOffset, mark.selEnd + elementOffset);
						flagAllMarks();
						TextEditor.refreshLines(owner, kind, line, false);
					}
					else if (parent != null && parent.kind == kind && parent.line == line)
					{
						// Entries matching the merged entry's kind and line fold into it: values
						// are appended, flag bits ORed and lengths summed, then the entry is
						// removed; the merged entry is added back on the last run.
						RangeEntry mark = owner.attrTable.find(kind, line, false);

						if (mark != null)
						{
							if (mark.values != null)
							{
								for (int i = 0; i < mark.values.size(); ++i)
								{
									parent.values.add(mark.values.elementAt(i));
								}
							}
							parent.flagBits |= mark.flagBits;
							parent.length = parent.length + mark.length;
						}
						owner.attrTable.entries.removeElement(mark);
					}
					if (owner.attributeBuilder.isLastRun())
					{
						// On the final action the selection is chosen and the observer notified.
						// An unchanged replay posts a selection event plus a counter of 2 under
						// code 3. Otherwise marks are re-marked, flagged, compacted and refreshed
						// for every type but 3.
						computeSelectionRange(kind, line, actionType, dirty, range);
						owner.editObserver.afterApply();
						if (!changed)
						{
							owner.sendSelectionEvent();
							// The counter is borrowed from pool slot 5 and returned as soon as the
							// event is posted.
							ResettableCounter source = (ResettableCounter)owner.pool.acquire(5);
							source.count = 2;
							owner.eventSink.post(3, source);
							owner.pool.release(source);
						}
						else if (actionType != 3)
						{
							if (parent != null)
							{
								owner.attrTable.entries.addElement(parent);
							}
							// no element given: derive it from the current selection
							if (kind == -1)
							{
								kind = TextEditor.kindAt(owner, owner.selection.start, false);
								if (kind == 4)
								{
									// For kind 4 the line is the row value of the font-run row
									// holding the selection start.
									line = owner.fontRuns.rowValue(owner.fontRuns.rowAt(owner.selection.start));
								}
								else
								{
									line = 0;
								}
							}
							for (int i = 0; i < owner.attrTable.size(); ++i)
							{
								RangeEntry mark = owner.attrTable.getAt(i);
								int elementOffset = owner.elementOffsetOf(mark.kind);
								if (owner.isTypeEnabled(mark.kind))
								{
									TextEditor.markRange(owner, mark.selStart + elementOffset, mark.selEnd + elementOffset);
								}
							}
							propagateFlags();
							flagAllMarks();
							adjustMarkStart(kind, line);
							owner.attrTable.compact();
							TextEditor.refreshLines(owner, kind, line, false);
						}
						// Commit and reset run on every final action, whatever the change state.
						owner.attrTable.commit();
						owner.resetAll();
						break;
					}
					owner.resetAll();
					owner.reloadFromStream();
				} while (true);
			}
			DocumentSync.flush(owner.document2);
			owner.pool.release(range);
			owner.pool.release(dirty);
			owner.pool.release(hint);
			// A new record is created on each successful call, copying the editor's last error,
			// caret offset and changed state.
			owner.listener = new StringRecord();
			owner.listener.lastError = owner.lastError;
			owner.listener.anchorOffset = owner.caretOffset;
			owner.listener.changed = owner.changed;
		}
		catch (Throwable caught)
		{
			// A failure only returns the pooled ranges and rethrows wrapped; the listener record
			// is left as it was.
			owner.pool.release(range);
			owner.pool.release(dirty);
			owner.pool.release(hint);
			throw new CodedException(caught);
		}
	}

	/**
	 * Reverts the edit actions held in the builder, restoring the document and
	 * the attribute table and the selection that preceded them.
	 */
	void applyEditsSafely()
	{
		// Marked and selected are extra pooled ranges; section is borrowed only when buffer A is
		// flagged on the last run.
		CharRange marked = (CharRange)owner.pool.acquire(0);
		CharRange dirty = (CharRange)owner.pool.acquire(0);
		CharRange hint = (CharRange)owner.pool.acquire(0);
		CharRange section = null;
		CharRange selected = (CharRange)owner.pool.acquire(0);
		// Holds the line attribute read before a type-7 action is reverted so it can be written
		// back.
		int lineAttr = -1;
		int idx = -1;
		// StartCol, startLine and startKind capture the first action's type, element and line,
		// which decide the final caret and marks.
		int startCol = -1;
		int startLine = -1;
		int startKind = -1;
		boolean changed = false;

		try
		{
			owner.finishPending();
			if (owner.caretState.isReady())
			{
				// The row snapshot is taken before replay so sibling ranking uses the row order
				// from before the revert.
				IntVector snapshot = collectPositions();
				owner.caretState.begin();
				owner.writeFormatted();
				owner.loadWidths();
				marked.start = -1;
				marked.end = -1;
				if (3 == owner.attributeBuilder.getType())
				{
					selected.copyFrom(owner.selection);
				}
				hint.end = -1;
				hint.start = -1;
				// Dirty2 suppresses range resets, line refreshes and events throughout the revert.
				if (!owner.dirty2)
				{
					owner.resetRange();
				}

				int kind = -1;
				int line = -1;
				int breakKind = -1;
				RangeEntry parent = null;

				do
				{
					if (owner.attributeBuilder.isActive())
					{
						changed = true;
					}
					idx = owner.attributeBuilder.getType();
					kind = owner.attributeBuilder.getLine();
					line = owner.attributeBuilder.getColumn();
					if (startCol == -1)
					{
						startCol = idx;
					}
					if (startLine == -1)
					{
						startLine = kind;
					}
					if (startKind == -1)
					{
						startKind = line;
					}
					if (owner.attributeBuilder.isActive() && 3 == idx)
					{
						// Shift sign is delta minus end, opposite to the forward pass.
						shiftRange(selected, owner.attributeBuilder.getPosition(), owner.attributeBuilder.getDelta() - owner.attributeBuilder.getEnd());
					}
					boolean last = owner.attributeBuilder.isLastRun();

					if (idx == 3)
					{
						owner.attrTable.flags = owner.attrTable.flags | 1;
						last = true;
					}
					applyTokenToMarks(kind, line, idx, hint, false, last);
					adjustSiblingMarks(kind, line, snapshot);
					if (owner.attributeBuilder.isLastRun())
					{
						if (owner.bufferA.isSet() && owner.bufferA.flag)
						{
							section = (CharRange)owner.pool.acquire(0);
							section.start = owner.bufferA.start;
							section.end = owner.bufferA.end;
							section.normalize();
						}
					}
					// Inline runs are re-applied before the text is restored here, whereas the
					// forward pass applies them after.
					if (owner.attributeBuilder.isActive() && owner.attributeBuilder.hasInlineRun())
					{
						int delta = owner.attributeBuilder.getStart() - owner.attributeBuilder.getEnd();
						int blockEnd = TextEditor.getBlockEnd(owner, owner.attributeBuilder);
						TextEditor.applyAttrRange(owner, kind, line, delta, blockEnd + 1, owner.attrTable, false);
					}
					// Read before the line index reverts, since applyBackward changes the line the
					// builder start falls on.
					if (owner.attributeBuilder.isActive() && idx == 7)
					{
						lineAttr = owner.lineIndex.lineAttribute(owner.lineIndex.lineOf(owner.attributeBuilder.getStart()));
					}
					removeEventText(owner.attributeBuilder);
					owner.lineIndex.applyBackward(owner.attributeBuilder);
					owner.charMap.applyBackward(owner.attributeBuilder);
					owner.attrMap.applyBackward(owner.attributeBuilder);
					owner.entryIndex.applyBackward(owner.attributeBuilder);
					owner.leftMarks.applyBackward(owner.attributeBuilder);
					owner.undoStack2.applyBackward(owner.attributeBuilder);
					owner.redoStack.applyBackward(owner.attributeBuilder);
					owner.builder.applyBackward(owner.attributeBuilder);
					// Bold runs are not reverted for type-7 actions.
					if (idx != 7)
					{
						owner.boldRuns.applyBackward(owner.attributeBuilder);
					}
					owner.boldSink.applyBackward(owner.attributeBuilder);
					owner.boundsC.applyBackward(owner.attributeBuilder);
					owner.fontRuns.applyBackward(owner.attributeBuilder);
					owner.formatTable.applyBackward(owner.attributeBuilder);
					owner.lineEnds.applyBackward(owner.attributeBuilder);
					owner.colorTable2.applyBackward(owner.attributeBuilder);
					owner.history.applyBackward(owner.attributeBuilder);
					owner.imageTable.applyBackward(owner.attributeBuilder);
					owner.charStyles.applyBackward(owner.attributeBuilder);
					owner.colorTable.applyBackward(owner.attributeBuilder);
					owner.bookmarkTable.applyBackward(owner.attributeBuilder);
					owner.dirtyFlags.applyBackward(owner.attributeBuilder);
					owner.commandQueue.removeAllElements();
					owner.resetState();
					if (owner.attributeBuilder.isActive())
					{
						// Type 7 restores the original line attribute and a plain line after it,
						// then reinserts the break; breakKind later triggers flag 4 on kinds 0 and
						// 2.
						if (idx == 7)
						{
							owner.lineIndex.setLine(kind, owner.attributeBuilder.getStart(), lineAttr);
							owner.lineIndex.setLine(0, owner.attributeBuilder.getStart() + 1, -1);
							insertLineBreak();
							breakKind = kind;
						}
						else if (idx == 6)
						{
							int elementOffset = owner.elementOffsetOf(owner.attributeBuilder.getLine());
							parent = new RangeEntry();
							parent.kind = owner.attributeBuilder.getLine();
							parent.line = owner.attributeBuilder.getColumn();
							parent.delta = owner.attributeBuilder.getDelta();
							parent.start = (parent.savedStart = owner.attributeBuilder.getStart() - elementOffset);
							parent.end = (parent.savedEnd = owner.attributeBuilder.getEnd() - elementOffset);
							parent.selStart = parent.start;
							parent.selEnd = parent.end + owner.attributeBuilder.getDelta();
							parent.values = new IntVector();
						}
						else if (idx != 2)
						{
							int elementOffset = owner.elementOffsetOf(kind);
							TextEditor.shiftLines(owner, elementOffset, owner.attributeBuilder.getDelta() - owner.attributeBuilder.getEnd());
						}
					}
					// Marks from the mark's selection end to the end of its word, extending one
					// more word while still below the element limit. With n 50, wordEnd(49) 54 and
					// limit 80, the end becomes wordEnd(54).
					if (owner.attributeBuilder.isActive() && owner.attributeBuilder.hasWordRange())
					{
						RangeEntry mark = owner.attrTable.find(kind, line, false);
						int elementOffset = owner.elementOffsetOf(kind);
						int wordLimit = TextEditor.findLimit(owner, kind, elementOffset);
						int n = elementOffset + mark.selEnd;
						int wEnd = owner.wordEnd(n - 1);

						if (wEnd < wordLimit)
						{
							wEnd = owner.wordEnd(wEnd);
						}
						TextEditor.markRange(owner, n, wEnd);
					}
					if (owner.attributeBuilder.isActive() && idx == 3)
					{
						RangeEntry mark = owner.attrTable.find(kind, line, false);
						int elementOffset = owner.elementOffsetOf(mark.kind);
						TextEditor.markRange(owner, mark.selStart + elementOffset, mark.selEnd + elementOffset);
						flagAllMarks();
						if (!owner.dirty2)
						{
							TextEditor.refreshLines(owner, kind, line, false);
						}
					}
					else if (parent != null && parent.kind == kind && parent.line == line)
					{
						RangeEntry mark = owner.attrTable.find(kind, line, false);

						if (mark != null)
						{
							if (mark.values != null)
							{
								for (int i = 0; i < mark.values.size(); ++i)
								{
									parent.values.add(mark.values.elementAt(i));
								}
							}
							parent.flagBits |= mark.flagBits;
							parent.length = parent.length + mark.length;
						}
						owner.attrTable.entries.removeElement(mark);
					}
					if (kind == startLine && idx != 2)
					{
						if (owner.attributeBuilder.isActive())
						{
							marked.start = owner.attributeBuilder.getPosition();
						}
						marked.end = marked.start;
					}
					// The reverse loop stops on isEnd rather than isLastRun.
					if (owner.attributeBuilder.isEnd())
					{
						// When the first action was type 2, marks are rewritten from the
						// accumulated hint span before the caret is computed.
						if (startCol == 2)
						{
							owner.updateMarks(startLine, startKind, hint.start, hint.end, hint.start, hint.end);
						}
						// The caret uses the first action's element; selected is passed as the
						// type-3 range and dirty receives the result.
						computeCaretRange(startLine, startKind, startCol, selected, dirty);
						owner.resetState();
						if (section != null)
						{
							// The buffer A span captured on the last run is reapplied leftward, so
							// the mark's delta lengthens the selection end.
							setMarkBounds(startLine, startKind, section.start, section.end, false);
						}
						owner.editObserver.afterRevert();
						if (breakKind != -1)
						{
							owner.attrTable.addFlags(0, 0, 4);
							owner.attrTable.addFlags(2, 0, 4);
						}
						if (!changed)
						{
							if (!owner.dirty2)
							{
								owner.sendSelectionEvent();
							}
							ResettableCounter source = (ResettableCounter)owner.pool.acquire(5);
							source.count = 2;
							if (!owner.dirty2)
							{
								owner.eventSink.post(3, source);
							}
							owner.pool.release(source);
						}
						else if (3 != idx)
						{
							if (parent != null)
							{
								owner.attrTable.entries.addElement(parent);
							}
							// Falls back to the table's first entry when the starting element has
							// no mark.
							RangeEntry mark = owner.attrTable.find(startLine, startKind, false);
							if (mark == null)
							{
								mark = owner.attrTable.getAt(0);
							}
							int elementOffset = owner.elementOffsetOf(mark.kind);
							TextEditor.markRange(owner, mark.selStart + elementOffset, mark.selEnd + elementOffset);
							propagateFlags();
							flagAllMarks();
							owner.attrTable.compact();
							if (!owner.dirty2)
							{
								TextEditor.refreshLines(owner, startLine, startKind, false);
							}
						}
						owner.attrTable.commit();
						owner.resetAll();
						break;
					}
					owner.resetAll();
					owner.writeFormatted();
				} while (true);
			}
			DocumentSync.flush(owner.document2);
			owner.pool.release(marked);
			owner.pool.release(dirty);
			if (section != null)
			{
				owner.pool.release(section);
			}
			owner.pool.release(selected);
			owner.pool.release(hint);
		}
		catch (Throwable caught)
		{
			owner.pool.release(marked);
			owner.pool.release(dirty);
			if (section != null)
			{
				owner.pool.release(section);
			}
			owner.pool.release(selected);
			owner.pool.release(hint);
			throw new CodedException(caught);
		}
	}
}
