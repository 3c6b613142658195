package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings {
//@piece 1

	private WorkbookPackageState model = new WorkbookPackageState();

	private XmlTokenReader reader = new XmlTokenReader();

	private XmlToken token = new XmlToken();

	private HtmlElement recordWriter = new HtmlElement();

	private DataBuffer buffer = new DataBuffer();

	private PagedStore archive;

	private SpreadsheetSourceInfo constantPool = new SpreadsheetSourceInfo();

	private ParseTable savedFormats = new ParseTable();

	private int activeSheetIndex = -1;

	private StringBuffer[] formulas = new StringBuffer[0];

	private SourceInputStream commentReader;

	private RowFormatRun cellState = new RowFormatRun();

	private RankedItem[] rowBlocks;

	private Vector pendingChanges = new Vector();

	private IntVector sheetIndexMap = new IntVector();

	private Hashtable entryMap = new Hashtable();

	private int imageIndex;

	private CommentLocation[] savedA = new CommentLocation[0];

	private PendingRange[] savedB = new PendingRange[0];

	private IntVector savedStrings = new IntVector();

	private SizedRect[] conditionalFormats = new SizedRect[0];

	private IntVector conditionalFormatCounts = new IntVector();

	private CellRef cellRef = new CellRef();

	private MatchState matchState = new MatchState();

	private RankedItem rankedItem = new RankedItem();

	private DocumentParser defaultStyles = null;

	private Vector externalLinks = null;

	private static String contentTypesPath = "/[Content_Types].xml";

	private static String relsPath = "/_rels/.rels";

	private EncryptedDocument encryptor = null;

	private String baseName;

	private String password;

	private Utf16XmlStreamFactory archive2;

	/**
	 * Position in this array matters: findTagIndex returns it, and writeTagSections compares
	 * positions to find the sections lying between two tags.
	 */
	private static final byte[][] tagKeys = { FILE_VERSION_TAG,
			FILE_SHARING_TAG, WORKBOOK_PR_TAG, WORKBOOK_PROTECTION_TAG,
			BOOK_VIEWS_TAG, SHEETS_TAG, FUNCTION_GROUPS_TAG,
			EXTERNAL_REFERENCES_TAG, DEFINED_NAMES_TAG, CALC_PR_TAG,
			OLE_SIZE_TAG, CUSTOM_WORKBOOK_VIEWS_TAG, PIVOT_CACHES_TAG,
			SMART_TAG_PR_TAG, SMART_TAG_TYPES_TAG, WEB_PUBLISHING_TAG,
			FILE_RECOVERY_PR_TAG, EXT_LST_TAG };

	private static final byte[][] attrKeys = { SHEET_PR_TAG, DIMENSION_TAG,
			SHEET_VIEWS_TAG, SHEET_FORMAT_PR_TAG, COLS_TAG, SHEET_DATA_TAG,
			SHEET_CALC_PR_TAG, SHEET_PROTECTION_TAG, PROTECTED_RANGES_TAG,
			SCENARIOS_TAG, AUTO_FILTER_TAG, SORT_STATE_TAG,
			DATA_CONSOLIDATE_TAG, CUSTOM_SHEET_VIEWS_TAG, MERGE_CELLS_TAG,
			PHONETIC_PR_TAG, CONDITIONAL_FORMATTING_TAG, DATA_VALIDATIONS_TAG,
			HYPERLINKS_TAG, PRINT_OPTIONS_TAG, PAGE_MARGINS_TAG,
			PAGE_SETUP_TAG, HEADER_FOOTER_TAG, ROW_BREAKS_TAG, COL_BREAKS_TAG,
			CUSTOM_PROPERTIES_TAG, CELL_WATCHES_TAG, IGNORED_ERRORS_TAG,
			SMART_TAGS_TAG, DRAWING_TAG, LEGACY_DRAWING_TAG,
			LEGACY_DRAWING_HF_TAG, PICTURE_TAG, OLE_OBJECTS_TAG, CONTROLS_TAG,
			WEB_PUBLISH_ITEMS_TAG, TABLE_PARTS_TAG, EXT_LST_TAG };

	private static final byte[][] lookupKeys = { AUTHORS_TAG,
			COMMENT_LIST_TAG, EXT_LST_TAG };

	// Scales a width value to integer units, rounded.
	private int toUnits(double units) {
		// Rounds half up for non-negative input: 1 gives 105.5, stored as 105. Negative input
		// truncates toward zero.
		return (int) (5.25D * units * 20D + 0.5D);
	}

	// Darkens (negative tint) or lightens (positive tint) an RGB color.
	private int applyTint(int color, double tint) {
		if (tint != 0D) {
			// A tint outside -1..1 is folded back into range. Odd whole values give pure white
			// when positive and black when negative. Otherwise an even integer part is removed,
			// and an odd one is removed plus one more step away from zero, so 2.3 becomes 0.3 and
			// 1.4 becomes -0.6.
			if (tint > 1.0D || tint < -1D) {
				if ((tint == (int) tint) && (java.lang.Math.abs(tint) % 2D) == 1.0D) {
					color = (tint >= 0) ? 0xffffff : 0;
					return color;
				}
				tint -= (java.lang.Math.abs((int) tint) % 2 == 1) ? ((tint < 0) ? (int) tint - 1
						: (int) tint + 1)
						: (int) tint;
			}
			double scale = 1.0D - java.lang.Math.abs(tint);

			double r = ((color & 0xff0000) >> 16) * scale;
			double g = ((color & 0xff00) >> 8) * scale;
			double b = (color & 0xff) * scale;
			if (tint < 0) {
				color = (int) r << 16 | (int) g << 8 | (int) b;
			} else {
				// Lightening moves each channel toward 255 by the tint fraction, so no channel
				// exceeds 255: 0x80 with tint 0.5 gives 64 + 127.5, truncated to 0xBF.
				double increment = (1.0D - scale) * 255D;

				r += increment;
				g += increment;
				b += increment;
				color = (int) b
						| ((int) r << 16 | (int) g << 8);
			}
		}
		return color;
	}

	private int writeTagSections(int tag, XmlToken tok, OutputStream out,
			PartWriteState state) throws IOException {
		int start = findTagIndex(tok, tagKeys, TAG_WORKBOOK);
		// Every BOOK_VIEWS_TAG key strictly after tag and before the found one is written as a
		// series; -1 writes nothing.
		if (start != -1)
			for (int i = tag + 1; i < start; i++)
				if (ArrayUtils.equalsBytes(tagKeys[i], BOOK_VIEWS_TAG))
					writeSeries(out, state);
		return start;
	}

	// Writes a zero-based column index as letters (A, B, ..., AA, ...).
	private int writeColumnLetters(int index, byte[] buf, int offset) {
		int ptr;
		// Indices up to 701 get two letters and from 702 three: 27 gives AB, 702 gives AAA, 16383
		// gives XFD. Three letters is the most written, so buf needs room for three bytes.
		for (ptr = offset; index >= 26;) {
			if (index < 702) {
				buf[ptr] = (byte) (((index / 26) - 1) + (int) 'A');
				index %= 26;
				ptr++;
			} else {
				// Writes the leading letter of a three-letter name, then folds the rest into
				// 26..701 so the next pass writes the last two.
				buf[ptr] = (byte) (((index - 702) / 676) + (int) 'A');
				index = (index - 702) % 676 + 26;
				ptr++;
			}
		}
		buf[ptr] = (byte) (index + (int) 'A');
		ptr++;
		return ptr - offset;
	}

	// Returns the index of the matching key, keys.length when the token lies
	// past all keys, else -1.
	private int findTagIndex(XmlToken tok, byte[][] keys, byte[] end) {
		int index = -1;
		for (int i = 0; i < keys.length; i++) {
			if (tok.isElement(keys[i])) {
				index = i;
				break;
			}
		}
		// The closing element itself yields -1 rather than keys.length, even when it is a start
		// tag.
		if (index == -1 && tok.isElement(end))
			index = -1;
		else if (index == -1
				&& (tok.type == 2 || tok.type == 4 || tok
						.isEndTag(end)))
			index = keys.length;
		return index;
	}

	private int writeRefAttr(CellRef cell, byte[] buf,
			int offset) {
		int ptr = offset;
		buf[ptr] = (byte) ' ';
		ptr++;
		buf[ptr] = (byte) 'r';
		ptr++;
		buf[ptr] = (byte) '=';
		ptr++;
		buf[ptr] = (byte) '"';
		ptr++;
		ptr += writeColumnLetters(cell.col, buf, ptr);
		// Rows are zero-based here but one-based in the reference: column 1, row 2 writes r="B3".
		ptr += writeDecimal(cell.row + 1, buf, ptr);
		buf[ptr] = (byte) '"';
		ptr++;
		return ptr - offset;
	}

	// Copies one shape, remapping its anchor; returns the z-index, or
	// Integer.MIN_VALUE when the anchor cannot be mapped.
	private int renderFrameBlock(DataBuffer out, int sheetIndex,
			FormatOptions options, SizedRect drawArea, IntPair pair) {
		int offset, length1, depth = 0, col1, col2, row1, row2, sheetId, appendPos = -1;
		boolean inRange = false, visible = true, pending = false, visH = true, visV = true, optimized = true, wasVisible;
		Hashtable properties = new Hashtable();
		FrameInfo frame = new FrameInfo();
		sheetId = sheetIndexMap.get(sheetIndex);

		// out restarts at 0 and begins with this token, so the style value's offset within out is
		// its offset in token.data minus token.offset.
		out.setPosition(0);

		int start = token.findAttribute(STYLE_ATTR);
		if (start != -1) {
			offset = token.starts[start] - token.offset;
			length1 = token.lengths[start];
			XmlBytes.parseStyle(token.data, token.starts[start], token.lengths[start],
					properties);
			String name = (String) properties.get("z-index");
			if (name != null) {
				depth = Integer.parseInt(name);
			}
			name = (String) properties.get("visibility");
			if (name == null || !name.equals("hidden")) {
				wasVisible = true;
			} else {
				wasVisible = false;
			}
		} else {
			offset = -1;
			length1 = 0;
			wasVisible = true;
			depth = 0;
		}
		col1 = col2 = row1 = row2 = -1;
		out.write(token.data, token.offset, token.length);
		while (reader.next(token)) {
			if (token.isStartTag(CLIENT_DATA_TAG)) {
				start = token.findAttribute(OBJECT_TYPE_ATTR);
				if (start != -1
						&& token.attributeEquals(start,
								NOTE_VALUE)) {
					inRange = true;
				} else {
					inRange = false;
				}
				visible = inRange == false;
				out.write(token.data, token.offset, token.length);
				while (reader.next(token)) {
					// Hidden markers are regenerated from the row and column maps after the column
					// element, before the first following token that is not type 5 or one of the
					// three visibility elements.
					if (pending && optimized && token.type != 5
							&& !token.isElement(VISIBLE_TAG)
							&& !token.isElement(ROW_HIDDEN_TAG)
							&& !token.isElement(COLUMN_HIDDEN_TAG)) {
						// col1 holds the mapped row and row1 the mapped column.
						if (RowFormatPlexUtil.isRowHidden(options.heightAttr, options.heightStream, col1)) {
							XmlBytes.writeEmptyElement(ROW_HIDDEN_TAG, out,
									out.getLength());
							visible = false;
						}
						if (PlexUtils.getRunType(options.widthAttr, options.widthStream, row1) != 0) {
							XmlBytes.writeEmptyElement(COLUMN_HIDDEN_TAG, out,
									out.getLength());
							visible = false;
						}
						pending = false;
					}
					if (token.isElement(MOVE_WITH_CELLS_TAG)) {
						visH = !parseBooleanFlag(MOVE_WITH_CELLS_TAG, true, out);
					} else if (token.isElement(SIZE_WITH_CELLS_TAG)) {
						visV = !parseBooleanFlag(SIZE_WITH_CELLS_TAG, true, out);
					} else if (token.isStartTag(ANCHOR_TAG)) {
						if (parseColumnWidths(frame)) {
							appendPos = out.position();
						}
					} else if (token.isElement(ROW_TAG)) {
						col2 = readIntValue(ROW_TAG);
						col1 = CellLayout.mapYGivenX(sheetId, col2, pendingChanges);
						if (col1 == -1) {
							optimized = false;
						}
						XmlBytes.writeStartTag(ROW_TAG, out, out.getLength());
						out.write(XmlBytes.toBytes(col1));
						XmlBytes.writeEndTag(ROW_TAG, out, out.getLength());
					} else if (token.isElement(COLUMN_TAG)) {
						row2 = readIntValue(COLUMN_TAG);
						row1 = CellLayout.mapYOnly(sheetId, row2, pendingChanges);
						if (row1 == -1) {
							optimized = false;
						}
						XmlBytes.writeStartTag(COLUMN_TAG, out, out.getLength());
						out.write(XmlBytes.toBytes(row1));
						XmlBytes.writeEndTag(COLUMN_TAG, out, out.getLength());
						pending = true;
					} else if (token.isElement(VISIBLE_TAG)) {
						visible = parseBooleanFlag(VISIBLE_TAG, true, out);
					} else if (token.isElement(ROW_HIDDEN_TAG)
							|| token.isElement(COLUMN_HIDDEN_TAG)) {
						// Source hidden flags are dropped; only start tags need their content
						// skipped.
						if (token.type == 2) {
							reader.skipElement();
						}
					} else {
						out.write(token.data, token.offset, token.length);
					}
					if (token.isEndTag(CLIENT_DATA_TAG)) {
						break;
					}
				}
			} else {
				out.write(token.data, token.offset, token.length);
			}
			if (token.isEndTag(SHAPE_TAG)) {
				// When any row or column failed to map, the shape is copied as read and the caller
				// receives Integer.MIN_VALUE.
				if (optimized) {
					if (offset != -1 && wasVisible != visible) {
						properties.put("visibility",
								visible ? "visible" : "hidden");
						byte[] newAttr = XmlBytes.formatStyle(properties);
						// Replacing the style changes the shape's length, so the recorded anchor
						// position, which lies after it, shifts by the same difference.
						ArrayMover.removeRange(out, offset, length1);
						ArrayMover.insertSpace(out, offset, newAttr.length);
						out.seek(offset);
						out.write(newAttr);
						if (appendPos != -1) {
							appendPos += newAttr.length - length1;
						}
					}
					if (appendPos != -1) {
						if (inRange) {
							CellLayout.layoutCell(frame, drawArea, sheetId, col2,
									row2, options, visH, visV, pendingChanges);
						} else {
							CellLayout.adjustCellRange(frame, drawArea, sheetId, options, visH,
									visV, pendingChanges);
						}
						writeAnchor(frame, out, appendPos);
					}
				}
				break;
			}
		}
		if (pair != null) {
			// Only notes with both coordinates mapped report a position; everything else reports
			// -1, -1.
			if (!inRange || col1 == -1 || row1 == -1) {
				col1 = row1 = -1;
			}
			pair.major = col1;
			pair.minor = row1;
		}
		return !optimized ? Integer.MIN_VALUE : depth;
	}

	// Writes the anchor element with the frame's eight values at pos in out.
	private void writeAnchor(FrameInfo frame, DataBuffer out, int pos) {
		DataBuffer anchor = new DataBuffer();
		XmlBytes.writeOpenTag(ANCHOR_TAG, anchor, 0);
		anchor.write(XmlBytes.toUtf8Bytes(frame.firstCol + ", " + frame.firstColOffset + ", "
				+ frame.firstRow + ", " + frame.firstRowOffset + ", " + frame.lastCol + ", "
				+ frame.lastColOffset + ", " + frame.lastRow + ", " + frame.lastRowOffset));
		XmlBytes.writeEndTag(ANCHOR_TAG, anchor, anchor.getLength());
		ArrayMover.insertSpace(out, pos, anchor.getLength());
		out.seek(pos);
		out.write(anchor.getBuffer(), anchor.getOffset(), anchor.getLength());
	}

	private int getRowHeightAt(WorkbookModel workbook, int row) {
		// With a 58-entry palette, indices from 8 up shift down by 8, so 8 reads entry 0. Anything
		// out of range gives 0.
		if (row > 7 && workbook.maxRowHint == 58) {
			row -= 8;
		}
		return (row >= 0 && row < workbook.maxRowHint) ? workbook.rowHeights[row]
				: 0;
	}

	private int findRowLimit(WorkbookModel workbook, int index, int row) {
		int limit = WorkbookModel.saveState;
		FormatOptions sheet = workbook.sheets[index];
		// The last rowIndex entry is never examined. If no non-default entry is found, the limit
		// stays WorkbookModel.saveState.
		int dictEnd = sheet.heightAttr.size() - 1;
		for (int i = RowFormatPlexUtil.seekToRow(sheet.heightAttr, sheet.heightStream, row); i < dictEnd; i++) {
			short key = sheet.heightStream.readShort();
			short val1 = sheet.heightStream.readShort();
			short val2 = sheet.heightStream.readShort();
			// An entry is non-default when its style, the -1 marker or its height differ. The
			// limit is never below row.
			if (key != sheet.minHeight || val1 != -1 || val2 != sheet.defaultHeight) {
				limit = java.lang.Math.max(row,
						sheet.heightAttr.get(i));
				break;
			}
		}
		return limit;
	}

	private int applyCellFormula(WorkbookModel workbook, DocumentSource context,
			int sheet, int row, int col) {
		int index = -1;
		boolean matched = true;
		CellRange range = null;
		matchState.reset();
		int start = token.findAttribute(TEXT_TAG);
		// Formula types other than normal and shared are not evaluated: the cell, or each cell of
		// its ref range, is marked as an error.
		if (start != -1 && !token.attributeEquals(start, NORMAL_VALUE)) {
			if (token.attributeEquals(start, SHARED_VALUE)) {
				start = token.findAttribute(SHARED_INDEX_ATTR);
				if (start == -1) {
					throw new SpreadsheetException(-2022);
				}
				int cellIndex = XmlBytes.parseIntAttribute(token, start);
				// The shared master carries ref and the formula text. Its result is stored under
				// its shared index, so followers without ref reuse it. A master with no text
				// returns -1.
				if (token.findAttribute(REF_ATTR) != -1) {
					if (token.type == 2) {
						// The text is prefixed with = before parsing. cellRef is a reused field,
						// so all three coordinates are set each time.
						StringBuffer formula = new StringBuffer("=").append(readStringValue(FORMULA_TAG));
						cellRef.row = row;
						cellRef.col = col;
						cellRef.sheet = sheet;
						matched = FormulaParser
								.parse(context, formula, cellRef, matchState)
								&& matchState.succeeded;
						if (matchState.result != null) {
							index = workbook.internName(matchState.result);
						} else {
							index = workbook.internName(ERROR_RESULT);
						}
						addRankedItem(cellIndex, index, matched);
					} else {
						index = -1;
					}
				} else {
					rankedItem.copyFrom(findItem(cellIndex));
					index = rankedItem.index;
					matched = rankedItem.selected;
				}
			} else {
				start = token.findAttribute(REF_ATTR);
				if (start != -1) {
					range = parseRange(token.data, token.starts[start],
							token.lengths[start]);
				}
				index = workbook.internName(ERROR_RESULT);
				matched = false;
			}
		} else if (token.type == 2) {
			StringBuffer formula = new StringBuffer("=").append(readStringValue(FORMULA_TAG));
			cellRef.row = row;
			cellRef.col = col;
			cellRef.sheet = sheet;
			matched = FormulaParser
					.parse(context, formula, cellRef, matchState)
					&& matchState.succeeded;
			index = matchState.result != null ? workbook.internName(matchState.result)
					: workbook.internName(ERROR_RESULT);
		}
		// range is set only on the non-shared branch; otherwise just this cell is marked.
		if (!matched) {
			if (range == null) {
				appendPoint(workbook, sheet, row, col);
			} else {
				for (int r = range.getMinX(); r <= range.getMaxX(); r++) {
					for (int c = range.getMinY(); c <= range.getMaxY(); c++) {
						appendPoint(workbook, sheet, r, c);
					}
				}
			}
		}
		return index;
	}

	private int indexOfName(String name, Vector list) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (name.equals((String) list.elementAt(i))) {
				index = i;
				break;
			}
		}
		// An unknown name yields 0, the same as the first entry.
		return index != -1 ? index : 0;
	}

	private int writeHeightAttr(byte[] buf, int offset) {
		int ptr = offset;
		buf[ptr] = (byte) ' ';
		ptr++;
		buf[ptr] = (byte) 'p';
		ptr++;
		buf[ptr] = (byte) 'h';
		ptr++;
		buf[ptr] = (byte) '=';
		ptr++;
		buf[ptr] = (byte) '"';
		ptr++;
		buf[ptr] = (byte) '1';
		ptr++;
		buf[ptr] = (byte) '"';
		ptr++;
		// Always writes the seven bytes ` ph="1"`.
		return 7;
	}

	private int readUntilEnd(byte[] end, WorkbookModel workbook) {
		int end2 = 0;
		if (token.type == 2) {
			while (reader.next(token)) {
				if (token.isElement(ITEM_TAG)) {
					end2 = readColor(workbook);
				} else if (token.isEndTag(end)) {
					break;
				}
			}
		}
		// Returns the value from the last item read, or 0 when the element is empty or has no
		// items.
		return end2;
	}

	// Parses the space-separated range at position ref in data.
	private CellRange findCellRangeAt(int ref, byte[] data) {
		CellRange range = null;
		int start = 0;
		int index = 0;
		// Counts spaces to reach the ref-th item, returning null if the data runs out. In "A1
		// B2:C3", ref 1 starts at 3.
		while (index != ref) {
			if (data[start++] == (byte) ' ')
				index++;
			if (start == data.length)
				return range;
		}
		index = start;
		while (index < data.length) {
			if (data[index++] == (byte) ' ')
				break;
		}
		// Drops the trailing space from the length; the last item has none.
		if (index != data.length)
			index--;
		return parseRange(data, start, index - start);
	}

	private CellRange parseRange(byte[] buf, int start, int len) {
		int index = start;

		int end = start + len;
		while (index < end) {
			if (buf[index++] == (byte) ':')
				break;
		}
		if (index != end)
			index--;

		CellRange range;
		// A single cell leaves the spans unset. B2:C4 gives rowSpan 2 and columnSpan 1.
		if (index == end) {
			CellAddress ptr = parseCellAddress(buf, start, len);
			range = new CellRange();
			range.x = ptr.end;
			range.y = ptr.line;
		} else {
			CellAddress first = parseCellAddress(buf, start, index - start);
			CellAddress last = parseCellAddress(buf, index + 1, end - (index + 1));
			// Either side failing to parse yields null.
			if (first == null || last == null) {
				range = null;
			} else {
				range = new CellRange();
				range.x = first.end;
				range.y = first.line;
				range.width = last.end - first.end;
				range.height = last.line - first.line;
			}
		}
		return range;
	}

	private WorkbookModel loadWorkbook(ProgressSmoother listener)
			throws IOException {
		boolean canceled = false;
		int index = 0;
		WorkbookModel workbook = new WorkbookModel();
		IntPair srtCompare = new IntPair();
		if (FileTypes.EXT_XLTX.equalsIgnoreCase(FileTypes.getExtension(baseName))) {
			// A template is flagged with bit 4 of the workbook's flags; mode holds the active sheet.
			workbook.cursorRow |= 4;
		}
		// These limits are static and shared by every WorkbookModel, so they are reset at the start of
		// each load.
		WorkbookModel.loadState = 16384;
		WorkbookModel.saveState = 1048576;
		WorkbookModel.printFlags = 0;
		WorkbookModel.activeSheet = -1;
		WorkbookModel.changeCount = 0;
		WorkbookModel.lastError = 0;
		WorkbookModel.readOnly = true;
		RowFormatPlexUtil.setNoValue(-1);
		CellLayout.initPalette(workbook, 8);
		CellLayout.initCharTable(workbook, constantPool.formatIds, constantPool.charValues);
		readDocumentSettings(workbook);
		loadWorkbookParts();
		computePartSizes();
		parseExternalLinks(workbook);
		evaluateFormulas(workbook);
		// Default styles are created only when neither a parsed style set nor a styles target
		// exists.
		if (constantPool.themeColors == null) {
			if (model.header == null) {
				initPalette();
			} else {
				readThemeColors();
			}
		}
		canceled = convertSheets(listener, workbook);
		if (!canceled) {
			canceled = parseSharedStrings(listener);
		}
		// The default row height depends on the first font after sheets are converted: 300 for
		// Calibri, else 255.
		if (workbook.borderCount > 0 && workbook.ranges[workbook.borders[0].row].label.equals("Calibri")) {
			WorkbookModel.selectionMode = 300;
			WorkbookModel.zoomLevel = 960;
		} else {
			WorkbookModel.selectionMode = 255;
			WorkbookModel.zoomLevel = 960;
		}
		constantPool.rowBuffer.setSize(0);
		constantPool.columnBuffer.setSize(0);
		for (; !canceled && index < workbook.sheets.length; index++) {
			canceled = parseSheetPart(listener, workbook, index);
			if (!canceled) {
				canceled = loadFrameBitmap(listener, workbook, index);
			}
			// Ranges are sorted even for a sheet whose parsing was canceled.
			if (workbook.sheets[index].frames.length > 0) {
				ArrayUtils.sort(workbook.sheets[index].frames, srtCompare);
			}
			if (!canceled) {
				canceled = loadSoundSlot(listener, workbook, index);
			}
		}
		// A canceled load returns null and never calls listener.finish.
		if (canceled) {
			workbook = null;
		}
		if (!canceled) {
			CellLayout.remapIndices(workbook, constantPool.formatIds, constantPool.charValues);
			// Counts are captured only after every sheet is loaded.
			workbook.sheetStart = workbook.sheetCount;
			workbook.styleScanStart = workbook.styleCount;
			cellState.reset();
			listener.finish();
		}
		return workbook;
	}

	private InputStream buildPackagePart(boolean withTitle, int part) {
		DataBuffer buf = new DataBuffer();
		buf.write(XML_DECLARATION);
		buf.write(WORKSHEET_START);
		buf.write(WORKSHEET_NAMESPACES);
		XmlBytes.writeStartTag(SHEET_VIEWS_TAG, buf, buf.getLength());
		recordWriter.setNameAndType(SHEET_VIEW_TAG, 4);
		// Only withTitle marks the view tabSelected; the sheet data stays empty.
		if (withTitle == true) {
			recordWriter.putIntAttr(TAB_SELECTED_ATTR, 1);
		}
		recordWriter.putIntAttr(WORKBOOK_VIEW_ID_ATTR, 0);
		recordWriter.writeTo(buf, buf.getLength());
		XmlBytes.writeEndTag(SHEET_VIEWS_TAG, buf, buf.getLength());
		XmlBytes.writeElementWithAttribute(SHEET_FORMAT_PR_TAG, DEFAULT_ROW_HEIGHT_ATTR,
				formatNumber(part), buf, buf.getLength());
		XmlBytes.writeEmptyElement(SHEET_DATA_TAG, buf, buf.getLength());
		buf.write(SHEET_TRAILER);
		XmlBytes.writeEndTag(WORKSHEET_TAG, buf, buf.getLength());
		return new ByteArrayInputStream(buf.getBuffer(), buf.getOffset(),
				buf.getLength());
	}

	private String resolveRelTarget(OpcPackage pkg, byte[] relIdx) {
		String target = pkg.getFirstTargetByType(relIdx);
		// A relationship whose target is absent from the archive is removed and reported as null.
		if (target != null && archive2.getEntry(target) == null) {
			pkg.removeByType(relIdx);
			target = null;
		}
		return target;
	}

	private String readTextUntil(byte[] end) {
		String text = "";
		while (reader.next(token)) {
			if (token.isStartTag(TEXT_TAG)) {
				text += readStringValue(TEXT_TAG);
			} else if (token.isStartTag(PHONETIC_RUN_TAG)) {
				// Phonetic runs are skipped, so only text elements are joined. With no runs the
				// result is the empty string.
				reader.skipElement();
			} else if (token.isEndTag(end)) {
				break;
			}
		}
		return text;
	}

	private FormatOptions readSheetEntry(XmlToken tok) {
		FormatOptions options = new FormatOptions();
		int start = tok.findAttribute(NAME_ATTR);
		if (start != -1)
			options.label = XmlBytes.decodeString(tok.data, tok.starts[start],
					tok.lengths[start]);
		else
			throw new SpreadsheetException(-2022);
		start = tok.findAttribute(REL_ID_ATTR);
		if (start != -1) {
			byte[] relIdx = XmlBytes.attributeBytes(tok, start);
			// An empty relationship id returns null without recording ids. A missing name, id or
			// sheetId throws SpreadsheetException(-2022).
			if (relIdx.length == 0) {
				options = null;
			} else {
				// Each accepted entry adds one element to both sheetRelIds and sheetIds.
				model.itemsA.addElement(relIdx);
				start = tok.findAttribute(SHEET_ID_ATTR);
				if (start != -1)
					model.itemsB.addElement(XmlBytes.attributeBytes(tok, start));
				else
					throw new SpreadsheetException(-2022);
				start = tok.findAttribute(STATE_ATTR);
				if (start != -1) {
					if (tok.attributeEquals(start, HIDDEN_VALUE))
						options.kind |= 1;
					else if (tok.attributeEquals(start, VERY_HIDDEN_VALUE))
						options.kind |= 2;
				}
			}
		} else
			throw new SpreadsheetException(-2022);
		return options;
	}

	private PendingEntry readCommentEntry(CommentLocation pair) throws IOException {
		PendingEntry note = new PendingEntry();
		Vector authors = new Vector();
		if (activeSheetIndex != pair.first) {
			loadSheet(pair.first);
		}
		// Each lookup rewinds and rescans the comments part, and leaves reader bound to
		// commentReader.
		commentReader.setPosition(0);
		reader.setInput(commentReader);
		while (reader.next(token)) {
			if (token.isStartTag(COMMENTS_TAG)) {
				while (reader.next(token)) {
					// Authors are collected as they appear, so only authors read before a comment
					// can resolve its author index.
					if (token.isStartTag(AUTHOR_TAG)) {
						collectStrings(authors);
					} else if (token.isStartTag(COMMENT_TAG)) {
						if (token.start == pair.second) {
							int start = token.findAttribute(AUTHOR_ID_ATTR);
							if (start != -1) {
								note.name = (String) authors
										.elementAt(XmlBytes.parseIntAttribute(token, start));
							}
							// The matching comment's raw bytes are copied from its start tag
							// through its end tag.
							while (true) {
								note.data.write(token.data, token.offset, token.length);
								if (token.isEndTag(COMMENT_TAG)
										|| !reader.next(token)) {
									break;
								}
							}
							return note;
						} else {
							reader.skipElement();
						}
					} else if (token.isEndTag(COMMENTS_TAG)) {
						break;
					}
				}
			} else if (token.type == 2) {
				reader.skipElement();
			}
		}
		// With no comment at pair.second, an empty note is returned.
		return note;
	}

	// Inserts the item into the sorted rowBlocks unless it is already there.
	private void addRankedItem(int rank, int refId, boolean flag) {
		RankedItem item = new RankedItem();
		item.rank = rank;
		item.index = refId;
		item.selected = flag;
		int index = ArrayUtils.binarySearchWithComparator(
				rowBlocks, item, item, 0,
						rowBlocks.length);
		// A rank already present is kept, so the first result recorded for a shared index wins.
		if (index < 0) {
			rowBlocks = (RankedItem[]) ArrayUtils
					.insertAt(rowBlocks, item, index * -1 - 1, true);
		}
	}

