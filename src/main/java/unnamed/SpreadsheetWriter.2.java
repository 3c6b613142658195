package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings, SpreadsheetCallbacks {

    /**
     * The order of these keys is the order of child elements inside a COLS record. Missing
     * children are inserted by this order, so reordering the array changes where new elements
     * land.
     */
    private static final byte[][] lookupKeys = {
        RUN_FORMAT_KEY,
        RUN_BORDER_KEY,
        RUN_OTHER_KEY
    };
    private String baseName;
    private PackageArchive archive2;
    private DocumentState2 model = new DocumentState2();
    private XmlTokenReader reader = new XmlTokenReader();
    private XmlToken token = new XmlToken();
    private HtmlElement recordWriter = new HtmlElement();
    private DataBuffer buffer = new DataBuffer();
    private ParseState6 constantPool = new ParseState6();
    private CursorState2 cellState = new CursorState2();
    private MatchState evaluator = new MatchState();
    private DocumentParser defaultStyles = null;
    private Vector externalLinks = null;

    private void writeRowProps(int rowIndex, WorkbookModel model, int sheet) {
        SheetData metric = model.sheets[sheet];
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

    private void writeCellStart(XmlToken token, OutputStream output, ParseState4 property) throws IOException {
        RectHolder cursor = property.owner.sheets[property.start].options;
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

    private void writeElement(FormulaTable cache, CellRef ref, DataBuffer output) {
        byte[] buffer;
        int index;

        // Reserves room past the current limit before raw bytes are written directly into the
        // array.
        output.setLength(output.getLimit() + 48 * 3);
        buffer = output.getBuffer();
        index = output.tell();
        buffer[index++] = '<';
        buffer[index++] = 'c';
        index += writeNameAttr(ref, buffer, index);
        // The style attribute is omitted when it equals the workbook default.
        if (ref.styleRef != WorkbookModel.changeCount) {
            index += writeStyleAttr(ref, buffer, index);
        }
        if (ref.hasExtra) {
            index += writeBoolAttr(buffer, index);
        }
        if (ref.kind != 1 && ref.kind != 3) {
            index += writeTypeAttribute(ref, buffer, index);
        }
        // A kind 1 cell without a formula has no content and is written as a self-closing tag.
        if (ref.kind == 1 && ref.formulaIndex == -1) {
            buffer[index++] = '/';
            buffer[index++] = '>';
        } else {
            buffer[index++] = '>';
            if (ref.formulaIndex != -1) {
                // Write formula content: '<f ...>...</f>'
                StringBuffer tmp = new StringBuffer();
                Span3 span = new Span3();
                span.start = ref.start;
                span.end = ref.end;
                span.line = ref.line;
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
            if (ref.kind != 1) {
                if (ref.kind == 2 && ref.formulaIndex != -1) {
                    int mark = output.getMark();
                    // Room for the value text is tripled to allow for escaping.
                    output.setLength(index + 21 + formatCellValue((int) ref.value).length() * 3 + 8);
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
        long newHitValue = constantPool.widthPlex.lookupLong(next.right) & 0xFFFFFFFFL;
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
            int index = findTokenIndex(token, lookupKeys, COLS_TAG);
            if (index != -1) {
                for (int j = lastMatchEnd + 1; j < index; j++) {
                    if (changeFont && ArrayUtils.equalsBytes(lookupKeys[j], RUN_FORMAT_KEY)) {
                        /* write style change */
                        writeStyleChange(null, buffer, current, next);
                    } else if (changeHitValue && ArrayUtils.equalsBytes(lookupKeys[j], RUN_BORDER_KEY)) {
                        /* write cell format change */
                        writeCellFormat(null, buffer, current, next);
                    }
                }
            }
            if (token.matchesName(COLS_TAG)) {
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
            } else if (token.isEndTag(COLS_TAG)) {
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
            boolean newEntry = token.isStartTag(COLS_TAG);
            /* write any remaining changes */
            if (newEntry) {
                if (changeFont) {
                    writeStyleChange(null, buffer, current, next);
                }
                if (changeHitValue) {
                    writeCellFormat(null, buffer, current, next);
                }
            }
            XmlBytes.writeEndTag(COLS_TAG, buffer, buffer.getLimit());
        }
    }

    private void rewriteChartAxis(DataBuffer buffer, FrameInfo previous, FrameInfo current, RangeInfo decure) {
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
            XmlBytes.writeOpenTagWithAttr(SHAPE_LEFT_KEY, SHAPE_ATTR_KEY, XmlBytes.escapeToBytes(decure.text, true), buffer, buffer.getLimit());
        }
        if (changeRowSpan) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_TOP_KEY, SHAPE_ATTR_KEY, XmlBytes.intToBytes(decure.first), buffer, buffer.getLimit());
        }
        if (changeColumn) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_WIDTH_KEY, SHAPE_ATTR_KEY, XmlBytes.intToBytes(decure.second), buffer, buffer.getLimit());
        }
        if (changeColumnSpan) {
            XmlBytes.writeOpenTagWithAttr(SHAPE_HEIGHT_KEY, SHAPE_ATTR_KEY, toArgbBytes(decure.color), buffer, buffer.getLimit());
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
            XmlBytes.writeOpenTagWithAttr(SHAPE_LOCK_KEY, SHAPE_VALUE_KEY, toValueBytes(current.columnEnd), buffer, buffer.getLimit());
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
            model.filters[model.pendingOps - 1] = new Span3();
            model.filters[model.pendingOps - 1].start = start;
            model.filters[model.pendingOps - 1].end = end;
            model.filters[model.pendingOps - 1].line = line;
        }
    }

    private void readCellRecord(WorkbookModel model, int sheet, int index, HtmlElement recordWriter1) {

        SheetData metric = model.sheets[sheet];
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

    private void loadChartFormulas(WorkbookModel model, int index, String location, Rect3 bounds) throws IOException {
        SymbolTableAdapter nt = new SymbolTableAdapter(model, baseName);
        StringBuffer buffer = new StringBuffer("=");
        Span3 span = new Span3();
        int head;
        int tail;
        String linkTarget = null;

        // Cell styles are parsed on first use and reused by later charts.
        if (defaultStyles == null) {
            parseCellStyles();
        }
        BitTable table = new BitTable();
        ViewSettings chart = new ViewSettings(table);
        ModuleParser df = new ModuleParser(chart);

        df.parse(archive2.getStream(location), location, null, defaultStyles, externalLinks, null);
        chart.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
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
                evaluator.reset();
                FormulaParser.parseFormula(nt, buffer.append(readStringValue(FORMULA_KEY)), span, evaluator);
                extras = (byte[][]) (byte[][]) ArrayUtils.append(extras, evaluator.result, true);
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
            FormulaParser.parseFormula(nt, tail2, span, evaluator);
            chart.rawData[head] = evaluator.result;
            DebugLog.logWithFlag(chart.rawData[head] != null, "Chart formula appears corrupted");
        }
    }

    private void loadFormulas(WorkbookModel model, int index, String location, ViewSettings info) {
        InputStream in = archive2.getStream(location);
        SymbolTableAdapter nt = new SymbolTableAdapter(model, baseName);
        StringBuffer buffer = new StringBuffer("=");
        Span3 span = new Span3();
        int index2;
        String value;

        reader.setInput(in);
        while (reader.readToken(token)) {
            if (!token.matchesName(SERIES_KEY)) {
                continue;
            }
            index2 = token.findAttr(SERIES_VALUE_KEY);
            // Series with an empty value produce no formula.
            if (index2 == -1 || token.attrLengths[index2] <= 0) {
                continue;
            }
            value = XmlBytes.unescapeToString(token.data, token.attrOffsets[index2], token.attrLengths[index2]);
            buffer.setLength(1);
            evaluator.reset();
            FormulaParser.parseFormula(nt, buffer.append(value), span, evaluator);
            info.rawData = (byte[][]) (byte[][]) ArrayUtils.append(info.rawData, evaluator.result, true);
        }
    }

    /**
     * Builds the range record at the end of the output and then moves it to position head.
     */
    private void writeRangeRecord(FrameBounds frame, DataBuffer output, int head) {
        int rangeStart = output.getPosition();
        int limit = output.getLimit();

        XmlBytes.writeOpenTag(FRAME_RANGE_TAG, output, output.getLimit());
        // The eight values are comma-and-space separated: the primary left, top, width and height,
        // followed by the alternate set.
        output.write(XmlBytes.intToBytes(frame.left));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.top));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.width));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.height));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.altLeft));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.altTop));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.altWidth));
        output.write(',');
        output.write(' ');
        output.write(XmlBytes.intToBytes(frame.altHeight));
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

    private void readRangeValues(FrameBounds frame, boolean selectionMode) {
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
        // Left and width are stored as read, while top and height pass through convertDouble.
        if (selectionMode) {
            frame.left = left;
            frame.top = convertDouble(top);
            frame.width = width;
            frame.height = convertDouble(height);
        } else {
            frame.altLeft = left;
            frame.altTop = convertDouble(top);
            frame.altWidth = width;
            frame.altHeight = convertDouble(height);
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

        writeHeader(out);
        while (level > 0 && reader.readToken(token)) {
            // Type 2 opens and type 3 closes an element; other tokens leave the depth unchanged.
            if (token.type == 2) {
                level++;
            } else if (token.type == 3) {
                level--;
            }
            writeHeader(out);
        }
        // Running out of tokens before the element closes raises ExportException -2023.
        if (level != 0) {
            throw new ExportException(-2023);
        }
    }
}
