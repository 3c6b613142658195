package unnamed;

/**
 * Handles update/transformation of cell references in formulas.
 */
class FormulaRefUpdater {
	/**
	 * Tokens are one byte followed by an operand. A 2D reference holds a flag byte, a 4-byte row
	 * and a 4-byte column; an area holds two such 9-byte parts; 3D forms put a 2-byte sheet field
	 * in front. Flag bit 2 marks an absolute row and bit 1 an absolute column; a relative part
	 * stores an offset from the formula cell. Formula methods work on a copy of the stored bytes
	 * and return the index parseNameBytes gives for the changed copy, or the input index when
	 * nothing changed. Name-definition methods change the passed array in place.
	 */
	SpreadsheetController workbook;

	FormulaRefUpdater(SpreadsheetController recVar) {
		this.workbook = recVar;
	}

	/**
	 * Swaps the corners of an area whose corners have different attribute flags, so that the first
	 * corner does not lie below or right of the second one
	 * @param rowOffset - row offset added to relative rows
	 * @param colOffset - column offset added to relative columns
	 * @param xlsPtg - formula array
	 * @param idx - formula array offset
	 * @param flags - first cell atribute flags
	 * @param rwFirst - first cell row number
	 * @param colFirst - first cell column number
	 * @param flags2 - second cell atribute flags
	 * @param rwLast - second cell row number
	 * @param colLast - second cell column number
	 * @return <code>true</code> if the area was changed and <code>false</code> if not
	 */
	private boolean writeAreaFlags(int rowOffset, int colOffset, byte[] xlsPtg, int idx, int flags, int rwFirst, int colFirst, int flags2, int rwLast, int colLast) {
		// Rows and columns are checked independently. For each axis where the resolved first value
		// exceeds the second, the two corners trade their stored values and absolute bits.
		// Example: at formula row 10 a relative first row -2 resolves to 8 and an absolute second
		// row is 5; since 8 > 5, the first corner becomes absolute row 5 and the second relative
		// row -2. Stored values are swapped unresolved, so each still points where it did.
		boolean bMod = false;

		boolean rw1abs = (flags & 2) != 0;
		boolean col1abs = (flags & 1) != 0;
		boolean rw2abs = (flags2 & 2) != 0;
		boolean col2abs = (flags2 & 1) != 0;

		int col1temp = col1abs ? colFirst : colOffset + colFirst;
		int col2temp = col2abs ? colLast : colOffset + colLast;
		int rw1temp = rw1abs ? rwFirst : rowOffset + rwFirst;
		int rw2temp = rw2abs ? rwLast : rowOffset + rwLast;

		if(rw1temp > rw2temp) { // swap corner rows
			if(rw2abs) {
				xlsPtg[idx] |= 2;
			} else {
				xlsPtg[idx] &= ~2;
			}
			// Offsets from idx: first corner flags at 0, row at 1, column at 5; second corner at
			// 9, 10 and 14.
			ByteUtils.writeIntBE(rwLast, xlsPtg, idx + 1);

			if(rw1abs) {
				xlsPtg[idx + 9] |= 2;
			} else {
				xlsPtg[idx + 9] &= ~2;
			}
			ByteUtils.writeIntBE(rwFirst, xlsPtg, idx + 10);
			bMod = true;
		}

		if(col1temp > col2temp) { // swap corner columns
			if(col2abs) {
				xlsPtg[idx] |= 1;
			} else {
				xlsPtg[idx] &= ~1;
			}
			ByteUtils.writeIntBE(colLast, xlsPtg, idx + 5);

			if(col1abs) {
				xlsPtg[idx + 9] |= 1;
			} else {
				xlsPtg[idx + 9] &= ~1;
			}
			ByteUtils.writeIntBE(colFirst, xlsPtg, idx + 14);
			bMod = true;
		}

		return bMod;
	}

	/**
	 * Checks if a cell reference lies in the given CellRange; relative parts are resolved against {rw, col}
	 * and wrapped around the sheet bounds
	 * @param rng - tested range
	 * @param rw, col - origin of relative references
	 * @param flags - atribute flags of the reference
	 * @param rw2, col2 - row and column of the reference
	 * @return <code>true</code> if the referenced cell is in rng and <code>false</code> otherwise
	 */
	private boolean isCellInArea(CellRange rng, int rw, int col, int flags, int rw2, int col2) {
		if((flags & 2) == 0) { // relative reference
			rw2 = (rw + rw2) % WorkbookModel.saveState;
			// Java's % keeps the sign of the dividend, so a negative result is pulled back into
			// range by adding the bound; e.g. origin row 0 with relative row -1 gives -1 and then
			// the last row.
			if(rw2 < 0) {
				rw2 += WorkbookModel.saveState;
			}
		}
		if((flags & 1) == 0) { // relative reference
			col2 = (col + col2) % WorkbookModel.loadState;
			if(col2 < 0) {
				col2 += WorkbookModel.loadState;
			}
		}
		// Rows are tested against getMinX/getMaxX and columns against getMinY/getMaxY, both bounds
		// inclusive.
		return rw2 >= rng.getMinX() && rw2 <= rng.getMaxX() && col2 >= rng.getMinY() && col2 <= rng.getMaxY();
	}