//@piece 2


    /**
     * The order of these keys is the order of child elements inside a COLS record. Missing
     * children are inserted by this order, so reordering the array changes where new elements
     * land.
     */
    private static final byte[][] xfChildKeys = {
        RUN_FORMAT_KEY,
        RUN_BORDER_KEY,
        RUN_OTHER_KEY
    };

    private void writeRowProps(int rowIndex, WorkbookModel model, int sheet) {
        FormatOptions metric = model.sheets[sheet];
        int flags = 0;
        int height = metric.minHeight;
        int styleIndex = -1;
        int index = token.findAttr(ROW_HIDDEN_KEY);
        // The style index is read only when the hidden attribute is set; otherwise it stays -1,
        // the same value that readCellRecord treats as no style.
        if (index != -1 && XmlBytes.isSet(token, index)) {
            index = token.findAttr(ROW_STYLE_KEY);
            if (index != -1) {
                styleIndex = XmlBytes.getFieldInt(token, index);
            }
        }
        index = token.findAttr(ROW_COLLAPSED_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 16;
        }
        index = token.findAttr(ROW_OUTLINE_KEY);
        if (index != -1) {
            int j = XmlBytes.getFieldInt(token, index);
            // The outline level keeps only its low three bits, so a level of 9 is stored as 1.
            flags |= (j << 0) & 7;
        }
        index = token.findAttr(ROW_CUSTOM_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 8;
        }
        index = token.findAttr(ROW_SHOW_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 512;
        }
        index = token.findAttr(ROW_ZERO_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 256;
        }
        index = token.findAttr(ROW_THICK_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 64;
        } else {
            flags &= ~64;
        }
        index = token.findAttr(ROW_HEIGHT_KEY);
        if (index != -1) {
            height = toTwips(Double.parseDouble(XmlBytes.getFieldString(token, index)));
        }
        index = token.findAttr(ROW_FLAG_KEY);
        if (index != -1 && XmlBytes.isSet(token, index)) {
            flags |= 32;
        } else {
            flags &= ~32;
        }
        // When this row does not directly follow the previous one and the previous run was not the
        // default, a default entry is written at the next row, so the skipped rows fall back to
        // the sheet defaults. For example, after row 2 with custom props, row 5 first adds a
        // default entry at 3.
        if (rowIndex != (cellState.previousIndex + 1)
                && (cellState.limit != metric.minHeight
                || cellState.count != metric.defaultHeight
                || cellState.lastIndex != -1)) {
            metric.heightAttr.add(cellState.previousIndex + 1);
            metric.heightStream.writeShort(metric.minHeight);
            metric.heightStream.writeShort(-1);
            metric.heightStream.writeShort(metric.defaultHeight);
            cellState.previousIndex++;
            cellState.limit = metric.minHeight;
            cellState.lastIndex = -1;
            cellState.count = metric.defaultHeight;
        }
        // Entries are run-length: a row that repeats the previous run's height, style and flags
        // adds nothing. Each entry is three shorts in order height, style, flags, and
        // readCellRecord reads them back in that order.
        if (height != cellState.limit
                || flags != cellState.count
                || styleIndex != cellState.lastIndex) {
            metric.heightAttr.add(rowIndex);
            metric.heightStream.writeShort(height);
            metric.heightStream.writeShort(styleIndex);
            metric.heightStream.writeShort(flags);
        }
        // cellState always ends up describing the last row seen, whether or not an entry was
        // written for it.
        cellState.previousIndex = rowIndex;
        cellState.limit = height;
        cellState.lastIndex = styleIndex;
        cellState.count = flags;
    }

    /**
     * With no token, a new element named RUN_FORMAT_KEY is built. Otherwise the existing element
     * is copied and only attributes whose values differ are overwritten. The wrap attribute always
     * follows bit 4 of shade.
     */
    private void writeStyleChange(XmlToken token, DataBuffer output, CellFormatState current, CellFormatState next) {
        if (token == null) {
            recordWriter.setNameAndType(RUN_FORMAT_KEY, 4);
        } else {
            recordWriter.loadFrom(token);
        }
        if (next.borderLeft != current.borderLeft) {
            recordWriter.putAttr(CELL_FONT_KEY, getPartBytes(next.borderLeft));
        }
        if (next.borderTop != current.borderTop) {
            recordWriter.putAttr(CELL_FILL_KEY, getDefaultBytes(next.borderTop));
        }
        if (next.borderRight != current.borderRight) {
            recordWriter.putIntAttr(CELL_BORDER_KEY, mapRelationshipType(next.borderRight));
        }
        if ((next.shade & 4) != 0) {
            recordWriter.putIntAttr(CELL_WRAP_KEY, 1);
        } else {
            recordWriter.removeAttr(CELL_WRAP_KEY);
        }
        recordWriter.writeTo(output, output.getPosition());
    }

    private void writeCellStart(XmlToken token, OutputStream output, PartWriteState property) throws IOException {
        SheetWindowSettings cursor = property.owner.sheets[property.start].options;
        int row = (cursor.left == 0) ? cursor.right : cursor.top;
        int col = (cursor.bottom == 0) ? cursor.margin : cursor.gravity;

        if (token != null) {
            recordWriter.loadFrom(token);
        } else {
            recordWriter.setNameAndType(CELL_TYPE_KEY, 2);
            // The count never goes below 0, even when constantPool holds no entries.
            recordWriter.putIntAttr(CELL_COUNT_KEY, Math.max(0, constantPool.count - 1));
        }
        // Only the sheet whose number equals the owner's mode is marked as the last one. All
        // others have the attribute removed.
        if (property.start == property.owner.getMode()) {
            recordWriter.putIntAttr(SHEET_LAST_KEY, 1);
        } else {
            recordWriter.removeAttr(SHEET_LAST_KEY);
        }
        recordWriter.putAttr(CELL_REF_KEY, encodeRef(row, col));
        recordWriter.putIntAttr(CELL_ACTIVE_KEY, property.owner.sheets[property.start].visible ? 1 : 0);
        buffer.setPosition(0);
        recordWriter.writeTag(2, buffer, 0);
        output.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
    }

    private void writeElement(SymbolTableAdapter cache, CellRef ref, DataBuffer output) {
        byte[] buffer;
        int index;

        // Reserves room past the current limit before raw bytes are written directly into the
        // array.
        output.setLength(output.getLimit() + 48 * 3);
        buffer = output.getBuffer();
        index = output.tell();
        buffer[index++] = '<';
        buffer[index++] = 'c';
        index += writeRefAttr(ref, buffer, index);
        // The style attribute is omitted when it equals the workbook default, or the cell has
        // none (-1, as cells typed into empty places have).
        if (ref.styleIndex >= 0 && ref.styleIndex != WorkbookModel.changeCount) {
            index += writeStyleAttr(ref, buffer, index);
        }
        if (ref.hidden) {
            index += writeHeightAttr(buffer, index);
        }
        if (ref.valueType != 1 && ref.valueType != 3) {
            index += writeTypeAttribute(ref, buffer, index);
        }
        // A kind 1 cell without a formula has no content and is written as a self-closing tag.
        if (ref.valueType == 1 && ref.formulaIndex == -1) {
            buffer[index++] = '/';
            buffer[index++] = '>';
        } else {
            buffer[index++] = '>';
            if (ref.formulaIndex != -1) {
                // Write formula content: '<f ...>...</f>'
                StringBuffer tmp = new StringBuffer();
                CellAddress span = new CellAddress();
                span.start = ref.sheet;
                span.end = ref.row;
                span.line = ref.col;
                FormulaDecompiler.decompile(cache, cache.getBytesAt(ref.formulaIndex), span, tmp);
                byte[] tmp2 = XmlBytes.escapeToBytes(tmp.toString(), false);
                int length = tmp2.length;
                int mark = output.getMark();
                // setLength may replace the array and move the mark. The array is therefore
                // reloaded and index shifted by the mark's move; writing through the old reference
                // would miss the output.
                output.setLength(index + 21 + tmp2.length + 72);
                buffer = output.getBuffer();
                index += output.getMark() - mark;
                buffer[index++] = '<';
                buffer[index++] = 'f';
                // Byte 0 of the escaped formula is never written, so this test looks at the first
                // byte that is.
                if (length > 1 && tmp2[1] <= 0x20) {
                    // formula text starts with whitespace or a control character
                    index += writeClassAttribute(buffer, index);
                }
                buffer[index++] = '>';
                for (int i = 1; i < length; i++) {
                    buffer[index++] = tmp2[i];
                }
                buffer[index++] = '<';
                buffer[index++] = '/';
                buffer[index++] = 'f';
                buffer[index++] = '>';
            }
            if (ref.valueType != 1) {
                if (ref.valueType == 2 && ref.formulaIndex != -1) {
                    int mark = output.getMark();
                    // Room for the value text is tripled to allow for escaping.
                    output.setLength(index + 21 + getString((int) ref.numericValue).length() * 3 + 8);
                    buffer = output.getBuffer();
                    index += output.getMark() - mark;
                }
                index += writeOperand(ref, buffer, index);
            }
            buffer[index++] = '<';
            buffer[index++] = '/';
            buffer[index++] = 'c';
            buffer[index++] = '>';
        }
        // index counts from the mark, so the position adds the mark back, and truncate then drops
        // the unused reserved bytes.
        output.setPosition(index + output.getMark());
        output.truncate(output.getLimit());
    }

    /**
     * Copies the current record out to a temporary stream, rewinds the buffer and writes the
     * record back with the changed attributes and children. It uses its own reader and token so
     * the shared ones keep their position. recordWriter is still the shared one.
     */
    private void rewriteRecords(DataBuffer buffer, CellFormatState current, CellFormatState next, int flags) {
        XmlTokenReader reader = new XmlTokenReader();
        XmlToken token = new XmlToken();

        boolean changeFont = false;
        boolean changeBorder = false;
        boolean changeShade = false;
        boolean changeBrush = false;
        boolean changeHitValue = false;
        boolean changeHidden = false;
        // The mask reads the value as unsigned 32 bits, so -1 becomes 4294967295.
        long newHitValue = constantPool.formatIds.elementAt(next.right) & 0xFFFFFFFFL;
        boolean preserve = false;
        int lastMatchEnd = -1;

        if (next.borderLeft != current.borderLeft
                || next.borderTop != current.borderTop
                || next.borderRight != current.borderRight
                || (next.shade & 4) != (current.shade & 4)) {
            changeFont = true;
        }
        if (next.borderBottom != current.borderBottom) {
            changeBorder = true;
        }
        if (next.top != current.top) {
            changeShade = true;
        }
        if (next.right != current.right) {
            changeBrush = true;
        }
        if ((next.shade & 1) != (current.shade & 1)) {
            changeHitValue = true;
        }
        if ((next.shade & 0x20) != (current.shade & 0x20)) {
            changeHidden = true;
        }

        ByteStreamFile temp = new ByteStreamFile();
        SourceInputStream in = new SourceInputStream(temp);

        temp.writeBytes(0, buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        buffer.setPosition(0);
        reader.setInput(in);
        while (reader.readToken(token)) {
            /* write pending changes for the keys that precede this one */
            int index = findTagIndex(token, xfChildKeys, TAG_XF);
            if (index != -1) {
                for (int j = lastMatchEnd + 1; j < index; j++) {
                    if (changeFont && ArrayUtils.equalsBytes(xfChildKeys[j], RUN_FORMAT_KEY)) {
                        /* write style change */
                        writeStyleChange(null, buffer, current, next);
                    } else if (changeHitValue && ArrayUtils.equalsBytes(xfChildKeys[j], RUN_BORDER_KEY)) {
                        /* write cell format change */
                        writeCellFormat(null, buffer, current, next);
                    }
                }
            }
            if (token.matchesName(TAG_XF)) {
                recordWriter.loadFrom(token);
                if (changeBrush) {
                    recordWriter.putAttr(CELL_VALUE_KEY, XmlBytes.longToBytes(newHitValue));
                }
                if (changeShade) {
                    recordWriter.putIntAttr(COLUMN_WIDTH_KEY, next.top);
                }
                // A flags value of -1 means there is no column index to write.
                if (changeBorder && flags != -1) {
                    recordWriter.putIntAttr(COLUMN_INDEX_KEY, flags);
                }
                if (changeHidden) {
                    if ((next.shade & 0x20) != 0) {
                        recordWriter.putIntAttr(COLUMN_HIDDEN_KEY, 1);
                    } else {
                        recordWriter.removeAttr(COLUMN_HIDDEN_KEY);
                    }
                }
                if (changeFont) {
                    recordWriter.putIntAttr(COLUMN_MIN_KEY, 1);
                }
                if (changeBorder) {
                    recordWriter.putIntAttr(COLUMN_MAX_KEY, 1);
                }
                if (changeShade) {
                    recordWriter.putIntAttr(COLUMN_STYLE_KEY, 1);
                }
                if (changeBrush) {
                    recordWriter.putIntAttr(COLUMN_BEST_KEY, 1);
                }
                if (changeHitValue) {
                    recordWriter.putIntAttr(COLUMN_CUSTOM_KEY, 1);
                }
                /* An empty element stays empty when no child element has to be written */
                preserve = (token.type == 4
                        && !changeFont && !changeHitValue);
                recordWriter.writeTag((preserve) ? 4 : 2, buffer, 0);
                // An empty element has no children to copy, so reading stops here.
                if (token.type == 4) {
                    break;
                }
            } else if (token.isEndTag(TAG_XF)) {
                // The loop never copies the COLS end tag; it is written after the loop unless the
                // element was kept empty.
                break;
            } else if (changeFont && token.matchesName(RUN_FORMAT_KEY)) {
                /* Rewrite existing format element */
                writeStyleChange(token, buffer, current, next);
            } else if (changeHitValue && token.matchesName(RUN_BORDER_KEY)) {
                /* Rewrite existing format element */
                writeCellFormat(token, buffer, current, next);
            } else {
                buffer.write(token.data, token.offset, token.length);
            }
            if (index != -1) {
                lastMatchEnd = index;
            }
        }
        if (!preserve) {
            // Children that were never present are added only when the last token read is the COLS
            // start tag.
            boolean newEntry = token.isStartTag(TAG_XF);
            /* write any remaining changes */
            if (newEntry) {
                if (changeFont) {
                    writeStyleChange(null, buffer, current, next);
                }
                if (changeHitValue) {
                    writeCellFormat(null, buffer, current, next);
                }
            }
            XmlBytes.writeEndTag(TAG_XF, buffer, buffer.getLimit());
        }
    }

    private void rewriteChartAxis(DataBuffer buffer, CellBounds previous, CellBounds current, RangeInfo decure) {
        XmlTokenReader reader = new XmlTokenReader();
        XmlToken token = new XmlToken();

        boolean changeRow = false;
        boolean changeRowSpan = false;
        boolean changeColumn = false;
        boolean changeColumnSpan = false;
        boolean changeFlag1 = false;
        boolean changeFlag2 = false;
        boolean changeFlag3 = false;
        boolean changeFlag4 = false;
        boolean changeFlag5 = false;
        boolean changeFlag6 = false;

        // A row change rewrites all four position elements together, because they share the values
        // in decure.
        if (current.row != previous.row) {
            changeRow = true;
            changeRowSpan = true;
            changeColumn = true;
            changeColumnSpan = true;
        }
        if (current.column != previous.column) {
            changeFlag1 = true;
        }
        if ((current.rowEnd & 1) != (previous.rowEnd & 1)) {
            changeFlag2 = true;
        }
        if ((current.rowEnd & 2) != (previous.rowEnd & 2)) {
            changeFlag3 = true;
        }
        if ((current.rowEnd & 0x0780) != (previous.rowEnd & 0x0780)) {
            changeFlag4 = true;
        }
        if ((current.rowEnd & 4) != (previous.rowEnd & 4)) {
            changeFlag5 = true;
        }
        if (current.columnEnd != previous.columnEnd) {
            changeFlag6 = true;
        }

        ByteStreamFile temp = new ByteStreamFile();
        SourceInputStream in = new SourceInputStream(temp);

        temp.writeBytes(0, buffer.getBuffer(), buffer.getMark(), buffer.getLimit());

        buffer.setPosition(0);

        reader.setInput(in);
        while (reader.readToken(token)) {
            if (token.matchesName(SHAPE_ROOT_KEY)) {
                XmlBytes.writeOpenTag(SHAPE_ROOT_KEY, buffer, buffer.getLimit());
                continue;
            } else if (token.isEndTag(SHAPE_ROOT_KEY)) {
                break;
            } else if ((changeRow && token.matchesName(SHAPE_LEFT_KEY))
                    || (changeRowSpan && token.matchesName(SHAPE_TOP_KEY))
                    || (changeColumn && token.matchesName(SHAPE_WIDTH_KEY))
                    || (changeColumnSpan && token.matchesName(SHAPE_HEIGHT_KEY))
                    || (changeFlag1 && token.matchesName(SHAPE_ROTATION_KEY))
                    || (changeFlag2 && token.matchesName(SHAPE_FLIP_H_KEY))
                    || (changeFlag3 && token.matchesName(SHAPE_FLIP_V_KEY))
                    || (changeFlag4 && token.matchesName(SHAPE_ALIGN_KEY))
                    || (changeFlag5 && token.matchesName(SHAPE_HIDDEN_KEY))
                    || (changeFlag6 && token.matchesName(SHAPE_LOCK_KEY))) {
                // drop the old element; it is written anew below
                if (token.type == 2) {
                    reader.skipElement();
                }
                continue;
            }
            buffer.write(token.data, token.offset, token.length);
        }
        // Replacement elements are appended after all copied content, in this fixed order, just
        // before the root end tag.
        if (changeRow) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_LEFT_KEY, SHAPE_ATTR_KEY, XmlBytes.escapeToBytes(decure.label, true), buffer, buffer.getLimit());
        }
        if (changeRowSpan) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_TOP_KEY, SHAPE_ATTR_KEY, XmlBytes.intToBytes(decure.firstCol), buffer, buffer.getLimit());
        }
        if (changeColumn) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_WIDTH_KEY, SHAPE_ATTR_KEY, XmlBytes.intToBytes(decure.firstRow), buffer, buffer.getLimit());
        }
        if (changeColumnSpan) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_HEIGHT_KEY, SHAPE_ATTR_KEY, selectTemplate(decure.lastRow), buffer, buffer.getLimit());
        }
        if (changeFlag1) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_ROTATION_KEY, SHAPE_ATTR_KEY, formatNumber(current.column), buffer, buffer.getLimit());
        }
        // Flip and hidden elements are written only when their bit is set. Clearing a bit only
        // drops the old element.
        if (changeFlag2 && (current.rowEnd & 1) != 0) {
            XmlBytes.writeEmptyTag(SHAPE_FLIP_H_KEY, buffer, buffer.getLimit());
        }
        if (changeFlag3 && (current.rowEnd & 2) != 0) {
            XmlBytes.writeEmptyTag(SHAPE_FLIP_V_KEY, buffer, buffer.getLimit());
        }
        // Bits 0x0780 (bits 7 to 10) together select the alignment template.
        if (changeFlag4 && (current.rowEnd & 0x0780) != 0) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_ALIGN_KEY, SHAPE_ATTR_KEY, selectBorderTemplate(current.rowEnd), buffer, buffer.getLimit());
        }
        if (changeFlag5 && (current.rowEnd & 4) != 0) {
            XmlBytes.writeEmptyTag(SHAPE_HIDDEN_KEY, buffer, buffer.getLimit());
        }
        if (changeFlag6) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_LOCK_KEY, SHAPE_VALUE_KEY, toArgbBytes(current.columnEnd), buffer, buffer.getLimit());
        }
        XmlBytes.writeEndTag(SHAPE_ROOT_KEY, buffer, buffer.getLimit());
    }

    private void appendPoint(WorkbookModel model, int start, int end, int line) {
        // Only the first 50 spans are kept; later calls are ignored.
        if (model.pendingOps < 50) {
            model.pendingOps++;
            if (model.pendingOps > model.filters.length) {
                model.filters = ArrayResizer.grow(model.filters);
            }
            model.filters[model.pendingOps - 1] = new CellAddress();
            model.filters[model.pendingOps - 1].start = start;
            model.filters[model.pendingOps - 1].end = end;
            model.filters[model.pendingOps - 1].line = line;
        }
    }

    private void readCellRecord(WorkbookModel model, int sheet, int index, HtmlElement recordWriter1) {

        FormatOptions metric = model.sheets[sheet];
        IntVector indexTable = metric.heightAttr;
        EndianByteBuffer data = metric.heightStream;

        RowFormatPlexUtil.seekToRow(indexTable, data, index);
        short height = data.readShort();
        short styleIndex = data.readShort();
        short flag = data.readShort();

        // The row number in the record is one-based, so stored index 0 is written as 1.
        recordWriter.putIntAttr(ROW_INDEX_KEY, index + 1);
        // A style index of -1 means no style, so only rows with a style get the hidden and style
        // attributes.
        if (styleIndex != -1) {
            recordWriter.putIntAttr(ROW_HIDDEN_KEY, 1);
            recordWriter.putIntAttr(ROW_STYLE_KEY, styleIndex);
        }
        if (height != metric.minHeight) {
            recordWriter.putAttr(ROW_HEIGHT_KEY, formatNumber(height));
        }
        // The flag bits mirror those set in writeRowProps.
        if (flag != 0) {
            if ((flag & 0x10) != 0) {
                recordWriter.putIntAttr(ROW_COLLAPSED_KEY, 1);
            }
            int outline = (flag & 0x07) >> 0;
            if (outline > 0) {
                recordWriter.putIntAttr(ROW_OUTLINE_KEY, outline);
            }
            if ((flag & 0x08) != 0) {
                recordWriter.putIntAttr(ROW_CUSTOM_KEY, 1);
            }
            if ((flag & 0x200) != 0) {
                recordWriter.putIntAttr(ROW_SHOW_KEY, 1);
            }
            if ((flag & 0x100) != 0) {
                recordWriter.putIntAttr(ROW_ZERO_KEY, 1);
            }
            if ((flag & 0x40) != 0) {
                recordWriter.putIntAttr(ROW_THICK_KEY, 1);
            }
            if ((flag & 0x20) != 0) {
                recordWriter.putIntAttr(ROW_FLAG_KEY, 1);
            }
        }
    }

    private void loadChartFormulas(WorkbookModel model, int index, String location, SizedRect bounds) throws IOException {
        SymbolTableAdapter nt = new SymbolTableAdapter(model, baseName);
        StringBuffer buffer = new StringBuffer("=");
        CellAddress span = new CellAddress();
        int head;
        int tail;
        String linkTarget = null;

        // Without a theme part the charts get a parser without one, whose theme styles do nothing.
        if (defaultStyles == null && this.model.header == null) {
            defaultStyles = new DocumentParser();
            externalLinks = new Vector();
        }
        // Cell styles are parsed on first use and reused by later charts.
        if (defaultStyles == null) {
            readThemeColors();
        }
        BitTable table = new BitTable();
        ViewSettings chart = new ViewSettings(table);
        ModuleParser df = new ModuleParser(chart);

        df.parse(archive2.getStream(location), location, null, defaultStyles, externalLinks, null);
        chart.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        model.sheets[index].items.addElement(df);
        model.sheets[index].extras = externalLinks;
        // Add any formulas directly contained in the main chart
        byte[][] extras = new byte[0][];
        // The chart part is opened again for each pass, so every pass reads from its start.
        InputStream in = archive2.getStream(location);
        reader.setInput(in);
        while (reader.readToken(token)) {
            if (token.hasName(FORMULA_KEY)) {
                // Truncating to length 1 keeps the leading "=" before the next formula text is
                // appended.
                buffer.setLength(1);
                matchState.reset();
                FormulaParser.parseFormula(nt, buffer.append(readStringValue(FORMULA_KEY)), span, matchState);
                extras = (byte[][]) ArrayUtils.append(extras, matchState.result, true);
            }
        }
        // Use them only when the chart parser found none
        head = 0;
        // Formulas found here are used only when the chart parser found none. head is then moved
        // past them, because they are already compiled and must not be re-parsed.
        if (chart.rawData.length == 0 && extras.length != 0) {
            chart.rawData = extras;
            head = chart.rawData.length;
        }
        DebugLog.logWithFlag(extras.length == chart.rawData.length, "Chart formulas missed during chart parsing!");
        // tail marks the end of the chart's own formulas. Entries appended by loadFormulas lie at
        // or beyond it and are left as they are.
        tail = chart.rawData.length;
        // Look up the data source linked from the chart, if any
        in = archive2.getStream(location);
        reader.setInput(in);
        while (reader.readToken(token)) {
            if (token.matchesName(CHART_REF_KEY)) {
                int linkIndex = token.findAttr(LINK_ATTR_KEY);
                if (linkIndex == -1) {
                    continue;
                }
                OpcPackage rdr = loadReader(location);
                if (rdr == null) {
                    continue;
                }
                // When several chart references resolve, the last one wins.
                linkTarget = rdr.getTargetById(XmlBytes.getFieldBytes(token, linkIndex));
            }
        }
        if (linkTarget != null) {
            loadFormulas(model, index, linkTarget, chart);
        }
        if (this.model.vectorsA[index] == null) {
            this.model.vectorsA[index] = new Vector<>();
            this.model.vectorsB[index] = new Vector<>();
        }
        // vectorsA and vectorsB are filled in step, so a chart with no link still adds a null
        // target and the indices stay aligned.
        this.model.vectorsA[index].addElement(location);
        this.model.vectorsB[index].addElement(linkTarget);
        // Re-parse the formulas the chart parser left as text
        StringBuffer tail2 = new StringBuffer();
        for (; head < chart.rawData.length && head < tail; head++) {
            tail2.setLength(0);
            tail2.append("=");
            tail2.append(XmlBytes.unescapeToString(chart.rawData[head], 0, chart.rawData[head].length));
            FormulaParser.parseFormula(nt, tail2, span, matchState);
            chart.rawData[head] = matchState.result;
            DebugLog.logWithFlag(chart.rawData[head] != null, "Chart formula appears corrupted");
        }
    }

    private void loadFormulas(WorkbookModel model, int index, String location, ViewSettings info) {
        InputStream in = archive2.getStream(location);
        SymbolTableAdapter nt = new SymbolTableAdapter(model, baseName);
        StringBuffer buffer = new StringBuffer("=");
        CellAddress span = new CellAddress();
        int index2;
        String value;

        reader.setInput(in);
        while (reader.readToken(token)) {
            if (!token.matchesName(SERIES_KEY)) {
                continue;
            }
            index2 = token.findAttr(SERIES_VALUE_KEY);
            // Series with an empty value produce no formula.
            if (index2 == -1 || token.lengths[index2] <= 0) {
                continue;
            }
            value = XmlBytes.unescapeToString(token.data, token.starts[index2], token.lengths[index2]);
            buffer.setLength(1);
            matchState.reset();
            FormulaParser.parseFormula(nt, buffer.append(value), span, matchState);
            info.rawData = (byte[][]) ArrayUtils.append(info.rawData, matchState.result, true);
        }
    }

    /**
     * Builds the range record at the end of the output and then moves it to position head.
     */
    private void writeRangeRecord(FrameInfo frame, DataBuffer output, int head) {
        int rangeStart = output.getPosition();
        int limit = output.getLimit();

        XmlBytes.writeOpenTag(FRAME_RANGE_TAG, output, output.getLimit());
        // The eight values are comma-and-space separated: the primary left, top, width and height,
        // followed by the alternate set.
        output.write(XmlBytes.intToBytes(frame.firstCol));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.firstColOffset));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.firstRow));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.firstRowOffset));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.lastCol));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.lastColOffset));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.lastRow));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.lastRowOffset));
        XmlBytes.writeEndTag(FRAME_RANGE_TAG, output, output.getLimit());

        // move the appended record to position head
        int added = output.getLimit() - limit;
        // Inserting at head shifts the new record by added bytes, so it is copied from limit +
        // added and that trailing copy is removed. For example, with limit 100, a 30-byte record
        // and head 10, the bytes move from 130..160 to 10..40.
        ArrayMover.insertSpace(output, head, added);
        ArrayMover.copyRange(output, head, limit + added, added);
        ArrayMover.removeRange(output, limit + added, added);

        // A position at or after head has moved with the insertion.
        output.truncate(rangeStart >= head ? rangeStart + added : rangeStart);

    }

    private void readRangeValues(FrameInfo frame, boolean selectionMode) {
        int height = 0;
        // Reading stops at the end tag matching the element the token was on when the call began.
        // Children that never appear stay 0.
        byte[] delimiter = (token.hasName(PRIMARY_ALT_KEY)) ? PRIMARY_ALT_KEY : FALLBACK_ALT_KEY;
        int width = 0;
        int top = 0;
        int left = 0;

        while (reader.readToken(token)) {
            if (token.matchesName(FRAME_LEFT_KEY)) {
                left = readIntValue(FRAME_LEFT_KEY);
            } else if (token.matchesName(FRAME_TOP_KEY)) {
                top = readIntValue(FRAME_TOP_KEY);
            } else if (token.matchesName(FRAME_WIDTH_KEY)) {
                width = readIntValue(FRAME_WIDTH_KEY);
            } else if (token.matchesName(FRAME_HEIGHT_KEY)) {
                height = readIntValue(FRAME_HEIGHT_KEY);
            } else if (token.isEndTag(delimiter)) {
                break;
            }
        }
        // Left and width are stored as read, while top and height pass through emuToPixels.
        if (selectionMode) {
            frame.firstCol = left;
            frame.firstColOffset = emuToPixels(top);
            frame.firstRow = width;
            frame.firstRowOffset = emuToPixels(height);
        } else {
            frame.lastCol = left;
            frame.lastColOffset = emuToPixels(top);
            frame.lastRow = width;
            frame.lastRowOffset = emuToPixels(height);
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 64 KiB chunks from a pooled array until the input reports end of stream.
        byte[] tmp = ByteArrayPool.acquire(65536);
        int n = 0;
        while (n != -1) {
            n = in.read(tmp);
            if (n != -1) {
                out.write(tmp, 0, n);
            }
        }
        ByteArrayPool.release(tmp);
    }

    /**
     * Writes the current start tag and every token up to its matching end tag. level starts at 1
     * because that start tag has already been read.
     */
    private void skipRecord(OutputStream out) throws IOException {
        int level = 1;

        writeToken(out);
        while (level > 0 && reader.readToken(token)) {
            // Type 2 opens and type 3 closes an element; other tokens leave the depth unchanged.
            if (token.type == 2) {
                level++;
            } else if (token.type == 3) {
                level--;
            }
            writeToken(out);
        }
        // Running out of tokens before the element closes raises SpreadsheetException -2023.
        if (level != 0) {
            throw new SpreadsheetException(-2023);
        }
    }

//@piece 3


	



	
	
	
	private void writeStringEntry( final OutputStream stream, final IntPair aln1, final Vector vector) throws IOException
	{
		// Clears the 0x20000000 bit to get the index shared by commentTexts and commentAuthors.
		final int i = aln1.leftIndex & 0xDFFFFFFF;
		final String s = constantPool.keys1[i];
		final DataBuffer aox1 = buffer;
		aox1.setPosition(0);
		recordWriter.setNameAndType( TAG_COMMENT, 2);
		recordWriter.putAttr( ATTR_REF, encodeRef( aln1.major, aln1.minor));
		recordWriter.putIntAttr( ATTR_AUTHOR_ID, indexOfName( constantPool.keys2[i], vector));
		recordWriter.writeTo( aox1, aox1.getLength() );
		XmlBytes.writeOpenTag( TAG_COMMENT_TEXT, aox1, aox1.getLength() );

		// The author prefix, up to and including the colon, goes into its own run
		final int i1 = s.indexOf( ":\r\n") + 1; //$NON-NLS-1$
		// indexOf gives -1 when there is no prefix, so i1 is 0 and the whole text goes into one
		// run. For "Ann:\r\nHi", i1 is 4: the first run gets "Ann:" and the second gets "\r\nHi".
		if( i1 > 0)
		{
			XmlBytes.writeOpenTag( TAG_RUN, aox1, aox1.getLength() );
			writeCellStyles( true, aox1);
			writeStyledText( TAG_RUN_TEXT, s.substring( 0, i1), aox1);
			XmlBytes.writeEndTag( TAG_RUN, aox1, aox1.getLength() );
		}
		XmlBytes.writeOpenTag( TAG_RUN, aox1, aox1.getLength() );
		writeCellStyles( false, aox1);
		writeStyledText( TAG_RUN_TEXT, s.substring( i1), aox1);
		XmlBytes.writeEndTag( TAG_RUN, aox1, aox1.getLength() );

		XmlBytes.writeEndTag( TAG_COMMENT_TEXT, aox1, aox1.getLength() );
		XmlBytes.writeEndTag( TAG_COMMENT, aox1, aox1.getLength() );
		stream.write( aox1.getBuffer(), aox1.getOffset(), aox1.getLength() );
	}
	
	private void writeFieldEntries( final OutputStream ds1, final IntPair aln1,
			final Vector vector, final String s) throws IOException
	{
		while( reader.next( token))
		{
			if( token.isStart( TAG_COMMENT))
			{
				// Copy the existing start tag, replacing its reference and author
				recordWriter.loadFrom( token);
				recordWriter.putAttr( ATTR_REF, encodeRef( aln1.major, aln1.minor));
				// A null author keeps the author id already in the copied start tag; comments
				// re-read from the same sheet pass null.
				if( s != null)
					recordWriter.putIntAttr( ATTR_AUTHOR_ID, indexOfName( s, vector));
				buffer.setPosition(0);
				recordWriter.writeTo( buffer, 0);
				ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );
			}
			else if( token.type == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);
			// Tested after the token is written, so the closing comment tag is copied before the
			// loop stops.
			if( token.isEnd( TAG_COMMENT))
				break;
		}
	}
	
	private void writeSheetBlocks( final OutputStream ds1,
			final PartWriteState parseState4) throws IOException
	{
		final InputStream is = archive2.getStream( model.title);
		reader.setInput( is);
		int cColsSaved = -1;
		while( reader.next( token))
			if( token.isStart( TAG_WORKBOOK))
			{
				writeToken( ds1);
				while( reader.next( token))
				{
					// -1 means no change, so cColsSaved keeps the last value returned.
					final int j1 = writeTagSections( cColsSaved, token,
							ds1, parseState4);
					if( token.isStart( TAG_SERIES))
						writeSeries( ds1, parseState4);
					else if( token.isStart( TAG_STYLES))
						writeStyles( ds1, parseState4);
					else if( token.isStart( TAG_TEXT_RECORDS))
						writeTextRecords( ds1, parseState4);
					else if( token.type == 2)
						skipRecord( ds1);
					else
						writeToken( ds1);
					if( j1 != -1)
						cColsSaved = j1;
				}
			}
			else if( token.type == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);
		is.close();
	}
	
	/// Writes a selection element for the given pane.
	///
	private void writeCellStyleRecord( final OutputStream ds1,
			final PartWriteState parseState4, final byte[] grfbrt, final byte[] left)
			throws IOException
	{
		// The active pane, the one equal to left, keeps the stored selection. Every other pane
		// gets a single-cell selection at its own top-left cell.
		final SheetWindowSettings grs = parseState4.owner.sheets[ parseState4.start].options;
		final CellRange range = parseState4.owner.sheets[ parseState4.start].container;
		byte[] clRows;
		final byte[] clCols;

		if( ArrayUtils.equalsBytes(grfbrt, left))
		{
			// Active pane keeps the stored selection
			clCols = encodeRef( range.x, range.y);
			clRows = encodeCellReference( range);
		}
		else
		{
			final int xsSelected, ysSelected;
			if( ArrayUtils.equalsBytes(grfbrt, PANE_TOP_LEFT))
			{
				// With a positive ySplit the top pane starts at topRow; otherwise it starts at
				// splitRow.
				xsSelected = (grs.left > 0) ? grs.top : grs.right;
				ysSelected = (grs.bottom > 0) ? grs.gravity : grs.margin;
			}
			else if( ArrayUtils.equalsBytes(grfbrt, PANE_TOP_RIGHT))
			{
				xsSelected = (grs.left > 0) ? grs.top : grs.right;
				ysSelected = grs.margin;
			}
			else if( ArrayUtils.equalsBytes(grfbrt, PANE_BOTTOM_LEFT))
			{
				xsSelected = grs.right;
				ysSelected = (grs.bottom > 0) ? grs.gravity : grs.margin;
			}
			else
			{
				xsSelected = grs.right;
				ysSelected = grs.margin;
			}
			clRows = clCols = encodeRef( xsSelected, ysSelected);
		}
		recordWriter.setNameAndType( TAG_SELECTION, 4);
		// The top left pane is the default and is not written
		if( !ArrayUtils.equalsBytes(grfbrt, PANE_TOP_LEFT))
			recordWriter.putAttr( TAG_PANE, grfbrt);

		recordWriter.putAttr( ATTR_ACTIVE_CELL, clCols);
		recordWriter.putAttr( ATTR_SQREF, clRows);

		final DataBuffer aox1 = buffer;
		aox1.setPosition(0);

		recordWriter.writeTo( aox1, 0);
		ds1.write( aox1.getBuffer(), aox1.getOffset(), aox1.getLength() );
		// An existing selection element is skipped so it is replaced rather than copied.
		if( token.isStart( TAG_SELECTION))
			reader.skipElement();
	}

	private void writeStringRecords( final OutputStream ds1,
			final WorkbookModel workbookModel) throws IOException
	{
		final int cStringRefs = constantPool.formatIds.size();
		// Count of all format entries
		final int cStringAll = constantPool.formatCount + workbookModel.stringCount
				- cStringRefs;

		// An existing numFmts element is rewritten even when the count is zero, because its start
		// token has already been consumed.
		if( cStringAll != 0 || token.isStart( TAG_NUM_FMTS))
		{
			// New ids continue after the highest id already in use
			long ist = 0;
			// The ids are read as unsigned. With ids 5 and 170, new ids start at 171; with only id
			// 5 the start is 6, which is then raised to 164.
			for( int l = 0; l < cStringRefs; l++)
			{
				final long ist3 = constantPool.formatIds.get( l) & 0xFFFFFFFFL;
				if( ist3 >= ist)
					ist = ist3 + 1;
			}

			// New ids start above 163
			if( ist <= 0xA3)
				ist = 0xA4;

			buffer.setPosition(0);
			XmlBytes.writeEndTagWithAttr( TAG_NUM_FMTS, ATTR_COUNT, XmlBytes.intToBytes(cStringAll), buffer, 0);
			ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );

			if( token.isStart( TAG_NUM_FMTS))
			{
				// Bytes between the existing start and end tags are copied verbatim, so existing
				// entries keep their ids and come before the appended ones.
				final int ichFirst = token.end;
				while( reader.next( token))
					if( token.isEnd( TAG_NUM_FMTS))
					{
						// copy existing entries from the source
						copyRange( model.mainIndex, ds1, ichFirst,
								token.start - ichFirst );
						break;
					}
			}

			// Append the new formats
			buffer.setPosition(0);
			for( int ist2 = cStringRefs; ist2 < workbookModel.stringCount; ist2++)
			{
				recordWriter.setNameAndType( TAG_NUM_FMT, 4);
				recordWriter.putAttr( ATTR_NUM_FMT_ID, XmlBytes.longToBytes( ist));
				recordWriter.putAttr( ATTR_FORMAT_CODE, XmlBytes.escapeToBytes( new String( workbookModel.strings[ ist2]), true));
				recordWriter.writeTo( buffer, buffer.getLength() );

				constantPool.formatIds.add( (int) ist);
				ist++;
			}
			
			ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );
			
			buffer.setPosition(0);
			XmlBytes.writeEndTag( TAG_NUM_FMTS, buffer, 0);
			ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );
		}
	
	}
	
	private void writeRecordIndex( final OutputStream ds1,
			final WorkbookModel workbookModel, final int[] dibPos) throws IOException
	{
		final int[] ichsStarts = new int[ constantPool.styleCount];
		final int[] ichsEnds = new int[ constantPool.styleCount];
		final DataBuffer aox1 = new DataBuffer();
		buffer.setPosition(0);
		XmlBytes.writeEndTagWithAttr( TAG_CELL_XFS, ATTR_COUNT, XmlBytes.intToBytes( workbookModel.styleCount), buffer, 0);
		ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );

		// Copy the old entries, recording where each of them starts and ends.
		final int ichStart = token.end;
		int cRows = 0;
		while( reader.next( token))
			if( token.isOpen( TAG_XF))
			{
				ichsStarts[ cRows] = token.start;
				// A non-empty xf is skipped to its end, and that end bounds the copied bytes.
				ichsEnds[ cRows] = (token.type == 2) ? reader.skipElement()
						: token.end;
				cRows++;
			}
			else if( token.isEnd( TAG_CELL_XFS))
			{
				copyRange( model.mainIndex, ds1, ichStart, token.start - ichStart);
				break;
			}
			else if( token.type == 2)
				reader.skipElement();

		buffer.setPosition(0);

		// Each new entry is a patched copy of the old entry it derives from
		for( int ichw = constantPool.styleCount; ichw < workbookModel.styleCount; ichw++)
		{
			// Follow baseIndex until it reaches an entry that existed in the source; the chain
			// must end below styleCount. With styleCount 10, style 12 based on 10, and 10 based on
			// 3, the bytes of entry 3 are used.
			int ryw = ichw;
			while( ryw >= constantPool.styleCount)
				ryw = workbookModel.styles[ ryw].left;
			// The buffer is sized to the raw source entry, filled from the source, then patched in
			// place. dibPos is indexed from 0 for the first new style.
			aox1.setPosition( ichsEnds[ ryw] - ichsStarts[ ryw]);
			model.mainIndex.readBytes( ichsStarts[ ryw], aox1.getBuffer(), aox1.getOffset(), aox1.getLength() );
			rewriteRecords( aox1, workbookModel.styles[ ryw], workbookModel.styles[ ichw], dibPos[ ichw
					- constantPool.styleCount]);
			ds1.write( aox1.getBuffer(), aox1.getOffset(), aox1.getLength() );
		}
		buffer.setPosition(0);
		XmlBytes.writeEndTag( TAG_CELL_XFS, buffer, 0);
		ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength());
	}
	
	// Writes the anchor's start position and, if fHasTo is set, its end position.
	// Offsets are scaled by 9525 (EMUs per pixel).
	private void writeAnchorPos( final OutputStream ds1, final FrameInfo rt1,
			final boolean fHasTo) throws IOException
	{
		buffer.setPosition(0);

		XmlBytes.writeOpenTag( TAG_FROM, buffer, buffer.getLength() );

		XmlBytes.writeOpenTag( TAG_COL, buffer, buffer.getLength() );
		buffer.write( XmlBytes.intToBytes( rt1.firstCol));
		XmlBytes.writeEndTag( TAG_COL, buffer, buffer.getLength() );
		XmlBytes.writeOpenTag( TAG_COL_OFF, buffer, buffer.getLength() );
		buffer.write( XmlBytes.intToBytes( rt1.firstColOffset * 9525));
		XmlBytes.writeEndTag( TAG_COL_OFF, buffer, buffer.getLength() );
		XmlBytes.writeOpenTag( TAG_ROW, buffer, buffer.getLength() );
		buffer.write( XmlBytes.intToBytes( rt1.firstRow));
		XmlBytes.writeEndTag( TAG_ROW, buffer, buffer.getLength() );
		XmlBytes.writeOpenTag( TAG_ROW_OFF, buffer, buffer.getLength() );
		buffer.write( XmlBytes.intToBytes( rt1.firstRowOffset * 9525));
		XmlBytes.writeEndTag( TAG_ROW_OFF, buffer, buffer.getLength() );

		XmlBytes.writeEndTag( TAG_FROM, buffer, buffer.getLength() );

		if( fHasTo)
		{
			XmlBytes.writeOpenTag( TAG_TO, buffer, buffer.getLength() );
			XmlBytes.writeOpenTag( TAG_COL, buffer, buffer.getLength() );
			buffer.write( XmlBytes.intToBytes( rt1.lastCol));
			XmlBytes.writeEndTag( TAG_COL, buffer, buffer.getLength() );
			XmlBytes.writeOpenTag( TAG_COL_OFF, buffer, buffer.getLength() );
			buffer.write( XmlBytes.intToBytes( rt1.lastColOffset * 9525));
			XmlBytes.writeEndTag( TAG_COL_OFF, buffer, buffer.getLength() );
			XmlBytes.writeOpenTag( TAG_ROW, buffer, buffer.getLength() );
			buffer.write( XmlBytes.intToBytes( rt1.lastRow));
			XmlBytes.writeEndTag( TAG_ROW, buffer, buffer.getLength() );
			XmlBytes.writeOpenTag( TAG_ROW_OFF, buffer, buffer.getLength() );
			buffer.write( XmlBytes.intToBytes( rt1.lastRowOffset * 9525));
			XmlBytes.writeEndTag( TAG_ROW_OFF, buffer, buffer.getLength() );
			XmlBytes.writeEndTag( TAG_TO, buffer, buffer.getLength() );
		}
		ds1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );
	}
	
	private void writeSourceEntries( final OutputStream ds1, final String entryName,
			final PartWriteState parseState4)
		throws IOException
	{
		// Open a new per-sheet counter slot that starts at the running total; writeUnfilledCells
		// increments the last slot.
		savedStrings.add( savedStrings.lastElement());
		conditionalFormatCounts.add( conditionalFormatCounts.lastElement());

		InputStream is = null;
		final ZipArchiveEntry ze = archive2.getEntry( entryName);
		// Entries not yet in the output package are read from the sheet's source path.
		if( ze == null)
			is = buildPackagePart( false, parseState4.owner.sheets[ parseState4.start].minHeight);
		else
			is = archive2.openEntry( ze);
		reader.setInput(is);

		int cColsSaved = -1;
		while( reader.next( token))
			if( token.isStart( TAG_WORKSHEET))
			{
				writeToken( ds1);
				while( reader.next( token))
				{
					final int j1 = writeSheetSections( cColsSaved, token,
							ds1, parseState4);
					if( token.isOpen( TAG_DIMENSION))
						skipElement();
					else if( token.isOpen( TAG_SHEET_VIEWS))
						writeSheet( ds1, parseState4);
					else if( token.isOpen( TAG_SHEET_FORMAT_PR))
						writeSheetPr( ds1, parseState4);
					else if( token.isOpen( TAG_COLS))
						writeColumns( ds1, parseState4);
					else if( token.isOpen( TAG_SHEET_DATA))
						writeRows( ds1, parseState4);
					else if( token.isOpen( TAG_SHEET_PROTECTION))
						writeSheetViewOptions( ds1, parseState4);
					else if( token.isOpen( TAG_MERGE_CELLS))
						writeColumnRanges( ds1, parseState4);
					else if( token.isStart( TAG_CONDITIONAL_FORMATTING))
						writeRemappedElement( ds1, parseState4);
					else if( token.type == 2)
						skipRecord( ds1);
					else
						writeToken( ds1);
					if( j1 != -1)
						cColsSaved = j1;
				}
			}
			else if( token.type == 2)
				skipRecord( ds1);
			else
				writeToken( ds1);

		is.close();
	}
	
	private void registerName( final String rScript, final OpcPackage pkg)
	{
		model.owner.removePartOverride(rScript);
		if( pkg != null)
			pkg.removePart(rScript);
		model.itemsE.addElement(rScript);
		// When validateName returns a second name, it is registered and recorded as written too.
		final String w = validateName(rScript);
		if( w != null)
		{
			model.owner.removePartOverride(w);
			model.itemsE.addElement(w);
		}
	}
	
	
	// Collects the author names; an empty author element adds an empty name.
	private void collectStrings( final Vector vector)
	{
		while( reader.next( token))
		{
			if( token.isStart( TAG_AUTHOR))
				vector.addElement ( readStringValue( TAG_AUTHOR) );
			else if( token.isEmpty( TAG_AUTHOR))
				vector.addElement( "");
			else if( token.isEnd( TAG_AUTHORS))
				break;
		}
	}
	
	private void parseSpanLayout( final FormatOptions n1)
	{
		// Defaults stay zero when the sheet has no matching view.
		n1.options.top = 0;
		n1.options.right = 0;
		n1.options.gravity = 0;
		n1.options.margin = 0;
		n1.container.x = 0;
		n1.container.y = 0;
		n1.container.width = 0;
		n1.container.height = 0;
		while( reader.next( token))
		{
			if( token.isOpen( TAG_SHEET_VIEW))
			{
				final int iViewId = token.findAttr( ATTR_WORKBOOK_VIEW_ID);
				// A view without workbookViewId is rejected with -2022.
				if( iViewId == -1)
					throw new SpreadsheetException( -2022);

				// Only the view of the current workbook view is read
				if( XmlBytes.getFieldInt( token, iViewId) != constantPool.count - 1)
					continue;

				final int iZoom = token.findAttr( ATTR_ZOOM_SCALE);
				if( iZoom != -1)
					n1.zoomScale = XmlBytes.getFieldInt( token, iZoom);

				final int iTopLeft = token.findAttr( ATTR_TOP_LEFT_CELL);
				if( iTopLeft != -1)
				{
					final CellAddress bei = parseCellAddress( token.data,
							token.starts[ iTopLeft], token.lengths[ iTopLeft]);
					if( bei == null)
						throw new SpreadsheetException( -2022);
					n1.options.top = bei.end;
					n1.options.right = bei.end;
					n1.options.gravity = bei.line;
					n1.options.margin = bei.line;
				}

				if( token.type == 2)
				{
					byte[] activePane = PANE_TOP_LEFT;
					while( reader.next( token))
					{
						if( token.isOpen( TAG_PANE))
						{
							int iElAtt = token.findAttr( ATTR_X_SPLIT);
							int cWidths = (iElAtt != -1)
								?	XmlBytes.getFieldInt( token, iElAtt) : 0;
							iElAtt = token.findAttr( ATTR_Y_SPLIT);
							int cRows = (iElAtt != -1)
								?	XmlBytes.getFieldInt( token, iElAtt) : 0;
							iElAtt = token.findAttr( ATTR_ACTIVE_PANE);
							if( iElAtt != -1)
							{
								if( token.attrEquals( iElAtt, PANE_TOP_LEFT))
									activePane = PANE_TOP_LEFT;
								else if( token.attrEquals( iElAtt, PANE_BOTTOM_LEFT))
									activePane = PANE_BOTTOM_LEFT;
								else if( token.attrEquals( iElAtt, PANE_TOP_RIGHT))
									activePane = PANE_TOP_RIGHT;
								else if( token.attrEquals( iElAtt, PANE_BOTTOM_RIGHT))
									activePane = PANE_BOTTOM_RIGHT;
							}
							final int iState = token.findAttr( ATTR_STATE);
							// No positive split count, or a state other than split, means the pane
							// is frozen or absent. Otherwise it is a plain split: the counts are
							// zeroed, so xSplit and ySplit stay 0 and topLeftCell below does not
							// move splitRow or splitCol.
							if( cWidths <= 0 && cRows <= 0
									|| iState != -1 && !token.attrEquals( iState, STATE_SPLIT))
							{
								if( iState != -1 && (token.attrEquals( iState, STATE_FROZEN)
										|| token.attrEquals( iState, STATE_FROZEN_SPLIT)))
								{
									n1.options.enabled = true;
									if( token.attrEquals( iState, STATE_FROZEN_SPLIT))
										n1.options.selected = true;
								}
							}
							else
							{
								n1.options.selected = true;
								cRows = 0;
								cWidths = 0;
							}
							n1.options.left = cRows;
							n1.options.bottom = cWidths;
							final int iCell = token.findAttr( ATTR_TOP_LEFT_CELL);
							if( iCell != -1)
							{
								final CellAddress bei2 = parseCellAddress( token.data,
										token.starts[ iCell], token.lengths[ iCell]);
								if( bei2 == null)
									throw new SpreadsheetException( -2022);
								// Only frozen panes with a positive count take their split row and
								// column from the pane's topLeftCell.
								if( cRows != 0)
									n1.options.right = bei2.end;
								if( cWidths != 0)
									n1.options.margin = bei2.line;
							}
						}
						else if( token.isOpen( TAG_SELECTION))
						{
							// Selections of panes that the current split does not use are skipped
							final int iPane = token.findAttr( TAG_PANE);
							final boolean fSkip;
							if( iPane == -1 || token.attrEquals( iPane, PANE_TOP_LEFT))
								fSkip = (n1.options.enabled || n1.options.selected)
										&& (!n1.options.selected || activePane != PANE_TOP_LEFT);
							else if( token.attrEquals( iPane, PANE_TOP_RIGHT))
								fSkip = (!n1.options.enabled || n1.options.bottom <= 0 || n1.options.left != 0)
										&& (!n1.options.selected || activePane != PANE_TOP_RIGHT);
							else if( token.attrEquals( iPane, PANE_BOTTOM_LEFT))
								fSkip = (!n1.options.enabled || n1.options.bottom != 0 || n1.options.left <= 0)
										&& (!n1.options.selected || activePane != PANE_BOTTOM_LEFT);
							else
								fSkip = token.attrEquals( iPane, PANE_BOTTOM_RIGHT)
										&& (!n1.options.enabled || n1.options.bottom <= 0 || n1.options.left <= 0)
										&& (!n1.options.selected || activePane != PANE_BOTTOM_RIGHT);
							if( fSkip)
								continue;

							CellAddress bei2 = null;
							final int iActive = token.findAttr( ATTR_ACTIVE_CELL);
							if( iActive != -1)
							{
								bei2 = parseCellAddress( token.data,
										token.starts[ iActive], token.lengths[ iActive]);
							}
							final int ixe = token.findAttr( ATTR_SQREF);
							final int iActiveId = token.findAttr( ATTR_ACTIVE_CELL_ID);
							// activeCellId without sqref is rejected with -2022.
							if( ixe == -1 && iActiveId != -1)
								throw new SpreadsheetException( -2022);

							if( iActiveId != -1)
							{
								final int fStr = XmlBytes.getFieldInt( token, iActiveId);
								n1.container.copyFrom( findCellRangeAt( fStr, XmlBytes.getFieldBytes( token, ixe)));
							}
							else if( ixe != -1)
								n1.container.copyFrom( findCellRangeAt( 0, XmlBytes.getFieldBytes( token, ixe)));

							// Make the active cell a corner of the selection and measure the
							// counts from it, so a count may become negative. Rows 2 to 5 with the
							// active cell in row 5 give row 5 and rowCount 2 - 5 = -3. An active
							// cell in row 4 is not a corner, so it is moved to row 2 and rowCount
							// becomes 5 - 2 = 3.
							if( bei2 != null)
							{
								// The active cell must be a corner of the selection
								if( bei2.end != n1.container.x
										&& bei2.end != n1.container.x + n1.container.width)
									bei2.end = n1.container.x;
								if( bei2.line != n1.container.y
										&& bei2.line != n1.container.y + n1.container.height)
									bei2.line = n1.container.y;
								n1.container.width = ((bei2.end == n1.container.x)
										? (n1.container.x + n1.container.width)
										: n1.container.x) - bei2.end;
								n1.container.x = bei2.end;
								n1.container.height = ((bei2.line == n1.container.y)
										? (n1.container.y + n1.container.height)
										: n1.container.y) - bei2.line;
								n1.container.y = bei2.line;
							}
						}
						else if( token.isEnd( TAG_SHEET_VIEW))
							break;
						// Skips the contents of other non-empty children of the view.
						if( token.type == 2)
							reader.skipElement();
					}
				}
			}
			else if( token.isEnd( TAG_SHEET_VIEWS))
				return;
			if( token.type == 2)
				reader.skipElement();
		}
	}
	
	private void parseDimensions( final FormatOptions n1, int edl)
	{

		int w2 = token.findAttr( ATTR_DEFAULT_COL_WIDTH);
		if( w2 != -1)
			n1.minWidth = toUnits( Double.parseDouble( XmlBytes
					.getFieldString( token, w2)));
		else
		{
			w2 = token.findAttr( ATTR_BASE_COL_WIDTH);
			// The base width is converted and toTwips(5.0) is added; it applies only when there is
			// no default width.
			if( w2 != -1)
				n1.minWidth = toUnits( Double.parseDouble( XmlBytes.getFieldString(
						token, w2))) + toTwips( 5.0);
		}
		w2 = token.findAttr( ATTR_CUSTOM_HEIGHT);
		if( w2 != -1 && XmlBytes.isTruthy( token, w2))
			n1.defaultHeight |= 0x40;
		w2 = token.findAttr( ATTR_DEFAULT_ROW_HEIGHT);
		if( w2 != -1)
			n1.minHeight = toTwips( Double.parseDouble( XmlBytes.getFieldString( token, w2)));
		w2 = token.findAttr( ATTR_ZERO_HEIGHT);
		if( w2 != -1 && XmlBytes.isTruthy( token, w2))
			n1.defaultHeight |= 0x20;
	}

	private void writeCellBlock( final FormatOptions n1, final int iRow,
			final int iCol, final int idwb, final SizedRect h1, final boolean fLeftSelection,
			final DataBuffer aox1)
	{
		final FrameInfo rt = new FrameInfo();
		final boolean fHiddenRow = RowFormatPlexUtil.isRowHidden( n1.heightAttr,
				n1.heightStream, iRow);
		// Any non-zero run type for the column counts as hidden.
		final boolean fHiddenCol = PlexUtils.getRunType( n1.widthAttr, 
		    n1.widthStream, iCol) != 0;

		CellLayout.fitCells( n1, h1, rt);

		recordWriter.setNameAndType( TAG_SHAPE, 2);
		recordWriter.putAttr( ATTR_SHAPE_TYPE, VAL_SHAPE_TYPE);
		
		// The shape is only shown when neither its row nor its column is hidden
		recordWriter.putAttr( ATTR_STYLE, buildShapeStyle(h1, idwb,
			fLeftSelection && !fHiddenRow && !fHiddenCol));
				
		recordWriter.putAttr( ATTR_FILL_COLOR, VAL_FILL_COLOR);
		recordWriter.putAttr( ATTR_INSET_MODE, VAL_INSET_MODE);
		recordWriter.writeTo( aox1, aox1.getLength());
		aox1.write( SHAPE_FILL);
		aox1.write( SHAPE_SHADOW);
		aox1.write( SHAPE_PATH);
		aox1.write( SHAPE_TEXT_BOX);
		XmlBytes.writeEndTagWithAttr( TAG_CLIENT_DATA, ATTR_OBJECT_TYPE, VAL_NOTE, aox1, aox1.getLength());
		XmlBytes.writeEmptyTag( TAG_MOVE_WITH_CELLS, aox1, aox1.getLength());
		XmlBytes.writeEmptyTag( TAG_SIZE_WITH_CELLS, aox1, aox1.getLength());
		
		writeRangeRecord( rt, aox1, aox1.getLength());

		aox1.write( CLIENT_DATA_OPTIONS);

		XmlBytes.writeOpenTag( TAG_ROW_INDEX, aox1, aox1.getLength());
		aox1.write( XmlBytes.intToBytes( iRow));
		XmlBytes.writeEndTag( TAG_ROW_INDEX, aox1, aox1.getLength());

		XmlBytes.writeOpenTag( TAG_COLUMN_INDEX, aox1, aox1.getLength());
		aox1.write( XmlBytes.intToBytes( iCol));
		XmlBytes.writeEndTag( TAG_COLUMN_INDEX, aox1, aox1.getLength());

		// The visible element follows the flag alone, while the style above also checks for a
		// hidden row and column.
		if( fLeftSelection)
			XmlBytes.writeEmptyTag( TAG_VISIBLE, aox1, aox1.getLength());
		if( fHiddenRow)
			XmlBytes.writeEmptyTag( TAG_ROW_HIDDEN, aox1, aox1.getLength());
		if( fHiddenCol)
			XmlBytes.writeEmptyTag( TAG_COLUMN_HIDDEN, aox1, aox1.getLength());

		XmlBytes.writeEndTag( TAG_CLIENT_DATA, aox1, aox1.getLength());
		XmlBytes.writeEndTag( TAG_SHAPE, aox1, aox1.getLength());
	}
	
	private void writeBorderBytes( final ByteStorage mem, int vpo)
	{
		// Writes the fragments back to back from vpo. The end position is not returned, so callers
		// must add the lengths themselves.
		mem.writeBytes( vpo, STYLES_ROOT_START, 0, STYLES_ROOT_START.length);
		vpo += STYLES_ROOT_START.length;

		mem.writeBytes( vpo, STYLES_FONTS, 0, STYLES_FONTS.length);
		vpo += STYLES_FONTS.length;

		mem.writeBytes( vpo, STYLES_FILLS, 0, STYLES_FILLS.length);
		vpo += STYLES_FILLS.length;

		mem.writeBytes( vpo, STYLES_BORDERS, 0, STYLES_BORDERS.length);
		vpo += STYLES_BORDERS.length;

		mem.writeBytes( vpo, STYLES_CELL_STYLE_XFS, 0, STYLES_CELL_STYLE_XFS.length);
		vpo += STYLES_CELL_STYLE_XFS.length;

		mem.writeBytes( vpo, STYLES_CELL_XFS, 0, STYLES_CELL_XFS.length);
		vpo += STYLES_CELL_XFS.length;

		mem.writeBytes( vpo, STYLES_CELL_STYLES, 0, STYLES_CELL_STYLES.length);
		vpo += STYLES_CELL_STYLES.length;

		mem.writeBytes( vpo, STYLES_END, 0, STYLES_END.length);
	}
	
	private void copyRange( final ByteStorage source, final OutputStream ds1,
			int ichFirst, final int cch) throws IOException
	{
		// Copies in chunks of at most 65536 bytes.
		final byte[] abData = ByteArrayPool.acquire( 65536);
		final int ichLim = ichFirst + cch;
		int cbTr;
		for( ; ichFirst < ichLim; ichFirst += cbTr)
		{
			cbTr = source.readBytes( ichFirst, abData, 0,
					Math.min( abData.length, ichLim - ichFirst));
			// A read of zero or less means the source is shorter than requested. Throwing -2023
			// stops the loop from spinning forever.
			if( cbTr <= 0)
				throw new SpreadsheetException( -2023 );

			ds1.write( abData, 0, cbTr);
		}
		ByteArrayPool.release( abData);
	}

	private void writeCellRow( final CountingOutputStream vb1,
			final PartWriteState parseState4, final Vector vector) throws IOException
	{
		final IntPair[] notes = parseState4.owner.sheets[ parseState4.start].frames;
		final int irvLim = notes.length;

		// Position to resume reading at once the comments are written
		final int ichRowEnd
				= (token.type == 2) ? reader.skipElement()
						: token.end;

		buffer.setPosition(0);
		XmlBytes.writeOpenTag( TAG_COMMENT_LIST, buffer, 0);
		vb1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );

		for( int ib = 0; ib < irvLim; ib++)
		{
			// The sheet and output position of each comment are recorded before its bytes are
			// written.
			savedA = (CommentLocation[])ArrayUtils.append( savedA  
				, new CommentLocation(parseState4.start, vb1.getCount()), true);
			// Flagged notes are copied from XML. From the same sheet the source is re-read at its
			// stored offset; from another sheet it comes from the cached buffer and author kept in
			// entryMap under the masked index.
			if( (notes[ ib].leftIndex & 0x40000000) != 0)
			{
				// The comment is copied from existing XML
				final int ixRef = notes[ ib].leftIndex & 0xBFFFFFFF;
				String rpv;
				if( constantPool.pairs[ ixRef].first == parseState4.start)
				{
					final int ichSource = constantPool.pairs[ ixRef].second;
					rpv = null;
					commentReader.setPosition( ichSource);
					reader.setInput( commentReader, ichSource);
				}
				else
				{
					final PendingEntry pew = (PendingEntry)entryMap
							.get( new Integer( ixRef));
					rpv = pew.name;
					final DataBuffer xml = pew.data;
					final ByteArrayInputStream ds = new ByteArrayInputStream( xml.getBuffer(),
							xml.getOffset(), xml.getLength());
					reader.setInput( ds);
				}
				writeFieldEntries( vb1, notes[ ib], vector, rpv);
			}
			else
				writeStringEntry( vb1, notes[ ib], vector);
			// Repoint the note at its new savedA slot and set the 0x40000000 flag, so a later
			// pass copies it from the written XML. Subtraction binds tighter than |, so this is
			// (length - 1) | flag.
			notes[ ib].leftIndex = savedA.length - 1 | 0x40000000;
		}
		buffer.setPosition(0);
		XmlBytes.writeEndTag( TAG_COMMENT_LIST, buffer, 0);
		vb1.write( buffer.getBuffer(), buffer.getOffset(), buffer.getLength() );
		// The loop redirected reader, so reading resumes just after the original comment list.
		commentReader.setPosition( ichRowEnd);
		reader.setInput( commentReader, ichRowEnd);
	}

	private void writeUnfilledCells( final CountingOutputStream vb1,
			final PartWriteState parseState4, boolean fFirstFillUsed,
			final boolean[] afCellSaved, int idwb) throws IOException
	{
		final FormatOptions n1 = parseState4.owner.sheets[ parseState4.start];
		final IntPair[] notes = n1.frames;
		final int irvLim = notes.length;
		final DataBuffer aox1 = new DataBuffer();
		final SizedRect h1 = new SizedRect();

		// Write shapes for the comments that were not written yet.
		for( int ib = 0; ib < irvLim; ++ib)
		{
			// Notes whose shape was already written are skipped. The shapes start element is
			// written once, before the first new shape, unless the caller already wrote it.
			if( afCellSaved[ ib])
				continue;
			if( !fFirstFillUsed)
			{
				vb1.write( VML_SHAPES_START);
				fFirstFillUsed = true;
			}
			CellLayout.computeBounds( n1, notes[ ib].major,
					notes[ ib].minor, h1);

			final boolean fLocked;
			if( notes[ ib].rightIndex >= 0)
			{
				// Stored sizes override the computed ones
				if( constantPool.pendingRanges[ notes[ ib].rightIndex].props.width != -1)
					h1.width = constantPool.pendingRanges[ notes[ ib].rightIndex].props.width;
				if( constantPool.pendingRanges[ notes[ ib].rightIndex].props.height != -1)
					h1.height = constantPool.pendingRanges[ notes[ ib].rightIndex].props.height;
				fLocked = constantPool.pendingRanges[ notes[ ib].rightIndex].enabled;
			}
			else
				fLocked = false;

			aox1.setPosition(0);

			writeCellBlock( n1, notes[ ib].major, notes[ ib].minor, idwb, h1, fLocked, aox1);
			// The position is recorded before the shape bytes are written.
			savedB = (PendingRange [])ArrayUtils.append( savedB
				, new PendingRange(parseState4.start, vb1.getCount(), h1, fLocked), true);
			savedStrings.getData()[ savedStrings.size() - 1]++;

			vb1.write( aox1.getBuffer(), aox1.getOffset(), aox1.getLength());

			// From here on, shapeIndex refers to savedB rather than to
			// constantPool.pendingRanges.
			notes[ ib].rightIndex = savedB.length - 1;
			// idwb advances once per shape and is passed to buildShapeStyle.
			++idwb;
		}
	}

