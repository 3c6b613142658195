package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * All methods share one reader, token, buffer and record writer, and several start from the token
 * the previous step left behind. Calls must run one at a time and in order.
 */
public class SpreadsheetWriter implements ContentWriter, ParserCallbacks,
        FormatStrings, SheetTags {

    private DocumentState2 model = new DocumentState2();
    private Utf16XmlStreamFactory archive2;

    /**
     * Set by writeFormulaCache to the number of ref elements it read.
     */
    private int imageIndex;
    private String baseName;

    private XmlTokenReader reader = new XmlTokenReader();
    private XmlToken token = new XmlToken();

    private HtmlElement recordWriter = new HtmlElement();
    private DataBuffer buffer = new DataBuffer();

    private ParseState6 constantPool = new ParseState6();

    private CursorState2 cellState = new CursorState2();

    private void writeSeries(OutputStream stream, ParseState4 state)
            throws IOException {
        int mode = state.workbook.getMode();
        buffer.setPosition(0);
        XmlBytes.writeOpenTag(rootTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());

        // The caller leaves the token on the element it just read. If that is not the root, a
        // fresh root with one entry is written and that entry becomes the active one.
        if (token.matches(rootTag)) {
            int i = 0;
            while (reader.readToken(token)) {
                if (token.isStart(lastWord)) {
                    recordWriter.loadFrom(token);
                    ++i;
                    // i counts lastWord start tags from 1. Only the tag at activeEntry takes the
                    // workbook mode, and any other index past the last sheet is clamped, so 7 with
                    // 3 sheets becomes 2.
                    if (i == constantPool.activeEntry)
                        recordWriter.putIntAttr(indexKey, mode);
                    else if (recordWriter.getIntAttr(indexKey) >= state.workbook.sheets.length)
                        recordWriter.putIntAttr(indexKey,
                                state.workbook.sheets.length - 1);
                    buffer.setPosition(0);
                    recordWriter.writeTo(buffer, 0);
                    stream.write(buffer.getBuffer(), buffer.getPosition(),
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
            stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                    .getLimit());
            // Matches the single entry written above, so the first entry is the active one.
            constantPool.activeEntry = 1;
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(rootTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());
    }

    private void writeLayout(OutputStream stream, WorkbookModel book)
            throws IOException {
        // These arrays are sized for the original rows, so the source must not hold more row
        // elements than that.
        int [] starts = new int [constantPool.originalRowCount];
        int [] ends = new int [constantPool.originalRowCount];
        DataBuffer rowBuffer = new DataBuffer();
        buffer.setPosition(0);
        XmlBytes.writeEndTagWithAttr(rowsTag, rowsAttr, XmlBytes
                .intToBytes(book.rowCount), buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());

        int rowsStart = token.to;
        int i = 0;
        while (reader.readToken(token)) {
            if (token.isStart(rowTag)) {
                starts[i] = token.from;
                // For a row with content, the end is where skipElement stops, so the span covers
                // the whole element.
                ends[i] = token.type == 2
                        ? reader.skipElement() : token.to;
                ++i;
            } else if (token.isEnd(rowsTag)) {
                // Copies the original rows unchanged, from just after the opening token up to the
                // rows end tag.
                copyRows(model.content, stream, rowsStart, token.from - rowsStart);
                break;
            } else if (token.type == 2)
                reader.skipElement();

        }

        buffer.setPosition(0);

        int p = constantPool.originalRowCount;

        while (p < book.rowCount) {
            // Follow the copy chain back to a row present in the source
            int ref = p;
            // Rows added past originalRowCount point back through sourceRow, and the chain must
            // end at an original row or this loop never stops. With 10 original rows, row 12 -> 11
            // -> 4 uses row 4 as its template.
            while (ref >= constantPool.originalRowCount)
                ref = book.rows [ref].sourceRow;

            rowBuffer.setPosition(ends [ref] - starts [ref]);

            model.content.readBytes(starts [ref], rowBuffer.getBuffer(), rowBuffer
                    .getPosition(), rowBuffer.getLimit());
            // The row is rebuilt from its template but takes the target row's own format.
            rewriteRow(rowBuffer, book.rows [ref], book.rows [p], book.rowFormats [book.rows [p].formatIndex]);
            stream.write(rowBuffer.getBuffer(), rowBuffer.getPosition(), rowBuffer.getLimit());
            ++p;
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(rowsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());
    }

    private final void writeFormulaCache(OutputStream stream, String xmlPath,
            ParseState4 state) throws IOException {
        SymbolTableAdapter table = new SymbolTableAdapter(state.workbook, baseName);
        CellRef cellRef = new CellRef();
        StringBuffer text = new StringBuffer();
        int i = 0;
        boolean refError = false;
        byte [][] formulas = ((ModuleParser) state.workbook.sheets [state.currentSheet].items
                .elementAt(state.currentObject)).getModel().formulas;
        InputStream input = archive2.openStream(xmlPath);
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
            if (token.isStart(cellTag)) {
                int attrIndex = token.indexOfAttr(refAttr);
                if (attrIndex == -1)
                    throw new ConversionException(-2022);
                CellRange range = parseRange(token.data,
                        token.attrNames [attrIndex], token.attrValues [attrIndex]);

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
        if (cellState.format != sheet.defaultFormat || cellState.height != sheet.defaultHeight || cellState.flags != -1) {
            sheet.rowSet.deleteRange(cellState.row + 1);
            sheet.rowData.writeShort(sheet.defaultFormat);
            sheet.rowData.writeShort(-1);
            sheet.rowData.writeShort(sheet.defaultHeight);
        }
        // lastRow is capped at 0xFFFFF, the last index of a 1,048,576-row sheet, and entries from
        // 0x100000 on are removed.
        sheet.lastRow = Math.min(0xFFFFF, Math.max(sheet.lastRow, sheet.rowSet.size() - 1));
        sheet.rowSet.deleteRange(0x100000);
        // The row state is reset so the next block starts from defaults.
        cellState.reset();
        sheet.rowSet.finish();
        sheet.rowData.flush();
    }

    private final boolean parseSharedStrings(ProgressSmoother callback)
            throws IOException {
        callback.setPercent(model.progress * 100 / model.total);
        callback.setRange(model.progress, 16384);

        InputStream stream = null;
        // Without a shared strings part, a stream is created here instead, so the rest runs the
        // same either way.
        if (model.sharedStringsPath == null)
            stream = createSharedStringsStream();
        else
            stream = archive2.openStream(model.sharedStringsPath);

        // The sink file name gets ".st" appended when DebugLog.enabled is set.
        model.sharedStrings.open(StoragePaths2.getPath(0) + "sstPart.pz"
                + (DebugLog.enabled ? ".st" : ""), true,
                65536);

        StreamUtils.copyToSink(stream, model.sharedStrings, 0);

        stream.close();
        model.sharedStringsInput = new SourceInputStream(model.sharedStrings);

        reader.setInput(model.sharedStringsInput);

        boolean stopRequested = false;

        done: while (reader.readToken(token)) {
            if (token.matches(seriesTag)) {
                while (reader.readToken(token)) {
                    if (token.matches(valueTag)) {
                        // Records the byte offset of each value start tag within the copied part,
                        // and count tracks how many were recorded.
                        constantPool.offsets.add(token.from);
                        ++constantPool.count;
                        // callback.accept returns true to stop, and the return value passes that
                        // on to the caller.
                        if (stopRequested = callback.accept(token.from))
                            break done;
                        reader.skipElement();
                    } else if (token.isEnd(seriesTag)) {
                        constantPool.endOffset = token.from;
                        break;
                    }
                }
            } else if (token.isEmptyTag(seriesTag)) {
                // Replace the empty element with an opening and closing pair
                model.sharedStrings.deleteRange(token.from, token.to
                        - token.from);
                model.sharedStrings.writeBytes(token.from, sstPrefix,
                        0, sstPrefix.length);
                // endOffset ends up at the start of the closing part, as it does for a non-empty
                // series.
                constantPool.endOffset = token.from
                        + sstPrefix.length;

                model.sharedStrings.writeBytes(constantPool.endOffset, sstSuffix, 0,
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
                tit [0] = token.to;
                axe [0] = token.to;
                leg [0] = token.to;
                dat [0] = token.to;

                inTitle: while (reader.readToken(token)) {
                    if (token.isEnd(titleTextTag)) {
                        tit [0] = token.to;
                        axe [0] = token.to;
                        leg [0] = token.to;
                        dat [0] = token.to;
                    } else if (token.isEmptyTag(titleTextTag)) {
                        tit [0] = token.to;
                        axe [0] = token.to;
                        leg [0] = token.to;
                        dat [0] = token.to;
                    } else if (token.matches(rowsTag)) {
                        tit [0] = token.from;
                        tit [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isStart(rowTag))
                                tit [2] = -1;
                            else if (token.isEnd(rowsTag)) {
                                tit [1] = token.to;
                                axe [0] = token.to;
                                leg [0] = token.to;
                                dat [0] = token.to;
                                if (stopRequested = callback
                                        .accept(token.to))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(rowsTag)) {
                        axe [0] = token.to;
                        leg [0] = token.to;
                        dat [0] = token.to;
                        tit [0] = token.from;
                        tit [1] = token.to;
                        tit [2] = 1;
                    } else if (token.matches(axisTag)) {
                        axe [0] = token.from;
                        axe [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isStart(axisEndTag))
                                axe [2] = -1;
                            else if (token.isEnd(axisTag)) {
                                axe [1] = token.to;
                                leg [0] = token.to;
                                dat [0] = token.to;
                                if (stopRequested = callback
                                        .accept(token.to))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(axisTag)) {
                        leg [0] = token.to;
                        dat [0] = token.to;
                        axe [0] = token.from;
                        axe [1] = token.to;
                        axe [2] = 1;
                    } else if (token.matches(legendTag)) {
                        leg [0] = token.from;
                        leg [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isStart(legendEndTag))
                                leg [2] = -1;
                            else if (token.isEnd(legendTag)) {
                                leg [1] = token.to;
                                dat [0] = token.to;
                                if (stopRequested = callback
                                        .accept(token.to))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(legendTag)) {
                        dat [0] = token.to;
                        leg [0] = token.from;
                        leg [1] = token.to;
                        leg [2] = 1;
                    } else if (token.isEnd(layoutTag))
                        dat [0] = token.to;
                    else if (token.isEmptyTag(layoutTag))
                        dat [0] = token.to;
                    else if (token.matches(dataTag)) {
                        dat [0] = token.from;
                        dat [2] = 1;
                        while (reader.readToken(token)) {
                            if (token.isStart(dataEndTag))
                                dat [2] = -1;
                            else if (token.isEnd(dataTag)) {
                                dat [1] = token.to;
                                if (stopRequested = callback
                                        .accept(token.to))
                                    return stopRequested;
                                break;
                            }
                        }
                    } else if (token.isEmptyTag(dataTag)) {
                        dat [0] = token.from;
                        dat [1] = token.to;
                        dat [2] = 1;
                    } else if (token.matches(externalTag))
                        parseExtension(book);
                    else if (token.type == 2)
                        reader.skipElement();
                    else if (token.isEnd(titleTag))
                        break inTitle;
                }
            } else if (token.isEmptyTag(titleTag)) {
                blk [0] = token.from;
                blk [1] = token.to;
                blk [2] = 1;
            }
        }

        if (blk [2] == 1) {
            model.content
                    .deleteRange(blk [0], blk [1]
                            - blk [0]);
            writeDefaultBlock(model.content, blk [0]);
        } else {
            // This is the end of the last token read, used when no title element exists at all.
            int end = token.to;

            if (blk [2] == 0 && tit [0] == 0)
                writeDefaultBlock(model.content, end);
            else {
                // Replace each part found (or missing) with its default content
                if (dat [2] >= 0) {
                    if (dat [2] == 1)
                        model.content.deleteRange(dat [0],
                                dat [1] - dat [0]);
                    model.content.insertBytes(dat [0], tailD, 0,
                            tailD.length);
                }

                if (leg [2] >= 0) {
                    if (leg [2] == 1)
                        model.content.deleteRange(leg [0],
                                leg [1] - leg [0]);
                    model.content
                            .insertBytes(leg [0], tailC, 0,
                                    tailC.length);
                }

                if (axe [2] >= 0) {
                    if (axe [2] == 1)
                        model.content.deleteRange(axe [0],
                                axe [1] - axe [0]);
                    model.content.insertBytes(axe [0], tailB, 0,
                            tailB.length);
                }

                if (tit [2] >= 0) {
                    if (tit [2] == 1)
                        model.content.deleteRange(tit [0],
                                tit [1] - tit [0]);
                    model.content.insertBytes(tit [0], tailA, 0,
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
            if (token.isStart(groupTag)) {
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
                writeCellXf(i, model, sheetIndex);

                if (token.type == 2)
                    while (reader.readToken(token)) {
                        if (token.isStart(itemTag)) {
                            h = false;
                            blk2 = token.indexOfAttr(groupIdxAttr);
                            if (blk2 == -1)
                                ++c2;
                            else
                                c2 = parseColumnIndex(token.data,
                                        token.attrNames [blk2], token.attrValues [blk2]);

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

                                    } else if (token.isStart(refText))
                                        p2 = resolveFormula(model, table, sheetIndex,
                                                i, c2);
                                    else if (token.matches(arrayText)) {
                                        v = 1;
                                        d = readArrayValue(sheetIndex);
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
                if (stopRequested = callback.accept(token.from))
                    break cell;

            } else if (token.isEnd(finishTag))
                break cell;
        }

        return stopRequested;
    }

    private byte [] encodeRef(int sheetIndex, int externalIndex) {
        byte [] buf = new byte [16];
        int p = 0;
        p = encodeIndex(externalIndex, buf, p);

                // sheetIndex is written one-based after the external index. The 16-byte buffer
                // must hold both, and the result is trimmed to the bytes written.
                p += encodeTail(sheetIndex + 1, buf, p);

                return ArrayUtils.copyBytesRange(buf, 0, p);
    }

    // Writes  s="<style>"  and returns the number of bytes written
    private int writeStyleAttr(StyledCell ref, byte [] buf, int p) {
        int start = p;
        buf [p++] = (int) ' ';
        buf [p++] = (int) 's';
        buf [p++] = (int) '=';
        buf [p++] = (int) '"';
        p += encodeTail(ref.styleIndex, buf, p);
        buf [p++] = (int) '"';
        return p - start;
    }

    private int readIntValue(byte [] expectedEnd) {
        int val = -1;
        if (token.type == 2)
            while (reader.readToken(token)) {
            if (token.type == 5) {
                int p = token.start;
                int len = token.start + token.length;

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
        boolean match = model.keyData.length == 64 + 2;
        for (int i = 0; match && i < 8; i++)
            if (model.keyData [i] == model.keyData [i + 8])
                match = true;
            else
                match = false;

        if (match) {
            model.keyLength = 48 + 8 + 2;
            model.keyData = ArrayUtils.copyIntsRange(model.keyData, 8,
                    model.keyLength);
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
            throw new ConversionException(-2022);
        int r = XmlBytes.getFieldInt(token, attrIndex) - 1;

        attrIndex = token.indexOfAttr(colAttr);
        if (attrIndex == -1)
            throw new ConversionException(-2022);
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
            w = emuToTwips(Double.parseDouble(XmlBytes.getFieldString(token, attrIndex)));

        // The header is written before the first entry of the plex.
        if (sheet.columnPlex.size() == 0)
            writeHeader(sheet);

        // A zero width sets bit 1, the same bit the shownTag attribute sets.
        if (w == 0)
            flags |= 1;

        PlexUtils.writeEntry(sheet.columnPlex, sheet.columnValues, r, c + 1, w,
                w2, flags);
        // endRow grows to this column only when the entry differs from the values compared here,
        // and it is capped at 16383.
        if (w != sheet.widthB
                || w2 != WorkbookModel.changeCount
                || flags != WorkbookModel.lastError)
            sheet.endRow = Math.min(16383, Math.max(sheet.endRow, c));
    }

    private final void writeStyles(OutputStream stream, ParseState4 mod)
            throws IOException {
        
        int sheetCount = mod.workbook.sheets.length;

        buffer.setPosition(0);
        XmlBytes.writeOpenTag(sheetsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());

        for (int i = 0; i < sheetCount; ++i) {
            recordWriter.setNameAndType(sheetTag, 4);

            recordWriter.putAttr(markStart, XmlBytes.escapeToBytes(
                    mod.workbook.sheets [i].name, true));

            // itemsB and itemsA must hold one entry per sheet, in sheet order.
            recordWriter.putAttr(markEnd, (byte []) model.itemsB
                    .elementAt(i));
            recordWriter.putAttr(sharedTag, (byte []) model.itemsA
                    .elementAt(i));

            // Flag bit 2 takes precedence over bit 1.
            if ((mod.workbook.sheets [i].flags & 2) != 0)
                recordWriter.putAttr(styleIdTag, lastCtrl);
            else if ((mod.workbook.sheets [i].flags & 1) != 0)
                recordWriter.putAttr(styleIdTag, shownTag);

            buffer.setPosition(0);
            recordWriter.writeTo(buffer, 0);
            stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                    .getLimit());
        }

        buffer.setPosition(0);
        XmlBytes.writeEndTag(sheetsTag, buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getPosition(), buffer
                .getLimit());

        // Skips the original sheets element so it is not copied after the one written here.
        if (token.matches(sheetsTag))
            reader.skipElement();
    }
}