	/**
	 * Checks if a reference or an area given by its two corners touches the given CellRange.
	 * @return <code>true</code> if one of the corners is in rng or the area intersects rng and
	 * <code>false</code> otherwise
	 */
	private boolean isAreaInRange(CellRange rng, int flags1, int rw1, int col1, int flags2, int rw2, int col2) {
		boolean bRet;
		boolean firstIn = isCellInArea(rng, -1, -1, flags1, rw1, col1);

		if(firstIn) { // first corner is in range - we can work with this reference
			bRet = true;
		} else if(!firstIn &&
				(flags2 == Integer.MIN_VALUE || rw2 == Integer.MIN_VALUE || col2 == Integer.MIN_VALUE)) { // first corner is not in range and second
			// Integer.MIN_VALUE in any second-corner field marks a single reference. This test
			// must come before the second isCellInArea call, whose flag test would read the
			// sentinel's zero low bits as relative.
			bRet = false;      										// corner is not defined - cant work with this reference
		} else if(isCellInArea(rng, -1, -1, flags2, rw2, col2)) { // second corner is in range - we can work with this reference
			bRet = true;
		} else {
			// The area is rebuilt with x and width along rows and y and height along columns,
			// width being the distance between the corners, so x + width is the last row; e.g.
			// rows 3 and 7 give x = 3, width = 4. Touching edges count as overlap.
			CellRange rngSrc = new CellRange();

			rngSrc.x = Math.min(rw1, rw2);
			rngSrc.y = Math.min(col1, col2);
			rngSrc.width = Math.abs(rw1 - rw2);
			rngSrc.height = Math.abs(col1 - col2);

			if( // Intersection algorithm - find out intersection of two areas
				rngSrc.y <= rng.y + rng.height &&
				rngSrc.y + rngSrc.height >= rng.y &&
				rngSrc.x <= rng.x + rng.width &&
				rngSrc.x + rngSrc.width >= rng.x
				) {
				return true;
			}
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Moves the absolute parts of a cell reference by the given offsets
	 * @param xlsPtg - formula array
	 * @param idx - formula array offset
	 * @param cwd - row offset/0 if not applicable
	 * @param chg - column offset/0 if not applicable
	 * @return <code>true</code> if the reference was changed
	 */
	private boolean patchRefPart(byte[] xlsPtg, int idx, int cwd, int chg, int flags, int rowRef, int colRef) {
		// Only parts with their absolute bit set are written, and a zero offset writes nothing.
		// The result is true when either part was written.
		boolean bRet = true;
		boolean bMod = false;

		if(cwd != 0 && (flags & 2) != 0) {
			ByteUtils.writeIntBE(rowRef + cwd, xlsPtg, idx + 1);
			bMod = true;
		}

		if(chg != 0 && (flags & 1) != 0) {
			ByteUtils.writeIntBE(colRef + chg, xlsPtg, idx + 5);
		} else {
			bRet = bMod;
		}

		return bRet;
	}

	/**
	 * Moves the relative parts of a cell reference by the given offsets
	 * @param xlsPtg - formula array
	 * @param idx - formula array offset
	 * @param cwd - row offset/0 if not applicable
	 * @param chg - column offset/0 if not applicable
	 * @param forceRel - if <code>forceRel</code> is <code>true</code> absolute parts are moved too
	 * @return <code>true</code> if the reference was changed
	 */
	private boolean patchRefPartIfFlagged(byte[] xlsPtg, int idx, int cwd, int chg, int flags, int rowRef, int colRef, boolean forceRel) {
		// Without forceRel only relative parts (bit clear) are written; with it both are, whatever
		// the flags. A zero offset never writes, so passing 0 for one axis leaves that part alone.
		// The new value is the stored value plus the offset, not a resolved position.
		boolean bMod = false;

		if(cwd != 0 && ((flags & 2) == 0 || forceRel)) {
			ByteUtils.writeIntBE(rowRef + cwd, xlsPtg, idx + 1);
			bMod = true;
		}

		if(chg != 0 && ((flags & 1) == 0 || forceRel)) {
			ByteUtils.writeIntBE(colRef + chg, xlsPtg, idx + 5);
			bMod = true;
		}

		return bMod;
	}

	/**
	 * Updates one cell reference for inserted or removed rows/columns
	 * @param xlsPtg - formula array
	 * @param modStart - first inserted/removed row or column
	 * @param isColumn - <code>true</code> if columns are changed, <code>false</code> if rows are changed
	 * @param modSheet - index of the sheet with the changed rows/columns
	 * @param sheetThis - index of the sheet containing the formula
	 * @param rowThis - formula cell row
	 * @param colThis - formula cell column
	 * @param idx - offset following the PTG token
	 * @param refBytesType - value added to the token to turn it into an error reference
	 * @param rowDelta - number of inserted (positive) or removed (negative) rows
	 * @param colDelta - number of inserted (positive) or removed (negative) columns
	 * @param sheetFirst - first referenced sheet
	 * @param flagsRef - reference flags
	 * @param rwRef - reference row
	 * @param colRef - reference column
	 * @param idxRefPart - offset of the reference part
	 * @param sheetLast - last referenced sheet
	 * @return true if formula value was changed
	 */
	private boolean updateRefPtg(byte[] xlsPtg, int modStart, boolean isColumn,
			int modSheet, int sheetThis,
			int rowThis, int colThis,
			int idx, int refBytesType,
			int rowDelta, int colDelta,
			int sheetFirst, int flagsRef, int rwRef, int colRef, int idxRefPart, int sheetLast) {
		// Works on one axis, chosen by isColumn. modif ends up as the amount added to the stored
		// value, or Integer.MIN_VALUE when the stored value stays as it is. A relative part needs
		// a new offset only when the formula cell and the referenced cell end up on different
		// sides of modStart.
		boolean bRet = false;
		boolean relRef = false;

		int border, flagMask, spThis, modif, refVar, refVarAbs;

		if(isColumn) {
			border = WorkbookModel.loadState;
			flagMask = 1;
			spThis = colThis;
			modif = colDelta;
			refVar = colRef;
			refVarAbs = colRef;
		} else {
			border = WorkbookModel.saveState;
			flagMask = 2;
			spThis = rowThis;
			modif = rowDelta;
			refVar = rwRef;
			refVarAbs = rwRef;
		}

		// A missing flags field counts as absolute, so relRef stays false.
		if(flagsRef != Integer.MIN_VALUE && (flagMask & flagsRef) == 0) {
			relRef = true; // reference is relative to the formula cell
		}

		if(relRef) {
			refVarAbs = spThis + refVar;
		}

		// Integer.MIN_VALUE in any field means the part is absent, e.g. the second corner of a
		// single reference; nothing is written and false is returned.
		if(sheetFirst != Integer.MIN_VALUE && flagsRef != Integer.MIN_VALUE && rwRef != Integer.MIN_VALUE
				&& colRef != Integer.MIN_VALUE && idxRefPart != Integer.MIN_VALUE) {
			if(sheetFirst == sheetLast) {
				if(sheetThis == modSheet && modStart <= spThis || sheetFirst == modSheet && modStart <= refVarAbs) {
					// The formula cell shifts but the referenced cell does not, so the relative
					// offset moves the other way. Example: formula at row 10 with offset -5 (row
					// 5) and 2 rows inserted at 8: the formula moves to row 12 and the offset
					// becomes -7.
					if(sheetThis == modSheet && modStart <= spThis && modStart > refVarAbs && relRef) {
						modif *= -1;
					} else if(sheetFirst != modSheet || modStart <= spThis || refVarAbs < modStart) {
						if(sheetFirst == modSheet && modStart <= refVarAbs) {
							// The target lies at or after modStart on the changed sheet. If the
							// formula cell is on that sheet too and the part is relative, both
							// shift and the offset stays (formula row 10, offset +2, 2 rows
							// inserted at 8: both move by 2). Otherwise the stored value takes the
							// full delta.
							if(relRef && sheetThis == modSheet) {
								modif = Integer.MIN_VALUE;
							}
						} else if(sheetThis == modSheet && modStart <= spThis && sheetFirst != modSheet && relRef) {
							// The formula cell moves but the reference points to another sheet, so
							// the relative offset is negated.
							modif *= -1;
						} else {
							modif = Integer.MIN_VALUE;
						}
					}
				} else {
					modif = Integer.MIN_VALUE;
				}
			} else if(modSheet == sheetThis && modStart <= spThis && relRef) {
				// For references spanning several sheets only the formula cell's own move is
				// compensated, and only in a relative part; anything else stays unchanged.
				modif *= -1;
			} else {
				modif = Integer.MIN_VALUE;
			}

			if(modif != Integer.MIN_VALUE) {
				// A shift that would reach or pass the sheet bound turns the token into its error
				// form instead of writing the value; idx - 1 is the token byte.
				if(relRef && spThis + modif + refVar >= border) { // reference moves out of the sheet
					xlsPtg[idx - 1] += refBytesType;
					bRet = true;
				} else if(!relRef && modif + refVar >= border) {
					xlsPtg[idx - 1] += refBytesType;
					bRet = true;
				} else {
					// forceRel is true because modif already reflects the flags; only the axis
					// being changed gets a nonzero offset.
					bRet = patchRefPartIfFlagged(xlsPtg, idxRefPart, isColumn ? 0 : modif, isColumn ? modif : 0, flagsRef, rwRef, colRef, true);
				}
			}
		}
		return bRet;
	}

	/**
	 * Updates a cell reference or area for removed rows/columns
	 * @param xlsPtg - formula array
	 * @param modStart - first removed row or column
	 * @param isColumn - <code>true</code> if columns are removed, <code>false</code> if rows are removed
	 * @param modSheet - index of the sheet with the removed rows/columns
	 * @param sheetThis - index of the sheet containing the formula
	 * @param rowThis - formula cell row
	 * @param colThis - formula cell column
	 * @param idx - offset following the PTG token
	 * @param refBytesType - value added to the token to turn it into an error reference
	 * @param rowDelta - negative number of removed rows
	 * @param colDelta - negative number of removed columns
	 * @param sheetFirst - first referenced sheet
	 * @param flagsAreaFirst - first part of the area flags
	 * @param rowAreaFirst - first part of the area row
	 * @param colAreaFirst - first part of the area column
	 * @param idxAreaFirstPart - first part of the area offset
	 * @param sheetLast - last referenced sheet
	 * @param flagsAreaSecond - second part of the area flags
	 * @param rowAreaSecond - second part of the area row
	 * @param colAreaSecond - second part of the area column
	 * @param idxAreaSecondPart - second part of the area offset
	 * @param forceRun - when <code>true</code>, relative parts are processed too
	 * @return <code>true</code> when modification was done and <code>false</code> if not
	 */
	private boolean updateAreaPtg(byte[] xlsPtg, int modStart, boolean isColumn,
			int modSheet, int sheetThis,
			int rowThis, int colThis,
			int idx, int refBytesType,
			int rowDelta, int colDelta,
			int sheetFirst, int flagsAreaFirst, int rowAreaFirst, int colAreaFirst, int idxAreaFirstPart,
			int sheetLast, int flagsAreaSecond, int rowAreaSecond, int colAreaSecond, int idxAreaSecondPart,
			boolean forceRun) {
		// Handles removals only. The removed span is [modStart, modStart - modif), modif being
		// negative; e.g. 3 rows removed at 5 give modif = -3 and the span 5..7. Positions are
		// compared after resolving relative parts against the formula cell. A special case below
		// patches one corner and marks it so the updateRefPtg calls at the end skip it; unmarked
		// corners still go through updateRefPtg.
		boolean bMod;
		boolean modifiedFirst = false;
		boolean modifiedSecond = false;

		boolean bIsAreaFirstValid = sheetFirst != Integer.MIN_VALUE && flagsAreaFirst != Integer.MIN_VALUE && rowAreaFirst != Integer.MIN_VALUE && colAreaFirst != Integer.MIN_VALUE && idxAreaFirstPart != Integer.MIN_VALUE;
		boolean bIsAreaSecondValid = sheetLast != Integer.MIN_VALUE && flagsAreaSecond != Integer.MIN_VALUE && rowAreaSecond != Integer.MIN_VALUE && colAreaSecond != Integer.MIN_VALUE && idxAreaSecondPart != Integer.MIN_VALUE;

		int spAreaFirst, spAreaSecond, modif, spThis, flagMask;

		if(isColumn) {
			spAreaSecond = colAreaSecond;
			spAreaFirst = colAreaFirst;
			modif = colDelta;
			spThis = colThis;
			flagMask = 1;
		} else {
			spAreaSecond = rowAreaSecond;
			spAreaFirst = rowAreaFirst;
			modif = rowDelta;
			spThis = rowThis;
			flagMask = 2;
		}

		if(!bIsAreaFirstValid && !bIsAreaSecondValid) {
			bMod = false;
		} else {
			// A missing flags field counts as absolute.
			boolean relAreaFirst = flagsAreaFirst != Integer.MIN_VALUE && (flagsAreaFirst & flagMask) == 0; // reference is relative
			if(relAreaFirst) {
				spAreaFirst += spThis;
			}

			boolean relAreaSecond = flagsAreaSecond != Integer.MIN_VALUE && (flagsAreaSecond & flagMask) == 0; // reference is relative
			if(relAreaSecond) {
				spAreaSecond += spThis;
			}

			if(sheetFirst == sheetLast) {
				// Relative corners are touched only when forceRun is set; without it these
				// branches change nothing for them, and they also skip updateRefPtg below.
				if(bIsAreaFirstValid && !bIsAreaSecondValid && modSheet == sheetFirst && spAreaFirst >= modStart && spAreaFirst < modStart - modif) {
					// referenced cell is removed
					if(!relAreaFirst || (forceRun && relAreaFirst)) {
						xlsPtg[idx - 1] += refBytesType;
						// Both corners count as handled, so a token already in error form is not
						// passed to updateRefPtg again.
						modifiedSecond = true;
						modifiedFirst = true;
					}
				} else if(bIsAreaFirstValid && bIsAreaSecondValid && modSheet == sheetFirst && spAreaFirst >= modStart && spAreaFirst < modStart - modif && spAreaSecond >= modStart && spAreaSecond < modStart - modif) {
					// whole area is removed
					if(!relAreaFirst || (forceRun && relAreaFirst)) {
						xlsPtg[idx - 1] += refBytesType;
						modifiedSecond = true;
						modifiedFirst = true;
					}
				} else if(bIsAreaFirstValid && bIsAreaSecondValid && modSheet == sheetFirst && spAreaFirst < modStart && spAreaSecond >= modStart && spAreaSecond < modStart - modif - 1) {
					// area starts before the removed cells and ends inside them
					int removed = spAreaSecond - modStart + 1;
					// Example: area rows 2..6 with 3 rows removed at 5 gives removed = 2 and
					// nonRemoved = 1; the end moves by -2 to row 4, just above the span. This
					// branch needs the end before the last removed row; an area ending exactly on
					// it matches no special case, so both corners go through updateRefPtg and the
					// end still lands on row 4.
					DebugLog.logWithFlag(removed > 0,
							"Unexpected number of removed rows or columns in an area in FormulaRefUpdater::processRemoveRef; left case");
					int nonRemoved = modif * -1 - removed;
					DebugLog.logWithFlag(nonRemoved > 0,
							"Unexpected number of non-removed rows or columns in an area in FormulaRefUpdater::proccessRemoveRef; left case");
					modifiedSecond = true;

					if(!relAreaSecond) {
						patchRefPartIfFlagged(xlsPtg, idxAreaSecondPart, isColumn ? 0 : -removed, isColumn ? -removed : 0, flagsAreaSecond, rowAreaSecond, colAreaSecond, true);
					} else if(forceRun) {
						// With the formula cell at or after the old end on the same sheet, the
						// formula itself moves up by the full count, so the relative offset grows
						// by nonRemoved; e.g. formula at row 10 with end offset -4 (row 6) ends at
						// row 7 with offset -3, row 4.
						if(spThis >= spAreaSecond && sheetThis == sheetFirst) {
							patchRefPartIfFlagged(xlsPtg, idxAreaSecondPart, isColumn ? 0 : nonRemoved, isColumn ? nonRemoved : 0, flagsAreaSecond, rowAreaSecond, colAreaSecond, true);
						} else {
							patchRefPartIfFlagged(xlsPtg, idxAreaSecondPart, isColumn ? 0 : -removed, isColumn ? -removed : 0, flagsAreaSecond, rowAreaSecond, colAreaSecond, true);
						}
					}
					// The start corner lies before the span and still goes through updateRefPtg.
					modifiedFirst = false;
				} else if(bIsAreaFirstValid && bIsAreaSecondValid && modSheet == sheetFirst && spAreaFirst >= modStart && spAreaFirst <= modStart - modif - 1 && spAreaSecond > modStart - modif - 1) {
					// area starts inside the removed cells and ends after them
					int nonRemoved = spAreaFirst - modStart;
					// Example: area rows 6..10 with 3 rows removed at 5 gives nonRemoved = 1 and
					// removed = 2; the start moves by -1 to row 5, where the first surviving row
					// lands. The end is then shifted by -3 through updateRefPtg, giving rows 5..7.
					DebugLog.logWithFlag(nonRemoved >= 0,
							"Unexpected number of non-removed rows or columns in FormulaRefUpdater::processRemoveRowRef; right case");
					int removed = modif * -1 - nonRemoved;
					DebugLog.logWithFlag(removed > 0,
							"Unexpected number of removed rows or columns in FromulaRefUpdater::processRemoveRowRef; right case");
					modifiedFirst = true;

					if(!relAreaFirst) {
						patchRefPartIfFlagged(xlsPtg, idxAreaFirstPart, isColumn ? 0 : -nonRemoved, isColumn ? -nonRemoved : 0, flagsAreaFirst, rowAreaFirst, colAreaFirst, true);
						modifiedFirst = true;
					} else if(forceRun) {
						// With the formula cell at or after the old start on the same sheet, the
						// formula moves up by the full count, so the relative offset grows by
						// removed; e.g. formula at row 12 with offset -6 (row 6) ends at row 9
						// with offset -4, row 5.
						if(spThis >= spAreaFirst && sheetThis == sheetFirst) {
							patchRefPartIfFlagged(xlsPtg, idxAreaFirstPart, isColumn ? 0 : removed, isColumn ? removed : 0, flagsAreaFirst, rowAreaFirst, colAreaFirst, true);
							modifiedFirst = true;
						} else {
							patchRefPartIfFlagged(xlsPtg, idxAreaFirstPart, isColumn ? 0 : -nonRemoved, isColumn ? -nonRemoved : 0, flagsAreaFirst, rowAreaFirst, colAreaFirst, true);
						}
					}
				}
			}

			// The second corner is passed with sheetLast and sheetFirst swapped, so updateRefPtg
			// sees that corner's own sheet first. A single reference has Integer.MIN_VALUE in
			// every second-corner field, which makes updateRefPtg return false.
			boolean bRetUpdatePtgResult1 = modifiedFirst || ((!relAreaFirst || (forceRun && relAreaFirst))
					&& updateRefPtg(xlsPtg, modStart, isColumn, modSheet, sheetThis, rowThis, colThis, idx, refBytesType, rowDelta, colDelta,
							sheetFirst, flagsAreaFirst, rowAreaFirst, colAreaFirst, idxAreaFirstPart, sheetLast));
			boolean bRetUpdatePtgResult2 = modifiedSecond || ((!relAreaSecond || (forceRun && relAreaSecond))
					&& updateRefPtg(xlsPtg, modStart, isColumn, modSheet, sheetThis, rowThis, colThis, idx, refBytesType, rowDelta, colDelta,
							sheetLast, flagsAreaSecond, rowAreaSecond, colAreaSecond, idxAreaSecondPart, sheetFirst));
			bMod = bRetUpdatePtgResult1 || bRetUpdatePtgResult2;
		}

		return bMod;
	}

	/**
	 * The <DFN>deleteRefBytes</DFN> method replaces a 3 byte name token by a 2 byte error token
	 * @param name is array of xls ptg to adapt
	 * @param scExpr is length of array
	 * @param idxAnchor is offset of the name token
	 */
	private byte[] deleteRefBytes(byte[] name, int scExpr, int idxAnchor) {
		// The result is one byte shorter: the token and its 2-byte index become the two bytes
		// written below. Example: length 10, anchor 4: bytes 0..3 are kept, old bytes 7..9 move to
		// 6..8, and 4..5 hold the new token.
		byte[] temp = new byte[scExpr - 1];

		System.arraycopy(name, 0, temp, 0, idxAnchor);
		System.arraycopy(name, idxAnchor + 3, temp, idxAnchor + 2, scExpr - (idxAnchor + 3));
		temp[idxAnchor] = 28;
		temp[idxAnchor + 1] = 29;

		return temp;
	}

	/**
	 * The <DFN>insertRefBytes</DFN> method turns a reference token into its 3D form by inserting
	 * a 2 byte sheet reference after the token
	 * @param name is array of xls ptg to adapt
	 * @param scExpr is length of array
	 * @param idxAnchor is offset of PTG to modify
	 * @param sheetIdx is index of sheet to reference
	 */
	private byte[] insertRefBytes(byte[] name, int scExpr, int idxAnchor, int sheetIdx) {

		// The token byte stays in place and everything after it moves right by 2 to free the sheet
		// field. Adding 22 maps the 2D codes to the 3D ones used in the switches: 36 becomes 58
		// and 37 becomes 59.
		byte[] temp = new byte[scExpr + 2];

		int idxRow = idxAnchor + 1;

		System.arraycopy(name, 0, temp, 0, idxRow);
		System.arraycopy(name, idxRow, temp, idxRow + 2, scExpr - idxRow);

		/* convert ptg */
		temp[idxAnchor] += 22; // convert to the 3D token

		/* insert sheet reference */
		ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetIdx, sheetIdx), temp, idxRow);

		return temp;
	}