//@piece 4



    /**
     * Writes a fixed run-properties block of size 8, underline 0, Tahoma and italic 1; only the
     * bold tag depends on the argument.
     */
    private void writeCellStyles(boolean bold, DataBuffer outBuffer)
    {
        XmlBytes.writeOpenTag(RUN_PROPS_TAG, outBuffer, outBuffer.getLimit());

        if (bold)
            XmlBytes.writeEmptyTag(BOLD_TAG, outBuffer, outBuffer.getLimit());

        XmlBytes.writeOpenTagWithAttr(SIZE_TAG, VAL_ATTR,
                          XmlBytes.intToBytes(8), outBuffer, outBuffer.getLimit());

        XmlBytes.writeOpenTagWithAttr(UNDERLINE_TAG, UNDERLINE_ATTR,
                          XmlBytes.intToBytes(0), outBuffer, outBuffer.getLimit());

        XmlBytes.writeOpenTagWithAttr(FONT_TAG, VAL_ATTR,
                          XmlBytes.toUtf8Bytes("Tahoma"), outBuffer, outBuffer.getLimit());

        XmlBytes.writeOpenTagWithAttr(ITALIC_TAG, VAL_ATTR,
                          XmlBytes.intToBytes(1), outBuffer, outBuffer.getLimit());

        XmlBytes.writeEndTag(RUN_PROPS_TAG, outBuffer, outBuffer.getLimit());
    }

    /**
     * Chooses the space-preserving form when the escaped text starts or ends with a byte at or
     * below 32; empty text gets the plain open tag.
     */
    private void writeStyledText(byte[] elemName, String text, DataBuffer outBuffer)
    {
        boolean copySpace = false;
        byte[] bytes = XmlBytes.escapeToBytes(text, false);

        int len = bytes.length;
        if (len > 0)
        {
            // Bytes are signed, so a first byte outside ASCII also reads as at most 32 and selects
            // the space-preserving form.
            if (bytes[0] > 32)
            {
                // len is lowered only to index the last byte; the whole array is written below.
                --len;
                copySpace = (bytes[len] <= 32);
            }
            else
                copySpace = true;
        }

        if (copySpace)
            XmlBytes.writeEndTagWithAttr(elemName, SPACE_ATTR_NAME, SPACE_ATTR_VALUE, outBuffer, outBuffer.getLimit());
        else
            XmlBytes.writeOpenTag(elemName, outBuffer, outBuffer.getLimit());

        outBuffer.write(bytes);
        XmlBytes.writeEndTag(elemName, outBuffer, outBuffer.getLimit());
    }

    private boolean convertSheets(ProgressSmoother progress, WorkbookModel workbook) throws IOException
    {
        final String TEMP_FILENAME = "stylesPart.pz";

        // The styles part is read in two passes, so its size counts twice. The percent is integer,
        // e.g. 500 of 10000 bytes gives 100*2*500/10000 = 10.
        progress.addStep(100 * 2 * model.firstCount / model.keyCount);
        progress.setRange(model.firstCount * 2, 0x4000);
        boolean broke = false;

        InputStream in;
        if (model.footer == null)
            in = createStylesStream();
        else
            in = archive2.getStream(model.footer);

        // The styles part is copied to a cache file so it can be rewound for the second pass;
        // tracing adds ".st" to the name.
        model.mainIndex.open(AppStorageDirs.getDefaultPath(0) + TEMP_FILENAME +
            (DebugLog.traceEnabled ? ".st" : ""), true, 65536);

        StreamUtils.copyToSink(in, model.mainIndex, 0);
        in.close();
        model.primaryFont = new SourceInputStream(model.mainIndex);
        reader.setInput(model.primaryFont);

        // The section pass below runs only if parseRanges was not stopped.
        broke = parseRanges(progress, workbook);

        if (!broke)
        {
            trimTrailingKey(workbook);
            model.primaryFont.setPosition(0);
            reader.setInput(model.primaryFont);

            while (reader.readToken(token))
            {
                if (token.matchesStart(NAMES_TAG))
                    parseNamedRanges(workbook);
                else if (token.matchesStart(FONTS_TAG))
                    readFonts(workbook);
                else if (token.matchesStart(NUMFMT_TAG))
                    readFills(workbook);
                else if (token.matchesStart(BORDERS_TAG))
                    readBorders(workbook);
                else if (token.matchesStart(CELLSTYLES_TAG))
                    parseCellStyles(workbook);
                else
                {
                    // Tokens other than kind 2, and SECTION_END_TAG, are passed over without
                    // reporting progress.
                    if (token.type != 2 || token.matchesStart(SECTION_END_TAG))
                        continue;
                    reader.skipElement();
                }

                // A true result from the progress callback stops parsing.
                broke = progress.accept(token.end);
                if (broke)
                    break;
            }
        }

        return broke;
    }

    private boolean parseSheetPart(ProgressSmoother progress, WorkbookModel workbook, int sheetIndex) throws IOException
    {
        boolean result = false;
        boolean readDrawing = true;
        boolean emptyTag = false;
        FormatOptions options = workbook.sheets[sheetIndex];
        rowBlocks = new RankedItem[0];

        // Each sheet starts a new entry in marks and counters, seeded with the previous entry's
        // value. parseDrawingPart increments the last counter once per anchor, so counts run on
        // from earlier sheets. Both lists must be non-empty here.
        constantPool.values.add(constantPool.values.lastElement());
        constantPool.extras.add(constantPool.extras.lastElement());
        options.minHeight = WorkbookModel.selectionMode;
        options.minWidth = WorkbookModel.zoomLevel;

        // Adds this part's share of the total in percent: a 2500-byte sheet of 10000 bytes adds
        // 25.
        progress.addStep(100.0f * model.firstOffsets[sheetIndex] / model.keyCount);
        progress.setRange(model.firstOffsets[sheetIndex], 0x4000);

        InputStream in = archive2.getStream(model.labelsA[sheetIndex]);
        reader.setInput(in);

        while (true)
        {
            if (!reader.readToken(token))
            {
                // At end of stream the drawing part is parsed only if EMPTY_TAG was seen inside
                // the sheet data.
                readDrawing = emptyTag;
                break;
            }

            if (token.matchesStart(TAG_WORKSHEET))
            {
                while (true)
                {
                    if (!reader.readToken(token))
                        break;

                    if (token.matchesStart(CELL_TAG))
                    {
                        // A true result returns at once, skipping writeHeader, closeBlock and the
                        // drawing part.
                        result = parseFormulas(progress, workbook, sheetIndex);
                        if (result)
                            return result;
                    }
                    else if (token.matchesStart(ROWS_TAG))
                        readCells(options);
                    else if (token.matchesStart(ROW_PROPS_TAG))
                        parseSpanLayout(options);
                    else if (token.matchesName(MERGE_TAG))
                        parseDimensions(options, sheetIndex);
                    else if (token.matchesStart(COL_GROUP_TAG))
                    {
                        while (reader.readToken(token))
                        {
                            if (token.matchesName(COL_TAG))
                                parseColumnDef(workbook, sheetIndex);
                            else if (token.matchesEnd(COL_GROUP_TAG))
                                break;
                        }
                    }
                    else if (token.matchesName(SHEET_PROTECTION_TAG))
                        applyClassFlags(options);
                    else if (token.matchesName(EMPTY_TAG))
                        emptyTag = true;
                    else if (token.matchesStart(HIDDEN_TAG))
                    {
                        while (reader.readToken(token))
                        {
                            if (token.matchesName(HIDDEN_ATTR) && !workbook.redoLog.contains(sheetIndex))
                                workbook.redoLog.add(sheetIndex);
                            else if (token.matchesEnd(HIDDEN_TAG))
                                break;
                        }
                    }
                    else if (token.matchesEnd(TAG_WORKSHEET))
                    {
                        // level is assigned, not combined, so only the last of 16, 32, 64 or 128
                        // reached remains.
                        options.level = 16;
                        break;
                    }

                    result = progress.accept(token.count);
                    if (result)
                        return result;

                    // Handlers above may have read ahead, so this acts on whatever token is
                    // current after them.
                    if (token.type == 2)
                        reader.skipElement();
                }
            }
            else
            {
                if (token.matchesName(CHARTSHEET_TAG))
                {
                    while (true)
                    {
                        if (!reader.readToken(token))
                        {
                            readDrawing = emptyTag;
                            break;
                        }

                        if (token.matchesName(EMPTY_TAG))
                            break;
                    }

                    // Reaching the auto-filter ends the scan of this sheet; nothing after it is
                    // read. The drawing part is still parsed unless the stream ran out before
                    // EMPTY_TAG.
                    options.level = 32;
                    break;
                }
                else if (token.matchesName(FILTER_TAG))
                    options.level = 64;
                else if (token.matchesName(SORT_TAG))
                    options.level = 128;
            }

            if (token.type == 2)
                reader.skipElement();
        }

        in.close();

        if (options.widthAttr.size() == 0)
            writeHeader(options);

        closeBlock(options, sheetIndex);

        // The drawing entry is cleared when not parsed; parseDrawingPart throws -2022 on a null
        // entry.
        if (!result && readDrawing)
            parseDrawingPart(workbook, sheetIndex);
        else
            model.textsC[sheetIndex] = null;

        if (model.stylesB[sheetIndex] != null && model.stylesB[sheetIndex].getFirstTargetByType(SHEET_REL_KEY) != null)
	        if (!workbook.redoLog.contains(sheetIndex))
    	        workbook.redoLog.add(sheetIndex);

        return result;
    }

    /**
     * Reads the eight comma-separated integers of an anchor frame from the text tokens up to
     * FRAME_END_TAG. They go, in order, to left column, left offset, top row, top offset, right
     * column, right offset, bottom row and bottom offset. Returns true only when exactly eight
     * values were stored; a ninth comma makes index 9 and the result false.
     */
    private boolean parseColumnWidths(FrameInfo colGroupFrame)
    {
        boolean result = true;
        int digitValue;

        int index = 0;
        int k;
        int negativeFound = 0;

        int sum = 0;
        while (reader.readToken(token))
        {
            if (token.type == 5)
            {
                int lastIndex = token.offset + token.length;
                for (k = token.offset; k <= lastIndex; ++k)
                {
                    int ch;

                    // The end of every text token acts as a comma, so the last value in a token is
                    // stored even without a trailing separator. A token that already ends in a
                    // comma therefore adds one extra, empty value.
                    if (k == lastIndex)
                        ch = ',';
                    else
                        ch = token.data[k];

                    if (ch > ' ')
                    {
                        if (ch == ',')
                        {
                            // A value that began with '-' is stored as 0, so "3,10,-4,0,..." gives
                            // leftColumn 3, leftOffset 10 and topRow 0.
                            if (negativeFound != 0)
                                sum = 0;

                            switch (index)
                            {
                                case 0:
                                    colGroupFrame.firstCol = sum;
                                    break;
                                case 1:
                                    colGroupFrame.firstColOffset = sum;
                                    break;
                                case 2:
                                    colGroupFrame.firstRow = sum;
                                    break;
                                case 3:
                                    colGroupFrame.firstRowOffset = sum;
                                    break;
                                case 4:
                                    colGroupFrame.lastCol = sum;
                                    break;
                                case 5:
                                    colGroupFrame.lastColOffset = sum;
                                    break;
                                case 6:
                                    colGroupFrame.lastRow = sum;
                                    break;
                                case 7:
                                    colGroupFrame.lastRowOffset = sum;
                                    break;
                            }

                            sum = 0;
                            ++index;
                            negativeFound = 0;
                        }
                        else if (ch == '-' && sum == 0)
                            negativeFound = 1;
                        else if (ch < '0' || ch > '9' || index >= 8)
                            break;
                        else
                        {
                            digitValue = ch - '0';
                            sum = sum * 10 + digitValue;
                        }
                    }
                }
            }
            else if (token.matchesEnd(FRAME_END_TAG))
                break;
        }

        if (index != 8)
            result = false;

        return result;
    }

    /**
     * Returns the last "True" or "False" text before the end of elemName, matched case-sensitively
     * after trimming; other text keeps the previous value. When outBuffer is given, every token
     * read, the current one included, is copied to it.
     */
    private boolean parseBooleanFlag(byte[] elemName, boolean initialValue, DataBuffer outBuffer)
    {
        boolean flag = initialValue;

        if (outBuffer != null)
            outBuffer.write(token.data, token.offset, token.length);

        if (token.type == 2)
        {
            while (reader.readToken(token))
            {
                if (outBuffer != null)
                    outBuffer.write(token.data, token.offset, token.length);

                if (token.type == 5)
                {
                    String text = XmlBytes.decodeUtf8(token.data, token.offset, token.length).trim();
                    if (text.equals("True"))
                        flag = true;
                    else if (text.equals("False"))
                        flag = false;
                }
                else if (token.matchesEnd(elemName))
                    break;
            }
        }

        return flag;
    }

    /**
     * Splits the attribute at index start into whitespace-separated references and keeps those for
     * which clipRectangle reports a change, re-encoded and joined by single spaces. Unparseable
     * references are dropped; null is returned when none is kept.
     */
    private byte[] renderCellText(XmlToken view, int start, int count)
    {
        int begin = view.starts[start];
        int end = begin + view.lengths[start];
        DataBuffer outBuffer = new DataBuffer();

        int p = skipWhitespace(view.data, begin, end);
        while (p < end)
        {
            int q = findWhitespace(view.data, p, end);

            CellRange cellRef = parseRange(view.data, p, q - p);
            boolean changed = (cellRef != null)
                ? CellLayout.clipRectangle(count, cellRef, pendingChanges)
                : false;

            p = skipWhitespace(view.data, q, end);

            if (changed)
            {
                if (outBuffer.getLimit() > 0)
                    outBuffer.write(' ');

                outBuffer.write(encodeCellReference(cellRef));
            }
        }

        return (outBuffer.getLimit() > 0)
            ? outBuffer.toByteArray()
            : null;
    }

    private byte[] encodeCellReference(CellRange cellRef)
    {
        // Each writeDecimal call needs ten free bytes from its own start, whatever the number's
        // length.
        byte[] bytes = new byte[32];

        int p = 0;
        p += this.writeColumnLetters(cellRef.getMinY(), bytes, p);
        // Rows are held from 0 and written from 1, so minX 0 becomes "1".
        p += this.writeDecimal(cellRef.getMinX() + 1, bytes, p);

        if (cellRef.width != 0 || cellRef.height != 0)
        {
            bytes[p++] = ':';
            p += this.writeColumnLetters(cellRef.getMaxY(), bytes, p);
            p += this.writeDecimal(cellRef.getMaxX() + 1, bytes, p);
        }

        return ArrayUtils.copyBytesRange(bytes, 0, p);
    }

    private byte[] buildShapeStyle(SizedRect frame, int depth, boolean visible)
    {
        Hashtable tokens = new Hashtable();

        tokens.put("position", "absolute");
        // Frame values are twentieths of a point, so 1440 becomes "72.0pt". Double.toString gives
        // exponent form such as 1.0E7 for large or tiny values, so each passes through
        // expandExponent first.
        tokens.put("margin-left", expandExponent(Double.toString(frame.x / 20.0)) + "pt");
        tokens.put("margin-top", expandExponent(Double.toString(frame.y / 20.0)) + "pt");
        tokens.put("width", expandExponent(Double.toString(frame.width / 20.0)) + "pt");
        tokens.put("height", expandExponent(Double.toString(frame.height / 20.0)) + "pt");
        tokens.put("z-index", Integer.toString(depth));
        tokens.put("visibility", visible ? "visible" : "hidden");

        return XmlBytes.styleToBytes(tokens);
    }

    private byte[] writeImageEntry(String entryName, byte[] rawData, OpcPackage relSet, byte[] relSuffix)
    {
        model.owner.addPartOverride(entryName, XmlBytes.toUtf8String(rawData));
        return relSet.addRelationship(relSuffix, entryName);
    }

    private byte[] selectCellTemplate(SheetWindowSettings state)
    {
        byte[] id = ANCHOR_NONE;

        // Zero or negative values count as absent.
        if (state.bottom > 0 && state.left > 0)
        {
            id = ANCHOR_BOTH;
        }
        else if (state.bottom > 0)
        {
            id = ANCHOR_BOTTOM;
        }
        else if (state.left > 0)
        {
            id = ANCHOR_RIGHT;
        }

        return id;
    }

    /**
     * Rounds half up for positive values: 2.5 points gives 50, 0.03 gives 1. Negative values
     * truncate toward zero after adding 0.5.
     */
    private int toTwips(double units)
    {
        final int TWIPS_PER_POINT = 20;
        return (int) (TWIPS_PER_POINT * units + 0.5);
    }

    /**
     * Writes, in attrKeys order, the sections after currentSection and before TAG_WORKSHEET, and
     * returns the index of TAG_WORKSHEET. When it is not found, -1 is returned and nothing is
     * written.
     */
    private int writeSheetSections(int currentSection, XmlToken token, OutputStream outputStream, PartWriteState state) throws IOException
    {
        int section = findTagIndex(token, attrKeys, TAG_WORKSHEET);
        if (section != -1)
        {
            for (int i = currentSection + 1; i < section; ++i)
            {
                if (ArrayUtils.equalsBytes(attrKeys[i], ROW_PROPS_TAG))
                    writeSheet(outputStream, state);
                else if (ArrayUtils.equalsBytes(attrKeys[i], MERGE_TAG))
                    writeSheetPr(outputStream, state);
                else if (ArrayUtils.equalsBytes(attrKeys[i], COL_GROUP_TAG))
                    writeColumns(outputStream, state);
                else if (ArrayUtils.equalsBytes(attrKeys[i], SHEET_PROTECTION_TAG))
                    writeSheetViewOptions(outputStream, state);
                else if (ArrayUtils.equalsBytes(attrKeys[i], ROWS_TAG))
                    writeColumnRanges(outputStream, state);
                else if (ArrayUtils.equalsBytes(attrKeys[i], FOOTER_TAG))
                    writeRelationshipElement(outputStream, state);
            }
        }

        return section;
    }

    /**
     * Digits are written backwards from start+9 and then moved down to start, so target needs ten
     * free bytes from start even for one digit. For 407 at start 0 the digits land at 7..9, the
     * result is 3 and they are copied to 0..2. A negative number writes nothing and returns 0.
     */
    private int writeDecimal(int number, byte[] target, int start)
    {
        // A 4-byte int can't take more than 10 characters.
        int result;
        int insertAt = start + 9;

        if (number == 0)
        {
            target[start] = '0';
            result = 1;
        }
        else
        {
            while (number > 0)
            {
                target[insertAt] = (byte) ((number % 10) + '0');
                number /= 10;
                --insertAt;
            }

            result = (start + 9) - insertAt;
            ++insertAt;
            System.arraycopy(target, insertAt, target, start, result);
        }

        return result;
    }

    /**
     * Writes ' t="..."' and returns the byte count, at most 8. Type 2 gives "s", or "str" when a
     * formula index is set; 4 gives "e"; 5 gives "b"; any other type leaves the value empty.
     */
    private int writeTypeAttribute(CellRef cellRecord, byte[] outBytes, int start)
    {
        int p = start;

        outBytes[p++] = ' ';
        outBytes[p++] = 't';
        outBytes[p++] = '=';
        outBytes[p++] = '\"';

        switch (cellRecord.valueType)
        {
            case 2:
                if (cellRecord.formulaIndex == -1)
                {
                    outBytes[p++] = 's';
                }
                else
                {
                    outBytes[p++] = 's';
                    outBytes[p++] = 't';
                    outBytes[p++] = 'r';
                }
                break;

            case 4:
                outBytes[p++] = 'e';
                break;

            case 5:
                outBytes[p++] = 'b';
                break;
        }

        outBytes[p++] = '\"';
        return p - start;
    }

    /**
     * Returns 4 plus the lengths of SPACE_ATTR_NAME and SPACE_ATTR_VALUE.
     */
    private int writeClassAttribute(byte[] outBytes, int start)
    {
        int p = start;

        outBytes[p++] = ' ';
        System.arraycopy(SPACE_ATTR_NAME, 0, outBytes, p, SPACE_ATTR_NAME.length);
        p += SPACE_ATTR_NAME.length;

        outBytes[p++] = '=';
        outBytes[p++] = '\"';

        System.arraycopy(SPACE_ATTR_VALUE, 0, outBytes, p, SPACE_ATTR_VALUE.length);
        p += SPACE_ATTR_VALUE.length;

        outBytes[p++] = '\"';
        return p - start;
    }

    /**
     * Letters are read as a base-26 column with A as 1, then decimal row digits; both are shifted
     * to start at 0. "AB12" gives column 1*26+2-1 = 27 and row 11. Returns null unless letters
     * then digits use the whole span, so a '$' or a trailing space gives null. With no digits the
     * row is -1; with no letters the column is -1.
     */
    private CellAddress parseCellAddress(byte[] address, int pos, int len)
    {
        CellAddress cellRef = null;
        int ch;
        int rowNumber;
        int colNumber = 0;
        int end = pos + len;

        while (pos < end)
        {
            ch = address[pos];
            if (ch >= 'A' && ch <= 'Z')
            {
                colNumber = colNumber * 26 + (1 + ch - 'A');
                ++pos;
                // The byte after a letter is read before checking against end; a following letter
                // continues the column, anything lower ends it.
                if (address[pos] >= 'A')
                    continue;
            }
            else if (ch >= 'a' && ch <= 'z')
            {
                colNumber = colNumber * 26 + (1 + ch - 'a');
                ++pos;
                if (address[pos] >= 'A')
                    continue;
            }

            break;
        }

        for (rowNumber = 0; pos < end; ++pos)
        {
            ch = address[pos];
            if (ch >= '0' && ch <= '9')
            {
                rowNumber = rowNumber * 10 + (ch - '0');
            }
            else                        // Found a non-digit character.
                break;
        }

        if (pos == end)
        {
            cellRef = new CellAddress();
            cellRef.end = rowNumber - 1;  // Spreadsheet cell references start at 1.
            cellRef.line = colNumber - 1;
        }

        return cellRef;
    }

    /**
     * Places fileName in dirName's directory, then, while the name exists in the archive or among
     * added entries, inserts 1, 2, ... before the last dot. Next to "xl/drawings/drawing1.xml",
     * "image.png" tries "xl/drawings/image.png", then "xl/drawings/image1.png". Without a '/' in
     * dirName no directory is added.
     */
    private String uniqueFileName(String dirName, String fileName)
    {
        int pos = dirName.lastIndexOf('/');
        fileName = dirName.substring(0, pos + 1) + fileName;

        int dotIndex = fileName.lastIndexOf('.');

        if (dotIndex == -1)
            dotIndex = fileName.length();

        String name = null;
        int suffix = 0;

        while (true)
        {
            if (name == null)
                name = fileName;
            else
                name = fileName.substring(0, dotIndex) + Integer.toString(++suffix) + fileName.substring(dotIndex);

            if (archive2.getEntry(name) != null)
                continue;

            if (model.owner.hasPartOverride(name))
                continue;

            break;
        }

        return name;
    }

    /**
     * Call with the start tag current, since its space attribute is read first. Only the last text
     * token before the end tag is kept, trimmed unless the attribute equals SPACE_ATTR_VALUE; an
     * empty element gives "".
     */
    private String readStringValue(byte[] elemName)
    {
        String value = "";
        int attr = token.findAttr(SPACE_ATTR_NAME);
        boolean isSpecialTag = attr != -1 && token.matchesAttrAt(attr, SPACE_ATTR_VALUE);

        while (reader.readToken(token))
        {
            if (token.type == 5)
                value = XmlBytes.unescapeToString(token.data, token.offset, token.length);
            else if (token.matchesEnd(elemName))
                break;
        }

        if (!isSpecialTag)
            value = value.trim();
        return value;
    }

    private void writeCellFormat(XmlToken modelElement, DataBuffer outBuffer,
                                 CellFormatState oldFormat, CellFormatState newFormat)
    {
        if (modelElement == null)
            recordWriter.setNameAndType(STYLE_ID_TAG, 4);
        else
            recordWriter.loadFrom(modelElement);

        // Only bit 0 of shade is compared, and the attribute is written only when it differs
        // between the two formats.
        int flagsDiff = newFormat.shade ^ oldFormat.shade;

        if ((flagsDiff & 1) != 0)
            recordWriter.putIntAttr(DOC_FLAG_TAG, (newFormat.shade & 1) != 0 ? 1 : 0);

        // Writes at the buffer's position, not at its limit as the helpers above do.
        recordWriter.writeTo(outBuffer, outBuffer.getPosition());
    }

    // Reads the sheet names of each linked workbook part.
    private void parseExternalLinks(WorkbookModel workbook)
    {
        for (int k = 0; k < model.values.length; ++k)
        {
            InputStream linkStream = archive2.getStream(model.values[k]);
            reader.setInput(linkStream);
            // Part k fills externalBooks[k + 1], so that array needs one more slot than there are
            // parts.
            ExternalBookRef book = workbook.notes[k + 1];
            book.labels = new String[0];

            while (reader.readToken(token))
            {
                if (token.matchesStart(EXTERNAL_LINK_TAG))
                {
                    while (reader.readToken(token))
                    {
                        if (token.matchesStart(EXTERNAL_BOOK_TAG))
                        {
                            int index = token.findAttr(RID_ATTR);
                            // The path is looked up by this element's relationship id in the
                            // relationships of the same link part.
                            if (index != -1)
                                book.label = FileTypes.urlDecode(model.colors[k].getTargetById(XmlBytes.getFieldBytes(token, index)));

                            while (reader.readToken(token))
                            {
                                if (token.matchesStart(SHEET_NAMES_TAG))
                                {
                                    while (reader.readToken(token))
                                    {
                                        if (token.matchesName(SHEET_NAME_TAG))
                                        {
                                            int valIndex = token.findAttr(VAL_ATTR);
                                            if (valIndex != -1)
                                            {
                                                // sheetCount is incremented but not reset here,
                                                // unlike sheetNames.
                                                book.kind++;
                                                book.labels = (String[]) ArrayUtils.append(book.labels,
                                                        XmlBytes.unescapeToString(token.data, token.starts[valIndex], token.lengths[valIndex]), true);
                                            }

                                            if (token.type == 2)
                                                reader.skipElement();
                                        }
                                        else if (token.matchesEnd(SHEET_NAMES_TAG))
                                            break;

                                        if (token.type == 2)
                                            reader.skipElement();
                                    }
                                }
                                else if (token.matchesEnd(EXTERNAL_BOOK_TAG))
                                    break;

                                if (token.type == 2)
                                    reader.skipElement();
                            }
                        }
                        else if (token.matchesEnd(EXTERNAL_LINK_TAG))
                            break;

                        if (token.type == 2)
                            reader.skipElement();
                    }
                }
            }
        }
    }

    /**
     * Reads the anchors of the sheet's drawing part into constantPool.rects, then loads each
     * picture's target with its bounds. Throws SpreadsheetException(-2022) when the sheet has no
     * drawing part.
     */
    private void parseDrawingPart(WorkbookModel workbook, int sheetIndex) throws IOException
    {
        FormatOptions sheet              = workbook.sheets[sheetIndex];
        byte[][] shapeIds         = new byte[0][];
        int oneCell;
        int twoCell;
        int absolute;
        boolean isShape           = false;
        FrameInfo chartFrame      = new FrameInfo();
        int left;
        int top;
        int width                 = -1;
        int height                = -1;
        Hashtable anchorTable     = new Hashtable();

        if (model.textsC[sheetIndex] == null)
            throw new SpreadsheetException(-2022);

        InputStream drawingStream = archive2.getStream(model.textsC[sheetIndex]);
        reader.setInput(drawingStream);

        while (reader.readToken(token))
        {
            if (token.matchesStart(ANCHORS_TAG))
            {
                while (true)
                {
                    if (!reader.readToken(token))
                        break;

                    if (token.matchesStart(ONE_CELL_ANCHOR_TAG))
                    {
                        oneCell = 1;
                        twoCell = 0;
                        absolute = 0;
                    }
                    else if (token.matchesStart(TWO_CELL_ANCHOR_TAG))
                    {
                        oneCell = 0;
                        twoCell = 1;
                        absolute = 0;
                    }
                    else if (token.matchesStart(ABS_ANCHOR_TAG))
                    {
                        oneCell = 0;
                        twoCell = 0;
                        absolute = 1;
                    }
                    else
                    {
                        oneCell = 0;
                        twoCell = 0;
                        absolute = 0;
                    }

                    if (oneCell != 0 || twoCell != 0 || absolute != 0)
                    {
                        chartFrame = new FrameInfo();

                        SizedRect anchor = new SizedRect(-1, -1, -1, -1);
                        width = height = -1;

                        while (reader.readToken(token))
                        {
                            if (token.matchesStart(FROM_TAG))
                            {
                                readRangeValues(chartFrame, true);
                                if (twoCell != 0)
                                {
                                    // For a two-cell anchor the end defaults to the start, so
                                    // without TO_TAG both are equal.
                                    chartFrame.lastRow = chartFrame.firstRow;
                                    chartFrame.lastRowOffset = chartFrame.firstRowOffset;
                                    chartFrame.lastCol = chartFrame.firstCol;
                                    chartFrame.lastColOffset = chartFrame.firstColOffset;
                                }
                            }
                            else if (token.matchesStart(TO_TAG))
                                readRangeValues(chartFrame, false);
                            else if (token.matchesName(POS_TAG))
                            {
                                int index = token.findAttr(X_ATTR);
                                if (index != -1)
                                {
                                    left = XmlBytes.getFieldInt(token, index);
                                    // Values from POS_TAG and EXT_TAG pass through emuToTwips
                                    // before use.
                                    anchor.x = emuToTwips(left);
                                }

                                index = token.findAttr(Y_ATTR);
                                if (index != -1)
                                {
                                    top = XmlBytes.getFieldInt(token, index);
                                    anchor.y = emuToTwips(top);
                                }
                            }
                            else if (token.matchesName(EXT_TAG))
                            {
                                int index = token.findAttr(CX_ATTR);
                                if (index != -1)
                                {
                                    width = XmlBytes.getFieldInt(token, index);
                                    width = emuToTwips(width);
                                }

                                index = token.findAttr(CY_ATTR);
                                if (index != -1)
                                {
                                    height = XmlBytes.getFieldInt(token, index);
                                    height = emuToTwips(height);
                                }
                            }
                            else if (token.matchesName(PIC_TAG))
                            {
                                isShape = true;
                                final int R_ID_INDEX = token.findAttr(RID_ATTR);
                                shapeIds = (byte[][]) ArrayUtils.append(shapeIds, XmlBytes.getFieldBytes(token, R_ID_INDEX), true);
                            }
                            else if (token.matchesEnd(ONE_CELL_ANCHOR_TAG) ||
                                     token.matchesEnd(TWO_CELL_ANCHOR_TAG) ||
                                     token.matchesEnd(ABS_ANCHOR_TAG))
                            {
                                // Absolute anchors skip grid sizing and keep only POS_TAG and
                                // EXT_TAG values.
                                if (absolute == 0)
                                    CellLayout.computeGridSizes(sheet, chartFrame, anchor);

                                // Other than one-cell anchors, the size comes from EXT_TAG, or -1
                                // when it was absent; one-cell anchors keep what the anchor
                                // already holds.
                                if (oneCell == 0)
                                {
                                    anchor.width = width;
                                    anchor.height = height;
                                }

                                constantPool.rects = (SizedRect[]) ArrayUtils.append(
                                    constantPool.rects, anchor, true);

                                // Counts this anchor against the current sheet's entry pushed in
                                // parseSheetPart.
                                ++constantPool.extras.getData()[constantPool.extras.size() - 1];

                                if (isShape)
                                {
                                    // If one anchor holds several pictures, only the last id read
                                    // is mapped to it.
                                    anchorTable.put(new String(shapeIds[shapeIds.length - 1]), anchor);
                                    isShape = false;
                                }

                                break;
                            }
                        }

                        // The anchor was read through its end tag, so the skip below must not run.
                        continue;
                    }
                    else if (token.matchesEnd(ANCHORS_TAG))
                        break;

                    if (token.type == 2)
                        reader.skipElement();
                }
            }
            else if (token.type == 2)
                reader.skipElement();
        }

        drawingStream.close();

        if (shapeIds.length > 0)
        {
            OpcPackage relsFile = loadReader(model.textsC[sheetIndex]);
            if (relsFile != null)
            {
                for (int k = 0; k < shapeIds.length; ++k)
                {
                    // Keys are built with new String(byte[]) on both sides, so they match under
                    // the same default charset.
                    SizedRect bounds = (SizedRect) anchorTable.get(new String(shapeIds[k]));

                    DebugLog.logWithFlag(bounds != null, "Anchors not found in Excel2007Model::ParseDrawingPart");

                    String partName = relsFile.getTargetById(shapeIds[k]);
                    loadChartFormulas(workbook, sheetIndex, partName, bounds);
                }
            }
        }
    }

    /**
     * Writes the current token's raw bytes unchanged.
     */
    private void writeToken(OutputStream outputStream) throws IOException
    {
        outputStream.write(token.data, token.offset, token.length);
    }

