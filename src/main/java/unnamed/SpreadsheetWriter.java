package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks,
		Evaluator, SpreadsheetReader {
	private DocumentState2 model = new DocumentState2();

	private XmlTokenReader reader = new XmlTokenReader();

	private XmlToken token = new XmlToken();

	private HtmlElement recordWriter = new HtmlElement();

	private DataBuffer buffer = new DataBuffer();

	private PagedStore archive;

	private ParseState6 constantPool = new ParseState6();

	private ParseTable savedFormats = new ParseTable();

	private int activeSheetIndex = -1;

	private StringBuffer[] formulas = new StringBuffer[0];

	private SourceInputStream commentReader;

	private CursorState2 cellState = new CursorState2();

	private RankedItem[] rowBlocks;

	private Vector pendingChanges = new Vector();

	private IntVector sheetIndexMap = new IntVector();

	private Hashtable entryMap = new Hashtable();

	private int imageIndex;

	private IntPair2[] savedA = new IntPair2[0];

	private PendingRange[] savedB = new PendingRange[0];

	private IntVector savedStrings = new IntVector();

	private Rect3[] conditionalFormats = new Rect3[0];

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
			ParseState4 state) throws IOException {
		int start = findTagIndex(tok, tagKeys, fieldTable);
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

	private int writeRefAttr(CellData2 cell, byte[] buf,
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
		ptr += writeColumnLetters(cell.column, buf, ptr);
		// Rows are zero-based here but one-based in the reference: column 1, row 2 writes r="B3".
		ptr += writeRowNumber(cell.row + 1, buf, ptr);
		buf[ptr] = (byte) '"';
		ptr++;
		return ptr - offset;
	}

	// Copies one shape, remapping its anchor; returns the z-index, or
	// Integer.MIN_VALUE when the anchor cannot be mapped.
	private int renderFrameBlock(DataBuffer out, int sheetIndex,
			FormatOptions options, Rect3 drawArea, IntPair pair) {
		int offset, length1, depth = 0, col1, col2, row1, row2, sheetId, appendPos = -1;
		boolean inRange = false, visible = true, pending = false, visH = true, visV = true, optimized = true, wasVisible;
		Hashtable properties = new Hashtable();
		FrameInfo frame = new FrameInfo();
		sheetId = sheetIndexMap.get(sheetIndex);

		// out restarts at 0 and begins with this token, so the style value's offset within out is
		// its offset in token.data minus token.offset.
		out.setLength(0);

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
						if (RowMap.isHidden(options.rowIndex, options.rowData, col1)) {
							XmlBytes.writeEmptyElement(ROW_HIDDEN_TAG, out,
									out.getLength());
							visible = false;
						}
						if (ColumnMap.hiddenFlags(options.columnIndex, options.columnData, row1) != 0) {
							XmlBytes.writeEmptyElement(COLUMN_HIDDEN_TAG, out,
									out.getLength());
							visible = false;
						}
						pending = false;
					}
					if (token.isElement(MOVE_WITH_CELLS_TAG)) {
						visH = !copyBooleanElement(MOVE_WITH_CELLS_TAG, true, out);
					} else if (token.isElement(SIZE_WITH_CELLS_TAG)) {
						visV = !copyBooleanElement(SIZE_WITH_CELLS_TAG, true, out);
					} else if (token.isStartTag(ANCHOR_TAG)) {
						if (readAnchor(frame)) {
							appendPos = out.position();
						}
					} else if (token.isElement(ROW_TAG)) {
						col2 = readIntElement(ROW_TAG);
						col1 = LayoutMapper.mapRow(sheetId, col2, pendingChanges);
						if (col1 == -1) {
							optimized = false;
						}
						XmlBytes.writeStartTag(ROW_TAG, out, out.getLength());
						out.write(XmlBytes.toBytes(col1));
						XmlBytes.writeEndTag(ROW_TAG, out, out.getLength());
					} else if (token.isElement(COLUMN_TAG)) {
						row2 = readIntElement(COLUMN_TAG);
						row1 = LayoutMapper.mapColumn(sheetId, row2, pendingChanges);
						if (row1 == -1) {
							optimized = false;
						}
						XmlBytes.writeStartTag(COLUMN_TAG, out, out.getLength());
						out.write(XmlBytes.toBytes(row1));
						XmlBytes.writeEndTag(COLUMN_TAG, out, out.getLength());
						pending = true;
					} else if (token.isElement(VISIBLE_TAG)) {
						visible = copyBooleanElement(VISIBLE_TAG, true, out);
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
						ArrayMover.remove(out, offset, length1);
						ArrayMover.insert(out, offset, newAttr.length);
						out.seek(offset);
						out.write(newAttr);
						if (appendPos != -1) {
							appendPos += newAttr.length - length1;
						}
					}
					if (appendPos != -1) {
						if (inRange) {
							LayoutMapper.placeAnchor(frame, drawArea, sheetId, col2,
									row2, options, visH, visV, pendingChanges);
						} else {
							LayoutMapper.placeDefaultAnchor(frame, drawArea, sheetId, options, visH,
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
			pair.first = col1;
			pair.second = row1;
		}
		return !optimized ? Integer.MIN_VALUE : depth;
	}

	private int getRowHeightAt(Workbook workbook, int row) {
		// With a 58-entry palette, indices from 8 up shift down by 8, so 8 reads entry 0. Anything
		// out of range gives 0.
		if (row > 7 && workbook.paletteSize == 58) {
			row -= 8;
		}
		return (row >= 0 && row < workbook.paletteSize) ? workbook.palette[row]
				: 0;
	}

	private int findRowLimit(Workbook workbook, int index, int row) {
		int limit = Workbook.maxRows;
		FormatOptions sheet = workbook.sheets[index];
		// The last rowIndex entry is never examined. If no non-default entry is found, the limit
		// stays Workbook.maxRows.
		int dictEnd = sheet.rowIndex.size() - 1;
		for (int i = RowMap.indexOf(sheet.rowIndex, sheet.rowData, row); i < dictEnd; i++) {
			short key = sheet.rowData.readShort();
			short val1 = sheet.rowData.readShort();
			short val2 = sheet.rowData.readShort();
			// An entry is non-default when its style, the -1 marker or its height differ. The
			// limit is never below row.
			if (key != sheet.defaultStyle || val1 != -1 || val2 != sheet.defaultHeight) {
				limit = java.lang.Math.max(row,
						sheet.rowIndex.get(i));
				break;
			}
		}
		return limit;
	}

	private int applyCellFormula(Workbook workbook, FormulaContext context,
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
					throw new ConversionException(-2022);
				}
				int cellIndex = XmlBytes.parseIntAttribute(token, start);
				// The shared master carries ref and the formula text. Its result is stored under
				// its shared index, so followers without ref reuse it. A master with no text
				// returns -1.
				if (token.findAttribute(REF_ATTR) != -1) {
					if (token.type == 2) {
						// The text is prefixed with = before parsing. cellRef is a reused field,
						// so all three coordinates are set each time.
						StringBuffer formula = new StringBuffer("=").append(readElementText(FORMULA_TAG));
						cellRef.row = row;
						cellRef.column = col;
						cellRef.sheet = sheet;
						matched = FormulaParser
								.parse(context, formula, cellRef, matchState)
								&& matchState.valid;
						if (matchState.result != null) {
							index = workbook.indexOfValue(matchState.result);
						} else {
							index = workbook.indexOfValue(ERROR_RESULT);
						}
						addRankedItem(cellIndex, index, matched);
					} else {
						index = -1;
					}
				} else {
					rankedItem.copyFrom(findRankedItem(cellIndex));
					index = rankedItem.refId;
					matched = rankedItem.flag;
				}
			} else {
				start = token.findAttribute(REF_ATTR);
				if (start != -1) {
					range = parseRange(token.data, token.starts[start],
							token.lengths[start]);
				}
				index = workbook.indexOfValue(ERROR_RESULT);
				matched = false;
			}
		} else if (token.type == 2) {
			StringBuffer formula = new StringBuffer("=").append(readElementText(FORMULA_TAG));
			cellRef.row = row;
			cellRef.column = col;
			cellRef.sheet = sheet;
			matched = FormulaParser
					.parse(context, formula, cellRef, matchState)
					&& matchState.valid;
			index = matchState.result != null ? workbook.indexOfValue(matchState.result)
					: workbook.indexOfValue(ERROR_RESULT);
		}
		// range is set only on the non-shared branch; otherwise just this cell is marked.
		if (!matched) {
			if (range == null) {
				markCellError(workbook, sheet, row, col);
			} else {
				for (int r = range.firstRow(); r <= range.lastRow(); r++) {
					for (int c = range.firstColumn(); c <= range.lastColumn(); c++) {
						markCellError(workbook, sheet, r, c);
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

	private int readUntilEnd(byte[] end, Workbook workbook) {
		int end2 = 0;
		if (token.type == 2) {
			while (reader.next(token)) {
				if (token.isElement(ITEM_TAG)) {
					end2 = readEntry(workbook);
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
			CellRef ptr = parseCellRef(buf, start, len);
			range = new CellRange();
			range.row = ptr.row;
			range.column = ptr.column;
		} else {
			CellRef first = parseCellRef(buf, start, index - start);
			CellRef last = parseCellRef(buf, index + 1, end - (index + 1));
			// Either side failing to parse yields null.
			if (first == null || last == null) {
				range = null;
			} else {
				range = new CellRange();
				range.row = first.row;
				range.column = first.column;
				range.rowSpan = last.row - first.row;
				range.columnSpan = last.column - first.column;
			}
		}
		return range;
	}

	private Workbook loadWorkbook(ProgressListener listener)
			throws IOException {
		boolean canceled = false;
		int index = 0;
		Workbook workbook = new Workbook();
		IntPair srtCompare = new IntPair();
		if (FileNames.isTemplate(baseName)) {
			workbook.flags |= 4;
		}
		// These limits are static and shared by every Workbook, so they are reset at the start of
		// each load.
		Workbook.maxColumns = 16384;
		Workbook.maxRows = 1048576;
		Workbook.rowBase = 0;
		Workbook.selection = -1;
		Workbook.rowOffset = 0;
		Workbook.columnOffset = 0;
		Workbook.largeGrid = true;
		RowMap.reset(-1);
		LayoutMapper.initialize(workbook, 8);
		LayoutMapper.prepareNames(workbook, constantPool.sheetNames, constantPool.definedNames);
		readWorkbookPart(workbook);
		readRelationships();
		prepareParts();
		readStyleSheet(workbook);
		applyStyles(workbook);
		// Default styles are created only when neither a parsed style set nor a styles target
		// exists.
		if (constantPool.styles == null) {
			if (model.stylesTarget == null) {
				createDefaultStyles();
			} else {
				readStyles();
			}
		}
		canceled = convertSheets(listener, workbook);
		if (!canceled) {
			canceled = processSharedParts(listener);
		}
		// The default row height depends on the first font after sheets are converted: 300 for
		// Calibri, else 255.
		if (workbook.fontCount > 0 && workbook.fonts[0].name.equals("Calibri")) {
			Workbook.rowHeight = 300;
			Workbook.columnWidth = 960;
		} else {
			Workbook.rowHeight = 255;
			Workbook.columnWidth = 960;
		}
		constantPool.rowBuffer.setSize(0);
		constantPool.columnBuffer.setSize(0);
		for (; !canceled && index < workbook.sheets.length; index++) {
			canceled = parseSheetPart(listener, workbook, index);
			if (!canceled) {
				canceled = parseSheetComments(listener, workbook, index);
			}
			// Ranges are sorted even for a sheet whose parsing was canceled.
			if (workbook.sheets[index].ranges.length > 0) {
				ArrayUtils.sort(workbook.sheets[index].ranges, srtCompare);
			}
			if (!canceled) {
				canceled = parseSheetDrawings(listener, workbook, index);
			}
		}
		// A canceled load returns null and never calls listener.finish.
		if (canceled) {
			workbook = null;
		}
		if (!canceled) {
			LayoutMapper.resolveNames(workbook, constantPool.sheetNames, constantPool.definedNames);
			// Counts are captured only after every sheet is loaded.
			workbook.initialSheetCount = workbook.sheetCount;
			workbook.initialStyleCount = workbook.styleCount;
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
		recordWriter.begin(SHEET_VIEW_TAG, 4);
		// Only withTitle marks the view tabSelected; the sheet data stays empty.
		if (withTitle == true) {
			recordWriter.addAttribute(TAB_SELECTED_ATTR, 1);
		}
		recordWriter.addAttribute(WORKBOOK_VIEW_ID_ATTR, 0);
		recordWriter.writeTo(buf, buf.getLength());
		XmlBytes.writeEndTag(SHEET_VIEWS_TAG, buf, buf.getLength());
		XmlBytes.writeElementWithAttribute(SHEET_FORMAT_PR_TAG, DEFAULT_ROW_HEIGHT_ATTR,
				formatRowHeight(part), buf, buf.getLength());
		XmlBytes.writeEmptyElement(SHEET_DATA_TAG, buf, buf.getLength());
		buf.write(SHEET_TRAILER);
		XmlBytes.writeEndTag(WORKSHEET_TAG, buf, buf.getLength());
		return new ByteArrayInputStream(buf.getBuffer(), buf.getOffset(),
				buf.getLength());
	}

	private String resolveRelTarget(OpcPackage pkg, byte[] relIdx) {
		String target = pkg.getTarget(relIdx);
		// A relationship whose target is absent from the archive is removed and reported as null.
		if (target != null && archive2.findEntry(target) == null) {
			pkg.removeRelationship(relIdx);
			target = null;
		}
		return target;
	}

	private String readTextUntil(byte[] end) {
		String text = "";
		while (reader.next(token)) {
			if (token.isStartTag(TEXT_TAG)) {
				text += readElementText(TEXT_TAG);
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
			options.name = XmlBytes.decodeString(tok.data, tok.starts[start],
					tok.lengths[start]);
		else
			throw new ConversionException(-2022);
		start = tok.findAttribute(REL_ID_ATTR);
		if (start != -1) {
			byte[] relIdx = XmlBytes.attributeBytes(tok, start);
			// An empty relationship id returns null without recording ids. A missing name, id or
			// sheetId throws ConversionException(-2022).
			if (relIdx.length == 0) {
				options = null;
			} else {
				// Each accepted entry adds one element to both sheetRelIds and sheetIds.
				model.sheetRelIds.addElement(relIdx);
				start = tok.findAttribute(SHEET_ID_ATTR);
				if (start != -1)
					model.sheetIds.addElement(XmlBytes.attributeBytes(tok, start));
				else
					throw new ConversionException(-2022);
				start = tok.findAttribute(STATE_ATTR);
				if (start != -1) {
					if (tok.attributeEquals(start, HIDDEN_VALUE))
						options.flags |= 1;
					else if (tok.attributeEquals(start, VERY_HIDDEN_VALUE))
						options.flags |= 2;
				}
			}
		} else
			throw new ConversionException(-2022);
		return options;
	}

	private PendingEntry readCommentEntry(IntPair2 pair) throws IOException {
		PendingEntry note = new PendingEntry();
		Vector authors = new Vector();
		if (activeSheetIndex != pair.sheet) {
			loadComments(pair.sheet);
		}
		// Each lookup rewinds and rescans the comments part, and leaves reader bound to
		// commentReader.
		commentReader.seek(0);
		reader.setInput(commentReader);
		while (reader.next(token)) {
			if (token.isStartTag(COMMENTS_TAG)) {
				while (reader.next(token)) {
					// Authors are collected as they appear, so only authors read before a comment
					// can resolve its author index.
					if (token.isStartTag(AUTHOR_TAG)) {
						readAuthors(authors);
					} else if (token.isStartTag(COMMENT_TAG)) {
						if (token.start == pair.index) {
							int start = token.findAttribute(AUTHOR_ID_ATTR);
							if (start != -1) {
								note.author = (String) authors
										.elementAt(XmlBytes.parseIntAttribute(token, start));
							}
							// The matching comment's raw bytes are copied from its start tag
							// through its end tag.
							while (true) {
								note.text.write(token.data, token.offset, token.length);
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
		// With no comment at pair.index, an empty note is returned.
		return note;
	}

	// Inserts the item into the sorted rowBlocks unless it is already there.
	private void addRankedItem(int rank, int refId, boolean flag) {
		RankedItem item = new RankedItem();
		item.rank = rank;
		item.refId = refId;
		item.flag = flag;
		int index = ArrayUtils.binarySearchWithComparator(
				rowBlocks, item, item, 0,
						rowBlocks.length);
		// A rank already present is kept, so the first result recorded for a shared index wins.
		if (index < 0) {
			rowBlocks = (RankedItem[]) (RankedItem[]) ArrayUtils
					.insertAt(rowBlocks, item, index * -1 - 1, true);
		}
	}

}