	/**
	 * Checks if Ptg will reference valid cell in actual spreadsheet bounds
	 * @param rw - value row
	 * @param col - value column
	 * @param flags - ptg flags
	 * @param reletiveRow - immediate row reference
	 * @param reletiveColumn - immediate column reference
	 * @return true if PTG value is out of bounds
	 */
	private boolean isOutOfBounds(int rw, int col, int flags, int reletiveRow, int reletiveColumn) {
		// Only relative parts are checked, against [0, bound) after adding the formula position;
		// absolute parts always pass. Example: relative row -3 at row 1 resolves to -2 and is out
		// of bounds.
		return (flags & 2) == 0 && (rw + reletiveRow < 0 || rw + reletiveRow >= WorkbookModel.saveState) ||
				((flags & 1) == 0 && (col + reletiveColumn < 0 || col + reletiveColumn >= WorkbookModel.loadState));
	}

	/**
	 * Modifies parsed formula array to represent cutted/pasted cell(s)
	 * @param formulaIdx - index of the formula bytes
	 * @param sheetFrom - original sheet
	 * @param sheetTo - new sheet
	 * @param rowNew - new formula cell row
	 * @param colNew - new formula cell column
	 * @return index of the changed formula or <code>formulaIdx</code> if nothing was changed
	 */
	int adjustFormulaRefs(int formulaIdx, int sheetFrom, int sheetTo, int rowNew, int colNew) {
		// Relative parts are resolved against the new position (rowNew, colNew). References that
		// leave the sheet become error tokens and areas whose corners would cross are reordered;
		// offsets themselves are not rewritten.
		int scPtg = workbook.getBytesAt(formulaIdx).length;

		byte[] xlsPtgTemp = new byte[scPtg];
		boolean bMod = false;
		System.arraycopy(workbook.getBytesAt(formulaIdx), 0, xlsPtgTemp, 0, scPtg);

		int idx = 0;
		while(idx < scPtg) {
			int idxRefRw = idx + 1;
			int code = xlsPtgTemp[idx] & 0xFF;

			// A set 64 bit is folded into the 32 class so both map to one ptg; e.g. 68 | 32 = 100
			// and 100 & 63 = 36, the same CellRef case as a plain 36.
			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			int ptg = code & 63;

			switch(ptg) {
				case 35: // Name
					// When the formula changes sheet, a Name token whose index has a non-null
					// getFormatAt is replaced by the shorter error token; scPtg drops by 1 and idx
					// moves just past the 2 replacement bytes.
					if(sheetFrom != sheetTo) {
						int nameIdx = ByteUtils.readShortBE(xlsPtgTemp, idxRefRw);
						if(workbook.getFormatAt(nameIdx) != null) {
							xlsPtgTemp = deleteRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1);
							bMod = true;
							scPtg--;
							idx = idxRefRw + 1;
							break;
						}
					}
					idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw;
					break;

				case 36: // CellRef
					if(isOutOfBounds(rowNew, colNew, xlsPtgTemp[idxRefRw], ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1), ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5))) {
						// Adding 6 turns the token into its error form in place (36 becomes 42).
						// The fixed 9-byte step below relies on the error form keeping the same
						// operand.
						xlsPtgTemp[idxRefRw - 1] += 6;
						bMod = true;
					}
					idx = idxRefRw + 9;
					break;