//@piece 5



    /**
     * Set by writeFormulaCache to the number of ref elements it read.
     */





    private void writeSeries(OutputStream stream, PartWriteState state)
            throws IOException {
        int mode = state.owner.getMode();
        buffer.setPosition(0);
        XmlBytes.writeOpenTag(rootTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());

        // The caller leaves the token on the element it just read. If that is not the root, a
        // fresh root with one entry is written and that entry becomes the active one.
        if (token.matches(rootTag)) {
            int i = 0;
            while (reader.readToken(token)) {
                if (token.isElement(lastWord)) {
                    recordWriter.loadFrom(token);
                    ++i;
                    // i counts lastWord start tags from 1. Only the tag at activeEntry takes the
                    // workbook mode, and any other index past the last sheet is clamped, so 7 with
                    // 3 sheets becomes 2.
                    if (i == constantPool.activeEntry)
                        recordWriter.putIntAttr(indexKey, mode);
                    else if (recordWriter.getIntAttr(indexKey) >= state.owner.sheets.length)
                        recordWriter.putIntAttr(indexKey,
                                state.owner.sheets.length - 1);
                    buffer.setPosition(0);
                    recordWriter.writeTo(buffer, 0);
                    stream.write(buffer.getBuffer(), buffer.getMark(),
                            buffer.getLimit());
                } else if (token.isEnd(rootTag))
                    break;
                else if (token.type == 2)
                    skipRecord(stream);
                else
                    writeToken(stream);
            }
        } else {
            buffer.setPosition(0);
            XmlBytes.writeOpenTagWithAttr(lastWord, indexKey, XmlBytes
                    .intToBytes(mode), buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                    .getLimit());
            // Matches the single entry written above, so the first entry is the active one.
            constantPool.activeEntry = 1;
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(rootTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());
    }

    private void writeLayout(OutputStream stream, WorkbookModel book)
            throws IOException {
        // Writes the fonts: those of the file are copied, and fonts added since are built from the
        // font they were copied from. The arrays hold the positions of the file's own fonts.
        int [] starts = new int [constantPool.fontCount];
        int [] ends = new int [constantPool.fontCount];
        DataBuffer rowBuffer = new DataBuffer();
        buffer.setPosition(0);
        XmlBytes.writeEndTagWithAttr(rowsTag, rowsAttr, XmlBytes
                .intToBytes(book.borderCount), buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());

        int rowsStart = token.end;
        int i = 0;
        while (reader.readToken(token)) {
            if (token.isStart(rowTag)) {
                starts[i] = token.start;
                // For a row with content, the end is where skipElement stops, so the span covers
                // the whole element.
                ends[i] = token.type == 2
                        ? reader.skipElement() : token.end;
                ++i;
            } else if (token.isEnd(rowsTag)) {
                // Copies the original rows unchanged, from just after the opening token up to the
                // rows end tag.
                copyRange(model.mainIndex, stream, rowsStart, token.start - rowsStart);
                break;
            } else if (token.type == 2)
                reader.skipElement();

        }

        buffer.setPosition(0);

        int p = constantPool.fontCount;

        while (p < book.borderCount) {
            // Follow the copy chain back to a font present in the source
            int ref = p;
            // Fonts added past the file's own point back through their id, and the chain must end
            // at one of the file's fonts or this loop never stops. With 10 fonts in the file, font
            // 12 -> 11 -> 4 uses font 4 as its template.
            while (ref >= constantPool.fontCount)
                ref = book.borders [ref].id;

            rowBuffer.setPosition(ends [ref] - starts [ref]);

            model.mainIndex.readBytes(starts [ref], rowBuffer.getBuffer(), rowBuffer
                    .getMark(), rowBuffer.getLimit());
            // The row is rebuilt from its template but takes the target row's own format.
            rewriteChartAxis(rowBuffer, book.borders [ref], book.borders [p], book.ranges [book.borders [p].row]);
            stream.write(rowBuffer.getBuffer(), rowBuffer.getMark(), rowBuffer.getLimit());
            ++p;
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(rowsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());
    }

    private final void writeFormulaCache(OutputStream stream, String xmlPath,
            PartWriteState state) throws IOException {
        SymbolTableAdapter table = new SymbolTableAdapter(state.owner, baseName);
        CellAddress cellRef = new CellAddress();
        StringBuffer text = new StringBuffer();
        int i = 0;
        boolean refError = false;
        byte [][] formulas = ((ModuleParser) state.owner.sheets [state.start].items
                .elementAt(state.end)).getModel().rawData;
        InputStream input = archive2.getStream(xmlPath);
        reader.setInput(input);

        while (reader.readToken(token)) {
            if (token.matches(refTag)) {
                // Formulas are taken in the order ref elements appear, and i counts every ref
                // element whether or not it had a formula.
                if (formulas == null || formulas.length <= 0 || formulas [i] == null) {
                    skipRecord(stream);
                    refError = false;
                } else {
                    writeToken(stream);
                    FormulaDecompiler.decompile(table, formulas [i], cellRef, text);
                    text.deleteCharAt(0);
                    stream.write(XmlBytes.escapeToBytes(text.toString(), false));
                    // Discards the original content of the ref element and copies only its end
                    // tag.
                    while (reader.readToken(token)) {
                        if (token.isEnd(refTag)) {
                            writeToken(stream);
                            break;
                        }
                    }
                    // The flag decides the next sibling. After a formula containing "#REF", a
                    // following refBlock is dropped and a following numCache becomes a one-point
                    // cache. Any other token clears the flag.
                    if (new String(text).indexOf("#REF") >= 0)
                        refError = true;
                    else
                        refError = false;
                }
                ++i;
            } else if (token.matches(refBlockTag) && refError) {
                while (reader.readToken(token)) {
                    if (token.isEnd(refBlockTag))
                        break;
                }
                refError = false;
            } else if (token.matches(numCacheTag) && refError) {
                stream
                        .write("<c:numCache><c:formatCode>General</c:formatCode><c:ptCount val=\"1\" /><c:pt idx=\"0\"><c:v>1</c:v></c:pt></c:numCache>"
                                .getBytes("UTF-8"));
                while (reader.readToken(token)) {
                    if (token.isEnd(numCacheTag))
                        break;
                }
                refError = false;
            } else {
                writeToken(stream);
                refError = false;
            }
        }

        input.close();
        imageIndex = i;
    }

    /**
     * Collects the cell ranges up to endTag into sheet.children. A range without the ref attribute
     * aborts with -2022.
     */
    private void readCells(FormatOptions sheet) {
        while (reader.readToken(token)) {
            if (token.isElement(cellTag)) {
                int attrIndex = token.indexOfAttr(refAttr);
                if (attrIndex == -1)
                    throw new SpreadsheetException(-2022);
                CellRange range = parseRange(token.data,
                        token.starts [attrIndex], token.lengths [attrIndex]);

                // Negative extents become positive with the origin moved, so x 10 with width -3
                // becomes x 7 with width 3.
                if (range.height < 0) {
                    range.height = -range.height;
                    range.y -= range.height;
                }
                if (range.width < 0) {
                    range.width = -range.width;
                    range.x -= range.width;
                }
                // spacing counts the ranges stored so far, and the array grows once it is full.
                ++sheet.spacing;
                if (sheet.spacing > sheet.children.length)
                    sheet.children = ArrayResizer.grow(sheet.children);
                sheet.children [sheet.spacing - 1] = range;
            } else if (token.isEnd(endTag))
                return;
            // This also runs for cell start tags, so the content of a cell is skipped.
            if (token.type == 2)
                reader.skipElement();
        }
    }

    private void closeBlock(FormatOptions sheet, int end) {
        // Only when the open row differs from the sheet defaults are later entries dropped and a
        // default row of format, -1 and height appended.
        if (cellState.limit != sheet.minHeight || cellState.count != sheet.defaultHeight || cellState.lastIndex != -1) {
            sheet.heightAttr.add(cellState.previousIndex + 1);
            sheet.heightStream.writeShort(sheet.minHeight);
            sheet.heightStream.writeShort(-1);
            sheet.heightStream.writeShort(sheet.defaultHeight);
        }
        // lastRow is capped at 0xFFFFF, the last index of a 1,048,576-row sheet, and entries from
        // 0x100000 on are removed.
        sheet.lastRow = Math.min(0xFFFFF, Math.max(sheet.lastRow, sheet.heightAttr.size() - 1));
        sheet.heightAttr.add(0x100000);
        // The row state is reset so the next block starts from defaults.
        cellState.reset();
        sheet.heightAttr.trimToSize();
        sheet.heightStream.trimToPosition();
    }

    private final boolean parseSharedStrings(ProgressSmoother callback)
            throws IOException {
        callback.addStep(model.secondCount * 100 / model.keyCount);
        callback.setRange(model.secondCount, 16384);

        InputStream stream = null;
        // Without a shared strings part, a stream is created here instead, so the rest runs the
        // same either way.
        if (model.caption == null)
            stream = createSharedStringsStream();
        else
            stream = archive2.getStream(model.caption);

        // The sink file name gets ".st" appended when DebugLog.traceEnabled is set.
        model.sideIndex.open(AppStorageDirs.getDefaultPath(0) + "sstPart.pz"
                + (DebugLog.traceEnabled ? ".st" : ""), true,
                65536);

        StreamUtils.copyToSink(stream, model.sideIndex, 0);

        stream.close();
        model.secondaryFont = new SourceInputStream(model.sideIndex);

        reader.setInput(model.secondaryFont);

        boolean stopRequested = false;

        done: while (reader.readToken(token)) {
            if (token.matches(seriesTag)) {
                while (reader.readToken(token)) {
                    if (token.matches(valueTag)) {
                        // Records the byte offset of each value start tag within the copied part,
                        // and count tracks how many were recorded.
                        constantPool.buffer.add(token.start);
                        ++constantPool.baseIndex;
                        // callback.accept returns true to stop, and the return value passes that
                        // on to the caller.
                        if (stopRequested = callback.accept(token.start))
                            break done;
                        reader.skipElement();
                    } else if (token.isEnd(seriesTag)) {
                        constantPool.endOffset = token.start;
                        break;
                    }
                }
            } else if (token.isEmptyTag(seriesTag)) {
                // Replace the empty element with an opening and closing pair
                model.sideIndex.setRange(token.start, token.end
                        - token.start);
                model.sideIndex.writeBytes(token.start, sstPrefix,
                        0, sstPrefix.length);
                // endOffset ends up at the start of the closing part, as it does for a non-empty
                // series.
                constantPool.endOffset = token.start
                        + sstPrefix.length;

                model.sideIndex.writeBytes(constantPool.endOffset, sstSuffix, 0,
                        sstSuffix.length);

                break done;
            } else if (token.type == 2)
                reader.skipElement();
        }

        return stopRequested;
    }

    private final boolean parseRanges(ProgressSmoother callback,
            WorkbookModel book) {
        // Each array holds start, end and state. State 0 means the part is missing and start is
        // where its default goes. State 1 means it was found and is replaced. State -1 means a
        // nested start tag was seen and the part is kept as is.
        int [] blk = new int [3];
        int [] tit = new int [3];
        int [] axe = new int [3];
        int [] leg = new int [3];
        int [] dat = new int [3];
        boolean stopRequested = false;

        while (reader.readToken(token)) {
            if (token.matches(titleTag)) {
                // A missing part's start defaults to the end of the part before it, so its default
                // lands in document order.
                tit [0] = token.end;
                axe [0] = token.end;
                leg [0] = token.end;
                dat [0] = token.end;

                inTitle: while (reader.readToken(token)) {
                    if (token.isEnd(titleTextTag)) {
                        tit [0] = token.end;
                        axe [0] = token.end;
                        leg [0] = token.end;
                        dat [0] = token.end;
                    } else if (token.isEmptyTag(titleTextTag)) {
                        tit [0] = token.end;
                        axe [0] = token.end;
                        leg [0] = token.end;
                        dat [0] = token.end;
                    } else if (token.matches(rowsTag)) {
                        tit [0] = token.start;
                        tit [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isElement(rowTag))
                                tit [2] = -1;
                            else if (token.isEnd(rowsTag)) {
                                tit [1] = token.end;
                                axe [0] = token.end;
                                leg [0] = token.end;
                                dat [0] = token.end;
                                if (stopRequested = callback
                                        .accept(token.end))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(rowsTag)) {
                        axe [0] = token.end;
                        leg [0] = token.end;
                        dat [0] = token.end;
                        tit [0] = token.start;
                        tit [1] = token.end;
                        tit [2] = 1;
                    } else if (token.matches(axisTag)) {
                        axe [0] = token.start;
                        axe [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isElement(axisEndTag))
                                axe [2] = -1;
                            else if (token.isEnd(axisTag)) {
                                axe [1] = token.end;
                                leg [0] = token.end;
                                dat [0] = token.end;
                                if (stopRequested = callback
                                        .accept(token.end))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(axisTag)) {
                        leg [0] = token.end;
                        dat [0] = token.end;
                        axe [0] = token.start;
                        axe [1] = token.end;
                        axe [2] = 1;
                    } else if (token.matches(legendTag)) {
                        leg [0] = token.start;
                        leg [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isElement(legendEndTag))
                                leg [2] = -1;
                            else if (token.isEnd(legendTag)) {
                                leg [1] = token.end;
                                dat [0] = token.end;
                                if (stopRequested = callback
                                        .accept(token.end))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(legendTag)) {
                        dat [0] = token.end;
                        leg [0] = token.start;
                        leg [1] = token.end;
                        leg [2] = 1;
                    } else if (token.isEnd(layoutTag))
                        dat [0] = token.end;
                    else if (token.isEmptyTag(layoutTag))
                        dat [0] = token.end;
                    else if (token.matches(dataTag)) {
                        dat [0] = token.start;
                        dat [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isElement(dataEndTag))
                                dat [2] = -1;
                            else if (token.isEnd(dataTag)) {
                                dat [1] = token.end;
                                if (stopRequested = callback
                                        .accept(token.end))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(dataTag)) {
                        dat [0] = token.start;
                        dat [1] = token.end;
                        dat [2] = 1;
                    } else if (token.matches(externalTag))
                        readColorPalette(book);
                    else if (token.type == 2)
                        reader.skipElement();
                    else if (token.isEnd(titleTag))
                        break inTitle;
                }
            } else if (token.isEmptyTag(titleTag)) {
                blk [0] = token.start;
                blk [1] = token.end;
                blk [2] = 1;
            }
        }

        if (blk [2] == 1) {
            model.mainIndex
                    .setRange(blk [0], blk [1]
                            - blk [0]);
            writeBorderBytes(model.mainIndex, blk [0]);
        } else {
            // This is the end of the last token read, used when no title element exists at all.
            int end = token.end;

            if (blk [2] == 0 && tit [0] == 0)
                writeBorderBytes(model.mainIndex, end);
            else {
                // Replace each part found (or missing) with its default content
                if (dat [2] >= 0) {
                    if (dat [2] == 1)
                        model.mainIndex.setRange(dat [0],
                                dat [1] - dat [0]);
                    model.mainIndex.copyBytes(dat [0], tailD, 0,
                            tailD.length);
                }

                if (leg [2] >= 0) {
                    if (leg [2] == 1)
                        model.mainIndex.setRange(leg [0],
                                leg [1] - leg [0]);
                    model.mainIndex
                            .copyBytes(leg [0], tailC, 0,
                                    tailC.length);
                }

                if (axe [2] >= 0) {
                    if (axe [2] == 1)
                        model.mainIndex.setRange(axe [0],
                                axe [1] - axe [0]);
                    model.mainIndex.copyBytes(axe [0], tailB, 0,
                            tailB.length);
                }

                if (tit [2] >= 0) {
                    if (tit [2] == 1)
                        model.mainIndex.setRange(tit [0],
                                tit [1] - tit [0]);
                    model.mainIndex.copyBytes(tit [0], tailA, 0,
                            tailA.length);
                }
            }

        }

        return stopRequested;
    }

    private final boolean parseFormulas(ProgressSmoother callback,
            WorkbookModel model, int sheetIndex) {
        int blk = -1;
        int blk2 = -1;
        int blk3 = -1;
        int b = 0;
        int c = 0;
        boolean h = false;
        double d = 0;
        int g = -1;
        int v = 0;

        SymbolTableAdapter table = new SymbolTableAdapter(model, baseName);

        int i = -1;
        boolean stopRequested = false;
        cell: while (reader.readToken(token)) {
            if (token.isElement(groupTag)) {
                // Row indexes come from the 1-based group index attribute, or follow the previous
                // row when it is absent. Columns do the same with letter references.
                blk = token.indexOfAttr(groupIdxAttr);
                if (blk == -1)
                    ++i;
                else
                    i = XmlBytes.getFieldInt(token, blk) - 1;

                int c2 = -1;
                int p2 = -1;

                // Called once per row, before its cells are read.
                writeRowProps(i, model, sheetIndex);

                if (token.type == 2)
                    while (reader.readToken(token)) {
                        if (token.isElement(itemTag)) {
                            h = false;
                            blk2 = token.indexOfAttr(groupIdxAttr);
                            if (blk2 == -1)
                                ++c2;
                            else
                                c2 = parseColumnIndex(token.data,
                                        token.starts [blk2], token.lengths [blk2]);

                            blk3 = token.indexOfAttr(valueAttr);
                            if (blk3 != -1)
                                g = XmlBytes.getFieldInt(token, blk3);
                            else
                                g = 0;

                            blk3 = token.indexOfAttr(hiddenAttr);
                            if (blk3 != -1 && XmlBytes.isSet(token, blk3))
                                h = true;

                            blk3 = token.indexOfAttr(printAttr);
                            if (blk3 != -1) {}

                            blk3 = token.indexOfAttr(lockAttr);
                            if (blk3 != -1)
                                constantPool.hasLockedCells = true;

                            // c is the cell kind passed to setCell, and b marks a value stored as
                            // an id looked up by string. A missing or unknown type gives 1.
                            blk3 = token.indexOfAttr(typeAttr);
                            if (blk3 != -1) {
                                if (token.attrEquals(blk3, valueAttr)) {
                                    b = 0;
                                    c = 2;
                                } else if (token.attrEquals(blk3, stringType)) {
                                    b = 0;
                                    c = 5;
                                } else if (token.attrEquals(blk3, boolType)) {
                                    b = 0;
                                    c = 4;
                                } else if (token.attrEquals(blk3, numberType)) {
                                    b = 1;
                                    c = 2;
                                } else if (token.attrEquals(blk3, errorType)) {
                                    b = 0;
                                    c = 2;
                                } else if (token.attrEquals(blk3, formulaType)) {
                                    b = 0;
                                    c = 3;
                                } else {
                                    b = 0;
                                    c = 1;
                                }
                            } else {
                                b = 0;
                                c = 1;
                            }

                            // These are reset per cell so a value or formula from the previous
                            // cell is not carried over. d stays -1 when no value element follows.
                            p2 = -1;
                            v = 0;
                            d = -1;

                            if (token.type == 2) {
                                while (reader.readToken(token)) {
                                    if (token.matches(valueText)) {

                                        if (c == 2) {
                                            if (b == 1)
                                                d = lookupId(-1,
                                                        readStringValue(valueText));
                                            else
                                                d = readIntValue(valueText);
                                            v = 1;
                                            break;
                                        } else {
                                            // An untyped cell that has a value is treated as kind
                                            // 3.
                                            if (c == 1)
                                                c = 3;
                                            d = readNumber(c);
                                        }

                                    } else if (token.isElement(refText))
                                        p2 = applyCellFormula(model, table, sheetIndex,
                                                i, c2);
                                    else if (token.matches(arrayText)) {
                                        v = 1;
                                        d = copyObjectList(sheetIndex);
                                    } else if (token.isEnd(itemTag))
                                        break;
                                    else if (!token.isStart(closeTag))
                                        if (token.type == 2)
                                            reader.skipElement();
                                }

                                // A shared value cell without a value is stored as blank
                                if (c == 2 && v == 0)
                                    c = 1;
                            }

                            model
                                    .setCell(sheetIndex, i, c2, c,
                                            g, p2, 0, d,
                                            false, h);

                        } else if (!token.isStart(closeTag)) {
                            if (token.isEnd(groupTag))
                                break;
                            else if (token.type == 2)
                                reader.skipElement();
                        }
                    }

                // Reports progress after each row and stops when the callback asks to.
                if (stopRequested = callback.accept(token.start))
                    break cell;

            } else if (token.isEnd(finishTag))
                break cell;
        }

        return stopRequested;
    }

    private byte [] encodeRef(int sheetIndex, int externalIndex) {
        byte [] buf = new byte [16];
        int p = 0;
        p = writeColumnLetters(externalIndex, buf, p);

                // sheetIndex is written one-based after the external index. The 16-byte buffer
                // must hold both, and the result is trimmed to the bytes written.
                p += writeDecimal(sheetIndex + 1, buf, p);

                return ArrayUtils.copyBytesRange(buf, 0, p);
    }

    // Writes  s="<style>"  and returns the number of bytes written
    private int writeStyleAttr(CellRef ref, byte [] buf, int p) {
        int start = p;
        buf [p++] = (int) ' ';
        buf [p++] = (int) 's';
        buf [p++] = (int) '=';
        buf [p++] = (int) '"';
        p += writeDecimal(ref.styleIndex, buf, p);
        buf [p++] = (int) '"';
        return p - start;
    }

    private int readIntValue(byte [] expectedEnd) {
        int val = -1;
        if (token.type == 2)
            while (reader.readToken(token)) {
            if (token.type == 5) {
                int p = token.offset;
                int len = token.offset + token.length;

                // Bytes up to 32, which are space and control characters, are trimmed from both
                // ends before parsing.
                while (p < len && token.data [p] <= 32)
                    ++p;

                while (p < len && token.data [len - 1] <= 32)
                    --len;

                val = XmlBytes.parseInt(token.data, p,
                        len - p);
            } else if (token.isEnd(expectedEnd))
                break;
        }

        // A parsed -1 cannot be told apart from no value, so it is returned as 0. If several text
        // tokens occur, the last one wins.
        return val == -1 ? 0 : val;
    }

    // Converts column letters (A, B, ..., AA, ...) to a zero-based index
    private int parseColumnIndex(byte [] data, int pos, int len) {
        // "AB12" gives 1*26+2 = 28, minus 1 = 27. Parsing stops at the first byte below 'A', so
        // digits end the letters, and input with no letters gives -1.
        int index = 0;
        boolean done = false;
        int end = pos + len;
        while (pos < end && !done) {
            int ch = data [pos];
            if (ch >= 65 && ch <= 90) {
                index = (index * 26) + (ch - 64);
                ++pos;
                if (data [pos] < 65)
                    done = true;
            } else if (ch >= 97 && ch <= 122) {
                index = (index * 26) + (ch - 96);
                ++pos;
                if (data [pos] < 65)
                    done = true;
            } else
                done = true;
        }
        return index - 1;
    }

    private String validateName(String path) {
        if (path == null)
            return null;

        String relsPath = OpcPackage.relsPathFor(path);

        // Returns the relationships path for the part only when the archive contains it. A null
        // path gives null.
        return archive2.getEntry(relsPath) != null ? relsPath : null;
    }

    // Drops a leading 8-entry block when it is repeated right after itself
    private final void trimTrailingKey(WorkbookModel model) {

        // This applies only when keyData has exactly 66 entries. keyLength becomes 58, the 66 less
        // the 8 dropped.
        boolean match = model.rowHeights.length == 64 + 2;
        for (int i = 0; match && i < 8; i++)
            if (model.rowHeights [i] == model.rowHeights [i + 8])
                match = true;
            else
                match = false;

        if (match) {
            model.maxRowHint = 48 + 8 + 2;
            model.rowHeights = ArrayUtils.copyIntsRange(model.rowHeights, 8,
                    model.maxRowHint);
        }
    }

    /**
     * Reads one column definition from the current token. The row and col attributes are required
     * and 1-based.
     */
    private void parseColumnDef(WorkbookModel model, int sheetIndex) {
        FormatOptions sheet = model.sheets [sheetIndex];
        int attrIndex = token.indexOfAttr(rowAttr);
        if (attrIndex == -1)
            throw new SpreadsheetException(-2022);
        int r = XmlBytes.getFieldInt(token, attrIndex) - 1;

        attrIndex = token.indexOfAttr(colAttr);
        if (attrIndex == -1)
            throw new SpreadsheetException(-2022);
        int c = XmlBytes.getFieldInt(token, attrIndex) - 1;
        int flags = 0;

        attrIndex = token.indexOfAttr(shownTag);
        if (attrIndex != -1 && XmlBytes.isSet(token, attrIndex))
            flags |= 1;

        attrIndex = token.indexOfAttr(lockedTag);
        if (attrIndex != -1 && XmlBytes.isSet(token, attrIndex))
            flags |= 4;

        attrIndex = token.indexOfAttr(wrapTag);
        if (attrIndex != -1 && XmlBytes.isSet(token, attrIndex))
            flags |= 4096;

        attrIndex = token.indexOfAttr(boldTag);
        if (attrIndex != -1 && XmlBytes.isSet(token, attrIndex))
            flags |= 2;

        attrIndex = token.indexOfAttr(italicTag);
        if (attrIndex != -1 && XmlBytes.isSet(token, attrIndex))
            flags |= 8;

        attrIndex = token.indexOfAttr(alignTag);
        if (attrIndex != -1) {
            // Alignment goes into bits 8 to 10 (mask 1792), so 3 becomes 768 and values above 7
            // lose their high bits.
            flags |= ((XmlBytes.getFieldInt(token, attrIndex) << 8) & 1792);
        }

        int w2 = 0;
        attrIndex = token.indexOfAttr(styleTag);
        if (attrIndex != -1)
            w2 = XmlBytes.getFieldInt(token, attrIndex);

        int w = 0;
        attrIndex = token.indexOfAttr(widthTag);
        if (attrIndex != -1)
            w = toUnits(Double.parseDouble(XmlBytes.getFieldString(token, attrIndex)));

        // The header is written before the first entry of the plex.
        if (sheet.widthAttr.size() == 0)
            writeHeader(sheet);

        // A zero width sets bit 1, the same bit the shownTag attribute sets.
        if (w == 0)
            flags |= 1;

        PlexUtils.writeEntry(sheet.widthAttr, sheet.widthStream, r, c + 1, w,
                w2, flags);
        // endRow grows to this column only when the entry differs from the values compared here,
        // and it is capped at 16383.
        if (w != sheet.minWidth
                || w2 != WorkbookModel.changeCount
                || flags != WorkbookModel.lastError)
            sheet.endRow = Math.min(16383, Math.max(sheet.endRow, c));
    }

    private final void writeStyles(OutputStream stream, PartWriteState mod)
            throws IOException {
        
        int sheetCount = mod.owner.sheets.length;

        buffer.setPosition(0);
        XmlBytes.writeOpenTag(sheetsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());

        for (int i = 0; i < sheetCount; ++i) {
            recordWriter.setNameAndType(sheetTag, 4);

            recordWriter.putAttr(markStart, XmlBytes.escapeToBytes(
                    mod.owner.sheets [i].label, true));

            // itemsB and itemsA must hold one entry per sheet, in sheet order.
            recordWriter.putAttr(markEnd, (byte []) model.itemsB
                    .elementAt(i));
            recordWriter.putAttr(sharedTag, (byte []) model.itemsA
                    .elementAt(i));

            // Flag bit 2 takes precedence over bit 1.
            if ((mod.owner.sheets [i].kind & 2) != 0)
                recordWriter.putAttr(styleIdTag, lastCtrl);
            else if ((mod.owner.sheets [i].kind & 1) != 0)
                recordWriter.putAttr(styleIdTag, shownTag);

            buffer.setPosition(0);
            recordWriter.writeTo(buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                    .getLimit());
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(sheetsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer
                .getLimit());

        // Skips the original sheets element so it is not copied after the one written here.
        if (token.matches(sheetsTag))
            reader.skipElement();
    }

//@piece 6

    
    {
        model = new WorkbookPackageState();
        reader = new XmlTokenReader();
        token = new XmlToken();
        recordWriter = new HtmlElement();
        buffer = new DataBuffer();
        constantPool = new SpreadsheetSourceInfo();
        savedFormats = new ParseTable();
        activeSheetIndex = -1;
        formulas = new StringBuffer[0];
        matchState = new MatchState();
        encryptor = null;
    }
    
    /**
     * Writes sheetViews for the sheet. Only an input sheetView whose workbookViewId equals
     * constantPool.count - 1 is rewritten from the sheet's layout, and other siblings are passed
     * through. If the input has no sheetViews, or no matching view, a new sheetView is generated
     * after the loop, so the output always holds at least one rewritten view.
     */
    private void writeSheet(OutputStream stream, PartWriteState state)
            throws IOException
    {
        boolean flag = false;
        boolean written = false;
        SheetWindowSettings layout = state.owner.sheets[state.start].options;
        buffer.setPosition(0);
        XmlBytes.writeOpenTag(sheetViewsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        
        // Single-pass block: each break leaves early and still reaches the closing code below.
        do
        {
           if (!token.isOpenTag(sheetViewsTag))
           {
               break;
           }
  
           while (reader.readToken(token))
           {
                if (token.isElement(sheetViewTag) && token.attrIndex(workbookViewIdAttr) != -1 && 
                        XmlBytes.getFieldInt(token, token.attrIndex(workbookViewIdAttr)) == constantPool.count - 1)
                {
                    writeCellStart(token, stream, state);
                    // Without a stored selection, the pane and selections are generated here. flag
                    // records that a selection is already written, so none is added later.
                    if (!layout.selected)
                    {
                        writeHeaderFooter(stream, state);
                        flag = true;
                    }
                    if (token.type == 2)
                    {
                         byte[] writeCellName;
                         if (layout.enabled)
                         {
                             // The active pane name follows the freeze layout; with no freeze the
                             // top-left pane is active.
                             writeCellName = selectCellTemplate(layout);
                         }
                         else
                         {
                             writeCellName = topLeftPane;
                         }
                         
                         while (reader.readToken(token))
                         {
                             if (token.isElement(paneTag))
                             {
                                 // The input pane is kept only when layout.selected, with its
                                 // split and top-left cell replaced when panes are frozen.
                                 // Otherwise it is dropped, because writeHeaderFooter has already
                                 // written one.
                                 if (layout.selected)
                                 {
                                     recordWriter.loadFrom(token);
                                     recordWriter.putAttr(activePaneAttr, writeCellName);
                                     if (layout.enabled)
                                     {
                                         recordWriter.putIntAttr(xSplitAttr, layout.bottom);
                                         recordWriter.putIntAttr(ySplitAttr, layout.left);
                                         recordWriter.putAttr(topLeftCellAttr, encodeRef(layout.right, layout.margin));
                                     }
                                     buffer.setPosition(0);
                                     recordWriter.writeTag(4, buffer, 0);
                                     stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
                                 }
                                 if (token.type == 2)
                                 {
                                     reader.skipElement();
                                 }
                             }
                             else if (token.isElement(selectionTag))
                             {
                                 if (layout.selected)
                                 {
                                     int l3 = token.attrIndex(paneTag);
                                     // A selection without a pane attribute belongs to the
                                     // top-left pane, so it matches only when the active pane is
                                     // topLeftPane.
                                     if ((l3 != -1 && token.attrEquals(l3, writeCellName)) ||
                                              (l3 == -1 && ArrayUtils.equalsBytes(writeCellName, topLeftPane)))
                                     {
                                         flag = true;
                                     }
                                     else
                                     {
                                         flag = false;
                                     }
                                     if (flag)
                                     {
                                         writeCellStyleRecord(stream, state, writeCellName, writeCellName);
                                     }
                                     else if (token.type == 2)
                                     {
                                         skipRecord(stream);
                                     }
                                     else
                                     {
                                         writeToken(stream);
                                     }
                                 }
                                 else if (token.type == 2)
                                 {
                                     reader.skipElement();
                                 }
                             }
                             else
                             {
                                 // At the first other child, or at the end of the view, a
                                 // selection is written if none was yet. This keeps a selection
                                 // ahead of the remaining children.
                                 if (!flag && (token.type == 2 ||
                                                 token.type == 4 || token.isCloseTag(sheetViewTag)))
                                 {
                                     writeCellStyleRecord(stream, state, writeCellName, writeCellName);
                                     flag = true;
                                 }
                                 if (token.isCloseTag(sheetViewTag))
                                 {
                                     break;
                                 }
                                 if (token.type == 2)
                                 {
                                     skipRecord(stream);
                                 }
                                 else
                                 {
                                     writeToken(stream);
                                 }
                             }
                         }
                    }
                    buffer.setPosition(0);
                    XmlBytes.writeEndTag(sheetViewTag, buffer, 0);
                    stream.write(buffer.getBuffer(),
                            buffer.getMark(), buffer.getLimit());
                    written = true;
                    // Goes on with the next sibling inside sheetViews.
                    continue;
                }
                if (token.isCloseTag(sheetViewsTag))
                {
                    break;
                }
                if (token.type == 2)
                {
                    skipRecord(stream);
                }
                else
                {
                    writeToken(stream);
                }
            }
            break;
        } while (true);

        // No matching sheetView was found in the input, so a fresh one with a generated pane and
        // selection is written.
        if (!written)
        {
            writeCellStart(null, stream, state);
            writeHeaderFooter(stream, state);
            buffer.setPosition(0);
            XmlBytes.writeEndTag(sheetViewTag, buffer, 0);
            stream.write(buffer.getBuffer(),
                    buffer.getMark(), buffer.getLimit());
        }
        buffer.setPosition(0);
        XmlBytes.writeEndTag(sheetViewsTag, buffer, 0);
        stream.write(buffer.getBuffer(),
                buffer.getMark(), buffer.getLimit());
    }

    /**
     * Returns the text of the comment at index, loading its sheet's part only when that differs
     * from the one held. Returns "" when no text element comes before the comment's end tag.
     */
    private String readComment(int index)
            throws IOException
    {
        if (constantPool.pairs[index].first != activeSheetIndex)
        {
            loadSheet(constantPool.pairs[index].first);
        }
        commentReader.setPosition(constantPool.pairs[index].second);
        reader.setInput(commentReader);
        
        while(reader.readToken(token))
        {
             if (token.isOpenTag(commentTag))
             {
                 continue;
             }
             if (token.isOpenTag(commentTextTag))
             {
                 return readTextUntil(commentTextTag);
             }
             if (token.isCloseTag(commentTag))
             {
                 break;
             }
             if (token.type == 2)
             {
                 reader.skipElement();
             }
        }
        
        return "";
    }

    /**
     * The main part may be any of these four workbook part types; if none is found,
     * SpreadsheetException 2001 is raised.
     */
    private void loadDocument()
            throws IOException
    {
        byte[][] partTypes = {spreadsheetPartType, templatePartType, macroTemplatePartType, macroPartType};
        
        model.title = XmlBytes.findMainPartName(archive2, partTypes);
        if (model.title == null)
        {
            throw new SpreadsheetException(2001);
        }
    }

    /**
     * Sheets for which readSheetEntry returns null are left out. At the sheets end tag, one
     * enabled note entry is added whose kind is the sheet count.
     */
    private void readColumnInfo(WorkbookModel workbook)
    {
        while(reader.readToken(token))
        {
             if (token.isElement(sheetTag))
             {
                 FormatOptions options = readSheetEntry(token);
                 if (options != null)
                 {
                     workbook.sheets = (FormatOptions[])ArrayUtils.append(workbook.sheets, options, true);
                 }
             }
             else if (token.isCloseTag(sheetsTag))
             {
                 ExternalBookRef config = new ExternalBookRef();
                 config.kind = workbook.sheets.length;
                 config.enabled = true;
                 workbook.notes = (ExternalBookRef[])ArrayUtils.append(workbook.notes, config, true);
                 // minRow is raised with every append to workbook.notes, here and in
                 // readStringTable, so it tracks how far that array has grown.
                 workbook.minRow = workbook.minRow + 1;
                 break;
             }
        }
    }

    /**
     * Writes the pane and selection elements from the sheet's freeze layout. A frozen layout gets
     * one pane element and one selection per existing pane: top-left always, top-right when bottom
     * > 0, bottom-left when left > 0, and bottom-right when both are. For example, bottom 2 with
     * left 0 gives two selections.
     */
    private void writeHeaderFooter(OutputStream stream, PartWriteState state)
            throws IOException
    {
        byte[] paneName = topLeftPane;
        SheetWindowSettings layout = state.owner.sheets[state.start].options;
        
        if (layout.enabled)
        {
            recordWriter.setNameAndType(paneTag, 4);
            if (layout.bottom > 0)
            {
                recordWriter.putIntAttr(xSplitAttr, layout.bottom);
            }
            if (layout.left > 0)
            {
                recordWriter.putIntAttr(ySplitAttr, layout.left);
            }
            recordWriter.putAttr(topLeftCellAttr, encodeRef(layout.right, layout.margin));
            paneName = selectCellTemplate(layout);
            recordWriter.putAttr(activePaneAttr, paneName);
            recordWriter.putAttr(stateAttr, frozenState);
            buffer.setPosition(0);
            recordWriter.writeTo(buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
            writeCellStyleRecord(stream, state, topLeftPane, paneName);
            if (layout.bottom > 0)
            {
                writeCellStyleRecord(stream, state, topRightPane, paneName);
            }
            if (layout.left > 0)
            {
                writeCellStyleRecord(stream, state, bottomLeftPane, paneName);
            }
            if (layout.bottom > 0 && layout.left > 0)
            {
                writeCellStyleRecord(stream, state, bottomRightPane, paneName);
            }
        }
        else
        {
            writeCellStyleRecord(stream, state, topLeftPane, paneName);
        }
    }

    /**
     * Writes a minimal three-sheet workbook package to s. Its seven entries are content types,
     * package relationships, workbook, workbook relationships and three worksheets.
     */
    private void writePackage(String s)
    {
        String[] workbookId = {"rId1", "rId2", "rId3"};
        String[] sheetFiles = {"/xl/worksheets/sheet1.xml", "/xl/worksheets/sheet2.xml", "/xl/worksheets/sheet3.xml"};
        ZipArchive zip;
        String entryNames[];
        InputStream entryStreams[];
        DataBuffer file;
        entryNames = new String[7];
        entryStreams = new InputStream[7];
        file = new DataBuffer();
        zip = new ZipArchive();
        entryNames[0] = contentTypesPath;
        file.write(xmlDeclaration);
        file.write(contentTypesXml);
        entryStreams[0] = new ByteArrayInputStream(file.toByteArray());
        entryNames[1] = relsPath;
        // The buffer is rewound before each part so one part's bytes don't lead the next.
        file.setPosition(0);
        file.write(xmlDeclaration);
        file.write(packageRelsXml);
        entryStreams[1] = new ByteArrayInputStream(file.toByteArray());
        entryNames[2] = "/xl/workbook.xml";
        file.setPosition(0);
        file.write(xmlDeclaration);
        file.write(workbookStartXml);
        file.write(fileVersionXml);
        file.write(workbookPrXml);
        file.write(bookViewsXml);
        XmlBytes.writeOpenTag(sheetsTag, file, file.getLimit());
        // Sheet l gets sheetId l + 1, relationship id workbookId[l] and part sheetFiles[l], so
        // these arrays stay index-aligned; pairLabels needs at least three entries.
        for (int l = 0; l < 3; l++)
        {
            recordWriter.setNameAndType(sheetTag, 4);
            recordWriter.putAttr(nameAttr, XmlBytes.escapeToBytes(LocaleFormatTables.pairLabels[l], true));
            recordWriter.putIntAttr(sheetIdAttr, l + 1);
            recordWriter.putAttr(relationshipIdAttr, XmlBytes.escapeToBytes(workbookId[l], true));
            recordWriter.writeTo(file, file.getLimit());
        }

        XmlBytes.writeEndTag(sheetsTag, file, file.getLimit());
        XmlBytes.writeEndTag(workbookTag, file, file.getLimit());
        entryStreams[2] = new ByteArrayInputStream(file.toByteArray());
        entryNames[3] = "/xl/_rels/workbook.xml.rels";
        file.setPosition(0);
        file.write(xmlDeclaration);
        file.write(workbookRelsXml);
        entryStreams[3] = new ByteArrayInputStream(file.toByteArray());
        // j starts at the last fixed entry and is raised before each use, so the sheets take
        // entries 4 to 6.
        int j = 3;
        for (int k = 0; k < 3; k++)
        {
            j++;
            entryNames[j] = sheetFiles[k];
            entryStreams[j] = buildPackagePart(k == 0, 300);
        }

        zip.addStreamEntries(entryNames, entryStreams, s, null);
        zip.clear();
    }

    /**
     * Swaps the process-wide LocaleFormatTables for invariant values (TRUE/FALSE, '.' as decimal,
     * ',' as group and list separator) and keeps the previous ones in savedFormats. Every user of
     * those tables sees the change until restoreLocaleFormats runs, so the two calls must be
     * paired. A second call before restoring would save the invariant values over the earlier
     * ones.
     */
    private void applyLocaleFormats()
    {
        savedFormats.patterns = LocaleFormatTables.formatCache;
        savedFormats.names = LocaleFormatTables.dayNames;
        savedFormats.prefix = LocaleFormatTables.monthName;
        savedFormats.suffix = LocaleFormatTables.eraName;
        savedFormats.openChar = LocaleFormatTables.decimalSeparator;
        savedFormats.closeChar = LocaleFormatTables.groupSeparator;
        savedFormats.separatorChar = LocaleFormatTables.listSeparator;
        LocaleFormatTables.formatCache = invariantPatterns;
        LocaleFormatTables.dayNames = invariantNames;
        LocaleFormatTables.monthName = "TRUE";
        LocaleFormatTables.eraName = "FALSE";
        LocaleFormatTables.decimalSeparator = '.';
        LocaleFormatTables.groupSeparator = ',';
        LocaleFormatTables.listSeparator = ',';
    }

    /**
     * Copies the sheet's comments part, or an empty stream when the part is absent, into a paged
     * store, and comments are then read from there. The store is created once and rewound on later
     * loads, so it holds one sheet's comments at a time.
     */
    private void loadSheet(int sheetIndex)
            throws IOException
    {
        InputStream stream;
        ZipArchiveEntry style = archive2.getEntry(model.textsA[sheetIndex]);
        if (style != null)
        {
            stream = archive2.openEntry(style);
        }
        else
        {
            stream = createContentTypesStream();
        }
        if (archive == null)
        {
            archive = new PagedStore();
            archive.open((new StringBuilder()).append(AppStorageDirs.getDefaultPath(0)).append("cachedComments.pz").append(DebugLog.traceEnabled ? ".st" : "").toString(), true, 65536);
        }
        else
        {
            archive.seek(0);
        }
        StreamUtils.copyToSink(stream, archive, 0);
        stream.close();
        commentReader = new SourceInputStream(archive);
        activeSheetIndex = sheetIndex;
    }

    /**
     * Each externalReference adds a disabled note entry and records its relationship id in
     * model.itemsC. A missing or empty id raises SpreadsheetException -2022.
     */
    private void readStringTable(WorkbookModel workbook)
    {
        while(reader.readToken(token))
        {
            if (token.isElement(externalReferenceTag))
            {
                ExternalBookRef config = new ExternalBookRef();
                config.enabled = false;
                workbook.notes = (ExternalBookRef[])ArrayUtils.append(workbook.notes, config, true);
                workbook.minRow++;
                int l = token.attrIndex(relationshipIdAttr);
                if (l == -1)
                {
                    throw new SpreadsheetException(-2022);
                }
                byte[] bytes = XmlBytes.getFieldBytes(token, l);
                if (bytes.length == 0)
                {
                    throw new SpreadsheetException(-2022);
                }
                model.itemsC.addElement(bytes);
                if (token.type == 2)
                {
                    reader.skipElement();
                }
            }
            else if (token.isCloseTag(externalReferencesTag))
            {
                break;
            }
            if (token.type == 2)
            {
                reader.skipElement();
            }
        }
    }

    /**
     * Rewrites sheetPr, keeping the input attributes and setting customHeight from bit 0x20 of
     * defaultHeight. It is written as an empty element, and only when it has attributes, so any
     * children of an input sheetPr are dropped.
     */
    private void writeSheetPr(OutputStream stream, PartWriteState state)
            throws IOException
    {
        FormatOptions sheet = state.owner.sheets[state.start];
        if (token.isElement(sheetPropertiesTag))
        {
            recordWriter.loadFrom(token);
        }
        else
        {
            recordWriter.setNameAndType(sheetPropertiesTag, 4);
        }
        if ((sheet.defaultHeight & 0x20) != 0)
        {
            recordWriter.putIntAttr(customHeightAttr, 1);
        }
        else
        {
            recordWriter.removeAttr(customHeightAttr);
        }
        if (recordWriter.attrCount() > 0)
        {
            buffer.setPosition(0);
            recordWriter.writeTag(4, buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
        }
        if (token.isOpenTag(sheetPropertiesTag))
        {
            reader.skipElement();
        }
    }

    /**
     * Rounds to the nearest twip for non-negative input, at 635 EMU per twip: 914400 EMU give
     * 1440.
     */
    private int emuToTwips(int emu)
    {
        return (int)((float)emu / 635F + 0.5);
    }

    /**
     * A saved null or zero counts as nothing saved, so that entry keeps its invariant value.
     */
    private void restoreLocaleFormats()
    {
        if (savedFormats.patterns != null)
        {
            LocaleFormatTables.formatCache = savedFormats.patterns;
        }
        if (savedFormats.names != null)
        {
            LocaleFormatTables.dayNames = savedFormats.names;
        }
        if (savedFormats.prefix != null)
        {
            LocaleFormatTables.monthName = savedFormats.prefix;
        }
        if (savedFormats.suffix != null)
        {
            LocaleFormatTables.eraName = savedFormats.suffix;
        }
        if (savedFormats.openChar != 0)
        {
            LocaleFormatTables.decimalSeparator = savedFormats.openChar;
        }
        if (savedFormats.closeChar != 0)
        {
            LocaleFormatTables.groupSeparator = savedFormats.closeChar;
        }
        if (savedFormats.separatorChar != 0)
        {
            LocaleFormatTables.listSeparator = savedFormats.separatorChar;
        }
    }

    /**
     * Reads definedName elements into workbook.objects and their formula text, prefixed with "=",
     * into formulas at the same index. maxColHint counts them and is each entry's id. Hidden,
     * function, VB procedure and XLM names are disabled but still stored, so the indexes stay
     * aligned.
     */
    private void readFormulas(WorkbookModel workbook)
    {
        SymbolTableAdapter symbolLookup = new SymbolTableAdapter(workbook, baseName);
        while (reader.readToken(token))
        {
            if (token.isOpenTag(definedNameTag))
            {
                FileEntry entry = new FileEntry();
                matchState.reset();
                // This local buffer shadows the field; the formula text goes into its own
                // StringBuffer.
                StringBuffer buffer = new StringBuffer("=");
                entry.length = workbook.maxColHint;
                constantPool.definedNameIds.add(entry.length);
                int l = token.attrIndex(nameHiddenAttr);
                if (l != -1 && XmlBytes.isSet(token, l))
                {
                    entry.enabled = false;
                }
                if (token.attrIndex(functionAttr) != -1)
                {
                    entry.enabled = false;
                }
                int l1 = token.attrIndex(vbProcedureAttr);
                if (l1 != -1 && XmlBytes.isTruthy(token, l1))
                {
                    entry.enabled = false;
                }
                int l2 = token.attrIndex(xlmAttr);
                if (l2 != -1 && XmlBytes.isTruthy(token, l2))
                {
                    entry.enabled = false;
                }
                // No localSheetId means offset -1. A negative id raises SpreadsheetException only after
                // computeOffset has run with it.
                int l3 = token.attrIndex(localSheetIdAttr);
                if (l3 == -1)
                {
                    entry.offset = -1;
                }
                else
                {
                    int i2 = XmlBytes.getFieldInt(token, l3);
                    entry.offset = symbolLookup.computeOffset(i2, i2, -1);
                    if (i2 < 0)
                    {
                        throw new SpreadsheetException(-2022);
                    }
                }
                // The name attribute is required and must be non-empty; otherwise SpreadsheetException
                // -2022 is raised.
                int l4 = token.attrIndex(nameAttr);
                if (l4 == -1)
                {
                    throw new SpreadsheetException(-2022);
                }
                entry.name = XmlBytes.unescapeToString(token.data, token.starts[l4], token.lengths[l4]);
                if (entry.name.length() == 0)
                {
                    throw new SpreadsheetException(-2022);
                }
                StringBuffer buffer1 = buffer.append(readStringValue(definedNameTag));
                formulas = (StringBuffer[])ArrayUtils.append(formulas, buffer1, true);
                workbook.objects = (FileEntry[]) ArrayUtils.append(workbook.objects, entry, true);
                workbook.maxColHint = workbook.maxColHint + 1;
                continue;
            }
            if (token.isCloseTag(definedNamesTag))
            {
                break;
            }
        }
    }

    /**
     * Each range between consecutive boundaries in colArray has three shorts in colMetadata:
     * width, style and flag bits. A col element is written only when the width differs from
     * minWidth or the style or flags are non-zero. Boundaries 0 and 3 give min 1 and max 3.
     */
    private void writeColumns(OutputStream stream, PartWriteState state)
            throws IOException
    {
        boolean flag = false;
        IntVector colArray = state.owner.sheets[state.start].widthAttr;
        EndianByteBuffer colMetadata = state.owner.sheets[state.start].widthStream;
        int cached =  state.owner.sheets[state.start].minWidth;
        
        PlexUtils.compactPlex(colArray, colMetadata);
        buffer.setPosition(0);
        XmlBytes.writeOpenTag(colsTag, buffer, buffer.getLimit());
        colMetadata.setPosition(0);
        // n boundaries describe n - 1 ranges, so an empty or single-entry array writes no col.
        for (int k = 0; k < colArray.size() - 1; k++)
        {
            short short0 = colMetadata.readShort();
            short short1 = colMetadata.readShort();
            short short2 = colMetadata.readShort();
            if (short0 != cached || short1 != 0 || short2 != 0)
            {
                recordWriter.setNameAndType(colTag, 4);
                recordWriter.putIntAttr(minAttr, colArray.elementAt(k) + 1);
                recordWriter.putIntAttr(maxAttr, colArray.elementAt(k + 1));
                recordWriter.putAttr(widthAttr, XmlBytes.toUtf8Bytes(Double.toString(scaleWidth(short0))));
                if (short1 != 0)
                {
                    recordWriter.putIntAttr(styleAttr, short1);
                }
                if (short2 != 0)
                {
                    if (0 != (short2 & 1))
                    {
                        recordWriter.putIntAttr(HIDDEN_VALUE, 1);
                    }
                    if (0 != (short2 & 4))
                    {
                        recordWriter.putIntAttr(bestFitAttr, 1);
                    }
                    if (0 != (short2 & 0x1000))
                    {
                        recordWriter.putIntAttr(collapsedAttr, 1);
                    }
                    if (0 != (short2 & 2))
                    {
                        recordWriter.putIntAttr(customWidthAttr, 1);
                    }
                    if (0 != (short2 & 8))
                    {
                        recordWriter.putIntAttr(phoneticAttr, 1);
                    }
                    // Bits 8 to 10 hold the outline level. Flags 0x0302 give customWidth and
                    // outlineLevel 3.
                    int j2 = (short2 & 0x700) >> 8;
                    if (j2 > 0)
                    {
                        recordWriter.putIntAttr(outlineLevelAttr, j2);
                    }
                }
                recordWriter.writeTo(buffer, buffer.getLimit());
                flag = true;
            }
        }
        
        XmlBytes.writeEndTag(colsTag, buffer, buffer.getLimit());
        // The end tag is appended either way, but the cols element is discarded unless at least
        // one col was written.
        if (flag)
        {
            stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        }
        // Any cols element in the input is skipped; the columns written above replace it.
        if (token.isOpenTag(colsTag))
        {
            reader.skipElement();
        }
    }

    /**
     * Uses 9525 EMU per pixel, rounding non-negative input to nearest: 914400 EMU give 96, 4762
     * give 0 and 4763 give 1.
     */
    private int emuToPixels(int emu)
    {
        return (int)((float)emu / 9525F + 0.5);
    }

    /**
     * Releases each resource and nulls its field, so a repeated call skips whatever is already
     * released. Every Throwable, OutOfMemoryError included, is swallowed. One that is thrown skips
     * the releases after it.
     */
    private void close()
    {
        try {
            if (archive2 != null)
            {
                archive2.clear();
                archive2 = null;
            }
            if (encryptor != null)
            {
                encryptor.close();
                encryptor = null;
            }
            if (archive != null)
            {
                archive.reset(true);
                archive = null;
            }
            if (model != null)
            {
                if (model.sideIndex != null)
                {
                    model.sideIndex.reset(true);
                    model.sideIndex = null;
                }
                if (model.mainIndex != null)
                {
                    model.mainIndex.reset(true);
                    model.mainIndex = null;
                }
            }
        }
        catch (OutOfMemoryError oomE)
        {
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Parses each defined name's formula in order. numFormulas relies on formulas having an entry
     * for every index below maxColHint, which readFormulas keeps. A failed parse disables the
     * entry. A null result records the index in undoLog and leaves the entry's data unchanged.
     */
    private void evaluateFormulas(WorkbookModel workbook)
    {
        CellAddress resultHolder = new CellAddress();
        SymbolTableAdapter symbolLookup = new SymbolTableAdapter(workbook, baseName);
        int numFormulas = workbook.maxColHint;
        
        for (int j1 = 0; j1 < numFormulas; j1++)
        {
            matchState.reset();
            FileEntry formula = workbook.objects[j1];
            if (!FormulaParser.parseFormula(symbolLookup, formulas[j1], resultHolder, matchState) || !matchState.succeeded)
            {
                formula.enabled = false;
            }
            if (matchState.result != null)
            {
                formula.data = matchState.result;
            }
            else
            {
                workbook.undoLog.add(j1);
            }
        }
    }

    private void writeRows(OutputStream stream, PartWriteState state)
            throws IOException
    {
        boolean advanceRow = false;
        boolean advanceNote = false;
        
        WorkbookModel workbook = state.owner;
        int sheetIndex = state.start;
        int lastRow = workbook.sheets[sheetIndex].startRow;
        CellIterator cursor = new CellIterator();
        int nextNote = findRowLimit(workbook, sheetIndex, 0);
        SymbolTableAdapter symbolLookup = new SymbolTableAdapter(workbook, baseName);
        // Progress covers lastRow + 1 rows. The second argument is never below 50: 3000 rows give
        // 100 and 600 rows give 50.
        state.entry.setRange(lastRow + 1, Math.max(50, (lastRow + 1) / 30));
        buffer.setPosition(0);
        // An empty sheet has lastRow -1. Its sheetData is then written as a self-contained element
        // (kind 4) and the end tag after the loop is skipped. Otherwise sheetData is opened here
        // (kind 2) and closed after the rows.
        recordWriter.setNameAndType(sheetDataTag, lastRow != -1 ? 2 : 4);
        recordWriter.writeTo(buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        cursor.setCellPosition(workbook, sheetIndex, 0, 0);
        if (!workbook.seekCell(cursor))
        {
            cursor.cell.row = WorkbookModel.saveState;
        }
        buffer.setPosition(0);
        // Rows with neither cells nor formatting are never visited one by one. The jump at the end
        // of the body sets currentRow one short of the nearer of the next cell row and the next
        // formatted row, and the loop increment lands on it. After the last cell, cursor.cell.row
        // holds WorkbookModel.saveState, so from then on only nextNote and lastRow bound the walk.
        for (int currentRow = 0; currentRow <= lastRow; currentRow++)
        {
            state.entry.advanceTo(currentRow);
            if (currentRow == cursor.cell.row)
            {
                advanceRow = true;
            }
            if (currentRow == nextNote)
            {
                advanceNote = true;
            }
            if (advanceRow || advanceNote)
            {
                // A row with cells opens a row element, which its cells and end tag follow. A row
                // with only formatting is written as one empty element.
                recordWriter.setNameAndType(groupTag, advanceRow ? 2 : 4);
                readCellRecord(workbook, sheetIndex, currentRow, recordWriter);
                recordWriter.writeTo(buffer, buffer.getLimit());
                if (advanceNote)
                {
                    nextNote = findRowLimit(workbook, sheetIndex, currentRow + 1);
                }
                if (advanceRow)
                {
                    // Consumes every cell of this row. When the cursor runs out, the row is set to
                    // the sentinel so no later row matches it.
                    while (cursor.cell.row == currentRow)
                    {
                        writeElement(symbolLookup, cursor.cell, buffer);
                        if (!workbook.seekCell(cursor))
                        {
                            cursor.cell.row = WorkbookModel.saveState;
                            break;
                        }
                    }
                    XmlBytes.writeEndTag(groupTag, buffer, buffer.getLimit());
                }
                // Each row is flushed and the buffer rewound, so the buffer holds at most one row
                // at a time.
                stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
                buffer.setPosition(0);
                advanceRow = false;
                advanceNote = false;
                continue;
            }
            // jump ahead to the next row that has cells or row formatting
            currentRow = Math.min(cursor.cell.row, nextNote) - 1;
        }

        if (lastRow != -1)
        {
            buffer.setPosition(0);
            XmlBytes.writeEndTag(sheetDataTag, buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        }
        
        if (token.isOpenTag(sheetDataTag))
        {
            reader.skipElement();
        }
    }

    /**
     * Reads the value element's text according to mode: 3 parses a double, 4 maps an error literal
     * to a code, and 5 classifies a boolean. Other modes, or no text before the end tag, return
     * -1. With several text tokens, the last one wins.
     */
    private double readNumber(int mode)
    {
        double d = -1D;
        
        while(reader.readToken(token))
        {
            if (token.type == 5)
            {
                switch(mode)
                {
                    default:
                        break;

                    case 3:
                        // Double.parseDouble throws NumberFormatException on text it cannot parse.
                        d = Double.parseDouble(new String(token.data, token.offset, token.length));
                        break;

                    // Length is matched first, so each literal is compared only with constants of
                    // that length. An unknown literal raises SpreadsheetException -2022.
                    case 4:
                        // map error literals to their error codes
                        switch(token.length)
                        {
                            default:
                                d = -1D;
                                break;

                            case 4:
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, naError, 0, 4))
                                {
                                    d = 42D;
                                }
                                else
                                {
                                    d = -1D;
                                }
                                break;

                            case 5:
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, numError, 0, 5))
                                {
                                    d = 36D;
                                }
                                else
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, refError, 0, 5))
                                {
                                    d = 23D;
                                }
                                else
                                {
                                    d = -1D;
                                }
                                break;

                            case 6:
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, nameError, 0, 6))
                                {
                                    d = 29D;
                                }
                                else
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, nullError, 0, 6))
                                {
                                    // nullError maps to 0, so zero is a valid result here; only -1
                                    // marks failure.
                                    d = 0.0D;
                                }
                                else
                                {
                                    d = -1D;
                                }
                                break;

                            case 7:
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, valueError, 0, 7))
                                {
                                    d = 15D;
                                }
                                else
                                if (ArrayUtils.regionEqualsBytes(token.data, token.offset, divZeroError, 0, 7))
                                {
                                    d = 7D;
                                }
                                else
                                {
                                    d = -1D;
                                }
                                break;
                        }
                        if (d == -1D)
                        {
                            throw new SpreadsheetException(-2022);
                        }
                        break;

                    case 5:
                        d = XmlBytes.classifyBoolean(token.data, token.offset, token.length);
                        if (d == -1D)
                        {
                            throw new SpreadsheetException(-2022);
                        }
                        break;
                }
            }
            else
            if (token.isCloseTag(valueText))
            {
                break;
            }
        }
        return d;
    }

    private void initPalette()
    {
        constantPool.themeColors = new int[12];
        constantPool.themeColors[0] = 0xffffff;
        constantPool.themeColors[1] = 0x000000;
        constantPool.themeColors[2] = 0xeeece1;
        constantPool.themeColors[3] = 0x1f497d;
        constantPool.themeColors[4] = 0x4f81bd;
        constantPool.themeColors[5] = 0xc0504d;
        constantPool.themeColors[6] = 0x9bbb59;
        constantPool.themeColors[7] = 0x8064a2;
        constantPool.themeColors[8] = 0x4bacc6;
        constantPool.themeColors[9] = 0xf79646;
        constantPool.themeColors[10] = 0xff;
        constantPool.themeColors[11] = 0x800080;
    }

    /**
     * Runs only when the current token opens colors. Indexed colors fill workbook.rowHeights from
     * index 0 in document order. The top byte of each rgb value is masked off, and a missing rgb
     * stores 0. Other children of colors are skipped.
     */
    private void readColorPalette(WorkbookModel workbook)
    {
        if (!token.isOpenTag(colorsTag))
        {
            return;
        }
        
        while(reader.readToken(token))
        {
           if (token.isOpenTag(indexedColorsTag))
           {
               int j = 0;
               
               while(reader.readToken(token))
               {
                   if (token.isElement(rgbColorTag))
                   {
                       int k = token.attrIndex(rgbAttr);
                       if (k != -1)
                       {
                           workbook.rowHeights[j] = XmlBytes.getFieldHex(token, k) & 0xffffff;
                           j++;
                       }
                       else
                       {
                           workbook.rowHeights[j] = 0;
                           j++;
                       }
                       if (token.type == 2)
                       {
                           reader.skipElement();
                       }
                       continue;
                   }
                   // Reading stops at the indexedColors end tag, or at the first other token once
                   // 64 entries are stored.
                   if (token.isCloseTag(indexedColorsTag) || j >= 64)
                   {
                       break;
                   }
               }
               continue;
           }
           if (token.type == 2)
           {
               reader.skipElement();
           }
           else if (token.isCloseTag(colorsTag))
           {
               return;
           }
        }
    }
    

//@piece 7


    /**
     * Must stay sorted by rank for the binary search in findItem.
     */
    private RankedItem sortedItems[];

    /**
     * -1 means no active sheet. insertNewSheet shifts it so it keeps pointing at the same sheet.
     */
    /**
     * Maps each sheet position to an index. insertNewSheet stores -1 for new sheets.
     */

    /**
     * Writes the sheet view element with attributes derived from the sheet's
     * option flags, then skips the original element.
     */
    private void writeSheetViewOptions(OutputStream imageBuffer1, PartWriteState Info) throws IOException {
        int imageBuffer2 = Info.owner.sheets[Info.start].depth;
        // A flag value of exactly 6 writes no new element. The original is still skipped below.
        if (imageBuffer2 != 6) {
            recordWriter.setNameAndType(TAG_SHEET_PROTECTION, 4);
            // Bits 2, 4, 16384 and 32768 are inverted: their attribute is written as 1 when the
            // bit is clear. Bit 1 writes 1 when set, and every other bit writes 0 when set.
            if ((imageBuffer2 & 1) != 0) {
                recordWriter.putIntAttr(ATTR_GRID_LINES, 1);
            }
            if ((imageBuffer2 & 2) == 0) {
                recordWriter.putIntAttr(ATTR_ROW_HEADERS, 1);
            }
            if ((imageBuffer2 & 4) == 0) {
                recordWriter.putIntAttr(ATTR_COL_HEADERS, 1);
            }
            if ((imageBuffer2 & 8) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_08, 0);
            }
            if ((imageBuffer2 & 16) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_10, 0);
            }
            if ((imageBuffer2 & 32) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_20, 0);
            }
            if ((imageBuffer2 & 64) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_40, 0);
            }
            if ((imageBuffer2 & 128) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_80, 0);
            }
            if ((imageBuffer2 & 256) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_100, 0);
            }
            if ((imageBuffer2 & 512) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_200, 0);
            }
            if ((imageBuffer2 & 1024) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_400, 0);
            }
            if ((imageBuffer2 & 2048) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_800, 0);
            }
            if ((imageBuffer2 & 4096) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_1000, 0);
            }
            if ((imageBuffer2 & 8192) != 0) {
                recordWriter.putIntAttr(ATTR_BIT_2000, 0);
            }
            if ((imageBuffer2 & 16384) == 0) {
                recordWriter.putIntAttr(ATTR_BIT_4000, 1);
            }
            if ((imageBuffer2 & 32768) == 0) {
                recordWriter.putIntAttr(ATTR_BIT_8000, 1);
            }
            // Resetting the position keeps only this element's bytes in the buffer. The write then
            // sends the range from mark to limit.
            buffer.setPosition(0);
            recordWriter.writeTo(buffer, 0);
            imageBuffer1.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
        }
        // The original element is skipped whether or not a replacement was written, so it never
        // appears twice.
        if (token.isOpenTag(TAG_SHEET_PROTECTION)) {
            reader.skipElement();
        }
    }

    /**
     * Looks up the item with the given rank by binary search.
     */
    private RankedItem findItem(int i) {
        // The shared key object also serves as the comparator, so its rank is set before every
        // search.
        rankedItem.rank = i;
        int index = ArrayUtils.binarySearchWithComparator(rowBlocks, rankedItem,
                rankedItem, 0, rowBlocks.length);
        // Callers must pass a rank present in rowBlocks, because the returned index is used
        // without a not-found check.
        return rowBlocks[index];
    }

    /**
     * Reads the twelve theme colors into the constant pool.
     */
    private void readThemeColors() throws IOException {
        // The parser is created on the first call only and reused afterwards. The external link
        // list is kept across calls.
        if (defaultStyles == null) {
            defaultStyles = new DocumentParser();
            ReopenableStream reopenable = new ReopenableStream(archive2,
                    model.header);
            if (externalLinks == null) {
                externalLinks = new Vector();
            }
            defaultStyles.initialize(reopenable, model.header, null, null, null,
                    null, externalLinks);
        }
        // A fresh 12-entry table is built on each call. Entries that get no color stay 0.
        constantPool.themeColors = new int[12];

        // Theme colors are read from the part at model.header.
        reader.setInput(archive2.getStream(model.header));
        while (reader.readToken(token)) {
            if (token.isOpenTag(TAG_BLOCK)) {
                while (reader.readToken(token)) {
                    if (token.isOpenTag(TAG_ROW_BLOCK)) {
                        while (reader.readToken(token)) {
                            if (token.isOpenTag(TAG_CLR_SCHEME)) {
                                int i5 = -1;
                                while (reader.readToken(token)) {
                                    if (token.type == 2) {
                                        // The first four entries are stored in swapped pairs
                                        int themeIndex;
                                        // i5 counts the row's child elements from 0, and the first
                                        // two pairs swap: 0→1, 1→0, 2→3, 3→2. Index 4 and above
                                        // keep their own position.
                                        if (++i5 != 3 && i5 != 1) {
                                            if (i5 != 0 && i5 != 2) {
                                                themeIndex = i5;
                                            } else {
                                                themeIndex = i5 + 1;
                                            }
                                        } else {
                                            themeIndex = i5 - 1;
                                        }
                                        // Reads the child's contents. A later color element
                                        // overrides an earlier one, and the first close token ends
                                        // the child.
                                        while (reader.readToken(token)) {
                                            if (token.hasName(TAG_COLOR_A)) {
                                                int attrIndex = token.findAttr(ATTR_VAL);
                                                if (attrIndex != -1) {
                                                    constantPool.themeColors[themeIndex] = XmlBytes
                                                            .getFieldHex(token, attrIndex);
                                                }
                                            } else if (token.hasName(TAG_COLOR_B)) {
                                                int attrIndex = token.findAttr(ATTR_COLOR_VAL);
                                                if (attrIndex != -1) {
                                                    constantPool.themeColors[themeIndex] = XmlBytes
                                                            .getFieldHex(token, attrIndex);
                                                }
                                            } else if (token.type == 3) {
                                                break;
                                            }
                                            // A color element with content is skipped whole, so
                                            // its own close tag does not end the search at the
                                            // kind 3 check above.
                                            if (token.type == 2) {
                                                reader.skipElement();
                                            }
                                        }
                                        continue;
                                    }
                                    // The row close tag ends this loop only once the twelfth
                                    // child, index 11, has been read.
                                    if (token.isCloseTag(TAG_CLR_SCHEME) && i5 == 11) {
                                        break;
                                    }
                                }
                                continue;
                            }
                            if (token.type == 2) {
                                reader.skipElement();
                                continue;
                            }
                            if (token.isCloseTag(TAG_ROW_BLOCK)) {
                                break;
                            }
                        }
                        continue;
                    }
                    if (token.type == 2) {
                        reader.skipElement();
                        continue;
                    }
                    if (token.isCloseTag(TAG_BLOCK)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the fill definitions and records one color per fill.
     */
    private void readFills(WorkbookModel workbook) {
        if (token.isOpenTag(TAG_FILLS)) {
            while (reader.readToken(token)) {
                if (token.isOpenTag(TAG_FILL)) {
                    constantPool.fillCount++;
                    // Grows the color array once the count passes its length.
                    if (constantPool.fillColors.length < constantPool.fillCount) {
                        constantPool.fillColors = ArrayResizer.growInts(constantPool.fillColors);
                    }
                    // Each fill starts as 0xFFFFFF and keeps that value when no color is found.
                    constantPool.fillColors[constantPool.fillCount - 1] = 16777215;
                    while (reader.readToken(token)) {
                        if (token.hasName(TAG_PATTERN_FILL)) {
                            int attrIndex = token.findAttr(ATTR_PATTERN_TYPE);
                            // A missing pattern type or VALUE_AUTO leaves the default and stops
                            // reading this fill's pattern.
                            if (attrIndex != -1
                                    && !token.valueEquals(attrIndex, VALUE_AUTO)) {
                                byte colorTag[];
                                // Solid fills take the foreground color; every other pattern takes
                                // the background color.
                                if (token.valueEquals(attrIndex, VALUE_SOLID)) {
                                    colorTag = TAG_FG_COLOR;
                                } else {
                                    colorTag = TAG_BG_COLOR;
                                }
                                if (colorTag != null) {
                                    // A kind 4 token has no children to search, so the default
                                    // color stays.
                                    if (token.type != 4) {
                                        while (reader.readToken(token)) {
                                            if (token.hasName(colorTag)) {
                                                constantPool.fillColors[constantPool.fillCount - 1] = readColor(workbook);
                                                break;
                                            }
                                            if (token.isCloseTag(TAG_PATTERN_FILL)) {
                                                // A pattern fill that closes without its color
                                                // element gives 0 for the foreground case and
                                                // 0xFFFFFF for the background case.
                                                if (colorTag == TAG_FG_COLOR) {
                                                    constantPool.fillColors[constantPool.fillCount - 1] = 0;
                                                    break;
                                                }
                                                constantPool.fillColors[constantPool.fillCount - 1] = 16777215;
                                                break;
                                            }
                                        }
                                    }
                                    // Leaves the fill loop after the pattern fill. The outer loop
                                    // passes over the rest until the next fill or the fills close
                                    // tag.
                                    break;
                                }
                                continue;
                            }
                            break;
                        }
                        if (token.isCloseTag(TAG_FILL)) {
                            break;
                        }
                    }
                    continue;
                }
                if (token.isCloseTag(TAG_FILLS)) {
                    return;
                }
            }
        }
    }

    /**
     * Writes the sheet's cell ranges as a counted list element.
     */
    private void writeColumnRanges(OutputStream imageBuffer1, PartWriteState Info) throws IOException {
        int imageBuffer2 = 0;
        int columnCount = Info.owner.sheets[Info.start].spacing;
        CellRange array[] = Info.owner.sheets[Info.start].children;

        // A zero or negative count writes nothing. The original element is still skipped below.
        if (columnCount > 0) {
            buffer.setPosition(0);
            XmlBytes.writeEndTagWithAttr(TAG_COLS, ATTR_COUNT,
                    XmlBytes.intToBytes(columnCount), buffer, buffer.getLimit());
            // children must hold at least columnCount ranges.
            for (imageBuffer2 = 0; imageBuffer2 < columnCount; imageBuffer2++) {
                XmlBytes.writeOpenTagWithAttr(TAG_COL, ATTR_REF,
                        encodeCellReference(array[imageBuffer2]), buffer,
                        buffer.getLimit());
            }
            XmlBytes.writeEndTag(TAG_COLS, buffer, buffer.getLimit());
            imageBuffer1.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
        }

        if (token.isOpenTag(TAG_COLS)) {
            reader.skipElement();
        }
    }

    /**
     * Copies the raw XML of the current element, wrapped in a prefix and
     * suffix, into the label store and returns its section number, or -1 when
     * the current token does not open such an element.
     */
    private int copyObjectList(int i) {
        int imageBufer3 = 0;
        try {
            if (token.isOpenTag(TAG_OBJECT_LIST)) {
                int offset = constantPool.endOffset;
                int localStart = token.start;
                while (reader.readToken(token)) {
                    if (token.isCloseTag(TAG_OBJECT_LIST)) {
                        // The length runs from the element's start to the end of its close tag. If
                        // no close tag is found it stays 0, and only prefix and suffix are stored.
                        imageBufer3 = token.end - localStart;
                        break;
                    }
                }
                model.sideIndex.copyBytes(offset, STREAM_PREFIX, 0, STREAM_PREFIX.length);
                byte twops[] = new byte[imageBufer3];
                InputStream stream = archive2.getStream(model.labelsA[i]);
                // token.start and token.end are offsets into sheet part i, so the part is opened
                // again and read from that position to copy the element's raw bytes.
                stream.skip(localStart);
                stream.read(twops, 0, imageBufer3);
                model.sideIndex.copyBytes(STREAM_PREFIX.length + offset, twops, 0,
                        twops.length);
                model.sideIndex.copyBytes(STREAM_PREFIX.length + offset + imageBufer3,
                        STREAM_SUFFIX, 0, STREAM_SUFFIX.length);
                // An entry holds prefix, raw XML and suffix back to back. With a 10-byte prefix,
                // 200 bytes of XML and an 11-byte suffix written at offset 0, the next entry
                // starts at 221.
                constantPool.endOffset += imageBufer3 + STREAM_PREFIX.length
                        + STREAM_SUFFIX.length;
                constantPool.buffer.add(offset);
                // Post-increment, so the first copied list gets section 0.
                int section = constantPool.baseIndex++;
                return section;
            } else {
                return -1;
            }
        } catch (IOException ex) {
            // I/O failures surface as the unchecked SpreadsheetException.
            throw new SpreadsheetException(ex);
        }
    }

    /**
     * Loads the content types, the workbook relationships and the
     * relationships of every sheet and linked part.
     */
    private void loadWorkbookParts() throws IOException {
        int imageBuffer1 = 0;
        int sheetCount = model.itemsA.size();
        // A missing or empty title aborts with code -2021 before any part is read.
        if (model.title == null || model.title.length() == 0) {
            throw new SpreadsheetException(-2021);
        }

        // All per-sheet arrays are indexed by position in itemsA and sized to its count.
        model.labelsA = new String[sheetCount];
        model.labelsB = new String[sheetCount];
        model.stylesA = new ByteStreamFile[sheetCount];
        model.stylesB = new OpcPackage[sheetCount];
        model.textsA = new String[sheetCount];
        model.textsB = new String[sheetCount];
        model.textsC = new String[sheetCount];
        model.vectorsA = new Vector[sheetCount];
        model.vectorsB = new Vector[sheetCount];
        InputStream stream = archive2.getStream(contentTypesPath);
        model.primaryStyle = new ByteStreamFile();
        model.owner = new ContentTypeMap(stream, model.primaryStyle);
        stream.close();

        model.subtitle = validateName(model.title);
        // When validateName gives null, only the content types are loaded and every per-sheet
        // entry stays null.
        if (model.subtitle != null) {
            stream = archive2.getStream(model.subtitle);
            model.secondaryStyle = new ByteStreamFile();
            model.tertiaryStyle = new OpcPackage(stream,
                    OpcPackage.folderOf(model.subtitle), model.secondaryStyle);
            stream.close();

            model.footer = resolveRelTarget(model.tertiaryStyle,
                    DOC_REL_TYPE);
            model.header = resolveRelTarget(model.tertiaryStyle,
                    SHARED_REL);
            model.caption = resolveRelTarget(model.tertiaryStyle,
                    CALC_REL);
            model.note = resolveRelTarget(model.tertiaryStyle,
                    FORMULA_REL);

            for (int i = 0; i < sheetCount; i++) {
                model.labelsA[i] = model.tertiaryStyle
                        .getTargetById((byte[]) model.itemsA.elementAt(i));

                // A sheet without a relationships part keeps null targets.
                model.labelsB[i] = validateName(model.labelsA[i]);
                if (model.labelsB[i] != null) {
                    stream = archive2.getStream(model.labelsB[i]);
                    model.stylesA[i] = new ByteStreamFile();
                    model.stylesB[i] = new OpcPackage(stream,
                            OpcPackage.folderOf(model.labelsB[i]),
                            model.stylesA[i]);
                    stream.close();

                    model.textsA[i] = resolveRelTarget(model.stylesB[i], SHEET_TARGET);
                    model.textsB[i] = resolveRelTarget(model.stylesB[i], STYLES_TARGET);
                    model.textsC[i] = resolveRelTarget(model.stylesB[i], PRIMARY_TARGET);
                }
            }

            int c = model.itemsC.size();
            model.values = new String[c];
            model.names = new String[c];
            model.fonts = new ByteStreamFile[c];
            model.colors = new OpcPackage[c];

            for (imageBuffer1 = 0; imageBuffer1 < model.itemsC.size(); imageBuffer1++) {
                model.values[imageBuffer1] = model.tertiaryStyle
                        .getTargetById((byte[]) model.itemsC
                                .elementAt(imageBuffer1));
                model.names[imageBuffer1] = validateName(model.values[imageBuffer1]);
                if (model.names[imageBuffer1] != null) {
                    stream = archive2.getStream(model.names[imageBuffer1]);
                    model.fonts[imageBuffer1] = new ByteStreamFile();
                    model.colors[imageBuffer1] = new OpcPackage(stream,
                            OpcPackage.folderOf(model.names[imageBuffer1]),
                            model.fonts[imageBuffer1]);
                    stream.close();
                }
            }
        }
    }

    /**
     * Reads the border definitions into the workbook.
     */
    private void readBorders(WorkbookModel workbook) {
        while (reader.readToken(token)) {
            if (token.hasName(TAG_BORDER)) {
                // The pool count and the workbook count advance together.
                constantPool.borderCount++;
                workbook.keyCount++;
                if (workbook.keyCount > workbook.keys.length) {
                    workbook.keys = ArrayResizer.growKeys(workbook.keys);
                }
                // A kind 4 border keeps a default FormatFlags.
                workbook.keys[workbook.keyCount - 1] = new FormatFlags();
                if (token.type != 4) {
                    FormatFlags fw2 = workbook.keys[workbook.keyCount - 1];
                    int attrIndex = token.findAttr(TAG_FIRST_FLAG_DUMMY);
                    boolean firstFlag = attrIndex != -1 ? XmlBytes
                            .isSet(token, attrIndex) : false;
                    attrIndex = token.findAttr(TAG_SECOND_FLAG_DUMMY);
                    boolean secondFlag = attrIndex != -1 ? XmlBytes
                            .isSet(token, attrIndex) : false;
                    // Both flags give kind 3, the first alone 2, the second alone 1, and neither
                    // 0.
                    if (firstFlag && secondFlag) {
                        fw2.setKind(3);
                    } else if (firstFlag) {
                        fw2.setKind(2);
                    } else if (secondFlag) {
                        fw2.setKind(1);
                    } else {
                        fw2.setKind(0);
                    }
                    while (reader.readToken(token)) {
                        if (token.hasName(TAG_LEFT)) {
                            fw2.setLevel(readBorderStyle());
                            fw2.depth = readUntilEnd(
                                    TAG_LEFT, workbook);
                        } else if (token.hasName(TAG_RIGHT)) {
                            fw2.setTier(readBorderStyle());
                            fw2.spacing = readUntilEnd(
                                    TAG_RIGHT, workbook);
                        } else if (token.hasName(TAG_TOP)) {
                            fw2.setSlot(readBorderStyle());
                            fw2.width = readUntilEnd(
                                    TAG_TOP, workbook);
                        } else if (token.hasName(TAG_BOTTOM)) {
                            fw2.setGroup(readBorderStyle());
                            fw2.height = readUntilEnd(
                                    TAG_BOTTOM, workbook);
                        } else if (token.hasName(TAG_DIAGONAL)) {
                            fw2.setRank(readBorderStyle());
                            fw2.offset = readUntilEnd(
                                    TAG_DIAGONAL, workbook);
                        } else if (token.isCloseTag(TAG_BORDER)) {
                            break;
                        }
                    }
                }
            } else if (token.isCloseTag(TAG_BORDERS)) {
                break;
            }
        }
    }

    /**
     * Writes the current element with its sheet reference remapped and copies
     * its content; skips the element when it cannot be remapped.
     */
    private void writeRemappedElement(OutputStream buffa, PartWriteState Info)
            throws IOException {
        int attrIndex = token.findAttr(ATTR_SST_INDEX);
        // Newly inserted sheets map to -1 here.
        int sstIndex = sheetIndexMap.elementAt(Info.start);
        byte remapped[] = null;
        if (attrIndex != -1) {
            remapped = renderCellText(token, attrIndex, sstIndex);
        }

        // When the reference cannot be remapped, the whole element is dropped from the output.
        if (remapped != null) {
            recordWriter.loadFrom(token);
            recordWriter.putAttr(ATTR_SST_INDEX, remapped);
            buffer.setPosition(0);
            recordWriter.writeTo(buffer, 0);
            buffa.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
            // Tokens are copied through up to and including the TAG_SST_END close tag.
            while (reader.readToken(token)) {
                writeToken(buffa);
                if (token.isCloseTag(TAG_SST_END)) {
                    break;
                }
            }
        } else {
            reader.skipElement();
        }
    }

    /**
     * Sums the sizes of the workbook parts and of every sheet's parts.
     */
    private void computePartSizes() {
        int i = 0;
        int sheetCount = model.labelsA.length;
        model.firstOffsets = new int[sheetCount];
        model.secondOffsets = new int[sheetCount];
        model.thirdOffsets = new int[sheetCount];
        int layoutWidth = 0;

        if (model.footer != null) {
            ZipArchiveEntry handle = archive2.getEntry(model.footer);
            model.firstCount = handle.getColumns();
            // The footer part counts twice toward the total. With a footer of 100, a caption of 50
            // and one sheet of 300 whose targets are 20 and 10, the total is 2*100 + 50 + 300 + 20
            // + 10 = 580.
            layoutWidth += model.firstCount * 2;
        }
        if (model.caption != null) {
            ZipArchiveEntry handle = archive2.getEntry(model.caption);
            model.secondCount = handle.getColumns();
            layoutWidth += model.secondCount;
        }
        for (; i < sheetCount; i++) {
            ZipArchiveEntry handle = archive2.getEntry(model.labelsA[i]);
            model.firstOffsets[i] = handle.getColumns();
            layoutWidth += model.firstOffsets[i];
            if (model.textsA[i] != null) {
                ZipArchiveEntry handle2 = archive2.getEntry(model.textsA[i]);
                model.secondOffsets[i] = handle2.getColumns();
                layoutWidth += model.secondOffsets[i];
                // This is read only when the sheet has a sheet target, so stylesTargets[i] must
                // then be non-null as well.
                handle2 = archive2.getEntry(model.textsB[i]);
                model.thirdOffsets[i] = handle2.getColumns();
                layoutWidth += model.thirdOffsets[i];
            }
        }
        model.keyCount = layoutWidth;
    }

    /**
     * Inserts a new sheet at the given position and shifts all sheet indexes.
     */
    private void insertNewSheet(int insertIndex) {
        int length = model.itemsB.size();
        int sheetRefCount = constantPool.pairs.length;
        int sheetLinkCount = constantPool.pendingRanges.length;

        // Uses the first sheet's path, so at least one sheet must already exist.
        String uniqueName = uniqueFileName(model.labelsA[0],
                "newsheet.xml");

        byte relationId[] = writeImageEntry(uniqueName,
                SHEET_PART_NAME, model.tertiaryStyle,
                SHEET_REL_TYPE);

        // Find the highest existing sheet id
        int idIndex = 0;
        byte maxId[] = null;
        // Keeps the numerically larger of the running maximum and each id. Ids 1, 3, 2 give 3, and
        // the new sheet gets 4.
        while (idIndex < length) {
            byte candidate[] = (byte[]) model.itemsB.elementAt(idIndex);
            if (!XmlBytes.isNumericAbove(maxId, candidate)) {
                candidate = maxId;
            }
            idIndex++;
            maxId = candidate;
        }

        byte newId[] = XmlBytes
                .incrementDigits(ArrayUtils.copyBytes(maxId));

        // Both vectors get the new entry at the same position, so they stay parallel with the
        // per-sheet arrays below.
        model.itemsA.insertElementAt(relationId, insertIndex);
        model.itemsB.insertElementAt(newId, insertIndex);

        // Other parallel arrays
        model.labelsA = (String[]) ArrayUtils.insertAt(
                model.labelsA, uniqueName, insertIndex, true);
        model.labelsB = (String[]) ArrayUtils.insertAt(
                model.labelsB, null, insertIndex, true);
        model.stylesA = (ByteStreamFile[]) ArrayUtils
                .insertAt(model.stylesA, null, insertIndex, true);
        model.stylesB = (OpcPackage[]) ArrayUtils.insertAt(
                model.stylesB, null, insertIndex, true);
        model.textsA = (String[]) ArrayUtils.insertAt(
                model.textsA, null, insertIndex, true);
        model.textsB = (String[]) ArrayUtils.insertAt(
                model.textsB, null, insertIndex, true);
        model.textsC = (String[]) ArrayUtils.insertAt(
                model.textsC, null, insertIndex, true);
        model.vectorsA = (Vector[]) ArrayUtils.insertAt(
                model.vectorsA, null,
                insertIndex, true);
        model.vectorsB = (Vector[]) ArrayUtils.insertAt(
                model.vectorsB, null,
                insertIndex, true);
        model.firstOffsets = ArrayUtils.insertIntAt(model.firstOffsets, 0,
                insertIndex, true);
        model.secondOffsets = ArrayUtils.insertIntAt(model.secondOffsets, 0,
                insertIndex, true);
        model.thirdOffsets = ArrayUtils.insertIntAt(model.thirdOffsets, 0,
                insertIndex, true);

        // Sheet-index based fields must also be adjusted.
        int ii = 0;

        // References at or after the insertion point move up by one. Inserting at 2 turns 2 into 3
        // and leaves 1 alone.
        for (ii = 0; ii < sheetRefCount; ii++) {
            if (constantPool.pairs[ii].first >= insertIndex) {
                constantPool.pairs[ii].first++;
            }
        }

        for (ii = 0; ii < sheetLinkCount; ii++) {
            if (constantPool.pendingRanges[ii].startPos >= insertIndex) {
                constantPool.pendingRanges[ii].startPos++;
            }
        }

        // The new sheet takes the flags and state of the sheet currently at insertIndex. This
        // requires insertIndex to be below the current sheet count.
        constantPool.values.insertAt(
                constantPool.values.elementAt(insertIndex),
                insertIndex);
        constantPool.extras.insertAt(
                constantPool.extras.elementAt(insertIndex),
                insertIndex);

        // Keep the active sheet pointing at the same sheet
        if (activeSheetIndex >= insertIndex) {
            activeSheetIndex++;
        }

        // -1 marks the new sheet as having no entry in this mapping.
        sheetIndexMap.insertAt(-1, insertIndex);
    }

    /**
     * Reads the font definitions into the workbook.
     */
    private void readFonts(WorkbookModel workbook) {
        if (token.isOpenTag(TAG_FONTS)) {
            while (reader.readToken(token)) {
                if (token.hasName(TAG_FONT)) {
                    constantPool.fontCount++;
                    workbook.borderCount++;
                    if (workbook.borderCount > workbook.borders.length) {
                        workbook.borders = ArrayResizer.growBorders(workbook.borders);
                    }

                    workbook.borders[workbook.borderCount - 1] = new CellBounds();
                    if (token.type != 4) {
                        CellBounds fw2 = workbook.borders[workbook.borderCount - 1];
                        // These defaults apply to any element the font leaves out: name Calibri,
                        // charset 0, family value 2, family 0.
                        int family = 0;
                        String scheme = "Calibri";
                        int charset = 0;
                        int fontFamily = 2;
                        while (reader.readToken(token)) {
                            if (token.hasName(TAG_BOLD)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                // An element with no val attribute turns the style on; with val
                                // present, isSet decides.
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.rowEnd |= 1;
                                    }
                                } else {
                                    fw2.rowEnd |= 1;
                                }
                            } else if (token.hasName(TAG_ITALIC)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.rowEnd |= 2;
                                    }
                                } else {
                                    fw2.rowEnd |= 2;
                                }
                            } else if (token.hasName(TAG_UNDERLINE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (token.valueEquals(attrIndex,
                                            VALUE_SINGLE)) {
                                        fw2.rowEnd |= 256;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_DOUBLE)) {
                                        fw2.rowEnd |= 1024;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_SINGLE_ACC)) {
                                        fw2.rowEnd |= 128;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_DOUBLE_ACC)) {
                                        fw2.rowEnd |= 512;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_AUTO)) {
                                        fw2.rowEnd |= 0;
                                    }
                                } else {
                                    // An underline with no val sets 128, the same flag as
                                    // VALUE_SINGLE_ACC. VALUE_AUTO adds no flag.
                                    fw2.rowEnd |= 128;
                                }
                            } else if (token.hasName(TAG_STRIKE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.rowEnd |= 4;
                                    }
                                } else {
                                    fw2.rowEnd |= 4;
                                }
                            } else if (token.hasName(TAG_SHADOW)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.rowEnd |= 8;
                                    }
                                } else {
                                    fw2.rowEnd |= 8;
                                }
                            } else if (token.hasName(TAG_OUTLINE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.rowEnd |= 16;
                                    }
                                } else {
                                    fw2.rowEnd |= 16;
                                }
                            } else if (token.hasName(TAG_VERT_ALIGN)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (token.valueEquals(attrIndex,
                                            VALUE_SUPER)) {
                                        fw2.rowEnd |= 64;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_SUB)) {
                                        fw2.rowEnd |= 32;
                                    }
                                }
                            } else if (token.hasName(TAG_SIZE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    // Double.parseDouble throws NumberFormatException on a
                                    // non-numeric size, and it is not caught here.
                                    fw2.column = toTwips(Double
                                            .parseDouble(XmlBytes
                                                    .getFieldString(token,
                                                            attrIndex)));
                                }
                            } else if (token.hasName(TAG_CHARSET)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    charset = XmlBytes.getFieldInt(
                                            token, attrIndex);
                                }
                            } else if (token.hasName(TAG_FAMILY)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    fontFamily = XmlBytes.getFieldInt(
                                            token, attrIndex);
                                }
                            } else if (token.hasName(TAG_SCHEME)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (token.valueEquals(attrIndex,
                                            VALUE_MAJOR)) {
                                        family = 1;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_MINOR)) {
                                        family = 2;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_AUTO)) {
                                        family = 0;
                                    }
                                }
                            } else if (token.hasName(TAG_FONT_NAME)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    scheme = XmlBytes
                                            .unescapeToString(token.data,
                                                    token.starts[attrIndex],
                                                    token.lengths[attrIndex]);
                                }
                            } else if (token.hasName(TAG_COLOR_REF)) {
                                fw2.columnEnd = readColor(workbook);
                            } else if (token.isCloseTag(TAG_FONT)) {
                                break;
                            }
                            // Elements with content are skipped whole, so their close tags do not
                            // end the font loop.
                            if (token.type == 2) {
                                reader.skipElement();
                            }
                        }

                        // Resolved only after the font element closes, from the values gathered
                        // above.
                        fw2.row = CellLayout.findOrAddEntry(
                                workbook, fontFamily, charset,
                                family, scheme);
                    }
                } else if (token.isCloseTag(TAG_FONTS)) {
                    break;
                }
            }
        }
    }

    /**
     * Writes a relationship element for the sheet's linked part, then skips
     * the original sheet view element.
     */
    private void writeRelationshipElement(OutputStream buffa, PartWriteState Info) throws IOException {
        // Nothing is written while the current token is the sheet view element itself.
        if (!token.hasName(TAG_SHEET_PROTECTION)) {
            String target = model.textsB[Info.start];
            // Sheets without a linked styles target write no element.
            if (target != null) {
                byte relationId[] = model.stylesB[Info.start]
                        .getPartBytes(target);
                buffer.setPosition(0);
                XmlBytes.writeOpenTagWithAttr(TAG_RELATIONSHIP,
                        ATTR_RID, relationId, buffer, 0);
                buffa.write(buffer.getBuffer(), buffer.getMark(),
                        buffer.getLimit());
            }
        }

        if (token.isOpenTag(TAG_SHEET_PROTECTION)) {
            reader.skipElement();
        }
    }

    /**
     * Maps the line style attribute of the current token to its style code.
     */
    private int readBorderStyle() {
        // Returns 0 when the attribute is missing or its value matches none of those listed.
        int info = 0;
        int attrIndex = token.findAttr(ATTR_HALIGN);
        if (attrIndex != -1) {
            if (token.valueEquals(attrIndex, HALIGN_OPT_1)) {
                info = 1;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_5)) {
                info = 5;
            } else if (token.valueEquals(attrIndex, DO_VALUE)) {
                info = 2;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_3)) {
                info = 3;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_4)) {
                info = 4;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_9)) {
                info = 9;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_11)) {
                info = 11;
            } else if (token.valueEquals(attrIndex, VALUE_SINGLE)) {
                info = 6;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_7)) {
                info = 7;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_10)) {
                info = 10;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_12)) {
                info = 12;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_8)) {
                info = 8;
            } else if (token.valueEquals(attrIndex, VALUE_AUTO)) {
                info = 0;
            } else if (token.valueEquals(attrIndex, HALIGN_OPT_13)) {
                info = 13;
            }
        }
        return info;
    }

    /**
     * Parses color information from the attributes of the current token.
     */
    private int readColor(WorkbookModel workbook) {
        int color;
        color = 0;

        // Each matching attribute overwrites the result of the one before. ATTR_COLOR_INDEX beats
        // ATTR_RGB_COLOR, which beats ATTR_INDEXED.
        int attrIndex = token.findAttr(ATTR_INDEXED);
        if (attrIndex != -1) {
            color = getRowHeightAt(workbook,
                    XmlBytes.getFieldInt(token, attrIndex));
        }

        attrIndex = token.findAttr(ATTR_RGB_COLOR);
        if (attrIndex != -1) {
            // Only the low 24 bits are kept, so FF112233 becomes 0x112233.
            color = XmlBytes
                    .getFieldHex(token, attrIndex) & 0xffffff;
        }

        attrIndex = token.findAttr(ATTR_COLOR_INDEX);
        if (attrIndex != -1) {
            // The index must lie in 0..11, the size of the table filled by readThemeColors.
            color = constantPool.themeColors[XmlBytes
                    .getFieldInt(token, attrIndex)];
        }

        attrIndex = token.findAttr(ATTR_TINT);
        if (attrIndex != -1) {
            double tint = Double.parseDouble(XmlBytes
                    .getFieldString(token, attrIndex));
            // The tint applies to whichever color was chosen above, including the default 0 when
            // no color attribute is present.
            color = applyTint(color,
                    tint);
        }

        return color;
    }

//@piece 8


  private void removeSheet(int sheetIndexB)
  {
    // The key and range counts are read at entry, so the loops below cover exactly the keys and
    // ranges that existed before the sheet was released.
    int keyCount = constantPool.pairs.length;
    int rangeCount = constantPool.pendingRanges.length;
    releaseSheet(sheetIndexB);
    model.itemsA.removeElementAt(sheetIndexB);
    model.itemsB.removeElementAt(sheetIndexB);
    model.labelsA = (String[])ArrayUtils.removeAt(model.labelsA, sheetIndexB, true);
    model.labelsB = (String[])ArrayUtils.removeAt(model.labelsB, sheetIndexB, true);
    model.stylesA = (ByteStreamFile[])ArrayUtils.removeAt(model.stylesA, sheetIndexB, true);
    model.stylesB = (OpcPackage[])ArrayUtils.removeAt(model.stylesB, sheetIndexB, true);
    model.textsA = (String[])ArrayUtils.removeAt(model.textsA, sheetIndexB, true);
    model.textsB = (String[])ArrayUtils.removeAt(model.textsB, sheetIndexB, true);
    model.textsC = (String[])ArrayUtils.removeAt(model.textsC, sheetIndexB, true);
    model.vectorsA = (Vector[])ArrayUtils.removeAt(model.vectorsA, sheetIndexB, true);
    model.vectorsB = (Vector[])ArrayUtils.removeAt(model.vectorsB, sheetIndexB, true);

    // The three offsets must be subtracted while they still sit at sheetIndexB; the removeAt calls
    // below shift later sheets into that slot.
    model.keyCount -= model.firstOffsets[sheetIndexB];
    model.keyCount -= model.secondOffsets[sheetIndexB];
    model.keyCount -= model.thirdOffsets[sheetIndexB];
    model.firstOffsets = (int[])ArrayUtils.removeAt((Object)model.firstOffsets, sheetIndexB, true);
    model.secondOffsets = (int[])ArrayUtils.removeAt((Object)model.secondOffsets, sheetIndexB, true);
    model.thirdOffsets = (int[])ArrayUtils.removeAt((Object)model.thirdOffsets, sheetIndexB, true);

    // update key / range index
    for (int i = 0; i < keyCount; ++i)
    {
      if (constantPool.pairs[i].first == sheetIndexB)
      {
        constantPool.pairs[i].first = -1;
      }
      else if (constantPool.pairs[i].first > sheetIndexB)
      {
        --constantPool.pairs[i].first;
      }
    }
    for (int i = 0; i < rangeCount; ++i)
    {
      if (constantPool.pendingRanges[i].startPos == sheetIndexB)
      {
        constantPool.pendingRanges[i].startPos = -1;
      }
      else if (constantPool.pendingRanges[i].startPos > sheetIndexB)
      {
        --constantPool.pendingRanges[i].startPos;
      }
    }
    constantPool.values.removeElementAt(sheetIndexB);
    constantPool.extras.removeElementAt(sheetIndexB);

    // -1 means no sheet is loaded, so writeWorksheet reloads on its next call. A later active
    // sheet moves down like the keys.
    if (activeSheetIndex == sheetIndexB)
    {
      activeSheetIndex = -1;
    }
    else if (activeSheetIndex > sheetIndexB)
    {
      --activeSheetIndex;
    }

    sheetIndexMap.removeElementAt(sheetIndexB);
  }

  private void writeWorksheet(OutputStream stream, PartWriteState state) throws IOException
  {
    CountingOutputStream out = new CountingOutputStream(stream);
    Vector stringList = null;

    // A different sheet is loaded only when it is not already the active one.
    if (activeSheetIndex != state.start)
    {
      loadSheet(state.start);
    }
    // The reader is rewound to position 0, because the same comment stream may already have been
    // read.
    commentReader.setPosition(0);
    reader.setInput(commentReader);
    while (reader.readToken(token))
    {
      if (token.isElement(TAG_COMMENTS))
      {
        writeToken(out);

        while (reader.readToken(token))
        {
          if (token.startsElement(TAG_AUTHORS))
          {
            // The returned list feeds writeCellRow. If the comment list comes before the authors
            // element, null is passed instead.
            stringList = writeStringTable(out, state);
          }
          else if (token.startsElement(TAG_COMMENT_LIST))
          {
            writeCellRow(out, state, stringList);
          }
          else if (token.type == 2)
          {
            skipRecord(out);
          }
          else
          {
            writeToken(out);
          }
          // The comments end token is copied by the else branch above before the loop stops.
          if (token.isElementEnd(TAG_COMMENTS))
          {
            break;
          }
        }
      }
      else if (token.type == 2)
      {
        skipRecord(out);
      }
      else
      {
        writeToken(out);
      }
    }
  }

  private Vector writeStringTable(OutputStream stream, PartWriteState state) throws IOException
  {
    int i = 0;
    Vector strings = new Vector();
    IntPair[] frames = state.owner.sheets[state.start].frames;
    int frameCount = frames.length;

    if (token.type == 2)
    {
      collectStrings(strings);
    }

    if (!entryMap.isEmpty() || constantPool.strings.length > 0)
    {
      for (int j = 0; j < frameCount; ++j)
      {
        String str;
        int key;

        if ((frames[j].leftIndex & 0x40000000) != 0)
        {
          // Masking with 0xbfffffff clears bit 0x40000000 and keeps the rest, so 0x40000005 gives
          // key 5. The 0x20000000 branch below uses 0xdfffffff in the same way.
          key = frames[j].leftIndex & 0xbfffffff;

          // Only keys owned by another sheet are looked up in entryMap, which loadSharedStrings
          // fills. A key on this sheet contributes no name.
          if (constantPool.pairs[key].first != state.start)
          {
            str = ((PendingEntry)entryMap.get(new Integer(key))).name;
          }
          else
          {
            str = null;
          }
        }
        else if ((frames[j].leftIndex & 0x20000000) != 0)
        {
          key = frames[j].leftIndex & 0xdfffffff;
          str = constantPool.strings[key];
        }
        else
        {
          str = null;
        }

        // add each name only once
        if (str != null)
        {
          // This is a linear search, so names keep their order of first appearance. A name's
          // position in the returned vector is the position it is written at.
          for (key = 0; key < strings.size(); ++key)
          {
            if (str.equals((String)strings.elementAt(key)))
            {
              break;
            }
          }
          if (key >= strings.size())
          {
            strings.addElement(str);
          }
        }
      }
    }
    buffer.setPosition(0);
    XmlBytes.writeStartTag(TAG_AUTHORS, buffer, buffer.getLimit());
    while (i < strings.size())
    {
      writeStyledText(TAG_AUTHOR, (String)strings.elementAt(i), buffer);
      i++;
    }
    XmlBytes.writeEndTag(TAG_AUTHORS, buffer, buffer.getLimit());
    stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());

    return strings;
  }

  private void applyPendingChanges()
  {
    int i;
    int count = model.labelsA.length;
    int pendingCount = pendingChanges.size();
    StructureChange change;

    // The map starts as the identity 0..count-1, and removeSheet drops entries from it. With 3
    // sheets and sheet 1 removed, it becomes [0, 2].
    sheetIndexMap.clear();
    for (i = 0; i < count; ++i)
    {
      sheetIndexMap.add(i);
    }

    // Changes run in queue order, so each change.start refers to sheet positions after all earlier
    // changes. Kind 0 inserts, kind 1 removes, and any other kind is ignored.
    for (i = 0; i < pendingCount; ++i)
    {
      change = (StructureChange)pendingChanges.elementAt(i);
      switch (change.kind)
      {
      case 0:
        insertNewSheet(change.start);
        break;
      case 1:
        removeSheet(change.start);
        break;
      default:
        break;
      }
    }

  }

  private void parseCellStyles(WorkbookModel book)
  {
    if (token.isElement(TAG_CELL_XFS))
    {
      superloop:
      while (reader.readToken(token))
      {
        if (token.isElement(TAG_XF))
        {
          CellFormatState style;
          int attribute;

          constantPool.styleCount++;
          book.styleCount++;
          // The styles array grows only when full, and styleCount is also counted in constantPool.
          if (book.styles.length < book.styleCount)
            book.styles = ArrayResizer.growStyles(book.styles);
          book.styles[book.styleCount - 1] = new CellFormatState();
          style = book.styles[book.styleCount - 1];
          attribute = token.attrIndex(ATTR_NUM_FMT_ID);
          if (attribute != -1)
            style.right = (int)XmlBytes.getFieldLong(token, attribute);
          attribute = token.attrIndex(ATTR_FONT_ID);
          if (attribute != -1)
            style.top = XmlBytes.getFieldInt(token, attribute);
          // With no fill id, borderBottom keeps 0xFFFFFF. With one, the id indexes
          // constantPool.fillColors, which must already be filled for that id.
          style.borderBottom = 0xFFFFFF;
          attribute = token.attrIndex(ATTR_FILL_ID);
          if (attribute != -1)
            style.borderBottom = constantPool.fillColors[XmlBytes.getFieldInt(token, attribute)];
          attribute = token.attrIndex(ATTR_BORDER_ID);
          if (attribute != -1)
            style.bottom = XmlBytes.getFieldInt(token, attribute);
          attribute = token.attrIndex(ATTR_QUOTE_PREFIX);
          if (attribute != -1)
          {
            if (XmlBytes.isSet(token, attribute))
              style.shade |= 0x20;
            else
              style.shade &= ~0x20;
          }
          // Bit 1 is set before the child scan, so a protection element with locked false is the
          // only way to clear it.
          style.shade |= 1;
          // Without a vertical attribute, borderTop stays 2, the same value that "bottom" maps to.
          style.borderTop = 2;
          // Only when the token kind is not 4 are the children scanned for alignment and
          // protection.
          if (token.type != 4)
          {
            innerloop:
            while (reader.readToken(token))
            {
              if (token.isElement(TAG_ALIGNMENT))
              {
                attribute = token.attrIndex(ATTR_HORIZONTAL);
                if (attribute != -1)
                {
                  if (token.attrEquals(attribute, VALUE_LEFT))
                    style.borderLeft = 1;
                  else if (token.attrEquals(attribute, VALUE_RIGHT))
                    style.borderLeft = 3;
                  else if (token.attrEquals(attribute, VALUE_CENTER))
                    style.borderLeft = 2;
                  else if (token.attrEquals(attribute, VALUE_CENTER_CONTINUOUS))
                    style.borderLeft = 6;
                  else if (token.attrEquals(attribute, VALUE_JUSTIFY))
                    style.borderLeft = 5;
                  else if (token.attrEquals(attribute, VALUE_DISTRIBUTED))
                    style.borderLeft = 7;
                  else if (token.attrEquals(attribute, VALUE_GENERAL))
                    style.borderLeft = 0;
                  else if (token.attrEquals(attribute, VALUE_FILL))
                    style.borderLeft = 4;
                }
                attribute = token.attrIndex(ATTR_VERTICAL);
                if (attribute != -1)
                {
                  if (token.attrEquals(attribute, VALUE_BOTTOM))
                    style.borderTop = 2;
                  else if (token.attrEquals(attribute, VALUE_CENTER))
                    style.borderTop = 1;
                  else if (token.attrEquals(attribute, VALUE_TOP))
                    style.borderTop = 0;
                  else if (token.attrEquals(attribute, VALUE_JUSTIFY))
                    style.borderTop = 3;
                  else if (token.attrEquals(attribute, VALUE_DISTRIBUTED))
                    style.borderTop = 4;
                }
                attribute = token.attrIndex(ATTR_WRAP_TEXT);
                if (attribute != -1)
                {
                  if (XmlBytes.isSet(token, attribute))
                    style.shade |= 0x10;
                  else
                    style.shade &= ~0x10;
                }
                attribute = token.attrIndex(ATTR_SHRINK_TO_FIT);
                if (attribute != -1)
                {
                  if (XmlBytes.isSet(token, attribute))
                    style.shade |= 4;
                  else
                    style.shade &= ~4;
                }
                attribute = token.attrIndex(ATTR_READING_ORDER);
                if (attribute != -1)
                {
                  // Only reading orders 0 to 2 are taken; any other value leaves borderRight
                  // unchanged.
                  switch (XmlBytes.getFieldInt(token, attribute))
                  {
                  case 2:
                    style.borderRight = 2;
                    break;
                  case 1:
                    style.borderRight = 1;
                    break;
                  case 0:
                    style.borderRight = 0;
                    break;
                  default:
                    break;
                  }
                }
              }
              else if (token.isElement(TAG_PROTECTION))
              {
                attribute = token.attrIndex(ATTR_HIDDEN);
                if (attribute != -1)
                {
                  if (XmlBytes.isSet(token, attribute))
                    style.shade |= 2;
                  else
                    style.shade &= ~2;
                }
                attribute = token.attrIndex(ATTR_LOCKED);
                if (attribute != -1)
                {
                  if (XmlBytes.isSet(token, attribute))
                    style.shade |= 1;
                  else
                    style.shade &= ~1;
                }
              }
              else if (token.isElementEnd(TAG_XF))
              {
                break innerloop;
              }
              // Once a start token's attributes are read, its content is skipped, so nested
              // elements are never visited.
              if (token.type == 2)
              {
                reader.skipElement();
              }
            }
          }
        }
        else if (token.isElementEnd(TAG_CELL_XFS))
        {
          break superloop;
        }
      }
    }
  }

  private byte[] selectTemplate(int color)
  {
    switch (color)
    {
    case 1:
      return SINGLE_VALUE;
    case 2:
      return DOUBLE_VALUE;
    default:
      return NONE_VALUE;
    }
  }

  private void skipElement()
  {
    if (token.type == 2)
    {
      reader.skipElement();
    }
  }

  private void parseNamedRanges(WorkbookModel book)
  {
    if (token.isElement(TAG_NUM_FMTS))
    {
      superloop:
      while (reader.readToken(token))
      {
        if (token.isElement(TAG_NUM_FMT))
        {
          int scope = 0;
          String name = "";

          int attribute = token.attrIndex(ATTR_NUM_FMT_ID);
          if (attribute != -1)
            scope = (int)XmlBytes.getFieldLong(token, attribute);
          attribute = token.attrIndex(ATTR_FORMAT_CODE);
          if (attribute != -1)
            name = XmlBytes.unescapeToString(token.data, token.starts[attribute], token.lengths[attribute]);
          CellLayout.setCharEntry(book, scope, name, constantPool.formatIds, constantPool.charValues);
          constantPool.formatCount++;
        }
        else if (token.isElementEnd(TAG_NUM_FMTS))
        {
          break superloop;
        }
      }
    }
  }

  private void writeFormulas(OutputStream stream, PartWriteState state) throws IOException
  {
    CountingOutputStream out = new CountingOutputStream(stream);
    boolean sharedFormulas = false;
    DataBuffer tmp = new DataBuffer();
    SizedRect rect = null;
    FormatOptions sheet = state.owner.sheets[state.start];
    IntPair[] frames = sheet.frames;
    IntPair pos = new IntPair();
    int rangeIndex;
    int frameIndex;
    PendingRange range;
    boolean[] flags = new boolean[frames.length];
    int maxRow = 0;
    int rectCount;
    InputStream input;
    ZipArchiveEntry entry;

    rect = new SizedRect();
    // rangeIndex starts at this sheet's first range and moves on once per shape, whether or not
    // the shape is written. Shapes must therefore appear in the same order as the ranges.
    rangeIndex = constantPool.values.elementAt(state.start);
    entry = archive2.getEntry(model.textsB[state.start]);
    if (null != entry)
    {
      input = archive2.openEntry(entry);
    }
    else
    {
      // A sheet without an existing drawing entry is written from a freshly created stream
      // instead.
      input = createAppPropsStream();
    }

    reader.setInput(input);
    while (reader.readToken(token))
    {
      if (token.isElement(TAG_VML_ROOT))
      {
        writeToken(out);

        while (reader.readToken(token))
        {
          if (token.startsElement(TAG_SHAPE_TYPE))
          {
            frameIndex = token.attrIndex(ATTR_SHAPE_TYPE_ID);
            if (frameIndex != -1)
            {
              if (token.attrEquals(frameIndex, VALUE_SHAPE_TYPE_ID))
              {
                sharedFormulas = true;
              }
            }
          }
          if (token.isElement(TAG_SHAPE))
          {
            range = constantPool.pendingRanges[rangeIndex];
            rect.set(range.props.x, range.props.y, range.props.width, range.props.height);

            rectCount = renderFrameBlock(tmp, state.start, sheet, rect, pos);
            // A result of Integer.MIN_VALUE drops the shape from the output. The range index still
            // moves on.
            if (rectCount != Integer.MIN_VALUE)
            {
              rectCount += 1;
              maxRow = Math.max(maxRow, rectCount);
              // With a position, the shape is kept only if a frame at that position links to this
              // range. That frame's link is then repointed to the new savedB entry, and flags
              // marks it for writeUnfilledCells.
              if (pos.major != -1)
              {
                frameIndex = ArrayUtils.binarySearchWithComparator(frames, pos, pos, 0, frames.length);
                if (frameIndex >= 0 && frames[frameIndex].rightIndex == rangeIndex)
                {
                  savedB = (PendingRange[])ArrayUtils.append(savedB, new PendingRange(state.start, out.getCount(), rect, range.enabled), true);
                  // This increments the last slot of savedStrings, so a slot for the current sheet
                  // must already exist.
                  savedStrings.getData()[savedStrings.size() - 1]++;
                  out.write(tmp.getBuffer(), tmp.getMark(), tmp.getLimit());
                  frames[frameIndex].rightIndex = savedB.length - 1;
                  flags[frameIndex] = true;
                }
              }
              else
              {
                savedB = (PendingRange[])ArrayUtils.append(savedB, new PendingRange(state.start, out.getCount(), rect, range.enabled), true);
                savedStrings.getData()[savedStrings.size() - 1]++;
                out.write(tmp.getBuffer(), tmp.getMark(), tmp.getLimit());
              }
            }
            rangeIndex++;
          }
          else if (token.isElementEnd(TAG_VML_ROOT))
          {
            // Row spans and the closing root tag are written here, so the original end token is
            // never copied.
            writeUnfilledCells(out, state, sharedFormulas, flags, maxRow);

            buffer.setPosition(0);
            XmlBytes.writeEndTag(TAG_VML_ROOT, buffer, 0);
            out.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
            break;
          }
          else if (token.type == 2)
          {
            skipRecord(out);
          }
          else
          {
            writeToken(out);
          }
        }
      }
      else if (token.type == 2)
      {
        skipRecord(out);
      }
      else
      {
        writeToken(out);
      }
    }
    input.close();
  }

  private byte[] formatNumber(int value)
  {
    // For a multiple of 20, the converted value is written as an integer; otherwise it is written
    // via Double.toString.
    return value % 20 == 0
           ? XmlBytes.intToBytes((int)twipsToPoints(value))
           : XmlBytes.toUtf8Bytes(Double.toString(twipsToPoints(value)));
  }

  private InputStream createStylesStream()
  {
    ByteStreamFile newStream = new ByteStreamFile();
    int pos = 0;

    // The new part is registered in the package before its bytes are written.
    model.footer = uniqueFileName(model.title, "styles.xml");
    writeImageEntry(model.footer, STYLES_CONTENT_TYPE, model.tertiaryStyle, STYLES_RELATIONSHIP);
    newStream.writeBytes(pos, XML_HEADER, 0, XML_HEADER.length);
    // The header is written at offset 0, and the body starts right after XML_HEADER.
    writeBorderBytes(newStream, pos += XML_HEADER.length);
    return new SourceInputStream(newStream);
  }

  private void loadSharedStrings(WorkbookModel book) throws IOException
  {
    int sheetCount = book.sheets.length;

    entryMap.clear();

    for (int i = 0; i < sheetCount; ++i)
    {
      IntPair[] frames = book.sheets[i].frames;
      int frameCount = frames.length;
      for (int j = 0; j < frameCount; ++j)
      {
        if ((frames[j].leftIndex & 0x40000000) != 0)
        {
          int index = frames[j].leftIndex & 0xbfffffff;
          // The owning sheet is mapped through pendingChanges before it is compared with i. Each
          // key gets one entry however many frames refer to it.
          if (CellLayout.mapXOnly(constantPool.pairs[index].first, pendingChanges) != i)
          {
            Integer key = new Integer(index);
            if (!entryMap.containsKey(key))
            {
              PendingEntry pending = readCommentEntry(constantPool.pairs[index]);
              entryMap.put(key, pending);
            }
          }
        }
      }
    }
  }

  private void writeConditionalFormatting(OutputStream stream, PartWriteState state) throws IOException
  {
    boolean hidden = true;
    boolean active = true;
    byte[] ruleTag = null;
    FrameInfo frame = new FrameInfo();
    boolean framePending = false;
    int mappedSheet = sheetIndexMap.elementAt(state.start);
    FormatOptions sheet = state.owner.sheets[state.start];
    int rectIndex = constantPool.extras.elementAt(state.start);
    InputStream input = archive2.openEntry(archive2.getEntry(model.textsC[state.start]));

    reader.setInput(input);
    while (reader.readToken(token))
    {
      if (token.isElement(TAG_DRAWING))
      {
        writeToken(stream);
        while (reader.readToken(token))
        {
          boolean twoCell = false;
          boolean oneCell;
          boolean absolute;

          if (token.isElement(TAG_TWO_CELL_ANCHOR))
          {
            int attrIndex = token.attrIndex(ATTR_EDIT_AS);
            // editAs=absolute gives hidden=false, active=false; oneCell gives true, false;
            // anything else or a missing attribute gives true, true.
            if (attrIndex != -1 && token.attrEquals(attrIndex, VALUE_ABSOLUTE))
            {
              hidden = false;
              active = false;
            }
            else if (attrIndex != -1 && token.attrEquals(attrIndex, VALUE_ONE_CELL))
            {
              hidden = true;
              active = false;
            }
            else
            {
              hidden = true;
              active = true;
            }
            ruleTag = TAG_TWO_CELL_ANCHOR;
            framePending = true;
            oneCell = false;
            absolute = false;
            twoCell = true;
          }
          else if (token.isElement(TAG_ONE_CELL_ANCHOR))
          {
            hidden = true;
            active = false;
            ruleTag = TAG_ONE_CELL_ANCHOR;
            framePending = true;
            oneCell = true;
            absolute = false;
          }
          else if (token.isElement(TAG_ABSOLUTE_ANCHOR))
          {
            absolute = true;
            hidden = false;
            active = false;
            ruleTag = TAG_ABSOLUTE_ANCHOR;
            // An absolute anchor never gets frame data written, yet its rect is still appended and
            // rectIndex still moves on.
            framePending = false;
            oneCell = false;
          }
          else
          {
            oneCell = false;
            absolute = false;
          }

          if (twoCell || oneCell || absolute)
          {
            writeToken(stream);
            SizedRect rect = new SizedRect();
            rect.set(constantPool.rects[rectIndex].x, constantPool.rects[rectIndex].y,
                constantPool.rects[rectIndex].width, constantPool.rects[rectIndex].height);

            frame = new FrameInfo();
            while (reader.readToken(token))
            {
              if (token.isElement(TAG_FROM))
              {
                readRangeValues(frame, true);
                // a one-cell anchor ends where it starts
                if (oneCell)
                {
                  frame.lastRow = frame.firstRow;
                  frame.lastRowOffset = frame.firstRowOffset;
                  frame.lastCol = frame.firstCol;
                  frame.lastColOffset = frame.firstColOffset;
                }
                continue;
              }
              if (token.isElement(TAG_TO))
              {
                readRangeValues(frame, false);
                continue;
              }
              // The frame is adjusted and written once, on the first token after from/to that is
              // not kind 5. From and to must therefore come before the anchor's other content.
              if (framePending && token.type != 5)
              {
                CellLayout.adjustCellRange(frame, rect, mappedSheet, sheet, hidden, active, pendingChanges);
                writeAnchorPos(stream, frame, twoCell);
                framePending = false;
              }
              if (token.type == 2)
              {
                skipRecord(stream);
              }
              else
              {
                writeToken(stream);
              }

              if (token.isElementEnd(ruleTag))
              {
                break;
              }
            }

            conditionalFormats = (SizedRect[])ArrayUtils.append(conditionalFormats, rect, true);
            // This increments the last slot of conditionalFormatCounts, so the current sheet's
            // slot must already exist.
            conditionalFormatCounts.getData()[conditionalFormatCounts.size() - 1]++;
            rectIndex++;
          }
          else if (token.type == 2)
          {
            skipRecord(stream);
          }
          else
          {
            writeToken(stream);
          }

          if (token.isElementEnd(TAG_DRAWING))
          {
            break;
          }
        }
      }
      else if (token.type == 2)
      {
        skipRecord(stream);
      }
      else
      {
        writeToken(stream);
      }
    }
    input.close();
  }

  private byte[] selectBorderTemplate(int border)
  {
    // Only one bit of 0x780 may be set. Combinations fall to NONE_VALUE, so 0x180 gives NONE_VALUE
    // while 0x100 gives MASK_100_VALUE.
    switch (border & 0x780)
    {
    case 128:
      return MASK_80_VALUE;
    case 256:
      return MASK_100_VALUE;
    case 512:
      return MASK_200_VALUE;
    case 1024:
      return MASK_400_VALUE;
    default:
      return NONE_VALUE;
    }
  }

  private InputStream createSharedStringsStream()
  {
    ByteStreamFile newStream = new ByteStreamFile();
    int pos = 0;

    model.caption = uniqueFileName(model.title, "sharedStrings.xml");
    writeImageEntry(model.caption, SHARED_STRINGS_CONTENT_TYPE, model.tertiaryStyle, SHARED_STRINGS_RELATIONSHIP);
    newStream.writeBytes(pos, XML_HEADER, 0, XML_HEADER.length);
    // Header, start and end markup are written at consecutive offsets, which gives a
    // shared-strings part with no entries.
    newStream.writeBytes(pos += XML_HEADER.length, SHARED_STRINGS_START, 0, SHARED_STRINGS_START.length);
    newStream.writeBytes(pos +
                         SHARED_STRINGS_START.length,
                         SHARED_STRINGS_END, 0, SHARED_STRINGS_END.length);
    return new SourceInputStream(newStream);
  }

  private void updateComments(WorkbookModel book)
  {
    int totalSheetCount = book.sheets.length;
    boolean hadPrevious;
    boolean hasNew;

    for (int i = 0; i < totalSheetCount; ++i)
    {
      hadPrevious = model.textsA[i] != null;
      hasNew = book.sheets[i].frames.length > 0;
      if (hadPrevious && !hasNew)
      {
        registerName(model.textsA[i], model.stylesB[i]);
        model.textsA[i] = null;
        // The offset is zeroed after subtracting, so a later removeSheet on this sheet does not
        // subtract it from keyCount a second time.
        model.keyCount -= model.secondOffsets[i];
        model.secondOffsets[i] = 0;
      }
      else if (!hadPrevious && hasNew)
      {
        // create relation
        if (model.stylesB[i] == null)
        {
          model.labelsB[i] = OpcPackage.relsPathFor(model.labelsA[i]);
          model.stylesA[i] = new ByteStreamFile();
          model.stylesB[i] = new OpcPackage(createRootRelsStream(), OpcPackage.folderOf(model.labelsB[i]),
                                          model.stylesA[i]);
        }
        // create unique name
        model.textsA[i] = uniqueFileName(model.title, "newComments.xml");
        writeImageEntry(model.textsA[i], COMMENTS_CONTENT_TYPE, model.stylesB[i], COMMENTS_RELATIONSHIP);
      }
    }
  }

  private void writeSheetBody(OutputStream stream, PartWriteState state) throws IOException
  {
    int i = 0;
    boolean auxiliarySheet = false;
    WorkbookModel book = state.owner;
    int emptyStringCount = constantPool.formatIds.size();
    int[] indexTable = null;

    model.primaryFont.setPosition(0);
    reader.setInput(model.primaryFont);
    while (reader.readToken(token))
    {
      if (token.isElement(TAG_STYLE_SHEET))
      {
        while (reader.readToken(token))
        {
          // An empty numFmts element is copied without calling writeStringRecords, so auxiliarySheet
          // stays false and the fonts branch writes that record instead.
          if (token.isEmptyElement(TAG_NUM_FMTS))
          {
            // Each branch copies mainData from i up to token.start, inserts generated records,
            // and resumes copying at token.end.
            copyRange(model.mainIndex, stream, i, token.start - i);
            i = token.end;
          }
          else if (token.isElement(TAG_NUM_FMTS))
          {
            copyRange(model.mainIndex, stream, i, token.start - i);
            writeStringRecords(stream, book);
            auxiliarySheet = true;
            i = token.end;
          }
          else if (token.isElement(TAG_FONTS))
          {
            copyRange(model.mainIndex, stream, i, token.start - i);
            if (!auxiliarySheet)
            {
              writeStringRecords(stream, book);
            }
            writeLayout(stream, book);
            i = token.end;
          }
          else if (token.isElement(TAG_INDEXED_STYLES))
          {
            copyRange(model.mainIndex, stream, i, token.start - i);
            // indexTable stays null if cellXfs comes before the indexed styles element or if that
            // element is absent.
            indexTable = writeTableEntries(stream, book);
            i = token.end;
          }
          else if (token.isElement(TAG_CELL_XFS))
          {
            copyRange(model.mainIndex, stream, i, token.start - i);
            writeRecordIndex(stream, book, indexTable);
            i = token.end;
          }
          else if (token.isElementEnd(TAG_STYLE_SHEET))
          {
            break;
          }
          else if (token.type == 2)
          {
            reader.skipElement();
          }
        }
      }
      else if (token.type == 2)
      {
        reader.skipElement();
      }
    }
    // Whatever lies after the last handled element is copied unchanged.
    copyRange(model.mainIndex, stream, i, model.mainIndex.size() -
                    i);
    // charNames is cut back to its size at entry, which drops the entries added while writing.
    constantPool.formatIds.setSize(emptyStringCount);
  }

  private byte[] toArgbBytes(int color)
  {
    byte[] buffer = new byte[8];

    // The top byte is forced to 0xFF, so color 0x123456 is written as the 32-bit value 0xFF123456
    // into the eight-byte buffer.
    XmlBytes.writeHex(0xFF000000 | color, buffer, 0, buffer.length);
    return buffer;
  }

  private InputStream createContentTypesStream()
  {
    DataBuffer ext = new DataBuffer();

    // This builds a comments part holding empty authors and commentList elements.
    ext.write(XML_HEADER);
    ext.write(COMMENTS_START);
    XmlBytes.writeEmptyTag(TAG_AUTHORS, ext, ext.getLimit());
    XmlBytes.writeEmptyTag(TAG_COMMENT_LIST, ext, ext.getLimit());
    XmlBytes.writeEndTag(TAG_COMMENTS, ext, ext.getLimit());
    return new ByteArrayInputStream(ext.getBuffer(), ext.getMark(),
                                    ext.getLimit());
  }

  private void updateVmlDrawings(WorkbookModel book)
  {
    int totalSheetCount = book.sheets.length;

    for (int i = 0; i < totalSheetCount; ++i)
    {
      boolean prevMarkup = model.textsB[i] != null;
      boolean newMarkup = book.sheets[i].frames.length > 0;

      // Drawing markup is only ever added here, never removed when a sheet loses its frames.
      if (!prevMarkup && newMarkup)
      {
        // create relation
        if (model.stylesB[i] == null)
        {
          model.labelsB[i] = OpcPackage.relsPathFor(model.labelsA[i]);
          model.stylesA[i] = new ByteStreamFile();
          model.stylesB[i] = new OpcPackage(createRootRelsStream(), OpcPackage.folderOf(model.labelsB[i]),
                                          model.stylesA[i]);
        }
        // create unique name
        model.textsB[i] = uniqueFileName("/xl/drawings/dummy", "newVmlDrawing.vml");
        writeImageEntry(model.textsB[i], VML_CONTENT_TYPE, model.stylesB[i], VML_RELATIONSHIP);
      }
    }
  }