				case 37: { // CellArea
					byte flagsFirstRef = xlsPtgTemp[idxRefRw];
					int actualRow = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
					int actualColumn = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);
					byte flagsSecondRef = xlsPtgTemp[idxRefRw + 9];
					int endRow = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 10);
					int endColumn = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 14);

					if(!isOutOfBounds(rowNew, colNew, flagsFirstRef, actualRow, actualColumn) && !isOutOfBounds(rowNew, colNew, flagsSecondRef, endRow, endColumn)) {
						// Corners with equal flags move by the same offset on both axes, so their
						// order cannot flip; only mixed absolute and relative corners need
						// reordering.
						if(flagsFirstRef != flagsSecondRef) {
							if(writeAreaFlags(rowNew, colNew, xlsPtgTemp, idxRefRw, flagsFirstRef, actualRow, actualColumn, flagsSecondRef, endRow, endColumn)) {
								bMod = true;
							}
						}
					} else {
						xlsPtgTemp[idxRefRw - 1] += 6;
						bMod = true;
					}
					idx = idxRefRw + 18;
					break;
				}

				case 58: // CellRef3D
					if(isOutOfBounds(rowNew, colNew, xlsPtgTemp[idxRefRw + 2], ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3), ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7))) {
						// 3D tokens reach their error form by adding 2 rather than 6 (58 becomes
						// 60), again with the operand length unchanged.
						xlsPtgTemp[idxRefRw - 1] += 2;
						bMod = true;
					}
					idx = idxRefRw + 11;
					break;

				case 59: { // CellArea3D
					byte flagsFirstRef = xlsPtgTemp[idxRefRw + 2];
					int actualRow = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
					int actualColumn = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);
					byte flagsSecondRef = xlsPtgTemp[idxRefRw + 11];
					int endRow = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 12);
					int endColumn = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 16);

					if(!isOutOfBounds(rowNew, colNew, flagsFirstRef, actualRow, actualColumn) && !isOutOfBounds(rowNew, colNew, flagsSecondRef, endRow, endColumn)) {
						if(flagsFirstRef != flagsSecondRef) {
							if(writeAreaFlags(rowNew, colNew, xlsPtgTemp, idxRefRw + 2, flagsFirstRef, actualRow, actualColumn, flagsSecondRef, endRow, endColumn)) {
								bMod = true;
							}
						}
					} else {
						xlsPtgTemp[idxRefRw - 1] += 2;
						bMod = true;
					}
					idx = idxRefRw + 20;
					break;
				}

				default: // Other Tokens
					idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw;
					break;
			}
		}
		// formula was changed - create new NAME id (or reuse existing)
		return bMod ? workbook.parseNameBytes(xlsPtgTemp) : formulaIdx;
	}

	/*
	 * moves/copies cell references belonging to a dragged cell range in the given formula.
	 * References into rngSrc are moved to rngDst, references already pointing into rngDst are
	 * turned into error references.
	 */
	int moveFormulaRefs(int sheetThis, int rwThis, int colThis,
			int formulaIdx, int sheetSrc, CellRange rngSrc,
			int sheetTarget, CellRange rngDst) {

		// A target inside rngSrc is moved by the range displacement, relative parts included;
		// otherwise a target inside rngDst becomes an error reference. Testing rngSrc first means
		// a reference in both ranges is moved, not voided. Areas count only when both corners are
		// inside, and 3D references only when they name a single sheet.
		int idx = 0;
		int scPtg = workbook.getBytesAt(formulaIdx).length;

		byte[] xlsPtgTemp = new byte[scPtg];

		// dx runs along rows (getMinX) and dy along columns, matching isCellInArea.
		int dx = rngDst.getMinX() - rngSrc.getMinX();
		int dy = rngDst.getMinY() - rngSrc.getMinY();
		boolean bMod = false;

		System.arraycopy(workbook.getBytesAt(formulaIdx), 0, xlsPtgTemp, 0, scPtg);

		int idxRefRw;
		int ptg;
		for(; idx < scPtg; idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw) {
			idxRefRw = idx + 1;
			int code = xlsPtgTemp[idx] & 0xFF;

			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			ptg = code & 63;

			boolean bMod2 = false;

			switch(ptg) {
				case 36: { // CellRef
					byte flags = xlsPtgTemp[idxRefRw];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);

					if(sheetSrc == sheetThis && isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg)) {
						// The operand is patched before insertRefBytes shifts it by 2, so idxRefRw
						// still points at the flag byte here.
						bMod2 = patchRefPartIfFlagged(xlsPtgTemp, idxRefRw, dx, dy, flags, rowPtg, colPtg, true);
						if(sheetSrc != sheetTarget) {
							// A moved 2D reference whose target is now on another sheet becomes a
							// 3D token naming sheetTarget.
							xlsPtgTemp = insertRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1, sheetTarget);
							bMod2 = true;
						}
						break;
					}
					if(sheetTarget == sheetThis && isCellInArea(rngDst, rwThis, colThis, flags, rowPtg, colPtg)) {
						xlsPtgTemp[idxRefRw - 1] += 6;
						bMod2 = true;
					}
					break;
				}

				case 37: { // CellArea
					byte flags = xlsPtgTemp[idxRefRw];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);
					byte flagsTo = xlsPtgTemp[idxRefRw + 9];
					int rwTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 10);
					int colTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 14);

					if(sheetSrc == sheetThis && isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngSrc, rwThis, colThis, flagsTo, rwTo, colTo)) {
						boolean firstMod = patchRefPartIfFlagged(xlsPtgTemp, idxRefRw, dx, dy, flags, rowPtg, colPtg, true);
						bMod2 = patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 9, dx, dy, flagsTo, rwTo, colTo, true) ? true : firstMod;
						if(sheetSrc != sheetTarget) {
							xlsPtgTemp = insertRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1, sheetTarget);
							bMod2 = true;
						}
						break;
					}
					if(sheetTarget == sheetThis && isCellInArea(rngDst, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngDst, rwThis, colThis, flagsTo, rwTo, colTo)) {
						xlsPtgTemp[idxRefRw - 1] += 6;
						bMod2 = true;
					}
					break;
				}

				case 58: { // CellRef3D
					int sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					int sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					byte flags = xlsPtgTemp[idxRefRw + 2];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);

					if(sheetFirst == sheetLast && sheetFirst == sheetSrc && isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg)) {
						bMod2 = patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 2, dx, dy, flags, rowPtg, colPtg, true);
						if(sheetSrc != sheetTarget) {
							ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetTarget, sheetTarget), xlsPtgTemp, idxRefRw);
							bMod2 = true;
						}
						break;
					}
					if(sheetFirst == sheetLast && sheetFirst == sheetTarget && isCellInArea(rngDst, rwThis, colThis, flags, rowPtg, colPtg)) {
						xlsPtgTemp[idxRefRw - 1] += 2;
						bMod2 = true;
					}
					break;
				}

				case 59: { // CellArea3D
					int sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					int sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					byte flags = xlsPtgTemp[idxRefRw + 2];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);
					byte flagsTo = xlsPtgTemp[idxRefRw + 11];
					int rwTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 12);
					int colTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 16);

					if(sheetFirst == sheetLast && sheetFirst == sheetSrc && isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngSrc, rwThis, colThis, flagsTo, rwTo, colTo)) {
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 2, dx, dy, flags, rowPtg, colPtg, true)) {
							bMod2 = true;
						}
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 11, dx, dy, flagsTo, rwTo, colTo, true)) {
							bMod2 = true;
						}
						if(sheetSrc != sheetTarget) {
							ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetTarget, sheetTarget), xlsPtgTemp, idxRefRw);
							bMod2 = true;
						}
						break;
					}
					if(sheetFirst == sheetLast && sheetFirst == sheetTarget && isCellInArea(rngDst, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngDst, rwThis, colThis, flagsTo, rwTo, colTo)) {
						xlsPtgTemp[idxRefRw - 1] += 2;
						bMod2 = true;
					}
					break;
				}

				default:
					break;
			}

			// Re-reading makes the loop step use the operand size of the new token, e.g. 2 bytes
			// more after a 3D conversion, and scPtg follows the longer array.
			if(bMod2) { // token may have changed - read it again
				int code2 = xlsPtgTemp[idxRefRw - 1] & 0xFF;
				if((code2 & 64) > 0) {
					code2 = code2 | 32;
				}
				ptg = code2 & 63;
				scPtg = xlsPtgTemp.length;
				bMod = true;
			}
		}
		// formula was changed - create new NAME id (or reuse existing)
		return bMod ? workbook.parseNameBytes(xlsPtgTemp) : formulaIdx;
	}

	/**
	 * Shifts formula references.
	 *
	 * @param formulaIdx - index of the formula bytes
	 * @param rngSrc - moved range
	 * @param sheetThis - new sheet of the formula cell
	 * @param rwThis - new sheet row (after shift)
	 * @param colThis - new sheet column (after shift)
	 * @param sheetOrig - original sheet of the formula cell
	 * @param rwOrig - original row of the formula cell
	 * @param colOrig - original column of the formula cell
	 */
	int shiftFormulaRefs(int formulaIdx, CellRange rngSrc, int sheetThis, int rwThis, int colThis, int sheetOrig, int rwOrig, int colOrig) {

		// dx and dy are the formula cell's displacement. References outside rngSrc get dx/dy added
		// to their relative parts and, when the sheet changed, become 3D tokens naming sheetThis.
		// References inside rngSrc, tested from the new position, get -dx/-dy added to their
		// absolute parts, and 3D ones are pointed back to sheetOrig. An area counts as inside only
		// when both corners are.
		int idx = 0;
		int scPtg = workbook.getBytesAt(formulaIdx).length;

		byte[] xlsPtgTemp = new byte[scPtg];

		int dx = rwThis - rwOrig;
		int dy = colThis - colOrig;   // how different this cell was to the one with updated formula
		boolean bMod = false;

		System.arraycopy(workbook.getBytesAt(formulaIdx), 0, xlsPtgTemp, 0, scPtg);

		while(idx < scPtg) {
			int idxRefRw = idx + 1;
			int code = xlsPtgTemp[idx] & 0xFF;

			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			int ptg = code & 63;

			switch(ptg) {
				case 35: // Name
					if(sheetThis != sheetOrig) {
						int nameIdx = ByteUtils.readShortBE(xlsPtgTemp, idxRefRw);
						if(workbook.getFormatAt(nameIdx) != null) {
							xlsPtgTemp = deleteRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1);
							scPtg--;
							idx = idxRefRw + 1;
							bMod = true;
							break;
						}
					}
					idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw;
					break;

				case 36: { // CellRef
					byte flags = xlsPtgTemp[idxRefRw];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);

					if(!isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg)) {
						// add/remove referenced rows&columns
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw, dx, dy, flags, rowPtg, colPtg, false)) {
							bMod = true;
						}
						if(sheetThis != sheetOrig) {
							xlsPtgTemp = insertRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1, sheetThis);
							// insertRefBytes returns an array 2 bytes longer with the operand
							// moved right by 2, so the length and the operand offset both move by
							// 2 before the step past the 9 bytes.
							scPtg += 2;
							idxRefRw += 2;
							bMod = true;
						}
					} else if(patchRefPart(xlsPtgTemp, idxRefRw, -dx, -dy, flags, rowPtg, colPtg)) {
						bMod = true;
					}
					idx = idxRefRw + 9;
					break;
				}

				case 37: { // CellArea
					byte flags = xlsPtgTemp[idxRefRw];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);
					byte flagsTo = xlsPtgTemp[idxRefRw + 9];
					int rwTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 10);
					int colTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 14);

					if(!(isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngSrc, rwThis, colThis, flagsTo, rwTo, colTo))) {
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw, dx, dy, flags, rowPtg, colPtg, false)) {
							bMod = true;
						}
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 9, dx, dy, flagsTo, rwTo, colTo, false)) {
							bMod = true;
						}
						if(sheetThis != sheetOrig) {
							xlsPtgTemp = insertRefBytes(xlsPtgTemp, scPtg, idxRefRw - 1, sheetThis);
							scPtg += 2;
							idxRefRw += 2;
							bMod = true;
						}
					} else {
						if(patchRefPart(xlsPtgTemp, idxRefRw, -dx, -dy, flags, rowPtg, colPtg)) {
							bMod = true;
						}
						if(patchRefPart(xlsPtgTemp, idxRefRw + 9, -dx, -dy, flagsTo, rwTo, colTo)) {
							bMod = true;
						}
					}
					idx = idxRefRw + 18;
					break;
				}

				case 58: { // CellRef3D
					int sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					int sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					byte flags = xlsPtgTemp[idxRefRw + 2];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);

					boolean inRng = false;
					// Multi-sheet 3D references, and ones on another sheet, always count as
					// outside.
					if(sheetFirst == sheetLast && sheetFirst == sheetThis) {
						inRng = isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg);
					}

					if(!inRng) {
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 2, dx, dy, flags, rowPtg, colPtg, false)) {
							bMod = true;
						}
					} else {
						if(patchRefPart(xlsPtgTemp, idxRefRw + 2, -dx, -dy, flags, rowPtg, colPtg)) {
							bMod = true;
						}
						if(sheetThis != sheetOrig) {
							ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetOrig, sheetOrig), xlsPtgTemp, idxRefRw);
							bMod = true;
						}
					}
					idx = idxRefRw + 11;
					break;
				}

				case 59: { // CellArea3D
					int sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					int sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
					byte flags = xlsPtgTemp[idxRefRw + 2];
					int rowPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
					int colPtg = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);
					byte flagsTo = xlsPtgTemp[idxRefRw + 11];
					int rwTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 12);
					int colTo = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 16);

					boolean inRng2 = false;
					if(sheetFirst == sheetLast && sheetFirst == sheetThis) {
						inRng2 = isCellInArea(rngSrc, rwThis, colThis, flags, rowPtg, colPtg) && isCellInArea(rngSrc, rwThis, colThis, flagsTo, rwTo, colTo);
					}

					if(!inRng2) {
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 2, dx, dy, flags, rowPtg, colPtg, false)) {
							bMod = true;
						}
						if(patchRefPartIfFlagged(xlsPtgTemp, idxRefRw + 11, dx, dy, flagsTo, rwTo, colTo, false)) {
							bMod = true;
						}
					} else {
						if(patchRefPart(xlsPtgTemp, idxRefRw + 2, -dx, -dy, flags, rowPtg, colPtg)) {
							bMod = true;
						}
						if(patchRefPart(xlsPtgTemp, idxRefRw + 11, -dx, -dy, flagsTo, rwTo, colTo)) {
							bMod = true;
						}
						if(sheetThis != sheetOrig) {
							ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetOrig, sheetOrig), xlsPtgTemp, idxRefRw);
							bMod = true;
						}
					}
					idx = idxRefRw + 20;
					break;
				}

				default: // Other Tokens
					idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw;
					break;
			}
		}
		// formula was changed - create new NAME id (or reuse existing)
		return bMod ? workbook.parseNameBytes(xlsPtgTemp) : formulaIdx;
	}

	/**
	 * Modifies cell references to point to updated names
	 * @param formulaIdx - index of the formula bytes
	 * @param newNames - list of new name indexes
	 */
	int remapNameIndexes(int formulaIdx, int[] newNames) {
		// newNames maps an old name index to its new one; an entry equal to its index means no
		// change. The array must cover every index that occurs, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		boolean bMod = false;
		int scPtg = workbook.getBytesAt(formulaIdx).length;
		byte[] xlsPtgTemp = new byte[scPtg];

		System.arraycopy(workbook.getBytesAt(formulaIdx), 0, xlsPtgTemp, 0, scPtg);

		int idxRefRw;
		int ptg;
		for(int idx = 0; idx < scPtg; idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw) {
			idxRefRw = idx + 1;
			int code = xlsPtgTemp[idx] & 0xFF;

			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			ptg = code & 63;

			switch(ptg) {
				case 35: { // Name
					int nameIndex = ByteUtils.readShortBE(xlsPtgTemp, idxRefRw);
					if(nameIndex != newNames[nameIndex]) {
						ByteUtils.writeShortBE(newNames[nameIndex], xlsPtgTemp, idxRefRw);
						bMod = true;
					}
					break;
				}
				case 57: { // 3D Name
					// In the 3D form the name index follows the 2-byte sheet field.
					int nameIndex = ByteUtils.readShortBE(xlsPtgTemp, idxRefRw + 2);
					if(nameIndex != newNames[nameIndex]) {
						ByteUtils.writeShortBE(newNames[nameIndex], xlsPtgTemp, idxRefRw + 2);
						bMod = true;
					}
					break;
				}
				default:
					break;
			}
		}
		return bMod ? workbook.parseNameBytes(xlsPtgTemp) : formulaIdx;
	}

	/**
	 * Updates the references of a formula for inserted or removed rows/columns
	 * @param isColumn - <code>true</code> if columns are changed, <code>false</code> if rows are changed
	 * @param sheet - index of the sheet containing the formula
	 * @param row, column - formula cell
	 * @param nr - index of the formula bytes
	 * @param modSheet - index of the sheet with the changed rows/columns
	 * @param modStart - first inserted/removed row or column
	 * @param modCount - number of inserted (positive) or removed (negative) rows/columns
	 * @param dontForceRemove - when <code>true</code>, references spanning several sheets are turned into error references
	 * @return index of the changed formula, <code>nr</code> if nothing was changed or -1 if the formula cell is removed
	 */
	int updateRefsForRemove(boolean isColumn, int sheet, int row, int column, int nr, int modSheet, int modStart, int modCount, boolean dontForceRemove) {
		// Inserts (modCount > 0) go through updateRefPtg and removals (modCount < 0) through
		// updateAreaPtg with relative parts included; modCount 0 changes nothing. In
		// dontForceRemove mode only references spanning several sheets are turned into errors.
		int idx = 0;
		int scPtg = workbook.getBytesAt(nr).length;
		byte[] xlsPtgTemp = new byte[scPtg];
		int rowDelta = 0;
		int colDelta = 0;
		int refBytesType = 0;
		boolean bMod = false;

		int posThis;
		if(isColumn) {
			posThis = column;
			colDelta = modCount;
		} else {
			posThis = row;
			rowDelta = modCount;
		}

		// Example: 3 rows removed at 5 remove a formula on rows 5..7 of modSheet; -1 is returned
		// without reading the bytes.
		if(!dontForceRemove && sheet == modSheet && modCount < 0 && posThis >= modStart && posThis < modStart - modCount) {
			nr = -1; // the formula cell itself is removed
		} else {
			System.arraycopy(workbook.getBytesAt(nr), 0, xlsPtgTemp, 0, scPtg);

			int idxRefRw;
			int ptg;
			for(; idx < scPtg; idx = FormulaEngine.operandSize(ptg, xlsPtgTemp, idxRefRw) + idxRefRw) {
				// Fields the current token lacks hold Integer.MIN_VALUE; resetting them per token
				// keeps values from an earlier token out of the update calls.
				int sheetFirst = Integer.MIN_VALUE;
				int flagsAreaFirst = Integer.MIN_VALUE;
				int rowAreaFirst = Integer.MIN_VALUE;
				int colAreaFirst = Integer.MIN_VALUE;
				int idxAreaFirstPart = Integer.MIN_VALUE;
				int sheetLast = Integer.MIN_VALUE;
				int flagsAreaSecond = Integer.MIN_VALUE;
				int rowAreaSecond = Integer.MIN_VALUE;
				int colAreaSecond = Integer.MIN_VALUE;
				int idxAreaSecondPart = Integer.MIN_VALUE;

				idxRefRw = idx + 1;
				int code = xlsPtgTemp[idx] & 0xFF;

				if((code & 64) > 0) {
					code = code | 32; // set binary coded value
				}
				ptg = code & 63;

				boolean bMod2 = false;

				switch(ptg) {
					case 36: // CellRef
						flagsAreaFirst = xlsPtgTemp[idxRefRw];
						rowAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
						colAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);
						refBytesType = 6;
						// 2D references live on the formula's own sheet.
						sheetLast = sheet;
						sheetFirst = sheet;
						idxAreaFirstPart = idxRefRw;
						break;

					case 37: // CellArea
						flagsAreaFirst = xlsPtgTemp[idxRefRw];
						rowAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 1);
						colAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 5);
						flagsAreaSecond = xlsPtgTemp[idxRefRw + 9];
						rowAreaSecond = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 10);
						colAreaSecond = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 14);
						idxAreaSecondPart = idxRefRw + 9;
						refBytesType = 6;
						sheetLast = sheet;
						sheetFirst = sheet;
						idxAreaFirstPart = idxRefRw;
						break;

					case 58: // CellRef3D
						sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
						sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
						flagsAreaFirst = xlsPtgTemp[idxRefRw + 2];
						rowAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
						colAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);
						idxAreaFirstPart = idxRefRw + 2;
						refBytesType = 2;
						break;

					case 59: // CellArea3D
						sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
						sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtgTemp, idxRefRw));
						flagsAreaFirst = xlsPtgTemp[idxRefRw + 2];
						rowAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 3);
						colAreaFirst = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 7);
						idxAreaFirstPart = idxRefRw + 2;
						flagsAreaSecond = xlsPtgTemp[idxRefRw + 11];
						rowAreaSecond = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 12);
						colAreaSecond = ByteUtils.readIntBE(xlsPtgTemp, idxRefRw + 16);
						idxAreaSecondPart = idxRefRw + 11;
						refBytesType = 2;
						break;

					default:
						break;
				}

				if(dontForceRemove) {
					// -1 for modSheet or modStart matches any value. Non-reference tokens have
					// both sheet fields at Integer.MIN_VALUE, so they never satisfy sheetFirst !=
					// sheetLast.
					if(sheetFirst != sheetLast && (modSheet == -1 || sheet == modSheet) && (modStart == -1 || modStart <= posThis)) {
						xlsPtgTemp[idxRefRw - 1] += refBytesType;
						bMod2 = true;
					}
				} else if((!isColumn || colAreaFirst != 0 || colAreaSecond != WorkbookModel.loadState - 1)
						&& (isColumn || rowAreaFirst != 0 || rowAreaSecond != WorkbookModel.saveState - 1)) {
					// areas covering every column (or row) are left as they are
					if(modCount > 0) {
						// Each corner is updated on its own; the second call swaps the sheet
						// arguments so that corner's own sheet comes first.
						boolean firstMod = updateRefPtg(xlsPtgTemp, modStart, isColumn, modSheet, sheet, row, column, idxRefRw, refBytesType, rowDelta, colDelta,
								sheetFirst, flagsAreaFirst, rowAreaFirst, colAreaFirst, idxAreaFirstPart, sheetLast);
						bMod2 = updateRefPtg(xlsPtgTemp, modStart, isColumn, modSheet, sheet, row, column, idxRefRw, refBytesType, rowDelta, colDelta,
								sheetLast, flagsAreaSecond, rowAreaSecond, colAreaSecond, idxAreaSecondPart, sheetFirst) ? true : firstMod;
					} else if(modCount < 0 && updateAreaPtg(xlsPtgTemp, modStart, isColumn, modSheet, sheet, row, column, idxRefRw, refBytesType, rowDelta, colDelta,
							sheetFirst, flagsAreaFirst, rowAreaFirst, colAreaFirst, idxAreaFirstPart,
							sheetLast, flagsAreaSecond, rowAreaSecond, colAreaSecond, idxAreaSecondPart, true)) {
						bMod2 = true;
					}
				}

				if(bMod2) { // token may have changed - read it again
					int code2 = xlsPtgTemp[idxRefRw - 1] & 0xFF;
					if((code2 & 64) > 0) {
						code2 = code2 | 32;
					}
					ptg = code2 & 63;
					scPtg = xlsPtgTemp.length;
					bMod = true;
				}
			}
			if(bMod) {
				nr = workbook.parseNameBytes(xlsPtgTemp);
			}
		}

		return nr;
	}

	/**
	 * Updates the references of a name definition for inserted or removed rows/columns; the array is changed in place
	 * @param isColumn - <code>true</code> if columns are changed, <code>false</code> if rows are changed
	 * @param modSheet - index of the sheet with the changed rows/columns
	 * @param xlsPtg - name definition
	 * @param modStart - first inserted/removed row or column
	 * @param modCount - number of inserted (positive) or removed (negative) rows/columns
	 * @return <code>true</code> if the name definition was changed
	 */
	boolean updateNameRefs(boolean isColumn, int modSheet, byte[] xlsPtg, int modStart, int modCount) {
		// A name definition has no formula cell, so -1 is passed for its sheet, row and column.
		// Only 3D tokens are expected; 2D reference tokens trip DebugAssert and are then skipped.
		// On removal forceRun is false, so relative corners are left alone.
		int scPtg = xlsPtg.length;
		int rowDelta = 0;
		int colDelta = 0;
		int refBytesType = 0;
		boolean bMod = false;
		int flagMask;
		int idx;

		if(isColumn) {
			flagMask = 1;
			colDelta = modCount;
			idx = 0;
		} else {
			flagMask = 2;
			rowDelta = modCount;
			idx = 0;
		}

		int idxRefRw;
		int ptg;
		for(; idx < scPtg; idx = FormulaEngine.operandSize(ptg, xlsPtg, idxRefRw) + idxRefRw) {
			int sheetFirst = Integer.MIN_VALUE;
			int flagsAreaFirst = Integer.MIN_VALUE;
			int rowAreaFirst = Integer.MIN_VALUE;
			int colAreaFirst = Integer.MIN_VALUE;
			int idxAreaFirstPart = Integer.MIN_VALUE;
			int sheetLast = Integer.MIN_VALUE;
			int flagsAreaSecond = Integer.MIN_VALUE;
			int rowAreaSecond = Integer.MIN_VALUE;
			int colAreaSecond = Integer.MIN_VALUE;
			int idxAreaSecondPart = Integer.MIN_VALUE;

			idxRefRw = idx + 1;
			int code = xlsPtg[idx] & 0xFF;

			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			ptg = code & 63;

			switch(ptg) {
				case 36:
					DebugLog.logWithFlag(false, "XLS_PTG_REF found in name modification");
					break;
				case 37:
					DebugLog.logWithFlag(false, "XLS_PTG_AREA found in name modification");
					break;
				case 58: // CellRef3D
					sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					flagsAreaFirst = xlsPtg[idxRefRw + 2];
					rowAreaFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 3);
					colAreaFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 7);
					idxAreaFirstPart = idxRefRw + 2;
					refBytesType = 2;
					break;
				case 59: // CellArea3D
					sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					flagsAreaFirst = xlsPtg[idxRefRw + 2];
					rowAreaFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 3);
					colAreaFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 7);
					idxAreaFirstPart = idxRefRw + 2;
					flagsAreaSecond = xlsPtg[idxRefRw + 11];
					rowAreaSecond = ByteUtils.readIntBE(xlsPtg, idxRefRw + 12);
					colAreaSecond = ByteUtils.readIntBE(xlsPtg, idxRefRw + 16);
					idxAreaSecondPart = idxRefRw + 11;
					refBytesType = 2;
					break;
				default:
					break;
			}

			boolean bMod2;
			if(!isColumn || colAreaFirst != 0 || colAreaSecond != WorkbookModel.loadState - 1) {
				if(!isColumn && rowAreaFirst == 0 && rowAreaSecond == WorkbookModel.saveState - 1) {
					bMod2 = false; // area covers every row
				} else if(modCount > 0) {
					// On insert only absolute parts are shifted, since a relative part has no cell
					// to resolve against. A missing flags field gives 0 here, so non-reference
					// tokens are skipped.
					bMod2 = (flagsAreaFirst & flagMask) != 0 && updateRefPtg(xlsPtg, modStart, isColumn, modSheet, -1, -1, -1, idxRefRw, refBytesType, rowDelta, colDelta,
							sheetFirst, flagsAreaFirst, rowAreaFirst, colAreaFirst, idxAreaFirstPart, sheetLast);
					if((flagsAreaSecond & flagMask) != 0 && updateRefPtg(xlsPtg, modStart, isColumn, modSheet, -1, -1, -1, idxRefRw, refBytesType, rowDelta, colDelta,
							sheetLast, flagsAreaSecond, rowAreaSecond, colAreaSecond, idxAreaSecondPart, sheetFirst)) {
						bMod2 = true;
					}
				} else if(modCount < 0 && updateAreaPtg(xlsPtg, modStart, isColumn, modSheet, -1, -1, -1, idxRefRw, refBytesType, rowDelta, colDelta,
						sheetFirst, flagsAreaFirst, rowAreaFirst, colAreaFirst, idxAreaFirstPart,
						sheetLast, flagsAreaSecond, rowAreaSecond, colAreaSecond, idxAreaSecondPart, false)) {
					bMod2 = true;
				} else {
					bMod2 = false;
				}
			} else {
				bMod2 = false; // area covers every column
			}

			if(bMod2) { // token may have changed - read it again
				int code2 = xlsPtg[idxRefRw - 1] & 0xFF;
				if((code2 & 64) > 0) {
					code2 = code2 | 32;
				}
				ptg = code2 & 63;
				scPtg = xlsPtg.length;
				bMod = true;
			}
		}
		return bMod;
	}

	/**
	 * Moves the absolute references of a name definition that point into rngSrc on sheetSrc to rngDst on
	 * sheetDst; references already pointing into rngDst become error references
	 * @param xlsPtg - name definition, changed in place
	 * @return the changed array or <code>null</code> if nothing was changed
	 */
	byte[] moveNameRefs(byte[] xlsPtg, int sheetSrc, CellRange rngSrc, int sheetDst, CellRange rngDst) {
		// dx is the row (x) and dy the column (y) displacement. Only fully absolute references on
		// one sheet, which is sheetSrc or sheetDst, are handled. The array keeps its length, so
		// the same array is returned when changed.
		int scPtg = xlsPtg.length;
		int refBytesType = 0;
		boolean bMod = false;
		int dy = rngDst.y - rngSrc.y;
		int dx = rngDst.x - rngSrc.x;

		int idxRefRw;
		int ptg;
		for(int idx = 0; idx < scPtg; idx = FormulaEngine.operandSize(ptg, xlsPtg, idxRefRw) + idxRefRw) {
			int flagsFirst = Integer.MIN_VALUE;
			int rowFirst = Integer.MIN_VALUE;
			int colFirst = Integer.MIN_VALUE;
			int idxFirst = Integer.MIN_VALUE;
			int flagsSecond = Integer.MIN_VALUE;
			int rowSecond = Integer.MIN_VALUE;
			int colSecond = Integer.MIN_VALUE;

			idxRefRw = idx + 1;
			int code = xlsPtg[idx] & 0xFF;

			if((code & 64) > 0) {
				code = code | 32; // set binary coded value
			}
			ptg = code & 63;

			int sheetFirst;
			int idxSecond;
			int sheetLast;
			switch(ptg) {
				case 36:
					DebugLog.logWithFlag(false, "XLS_PTG_REF found in name modification");
					sheetFirst = Integer.MIN_VALUE;
					idxSecond = Integer.MIN_VALUE;
					sheetLast = Integer.MIN_VALUE;
					break;
				case 37:
					DebugLog.logWithFlag(false, "XLS_PTG_AREA found in name modification");
					sheetFirst = Integer.MIN_VALUE;
					idxSecond = Integer.MIN_VALUE;
					sheetLast = Integer.MIN_VALUE;
					break;
				case 58: // CellRef3D
					sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					flagsFirst = xlsPtg[idxRefRw + 2];
					rowFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 3);
					colFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 7);
					idxFirst = idxRefRw + 2;
					refBytesType = 2;
					idxSecond = Integer.MIN_VALUE;
					break;
				case 59: // CellArea3D
					sheetFirst = workbook.getFirstSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					sheetLast = workbook.getLastSheet(ByteUtils.readShortBE(xlsPtg, idxRefRw));
					flagsFirst = xlsPtg[idxRefRw + 2];
					rowFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 3);
					colFirst = ByteUtils.readIntBE(xlsPtg, idxRefRw + 7);
					idxFirst = idxRefRw + 2;
					flagsSecond = xlsPtg[idxRefRw + 11];
					rowSecond = ByteUtils.readIntBE(xlsPtg, idxRefRw + 12);
					colSecond = ByteUtils.readIntBE(xlsPtg, idxRefRw + 16);
					refBytesType = 2;
					idxSecond = idxRefRw + 11;
					break;
				default:
					sheetFirst = Integer.MIN_VALUE;
					idxSecond = Integer.MIN_VALUE;
					sheetLast = Integer.MIN_VALUE;
					break;
			}

			boolean bMod2;
			// only absolute references on a single sheet are handled
			if(sheetFirst != Integer.MIN_VALUE && rowFirst != Integer.MIN_VALUE && flagsFirst != Integer.MIN_VALUE
					&& colFirst != Integer.MIN_VALUE && (flagsFirst & 1) != 0 && (flagsFirst & 2) != 0
					&& (flagsSecond == Integer.MIN_VALUE || (flagsSecond & 1) != 0) && (flagsSecond == Integer.MIN_VALUE || (flagsSecond & 2) != 0)
					&& sheetFirst == sheetLast && (sheetFirst == sheetSrc || sheetFirst == sheetDst)) {
				boolean inSrc = false;
				boolean touchesSrc;
				if(sheetFirst == sheetSrc && isCellInArea(rngSrc, -1, -1, flagsFirst, rowFirst, colFirst)
						&& (flagsSecond == Integer.MIN_VALUE || isCellInArea(rngSrc, -1, -1, flagsSecond, rowSecond, colSecond))) {
					touchesSrc = true;
					inSrc = true;
				} else {
					touchesSrc = false;
				}
				// A reference inside rngDst that also overlaps rngSrc on the same sheet is left
				// alone instead of being made an error.
				boolean touchesSrcArea = !inSrc && sheetSrc == sheetFirst ? isAreaInRange(rngSrc, flagsFirst, rowFirst, colFirst, flagsSecond, rowSecond, colSecond) : touchesSrc;

				boolean inDst;
				boolean touchesDst;
				if(sheetFirst == sheetDst && isCellInArea(rngDst, -1, -1, flagsFirst, rowFirst, colFirst)
						&& (flagsSecond == Integer.MIN_VALUE || isCellInArea(rngDst, -1, -1, flagsSecond, rowSecond, colSecond))) {
					inDst = true;
					touchesDst = true;
				} else {
					touchesDst = false;
					inDst = false;
				}
				if(!inDst && sheetDst == sheetFirst) {
					touchesDst = isAreaInRange(rngDst, flagsFirst, rowFirst, colFirst, flagsSecond, rowSecond, colSecond);
				}

				// The corners are moved by the range displacement; the 2-byte sheet field at
				// idxRefRw is rewritten only when the sheets differ.
				if(inSrc) {
					bMod2 = patchRefPartIfFlagged(xlsPtg, idxFirst, dx, dy, flagsFirst, rowFirst, colFirst, true);
					if(sheetSrc != sheetDst) {
						ByteUtils.writeShortBE(workbook.findOrCreateCell(sheetDst, sheetDst), xlsPtg, idxRefRw);
						bMod2 = true;
					}
					if(flagsSecond != Integer.MIN_VALUE && patchRefPartIfFlagged(xlsPtg, idxSecond, dx, dy, flagsSecond, rowSecond, colSecond, true)) {
						bMod2 = true;
					}
				} else if(!touchesSrcArea && inDst) {
					xlsPtg[idxRefRw - 1] += refBytesType;
					bMod2 = true;
				} else {
					bMod2 = false;
				}
			} else {
				bMod2 = false;
			}

			if(bMod2) { // token may have changed - read it again
				int code2 = xlsPtg[idxRefRw - 1] & 0xFF;
				if((code2 & 64) > 0) {
					code2 = code2 | 32;
				}
				ptg = code2 & 63;
				scPtg = xlsPtg.length;
				bMod = true;
			}
		}
		// null tells the caller nothing changed.
		return bMod ? xlsPtg : null;
	}
}