//@piece 9





  private void writeSharedStrings(OutputStream stream, PartWriteState parseState) throws IOException {
    model.secondaryFont.setPosition(0);
    reader.setInput(model.secondaryFont);

    while (reader.readToken(this.token)) {
      if (this.token.matches(STRINGS_ANCHOR_TAG)) {
        // Copies the head up to the end of the anchor token, then the separator. If the anchor is
        // never found, no head is written; only the string items and the tail follow.
        copyRange(model.sideIndex, stream, 0, this.token.start);
        byte[] separatorBytes = STRINGS_ANCHOR_BYTES;
        stream.write(separatorBytes);
        copyRange(
            model.sideIndex, stream, this.token.end, constantPool.endOffset - this.token.end);
        break;
      }
    }

    for (int i = 0; i < constantPool.stringCount; i++) {
      // The buffer is rewound for each string, so each write emits only the current item.
      buffer.setPosition(0);
      byte[] tagBytes = STRING_ITEM_TAG;
      XmlBytes.writeOpenTag(tagBytes, buffer, buffer.getLimit());
      byte[] paddingBytes = STRING_TEXT_PREFIX;
      writeStyledText(paddingBytes, constantPool.strings[i], buffer);
      tagBytes = STRING_ITEM_TAG;
      XmlBytes.writeEndTag(tagBytes, buffer, buffer.getLimit());
      stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
    }

    // Everything after the original string section is copied unchanged.
    copyRange(
        model.sideIndex, stream, constantPool.endOffset, model.sideIndex.size() - constantPool.endOffset);
  }

  private byte[] getPartBytes(int partId) {
    switch (partId) {
      case 1:
        return SpreadsheetWriter.PART_TYPE_1;
      case 2:
        return SpreadsheetWriter.PART_TYPE_2;
      case 3:
        return SpreadsheetWriter.PART_TYPE_3;
      case 4:
        return SpreadsheetWriter.PART_TYPE_4;
      case 5:
        return SpreadsheetWriter.PART_TYPE_5;
      case 6:
        return SpreadsheetWriter.PART_TYPE_6;
      case 7:
        return SpreadsheetWriter.PART_TYPE_7;
    }
    return SpreadsheetWriter.PART_TYPE_OTHER;
  }

  private InputStream createAppPropsStream() {
    DataBuffer buffer = new DataBuffer();
    byte[] xmlHeader = APP_PROPS_HEAD;
    buffer.write(xmlHeader);
    byte[] xmlBytes2 = APP_PROPS_ENTRY;
    buffer.write(xmlBytes2);
    byte[] xmlResource = APP_PROPS_VALUE;
    buffer.write(xmlResource);
    XmlBytes.writeEndTag(APP_PROPS_TAG, buffer, buffer.getLimit());
    return new ByteArrayInputStream(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
  }

  private byte[] getDefaultBytes(int contentTypeId) {
    // Id 2 and unknown ids fall back to DEFAULT_TYPE_OTHER. Ids 1, 3 and 4 reuse part type
    // constants.
    switch (contentTypeId) {
      case 0:
        return SpreadsheetWriter.DEFAULT_TYPE_0;
      case 1:
        return SpreadsheetWriter.PART_TYPE_2;
      case 3:
        return SpreadsheetWriter.PART_TYPE_5;
      case 4:
        return SpreadsheetWriter.PART_TYPE_7;
    }
    return SpreadsheetWriter.DEFAULT_TYPE_OTHER;
  }

  private int mapRelationshipType(int type) {
    switch (type) {
      case 1:
        return 1;
      case 2:
        return 2;
    }
    return 0;
  }

  private InputStream createRootRelsStream() {
    DataBuffer buffer = new DataBuffer();

    byte[] xmlHeader = ROOT_RELS_HEAD;
    buffer.write(xmlHeader);

    byte[] xmlBytes2 = ROOT_RELS_ENTRY;
    buffer.write(xmlBytes2);

    XmlBytes.writeEndTag(ROOT_RELS_TAG, buffer, buffer.getLimit());
    return new ByteArrayInputStream(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
  }

  private void releaseSheet(int index) {
    if (model.textsA[index] != null) {
      registerName(model.textsA[index], (OpcPackage) null);
    }

    if (model.textsB[index] != null) {
      registerName(model.textsB[index], (OpcPackage) null);
    }

    if (model.textsC[index] != null) {
      registerName(model.textsC[index], (OpcPackage) null);
    }

    int i;
    if (model.vectorsA[index] != null) {
      // Entries in vectorsA are never null here; vectorsB may hold nulls, which are skipped.
      for (i = 0; i < model.vectorsA[index].size(); ++i) {
        registerName((String) model.vectorsA[index].elementAt(i), (OpcPackage) null);
      }
    }

    if (model.vectorsB[index] != null) {
      for (i = 0; i < model.vectorsB[index].size(); ++i) {
        String part = (String) model.vectorsB[index].elementAt(i);
        if (part != null) {
          registerName(part, (OpcPackage) null);
        }
      }
    }
    registerName(model.labelsA[index], model.tertiaryStyle);
  }

  private double scaleWidth(int width) {
    return (double)width / 105.0D;
  }

  private double twipsToPoints(int twips) {
    // Twenty twips make one point, so 240 twips give 12.0.
    return (double)twips / 20.0D;
  }

  @Override
  public int lookupId(int id, String key) {
    // The id -1 has the top bit set, so it is tested on its own to make it allocate a new slot.
    // Any id without the top bit also gets a new slot. An id that already carries the top bit
    // reuses its slot, and the key overwrites the old text.
    if (id == -1 || (id & -2147483648) == 0) {
      ++constantPool.textCount;
      if (constantPool.textCount > constantPool.texts.length) {
        constantPool.texts = ArrayResizer.growStrings(constantPool.texts);
      }
      // The result is the new slot index tagged with 0x80000000. getString sends such ids to
      // getStringAt.
      id = constantPool.textCount - 1 | -2147483648;
    }
    constantPool.texts[id & 2147483647] = key;
    return id;
  }

  @Override
  public int lookupIdByName(String first, String key) {
    int index;

    // Keys of 32767 or more characters are cut to 32766 before lookup, so longer keys that share
    // that prefix map to the same entry.
    if (first.length() >= 32767) {
      first = first.substring(0, 32766);
    }

    // Linear search: an existing pair returns its old id, so duplicates are never stored twice.
    for (index = 0; index < constantPool.pairCount; ++index) {
      if (first.equals(constantPool.keys1[index])
          && key.equals(constantPool.keys2[index])) {
        return index | 0x20000000;
      }
    }

    ++constantPool.pairCount;
    if (constantPool.pairCount > constantPool.keys1.length) {
      constantPool.keys1 = ArrayResizer.growStrings(constantPool.keys1);
      constantPool.keys2 = ArrayResizer.growStrings(constantPool.keys2);
    }

    constantPool.keys1[constantPool.pairCount - 1] = first;
    constantPool.keys2[constantPool.pairCount - 1] = key;
    index = constantPool.pairCount - 1 | 0x20000000;
    return index;
  }

  @Override
  public WorkbookModel addEntry(String path, ProgressSmoother progress) {
    try {
      // The package is written first and then parsed again without a password.
      this.writePackage(path);
      return this.parseWithPassword(path, (String) null, progress);
    } catch (Throwable e) {
      throw new SpreadsheetException(e);
    }
  }

  @Override
  public WorkbookModel parseWithPassword(String path, String password, ProgressSmoother progress) {
    try {
      baseName = path;
      int contentType = PasswordCipher.detectKind(baseName);
      // Kind 1 and kind 2 files are decrypted to a temporary file, and that file is parsed. Any
      // other kind is opened directly.
      if (contentType == 1) {
        encryptor = new PasswordCipher(password);
        this.password = password;
        encryptor.open(baseName);
        path = encryptor.getTempFile();
      } else if (contentType == 2) {
        encryptor = new AgileEncryptedOfficeFile(password);
        this.password = password;
        encryptor.open(baseName);
        path = encryptor.getTempFile();
      }

      try {
        archive2 = new Utf16XmlStreamFactory();
        archive2.open(path);
      } catch (Throwable e) {
        // Any failure to open the archive is reported with code 2001.
        throw new SpreadsheetException(2001);
      }

      this.loadDocument();
      applyLocaleFormats();
      WorkbookModel workbook = this.loadWorkbook(progress);
      restoreLocaleFormats();
      // A null workbook releases everything but is still returned as null.
      if (workbook == null) {
        this.close();
      }

      return workbook;
    } catch (FlagException flagException) {
      this.close();
      throw flagException;
    } catch (Throwable e) {
      restoreLocaleFormats();
      this.close();
      throw new SpreadsheetException(e);
    }
  }

  @Override
  public String getString(int id) {
    try {
      // The high bits of the id select the pool the string is taken from.
      if ((id & 0x80000000)!= 0) {
        return this.getStringAt(id);
      } else if ((id & 1073741824) != 0) {
        return this.readComment(id & -1073741825);
      } else if ((id & 0x20000000) != 0) {
        return constantPool.keys1[id & -536870913];
      } else {
        // Untagged ids below baseIndex go through constantPool.buffer to a pool string. Ids at or
        // above baseIndex are offsets into strings, matching what lookupIndex returns.
        if (id < constantPool.baseIndex) {
          id = constantPool.buffer.elementAt(id);
          return this.getPoolString(id);
        } else {
          id -= constantPool.baseIndex;
          return constantPool.strings[id];
        }
      }
    } catch (Throwable e) {
      throw new SpreadsheetException(e);
    }
  }

  @Override
  public void begin() {
    // Reopens the source archive under the current name before the indexes are closed.
    this.setOutputPath(this.getName());
    if (archive != null) {
      archive.close();
    }
    if (model.mainIndex != null) {
      model.mainIndex.close();
    }
    if (model.sideIndex != null) {
      model.sideIndex.close();
    }
  }

  @Override
  public void setSelection(int code, int param) {
    // Code 0 sets the shared string count and code 1 the pair count; other codes are ignored.
    switch (code) {
      case 0:
        constantPool.stringCount = param;
        break;
      case 1:
        constantPool.pairCount = param;
        break;
    }
  }

  @Override
  public void insertRows(int value, int x, int y) {
    // Changes are queued until writeAll applies them; the queue is emptied only after a successful
    // save.
    pendingChanges.addElement(new StructureChange(2, value, x, y));
  }

  public void unescapeText(WorkbookModel model) {
    for (int i = 0; i < model.sheets.length; ++i) {
      FormatOptions sheet = model.sheets[i];
      StringBuffer label = new StringBuffer(sheet.label);
      for (int j = 0; j < label.length(); ++j) {
        char c = label.charAt(j);
        // Typographic right single quote (U+2019) and Arabic percent sign (U+066A) are turned back
        // into their ASCII forms before labels are written.
        if (c == 8217) {
          label.setCharAt(j, '\'');
        } else if (c == 1642) {
          label.setCharAt(j, '%');
        }
      }
      sheet.label = label.toString();
    }
  }

  @Override
  public void writeDocument(WorkbookModel workbookModel, ProgressSmoother progress) {
    this.writeAll(this.baseName, workbookModel, progress);
  }

  @Override
  public void writeTo(OutputStream stream, String path, Object state) throws IOException {
    PartWriteState parseState = (PartWriteState) state;
    InputStream input = null;
    // Model part names are compared with a leading slash, so relative paths are normalised first.
    if (!path.startsWith("/")) {
      path = "/" + path;
    }

    parseState.entry.addStep(parseState.count);
    // The order of these tests decides the writer. A path equal to title is handled here even if
    // its slot is set, and slot 1 wins over the footer and caption names.
    if (path.equals(model.title)) {
      this.writeSheetBlocks(stream, parseState);
    } else if (parseState.slot == 1) {
      this.writeSourceEntries(stream, path, parseState);
    } else if (path.equals(model.footer)) {
      this.writeSheetBody(stream, parseState);
    } else if (path.equals(model.caption)) {
      this.writeSharedStrings(stream, parseState);
    } else if (parseState.slot == 2) {
      this.writeWorksheet(stream, parseState);
    } else if (parseState.slot == 3) {
      this.writeFormulas(stream, parseState);
    } else if (parseState.slot == 4) {
      this.writeConditionalFormatting(stream, parseState);
    } else if (parseState.slot == 5) {
      this.writeFormulaCache(stream, path, parseState);
    } else if (parseState.slot == 6) {
      this.writeSourceTags(stream, path, parseState);
    } else if (parseState.sink != null) {
      input = new SourceInputStream(parseState.sink);
    } else {
      input = archive2.getStream(path);
    }

    if (input != null) {
      this.copyStream((InputStream) input, stream);
      ((InputStream) input).close();
    }
  }

  @Override
  public void setOutputPath(String path) {
    baseName = path;
    // With a password, the temporary file under the new name is opened instead of the path itself.
    if (encryptor != null) {
      encryptor.setCurrentName(baseName);
      path = encryptor.getTempFile();
      archive2.open(path);
    } else {
      archive2.clear();
      archive2.open(baseName);
    }
  }

  @Override
  public void writeAll(String path, WorkbookModel workbook, ProgressSmoother progress) {
    try {
      int progressShare;
      if (encryptor == null) {
        // When encrypting, the archive only gets the progress left below 50; the other half is
        // used by encryptor.saveTo. Example: at 20% done, share is 80 without a password and 30
        // with one.
        progressShare = 100 - progress.percent();
      } else {
        progressShare = 50 - progress.percent();
      }

      applyLocaleFormats();
      this.loadSharedStrings(workbook);
      this.applyPendingChanges();
      this.unescapeText(workbook);
      this.updateComments(workbook);
      this.updateVmlDrawings(workbook);
      int majorVersion = workbook.sheets.length;
      // This is an upper bound: six fixed parts plus five per sheet, plus the extra items and each
      // sheet's A and B vectors. Slots that end up unused are nulled after the lists are filled.
      int entryCount = 6;
      entryCount += model.labelsA.length * 5;
      entryCount += model.itemsE.size();
      // If totalWeight is zero, the divisions below throw ArithmeticException, which surfaces as
      // SpreadsheetException.
      int totalWeight = model.keyCount - model.firstCount;

      int index;
      for (index = 0; index < majorVersion; ++index) {
        if (model.vectorsA[index] != null) {
          entryCount += model.vectorsA[index].size();
        }

        if (model.vectorsB[index] != null) {
          entryCount += model.vectorsB[index].size();
        }
      }

      String[] names = new String[entryCount];
      ContentWriter[] writers = new ContentWriter[entryCount];
      Object[] states = new Object[entryCount];
      for (index = 0; index < entryCount; ++index) {
        writers[index] = this;
        PartWriteState parseState = new PartWriteState();
        parseState.entry = progress;
        parseState.owner = workbook;
        states[index] = parseState;
      }

      int pos = 0;
      names[pos] = contentTypesPath;
      ((PartWriteState) states[pos]).sink = model.primaryStyle;
      ++pos;
      names[pos] = model.title;
      ++pos;
      if (model.subtitle != null) {
        names[pos] = model.subtitle;
        ((PartWriteState) states[pos]).sink = model.secondaryStyle;
        ++pos;
      }

      if (model.footer != null) {
        names[pos] = model.footer;
        ((PartWriteState) states[pos]).count = model.firstCount * progressShare / totalWeight;
        ++pos;
      }

      if (model.caption != null) {
        names[pos] = model.caption;
        ((PartWriteState) states[pos]).count = model.secondCount * progressShare / totalWeight;
        ++pos;
      }

      if (model.note != null) {
        names[pos] = model.note;
        writers[pos] = null;
        ++pos;
      }

      for (int sheetIndex = 0; sheetIndex < majorVersion; ++sheetIndex) {
        names[pos] = model.labelsA[sheetIndex];
        ((PartWriteState) states[pos]).slot = 1;
        ((PartWriteState) states[pos]).start = sheetIndex;
        ((PartWriteState) states[pos]).count = model.firstOffsets[sheetIndex] * progressShare / totalWeight;
        ++pos;
        if (model.labelsB[sheetIndex] != null) {
          names[pos] = model.labelsB[sheetIndex];
          ((PartWriteState) states[pos]).sink = model.stylesA[sheetIndex];
          ((PartWriteState) states[pos]).start = sheetIndex;
          ++pos;
        }

        if (model.textsA[sheetIndex] != null) {
          names[pos] = model.textsA[sheetIndex];
          ((PartWriteState) states[pos]).slot = 2;
          ((PartWriteState) states[pos]).start = sheetIndex;
          ((PartWriteState) states[pos]).count = model.secondOffsets[sheetIndex] * progressShare / totalWeight;
          ++pos;
        }

        if (model.textsB[sheetIndex] != null) {
          names[pos] = model.textsB[sheetIndex];
          ((PartWriteState) states[pos]).slot = 3;
          ((PartWriteState) states[pos]).start = sheetIndex;
          ((PartWriteState) states[pos]).count = model.thirdOffsets[sheetIndex] * progressShare / totalWeight;
          ++pos;
        }

        if (model.textsC[sheetIndex] != null) {
          names[pos] = model.textsC[sheetIndex];
          ((PartWriteState) states[pos]).slot = 4;
          ((PartWriteState) states[pos]).start = sheetIndex;
          ++pos;
        }

        if (model.vectorsA[sheetIndex] != null) {
          for (int fileIndex = 0; fileIndex < model.vectorsA[sheetIndex].size(); ++fileIndex) {
            names[pos] = (String) model.vectorsA[sheetIndex].elementAt(fileIndex);
            ((PartWriteState) states[pos]).slot = 5;
            ((PartWriteState) states[pos]).start = sheetIndex;
            ((PartWriteState) states[pos]).end = fileIndex;
            ++pos;
            // vectorsB is read with the same index as vectorsA, so it must be at least as long
            // whenever vectorsA is set. A null name does not advance pos, so the next entry
            // overwrites that slot.
            names[pos] = (String) model.vectorsB[sheetIndex].elementAt(fileIndex);
            if (names[pos] != null) {
              ((PartWriteState) states[pos]).slot = 6;
              ((PartWriteState) states[pos]).start = sheetIndex;
              ((PartWriteState) states[pos]).end = fileIndex;
              ++pos;
            }
          }
        }
      }

      int extraIndex;
      for (extraIndex = 0; extraIndex < model.itemsE.size(); ++extraIndex) {
        names[pos] = (String) model.itemsE.elementAt(extraIndex);
        writers[pos] = null;
        ++pos;
      }
      model.itemsE.removeAllElements();

      // Trailing slots get no writer and no state, so nothing is produced for them.
      for (; pos < entryCount; ++pos) {
        writers[pos] = null;
        states[pos] = null;
      }

      savedStrings.add(0);
      conditionalFormatCounts.add(0);
      if (encryptor != null) {
        progress.setRange(100, 5);
        archive2.addDataEntries(names, writers, states, encryptor.getTempFile());
        progress.addStep(50.0F);
        encryptor.saveTo(path, progress);
      } else {
        archive2.addDataEntries(names, writers, states, path);
      }

      baseName = path;
      activeSheetIndex = -1;
      pendingChanges.removeAllElements();
      sheetIndexMap.clear();
      entryMap.clear();
      // The lists collected during this save move into constantPool, and fresh empty ones replace
      // them. This way the next save starts with nothing carried over.
      constantPool.pairs = savedA;
      constantPool.pendingRanges = savedB;
      constantPool.values = savedStrings;
      constantPool.rects = conditionalFormats;
      constantPool.extras = conditionalFormatCounts;
      savedA = new CommentLocation[0];
      savedB = new PendingRange[0];
      savedStrings = new IntVector();
      conditionalFormats = new SizedRect[0];
      conditionalFormatCounts = new IntVector();
    } catch (Throwable e) {
      restoreLocaleFormats();
      throw new SpreadsheetException(e);
    }

    restoreLocaleFormats();
  }

  @Override
  public void setLineOffsets(int[] counts) {
    for (int index = 0; index < counts.length; ++index) {
      // Only the first two slots are filled; any further entries in counts are left as they were.
      switch (index) {
        case 0:
          counts[index] = constantPool.stringCount;
          break;
        case 1:
          counts[index] = constantPool.pairCount;
      }
    }
  }

  @Override
  public void setCharGrid(char[][] tables) {
    CellLayout.fillCharNames(tables, constantPool.formatIds, constantPool.charValues);
  }

  @Override
  public int lookupIndex(String key) {
    int index;
    // Same length cap as lookupIdByName. An equal string returns its existing id offset by
    // baseIndex.
    if (key.length() >= 32767) {
      key = key.substring(0, 32766);
    }

    for (index = 0; index < constantPool.stringCount; ++index) {
      if (key.equals(constantPool.strings[index])) {
        return index + constantPool.baseIndex;
      }
    }

    ++constantPool.stringCount;
    if (constantPool.stringCount > constantPool.strings.length) {
      constantPool.strings = ArrayResizer.growStrings(constantPool.strings);
    }

    constantPool.strings[constantPool.stringCount - 1] = key;
    index = constantPool.stringCount - 1 + constantPool.baseIndex;
    return index;
  }

  @Override
  public void reset() {
    this.close();
    this.baseName = null;
  }

  @Override
  public void setRowCount(int value) {
    pendingChanges.addElement(new StructureChange(0, value, value, 1));
  }

  @Override
  public void deleteRows(int a, int b, int c) {
    pendingChanges.addElement(new StructureChange(3, a, b, c));
  }

  @Override
  public String getName() {
    return baseName;
  }

  @Override
  public void setColumnCount(int value) {
    pendingChanges.addElement(new StructureChange(1, value, value, 1));
  }

  @Override
  public void insertColumns(int value, int x, int y) {
    pendingChanges.addElement(new StructureChange(4, value, x, y));
  }

  @Override
  public int count() {
    return 2;
  }

  @Override
  public void deleteColumns(int value, int x, int y) {
    pendingChanges.addElement(new StructureChange(5, value, x, y));
  }

  @Override
  public int getEncodingFlag() {
    return 2;
  }

//@piece D


   private void writeSourceTags(OutputStream stream, String path, PartWriteState state) throws IOException {
      SymbolTableAdapter symbols = new SymbolTableAdapter(state.owner, this.baseName);
      CellAddress cellRef = new CellAddress();
      StringBuffer text = new StringBuffer();
      byte[][] formulaRows = ((ModuleParser)state.owner.sheets[state.start].items.elementAt(state.end)).getModel().rawData;
      // row starts at imageIndex and advances only on rewritten tags, so formulaRows needs an
      // entry for each of them.
      int row = this.imageIndex;
      InputStream input = this.archive2.getStream(path);
      this.reader.setInput(input);

      while(this.reader.readToken(this.token)) {
         if (this.token.hasTag(SERIES_KEY)) {
            int index = this.token.attrIndex(SERIES_VALUE_KEY);
            if (index != -1 && this.token.lengths[index] > 0) {
               this.recordWriter.loadFrom(this.token);
               // A null row keeps the original attribute value.
               if (formulaRows[row] != null) {
                  FormulaDecompiler.decompile(symbols, formulaRows[row], cellRef, text);
                  text.deleteCharAt(0);
                  this.recordWriter.putAttr(SERIES_VALUE_KEY, XmlBytes.escapeToBytes(text.toString(), true));
               }

               this.buffer.setPosition(0);
               this.recordWriter.writeTo(this.buffer, 0);
               stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.size());
               ++row;
            } else {
               this.writeToken(stream);
            }
         } else {
            this.writeToken(stream);
         }
      }

      input.close();
   }

   /**
    * Maps each attribute to one bit of sheet.depth. ATTR_GRID_LINES sets its bit when its value is
    * set. Every other attribute sets its bit when its value is not set. Each negative mask is the
    * complement of its bit, e.g. -16385 == ~16384.
    */
   private void applyClassFlags(FormatOptions sheet) {
      int index1 = this.token.attrIndex(ATTR_GRID_LINES);
      if (index1 != -1) {
         if (XmlBytes.isSet(this.token, index1)) {
            sheet.depth |= 1;
         } else {
            sheet.depth &= -2;
         }
      } else {
         // An absent ATTR_GRID_LINES clears bit 1, the same as an explicit false.
         sheet.depth &= -2;
      }

      int index2 = this.token.attrIndex(ATTR_BIT_4000);
      if (index2 != -1) {
         if (!XmlBytes.isSet(this.token, index2)) {
            sheet.depth |= 16384;
         } else {
            sheet.depth &= -16385;
         }
      } else {
         // A missing ATTR_BIT_4000 sets its bit, as a missing ATTR_BIT_8000, ATTR_ROW_HEADERS or
         // ATTR_COL_HEADERS does. Every other missing attribute clears its bit.
         sheet.depth |= 16384;
      }

      int index3 = this.token.attrIndex(ATTR_BIT_8000);
      if (index3 != -1) {
         if (!XmlBytes.isSet(this.token, index3)) {
            sheet.depth |= 32768;
         } else {
            sheet.depth &= -32769;
         }
      } else {
         sheet.depth |= 32768;
      }

      int index4 = this.token.attrIndex(ATTR_BIT_08);
      if (index4 != -1) {
         if (!XmlBytes.isSet(this.token, index4)) {
            sheet.depth |= 8;
         } else {
            sheet.depth &= -9;
         }
      } else {
         sheet.depth &= -9;
      }

      int index5 = this.token.attrIndex(ATTR_BIT_10);
      if (index5 != -1) {
         if (!XmlBytes.isSet(this.token, index5)) {
            sheet.depth |= 16;
         } else {
            sheet.depth &= -17;
         }
      } else {
         sheet.depth &= -17;
      }

      int index6 = this.token.attrIndex(ATTR_BIT_20);
      if (index6 != -1) {
         if (!XmlBytes.isSet(this.token, index6)) {
            sheet.depth |= 32;
         } else {
            sheet.depth &= -33;
         }
      } else {
         sheet.depth &= -33;
      }

      int index7 = this.token.attrIndex(ATTR_BIT_40);
      if (index7 != -1) {
         if (!XmlBytes.isSet(this.token, index7)) {
            sheet.depth |= 64;
         } else {
            sheet.depth &= -65;
         }
      } else {
         sheet.depth &= -65;
      }

      int index8 = this.token.attrIndex(ATTR_BIT_80);
      if (index8 != -1) {
         if (!XmlBytes.isSet(this.token, index8)) {
            sheet.depth |= 128;
         } else {
            sheet.depth &= -129;
         }
      } else {
         sheet.depth &= -129;
      }

      int index9 = this.token.attrIndex(ATTR_BIT_100);
      if (index9 != -1) {
         if (!XmlBytes.isSet(this.token, index9)) {
            sheet.depth |= 256;
         } else {
            sheet.depth &= -257;
         }
      } else {
         sheet.depth &= -257;
      }

      int index10 = this.token.attrIndex(ATTR_BIT_200);
      if (index10 != -1) {
         if (!XmlBytes.isSet(this.token, index10)) {
            sheet.depth |= 512;
         } else {
            sheet.depth &= -513;
         }
      } else {
         sheet.depth &= -513;
      }

      int index11 = this.token.attrIndex(ATTR_BIT_400);
      if (index11 != -1) {
         if (!XmlBytes.isSet(this.token, index11)) {
            sheet.depth |= 1024;
         } else {
            sheet.depth &= -1025;
         }
      } else {
         sheet.depth &= -1025;
      }

      int index12 = this.token.attrIndex(ATTR_ROW_HEADERS);
      if (index12 != -1) {
         if (!XmlBytes.isSet(this.token, index12)) {
            sheet.depth |= 2;
         } else {
            sheet.depth &= -3;
         }
      } else {
         sheet.depth |= 2;
      }

      int index13 = this.token.attrIndex(ATTR_COL_HEADERS);
      if (index13 != -1) {
         if (!XmlBytes.isSet(this.token, index13)) {
            sheet.depth |= 4;
         } else {
            sheet.depth &= -5;
         }
      } else {
         sheet.depth |= 4;
      }

      int index14 = this.token.attrIndex(ATTR_BIT_800);
      if (index14 != -1) {
         if (!XmlBytes.isSet(this.token, index14)) {
            sheet.depth |= 2048;
         } else {
            sheet.depth &= -2049;
         }
      } else {
         sheet.depth &= -2049;
      }

      int index15 = this.token.attrIndex(ATTR_BIT_1000);
      if (index15 != -1) {
         if (!XmlBytes.isSet(this.token, index15)) {
            sheet.depth |= 4096;
         } else {
            sheet.depth &= -4097;
         }
      } else {
         sheet.depth &= -4097;
      }

      int index16 = this.token.attrIndex(ATTR_BIT_2000);
      if (index16 != -1) {
         if (!XmlBytes.isSet(this.token, index16)) {
            sheet.depth |= 8192;
         } else {
            sheet.depth &= -8193;
         }
      } else {
         sheet.depth &= -8193;
      }

   }

   /**
    * Reads the cells of one sheet part, registers each one as a frame with a link reference, and
    * applies it marked dirty. Returns true as soon as progress.advanceTo does, leaving the rest
    * unread.
    */
   private boolean loadFrameBitmap(ProgressSmoother progress, WorkbookModel doc, int frame) {
      boolean found = false;
      CellAddress cellRef = null;
      CellRef cell = new CellRef();
      // This is the part's share in percent, e.g. offset 2500 with keyCount 10000 adds 25.
      progress.addStep(this.model.secondOffsets[frame] * 100 / this.model.keyCount);
      progress.setRange(this.model.secondOffsets[frame], 16384);
      if (this.model.textsA[frame] != null) {
         InputStream stream = this.archive2.getStream(this.model.textsA[frame]);
         this.reader.setInput(stream);
         found = false;

         while(this.reader.readToken(this.token)) {
            if (this.token.isStart(TAG_COMMENTS)) {
               while(this.reader.readToken(this.token)) {
                  if (this.token.isStart(TAG_COMMENT_LIST)) {
                     while(this.reader.readToken(this.token)) {
                        if (this.token.isStart(TAG_COMMENT)) {
                           int index = this.token.attrIndex(ATTR_REF);
                           if (index != -1) {
                              cellRef = this.parseCellAddress(this.token.data, this.token.starts[index], this.token.lengths[index]);
                           }

                           // A cell without a parseable reference aborts the whole load with error
                           // -2022.
                           if (index == -1 || cellRef == null) {
                              throw new SpreadsheetException(-2022);
                           }

                           this.constantPool.pairs = (CommentLocation[])ArrayUtils.append(this.constantPool.pairs, new CommentLocation(frame, this.token.start), true);
                           IntPair pair = new IntPair();
                           pair.major = cellRef.end;
                           pair.minor = cellRef.line;
                           // The low bits hold the index of the link reference just appended, with
                           // bit 30 (0x40000000) set on top, so index 5 is stored as 0x40000005.
                           pair.leftIndex = this.constantPool.pairs.length - 1 | 0x40000000;
                           doc.sheets[frame].frames = (IntPair[])ArrayUtils.append(doc.sheets[frame].frames, pair, true);
                           // cell is reused for every cell, so its type is reset to 0 rather than
                           // keeping the previous cell's type.
                           if (!doc.loadCell(frame, cellRef.end, cellRef.line, cell)) {
                              cell.valueType = 0;
                           }

                           cell.bordered = true;
                           doc.applyCell(cell);
                           found = progress.advanceTo(this.token.start);
                           if (found) {
                              return found;
                           }
                        } else if (this.token.isEnd(TAG_COMMENT_LIST)) {
                           break;
                        }

                        // This is also reached after a cell start, so the rest of that cell
                        // element is skipped rather than parsed.
                        if (this.token.type == 2) {
                           this.reader.skipElement();
                        }
                     }
                  } else if (this.token.isEnd(TAG_COMMENTS)) {
                     break;
                  }

                  if (this.token.type == 2) {
                     this.reader.skipElement();
                  }
               }
            }
         }
      }

      return found;
   }

   private int[] writeTableEntries(OutputStream stream, WorkbookModel doc) throws IOException {
      int[] changed = new int[doc.styleCount - this.constantPool.styleCount];
      int total = this.constantPool.fillCount;
      byte[] hex = new byte[8];

      int slot;
      int key;
      // Only styles from firstStyle on are new. The parent walk below ends only if every chain
      // reaches an index below firstStyle.
      for(key = this.constantPool.styleCount; key < doc.styleCount; ++key) {
         // follow the parent chain back to a style that already existed
         for(slot = key; slot >= this.constantPool.styleCount; slot = doc.styles[slot].left) {
         }

         // A new style needs an entry of its own only when its key differs from its pre-existing
         // ancestor's. Each such style adds one to total, which starts at firstKey.
         if (doc.styles[key].borderBottom != doc.styles[slot].borderBottom) {
            changed[key - this.constantPool.styleCount] = doc.styles[key].borderBottom;
            ++total;
         } else {
            changed[key - this.constantPool.styleCount] = -1;
         }
      }

      this.buffer.setPosition(0);
      XmlBytes.writeEndTagWithAttr(TAG_FILLS, ATTR_COUNT, XmlBytes.intToBytes(total), this.buffer, 0);
      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());

      // The original content, from the current token up to the closing sheet-data tag, is copied
      // unchanged before the new rows are added.
      int from = this.token.end;
      while(this.reader.readToken(this.token)) {
         if (this.token.isEnd(TAG_FILLS)) {
            this.copyRange(this.model.mainIndex, stream, from, this.token.start - from);
            break;
         }
      }

      this.buffer.setPosition(0);
      key = this.constantPool.fillCount;
      slot = 0;

      // Writes one row per counted key. Each pass takes the next changed entry after slot, so rows
      // come out in style order.
      for(; key < total; ++key) {
         for(int i = slot; i < changed.length; ++i) {
            if (changed[i] != -1) {
               // OR-ing with -16777216 (0xFF000000) forces the top byte, so key 0x123456 is
               // written as the eight hex digits FF123456.
               XmlBytes.writeHex(changed[i] | -16777216, hex, 0, 8);
               // The entry is overwritten with the key just written, so the returned array maps
               // each new style (offset by firstStyle) to its output key, or to -1 when its key
               // matches its ancestor's.
               changed[i] = key;
               slot = i + 1;
               break;
            }
         }

         XmlBytes.writeOpenTag(TAG_FILL, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTagWithAttr(TAG_PATTERN_FILL, ATTR_PATTERN_TYPE, VALUE_SOLID, this.buffer, this.buffer.getLimit());
         XmlBytes.writeOpenTagWithAttr(TAG_FG_COLOR, ATTR_RGB_COLOR, hex, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTag(TAG_PATTERN_FILL, this.buffer, this.buffer.getLimit());
         XmlBytes.writeEndTag(TAG_FILL, this.buffer, this.buffer.getLimit());
      }

      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
      this.buffer.setPosition(0);
      XmlBytes.writeEndTag(TAG_FILLS, this.buffer, 0);
      stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
      return changed;
   }

   // writes the cell value as a <v>...</v> element and returns the number of bytes written
   private int writeOperand(CellRef cell, byte[] out, int start) {
      boolean hasRef = cell.formulaIndex != -1 && cell.valueType == 2;
      byte[] refText;
      if (hasRef) {
         refText = XmlBytes.escapeToBytes(this.getString((int)cell.numericValue), false);
      } else {
         refText = null;
      }

      // Nothing checks the space left in out. The caller has to leave room for the tags plus the
      // longest value.
      int p1 = start + 1;
      out[start] = 60;
      int p2 = p1 + 1;
      out[p1] = 118;
      // Only a string value that starts or ends with a byte at or below 32 gets the extra
      // attribute.
      if (hasRef && refText.length > 0 && (refText[0] <= 32 || refText[refText.length - 1] <= 32)) {
         p2 += this.writeClassAttribute(out, p2);
      }

      int p3 = p2 + 1;
      out[p2] = 62;
      switch(cell.valueType) {
      case 2:
         if (cell.formulaIndex == -1) {
            byte[] bytes = XmlBytes.intToBytes((int)cell.numericValue);
            System.arraycopy(bytes, 0, out, p3, bytes.length);
            p3 += bytes.length;
         } else {
            System.arraycopy(refText, 0, out, p3, refText.length);
            p3 += refText.length;
         }
         break;
      case 3:
         String text;
         // Whole values in int range print without a fraction: 3.0 becomes "3" and 2.5 stays
         // "2.5". Values outside int range go through Double.toString.
         if (cell.numericValue == (int)cell.numericValue) {
            text = Integer.toString((int)cell.numericValue);
         } else {
            text = Double.toString(cell.numericValue);
         }

         // Number text is ASCII, so text.length() equals the byte count.
         System.arraycopy(text.getBytes(), 0, out, p3, text.length());
         p3 += text.length();
         break;
      case 4:
         // Only the listed codes write text. Any other code leaves the element empty.
         switch((int)cell.numericValue) {
         case 0:
            System.arraycopy(PATTERN_NONE, 0, out, p3, PATTERN_NONE.length);
            p3 += PATTERN_NONE.length;
            break;
         case 7:
            System.arraycopy(PATTERN_SOLID, 0, out, p3, PATTERN_SOLID.length);
            p3 += PATTERN_SOLID.length;
            break;
         case 15:
            System.arraycopy(PATTERN_DARK_GRAY, 0, out, p3, PATTERN_DARK_GRAY.length);
            p3 += PATTERN_DARK_GRAY.length;
            break;
         case 23:
            System.arraycopy(PATTERN_MEDIUM_GRAY, 0, out, p3, PATTERN_MEDIUM_GRAY.length);
            p3 += PATTERN_MEDIUM_GRAY.length;
            break;
         case 29:
            System.arraycopy(PATTERN_LIGHT_GRAY, 0, out, p3, PATTERN_LIGHT_GRAY.length);
            p3 += PATTERN_LIGHT_GRAY.length;
            break;
         case 36:
            System.arraycopy(PATTERN_GRAY_125, 0, out, p3, PATTERN_GRAY_125.length);
            p3 += PATTERN_GRAY_125.length;
            break;
         case 42:
            System.arraycopy(PATTERN_GRAY_0625, 0, out, p3, PATTERN_GRAY_0625.length);
            p3 += PATTERN_GRAY_0625.length;
         }
         break;
      case 5:
         // A boolean is written as '0' for zero and '1' for any other value.
         out[p3++] = (byte)(cell.numericValue == 0.0D ? 48 : 49);
         break;
      default:
         break;
      }

      out[p3++] = 60;
      out[p3++] = 47;
      out[p3++] = 118;
      out[p3++] = 62;
      return p3 - start;
   }

   /**
    * Returns the index of the first byte above 32 in [from, to), or to if there is none.
    */
   private int skipWhitespace(byte[] bytes, int from, int to) {
      int i = from;

      while(i < to) {
         if (bytes[i] <= 32) {
            ++i;
         } else {
            to = i;
            break;
         }
      }

      return to;
   }

   /**
    * Returns null when validateName gives no path.
    */
   private OpcPackage loadReader(String name) throws IOException {
      OpcPackage resolver = null;
      String path = this.validateName(name);
      if (path != null) {
         InputStream stream = this.archive2.getStream(path);
         resolver = new OpcPackage(stream, OpcPackage.folderOf(path), new ByteStreamFile());
         // The stream is closed right after construction, so the resolver cannot read from it
         // later.
         stream.close();
      }

      return resolver;
   }

   private String getStringAt(int index) {
      // The mask clears bit 31, so a flagged index such as 0x80000005 reads entry 5.
      return this.constantPool.texts[Integer.MAX_VALUE & index];
   }

   private void readDocumentSettings(WorkbookModel doc) throws IOException {
      InputStream stream = this.archive2.getStream(this.model.title);
      this.reader.setInput(stream);

      while(this.reader.readToken(this.token)) {
         if (this.token.isStart(TAG_WORKBOOK)) {
            while(this.reader.readToken(this.token)) {
               if (this.token.hasTag(tempRange)) {
                  int index = this.token.attrIndex(ATTR_CHANGED);
                  if (index != -1) {
                     doc.changed = XmlBytes.isTruthy(this.token, index);
                  }

                  // The presence of ATTR_PALETTE alone triggers initPalette. Its value is not
                  // read.
                  if (this.token.attrIndex(ATTR_PALETTE) != -1) {
                     this.initPalette();
                  }
               } else if (this.token.hasTag(levelCounts)) {
                  int index = this.token.attrIndex(groupStack);
                  if (index != -1 && XmlBytes.isTruthy(this.token, index)) {
                     doc.cursorRow |= 8;
                  }
               } else if (this.token.isStart(TAG_FRAME_DELAYS)) {
                  this.readFrameDelays(doc);
               } else if (this.token.isStart(TAG_COLUMNS)) {
                  this.readColumnInfo(doc);
               } else if (this.token.isStart(tableStack)) {
                  this.readStringTable(doc);
               } else if (this.token.isStart(attrPool)) {
                  this.readFormulas(doc);
               } else if (this.token.isEnd(TAG_WORKBOOK)) {
                  break;
               }

               if (this.token.type == 2) {
                  this.reader.skipElement();
               }
            }
         } else if (this.token.type == 2) {
            this.reader.skipElement();
         }
      }

      stream.close();
      // The mode set by readFrameDelays is kept only if it names an existing sheet. Otherwise it
      // falls back to 0.
      if (doc.getMode() >= doc.sheets.length) {
         doc.setMode(0);
      }

   }

   private void writeTextRecords(OutputStream stream, PartWriteState state) throws IOException {
      SymbolTableAdapter symbols = new SymbolTableAdapter(state.owner, this.baseName);
      CellAddress cellRef = new CellAddress();
      StringBuffer text = new StringBuffer();
      // The current token is written out before the records after it are processed.
      this.writeToken(stream);
      int count = 0;

      while(this.reader.readToken(this.token)) {
         int id;
         int slot;
         if (this.token.isStart(bufferPool)) {
            // count indexes the string pool in step with the bufferPool records kept so far.
            id = this.constantPool.definedNameIds.elementAt(count);

            // This is a linear search over the first maxColHint objects. slot == maxColHint means
            // no object has this id.
            for(slot = 0; slot < state.owner.maxColHint && state.owner.objects[slot].length != id; ++slot) {
            }

            if (slot < state.owner.maxColHint) {
               this.recordWriter.loadFrom(this.token);
               if (state.owner.objects[slot].offset == -1) {
                  this.recordWriter.removeAttr(ready);
               } else {
                  this.recordWriter.putIntAttr(ready, state.owner.links[state.owner.objects[slot].offset].y);
               }

               this.buffer.setPosition(0);
               this.recordWriter.writeTo(this.buffer, 0);
               stream.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
               FormulaDecompiler.decompile(symbols, state.owner.objects[slot].data, cellRef, text);
               text.deleteCharAt(0);
               stream.write(XmlBytes.escapeToBytes(text.toString(), false));

               while(this.reader.readToken(this.token)) {
                  if (this.token.isEnd(bufferPool)) {
                     this.writeToken(stream);
                     break;
                  }
               }

               ++count;
            } else {
               this.reader.skipElement();
               // The pool entry has no matching object, so it is dropped. count is not incremented
               // because removeAt moves the next entry into this position.
               this.constantPool.definedNameIds.removeElementAt(count);
            }
         } else if (this.token.type == 2) {
            this.skipRecord(stream);
         } else {
            this.writeToken(stream);
         }

         // The closing attrPool token has already gone through writeToken above, so the loop ends
         // after it is written.
         if (this.token.isEnd(attrPool)) {
            break;
         }
      }

   }

   private void writeHeader(FormatOptions sheet) {
      sheet.widthAttr.add(0);
      sheet.widthAttr.add(WorkbookModel.loadState);
      sheet.widthStream.writeShort(sheet.minWidth);
      sheet.widthStream.writeShort(0);
      sheet.widthStream.writeShort(0);
   }

   private boolean loadSoundSlot(ProgressSmoother progress, WorkbookModel doc, int slot) {
      boolean escaped = false;
      IntPair pair = new IntPair();
      FrameInfo frameInfo = new FrameInfo();
      SizedRect area = new SizedRect();
      progress.addStep(this.model.thirdOffsets[slot] * 100 / this.model.keyCount);
      progress.setRange(this.model.thirdOffsets[slot], 16384);
      if (this.model.textsB[slot] != null) {
         InputStream stream = this.archive2.getStream(this.model.textsB[slot]);
         this.reader.setInput(stream);

         while(this.reader.readToken(this.token)) {
            if (this.token.isStart(TAG_IMAGE_LIST)) {
               while(this.reader.readToken(this.token)) {
                  if (this.token.isStart(TAG_IMAGE)) {
                     // Progress is checked when an image starts, so a true result leaves that
                     // image unrecorded.
                     escaped = progress.advanceTo(this.token.start);
                     if (escaped) {
                        return escaped;
                     }

                     int sum = 0;
                     boolean visible = true;
                     // pair and area are reused for every image. -1 marks values that stay
                     // unknown.
                     pair.major = -1;
                     pair.minor = -1;
                     area.height = -1;
                     area.width = -1;
                     area.y = -1;
                     area.x = -1;
                     int start = this.token.start;

                     while(this.reader.readToken(this.token)) {
                        if (this.token.isStart(TAG_POINT)) {
                           int index = this.token.attrIndex(ATTR_ANCHOR);
                           if (index != -1 && this.token.matchesAttr(index, VALUE_ON)) {
                              sum = 1;
                           } else {
                              sum = 0;
                           }

                           // An anchored point is hidden by default and an unanchored one is
                           // visible, unless ATTR_SHOW_FLAG overrides it.
                           visible = sum == 0;

                           while(this.reader.readToken(this.token)) {
                              if (this.token.isStart(TAG_COL_WIDTH) && this.parseColumnWidths(frameInfo)) {
                                 CellLayout.computeGridSizes(doc.sheets[slot], frameInfo, area);
                              } else if (this.token.isStart(ATTR_MAJOR_TAG)) {
                                 // Major and minor coordinates count only for anchored points.
                                 // Otherwise their elements are skipped.
                                 if (sum != 0) {
                                    pair.major = this.readIntValue(ATTR_MAJOR_TAG);
                                 } else {
                                    this.reader.skipElement();
                                 }
                              } else if (this.token.isStart(ATTR_MINOR_TAG)) {
                                 if (sum != 0) {
                                    pair.minor = this.readIntValue(ATTR_MINOR_TAG);
                                 } else {
                                    this.reader.skipElement();
                                 }
                              } else if (this.token.hasTag(ATTR_SHOW_FLAG)) {
                                 visible = this.parseBooleanFlag(ATTR_SHOW_FLAG, true, null);
                              } else if (this.token.isEnd(TAG_POINT)) {
                                 break;
                              }
                           }
                        } else if (this.token.isEnd(TAG_IMAGE)) {
                           this.constantPool.pendingRanges = (PendingRange[])ArrayUtils.append(this.constantPool.pendingRanges, new PendingRange(slot, start, area, visible), true);
                           // The new range is counted in the last rangeCounts entry, so
                           // rangeCounts must hold at least one entry.
                           ++this.constantPool.values.getData()[this.constantPool.values.size() - 1];
                           if (sum != 0 && pair.major != -1 && pair.minor != -1) {
                              // The binary search needs frames sorted in the comparator's order. A
                              // hit links that frame to the range just appended.
                              int match = ArrayUtils.binarySearchWithComparator(doc.sheets[slot].frames, pair, pair, 0, doc.sheets[slot].frames.length);
                              if (match >= 0) {
                                 doc.sheets[slot].frames[match].rightIndex = this.constantPool.pendingRanges.length - 1;
                              }
                           }
                           break;
                        }
                     }
                  } else if (this.token.isEnd(TAG_IMAGE_LIST)) {
                     break;
                  }

                  if (this.token.type == 2) {
                     this.reader.skipElement();
                  }
               }
            }
         }
      }

      return escaped;
   }

   /**
    * Returns the index of the first byte at or below 32 in [from, to), or to if there is none.
    */
   private int findWhitespace(byte[] bytes, int from, int to) {
      int i = from;

      while(i < to) {
         if (bytes[i] > 32) {
            ++i;
         } else {
            to = i;
            break;
         }
      }

      return to;
   }

   private String getPoolString(int index) {
      // this.reader is pointed at secondaryFont, replacing whatever stream it was reading.
      this.model.secondaryFont.setPosition(index);
      this.reader.setInput(this.model.secondaryFont);
      return this.readTextUntil(SHARED_TEXT_TAG);
   }

   // writes a number given in exponent notation with its digits spelled out
   private String expandExponent(String s) {
      try {
         // Only an uppercase 'E' is recognised, the form Double.toString produces.
         int indexOf = s.indexOf(69);
         if (indexOf != -1) {
            int parseInt = Integer.parseInt(s.substring(indexOf + 1, s.length()));
            // Negative exponents and exponents above Double.MAX_EXPONENT leave s unchanged. So
            // does any parse failure, since the catch below returns s as it was.
            if (parseInt >= 0 && parseInt <= Double.MAX_EXPONENT) {
               StringBuffer builder = new StringBuffer(s);
               int dot = s.indexOf(46);
               // For example, "1.5E3" becomes "15", has no room for the point, and is padded to
               // "1500". "1.2345E2" becomes "123.45" with no padding.
               builder.setLength(indexOf);
               if (dot != -1) {
                  builder.deleteCharAt(dot);
                  if (dot + parseInt < builder.length()) {
                     builder.insert(dot + parseInt, '.');
                  }

                  // What remains of the exponent after the digits that followed the point is the
                  // number of zeros to append.
                  parseInt -= builder.length() - dot;
               }

               for(int k = 0; k < parseInt; ++k) {
                  builder.append('0');
               }

               s = builder.toString();
            }
         }
      } catch (Throwable e) {
      }

      return s;
   }

   /**
    * Each lastWord entry increments count and overwrites the mode, so the last one wins. A missing
    * or negative value becomes 0.
    */
   private void readFrameDelays(WorkbookModel doc) {
      while(this.reader.readToken(this.token)) {
         if (this.token.hasTag(lastWord)) {
            ++this.constantPool.count;
            int index = this.token.attrIndex(ATTR_DELAY);
            int delay;
            if (index != -1) {
               delay = XmlBytes.getFieldInt(this.token, index);
            } else {
               delay = 0;
            }

            if (delay < 0) {
               delay = 0;
            }

            doc.setMode(delay);
         } else if (this.token.isEnd(TAG_FRAME_DELAYS)) {
            return;
         }

         if (this.token.type == 2) {
            this.reader.skipElement();
         }
      }

   }
}
