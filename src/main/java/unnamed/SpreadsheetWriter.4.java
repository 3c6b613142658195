package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings, VersionedPart
{
    private RankedItem[]        rowBlocks;
    private Utf16XmlStreamFactory archive2;

    private DocumentState2      model                   = new DocumentState2();
    private XmlTokenReader      reader                  = new XmlTokenReader();
    private XmlToken            token                   = new XmlToken();
    private HtmlElement         recordWriter            = new HtmlElement();
    private ParseState6      constantPool            = new ParseState6();
    private Vector              pendingChanges          = new Vector();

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
        progress.addStep(100 * 2 * model.stylesSize / model.totalSize);
        progress.setRange(model.stylesSize * 2, 0x4000);
        boolean broke = false;

        InputStream in;
        if (model.stylesPartName == null)
            in = createStylesStream();
        else
            in = archive2.getStream(model.stylesPartName);

        // The styles part is copied to a cache file so it can be rewound for the second pass;
        // tracing adds ".st" to the name.
        model.stylesCache.open(StoragePaths2.getDefaultPath(0) + TEMP_FILENAME +
            (DebugLog.traceEnabled ? ".st" : ""), true, 65536);

        StreamUtils.copyToSink(in, model.stylesCache, 0);
        in.close();
        model.stylesInput = new SourceInputStream(model.stylesCache);
        reader.setInput(model.stylesInput);

        // The section pass below runs only if parseRanges was not stopped.
        broke = parseRanges(progress, workbook);

        if (!broke)
        {
            trimTrailingKey(workbook);
            model.stylesInput.seek(0);
            reader.setInput(model.stylesInput);

            while (reader.readToken(token))
            {
                if (token.matchesStart(NAMES_TAG))
                    parseNamedRanges(workbook);
                else if (token.matchesStart(FONTS_TAG))
                    parseFonts(workbook);
                else if (token.matchesStart(NUMFMT_TAG))
                    parseNumberFormats(workbook);
                else if (token.matchesStart(BORDERS_TAG))
                    parseBorders(workbook);
                else if (token.matchesStart(CELLSTYLES_TAG))
                    parseCellStyles(workbook);
                else
                {
                    // Tokens other than kind 2, and SECTION_END_TAG, are passed over without
                    // reporting progress.
                    if (token.kind != 2 || token.matchesStart(SECTION_END_TAG))
                        continue;
                    reader.skipElement();
                }

                // A true result from the progress callback stops parsing.
                broke = progress.accept(token.value);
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
        constantPool.marks.add(constantPool.marks.last());
        constantPool.counters.add(constantPool.counters.last());
        options.pageMinHeight = WorkbookModel.selectionMode;
        options.minWidth = WorkbookModel.zoomLevel;

        // Adds this part's share of the total in percent: a 2500-byte sheet of 10000 bytes adds
        // 25.
        progress.addStep(100.0f * model.sheetSizes[sheetIndex] / model.totalSize);
        progress.setRange(model.sheetSizes[sheetIndex], 0x4000);

        InputStream in = archive2.getStream(model.sheetParts[sheetIndex]);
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

            if (token.matchesStart(SHEET_DATA_TAG))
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
                        readRowProps(options);
                    else if (token.matchesName(MERGE_TAG))
                        readMergeRange(options, sheetIndex);
                    else if (token.matchesStart(COL_GROUP_TAG))
                    {
                        while (reader.readToken(token))
                        {
                            if (token.matchesName(COL_TAG))
                                parseColumnEntry(workbook, sheetIndex);
                            else if (token.matchesEnd(COL_GROUP_TAG))
                                break;
                        }
                    }
                    else if (token.matchesName(PAGE_SETUP_TAG))
                        applyClassFlags(options);
                    else if (token.matchesName(EMPTY_TAG))
                        emptyTag = true;
                    else if (token.matchesStart(HIDDEN_TAG))
                    {
                        while (reader.readToken(token))
                        {
                            if (token.matchesName(HIDDEN_ATTR) && !workbook.redoLog.isMarked(sheetIndex))
                                workbook.redoLog.mark(sheetIndex);
                            else if (token.matchesEnd(HIDDEN_TAG))
                                break;
                        }
                    }
                    else if (token.matchesEnd(SHEET_DATA_TAG))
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
                    if (token.kind == 2)
                        reader.skipElement();
                }
            }
            else
            {
                if (token.matchesName(AUTO_FILTER_TAG))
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

            if (token.kind == 2)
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
            model.drawingParts[sheetIndex] = null;

        if (model.sheetRelations[sheetIndex] != null && model.sheetRelations[sheetIndex].findByType(SHEET_REL_KEY) != null)
	        if (!workbook.redoLog.isMarked(sheetIndex))
    	        workbook.redoLog.mark(sheetIndex);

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
            if (token.kind == 5)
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
                        ch = token.buffer[k];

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
                                    colGroupFrame.leftColumn = sum;
                                    break;
                                case 1:
                                    colGroupFrame.leftOffset = sum;
                                    break;
                                case 2:
                                    colGroupFrame.topRow = sum;
                                    break;
                                case 3:
                                    colGroupFrame.topOffset = sum;
                                    break;
                                case 4:
                                    colGroupFrame.rightColumn = sum;
                                    break;
                                case 5:
                                    colGroupFrame.rightOffset = sum;
                                    break;
                                case 6:
                                    colGroupFrame.bottomRow = sum;
                                    break;
                                case 7:
                                    colGroupFrame.bottomOffset = sum;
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
            outBuffer.write(token.buffer, token.offset, token.length);

        if (token.kind == 2)
        {
            while (reader.readToken(token))
            {
                if (outBuffer != null)
                    outBuffer.write(token.buffer, token.offset, token.length);

                if (token.kind == 5)
                {
                    String text = XmlBytes.decodeUtf8(token.buffer, token.offset, token.length).trim();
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

        int p = skipWhitespace(view.buffer, begin, end);
        while (p < end)
        {
            int q = findWhitespace(view.buffer, p, end);

            CellRef cellRef = parseCellRange(view.buffer, p, q - p);
            boolean changed = (cellRef != null)
                ? SheetGeometry.clipRectangle(count, cellRef, pendingChanges)
                : false;

            p = skipWhitespace(view.buffer, q, end);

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

    private byte[] encodeCellReference(CellRef cellRef)
    {
        // Each writeDecimal call needs ten free bytes from its own start, whatever the number's
        // length.
        byte[] bytes = new byte[32];

        int p = 0;
        p += this.writeColumnLetters(cellRef.getMinX(), bytes, p);
        // Rows are held from 0 and written from 1, so minY 0 becomes "1".
        p += this.writeDecimal(cellRef.getMinY() + 1, bytes, p);

        if (cellRef.width != 0 || cellRef.height != 0)
        {
            bytes[p++] = ':';
            p += this.writeColumnLetters(cellRef.getMaxY(), bytes, p);
            p += this.writeDecimal(cellRef.getMaxX() + 1, bytes, p);
        }

        return ArrayUtils.copyBytesRange(bytes, 0, p);
    }

    private byte[] buildShapeStyle(Rect3 frame, int depth, boolean visible)
    {
        Hashtable tokens = new Hashtable();

        tokens.put("position", "absolute");
        // Frame values are twentieths of a point, so 1440 becomes "72.0pt". Double.toString gives
        // exponent form such as 1.0E7 for large or tiny values, so each passes through
        // expandExponent first.
        tokens.put("margin-left", expandExponent(Double.toString(frame.left / 20.0)) + "pt");
        tokens.put("margin-top", expandExponent(Double.toString(frame.top / 20.0)) + "pt");
        tokens.put("width", expandExponent(Double.toString(frame.width / 20.0)) + "pt");
        tokens.put("height", expandExponent(Double.toString(frame.height / 20.0)) + "pt");
        tokens.put("z-index", Integer.toString(depth));
        tokens.put("visibility", visible ? "visible" : "hidden");

        return XmlBytes.styleToBytes(tokens);
    }

    private byte[] writeImageEntry(String entryName, byte[] rawData, OpcPackage relSet, byte[] relSuffix)
    {
        model.addedEntries.addEntry(entryName, XmlBytes.toUtf8String(rawData));
        return relSet.addRelationship(relSuffix, entryName);
    }

    private byte[] selectCellTemplate(LayoutState3 state)
    {
        byte[] id = ANCHOR_NONE;

        // Zero or negative values count as absent.
        if (state.bottom > 0 && state.right > 0)
        {
            id = ANCHOR_BOTH;
        }
        else if (state.bottom > 0)
        {
            id = ANCHOR_BOTTOM;
        }
        else if (state.right > 0)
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
     * Writes, in tagNames order, the sections after currentSection and before SHEET_DATA_TAG, and
     * returns the index of SHEET_DATA_TAG. When it is not found, -1 is returned and nothing is
     * written.
     */
    private int writeSheetSections(int currentSection, XmlToken token, OutputStream outputStream, ParseState4 state) throws IOException
    {
        int section = indexOfTag(token, tagNames, SHEET_DATA_TAG);
        if (section != -1)
        {
            for (int i = currentSection + 1; i < section; ++i)
            {
                if (ArrayUtils.equalsBytes(tagNames[i], ROW_PROPS_TAG))
                    writeSheet(outputStream, state);
                else if (ArrayUtils.equalsBytes(tagNames[i], MERGE_TAG))
                    writeSheetPr(outputStream, state);
                else if (ArrayUtils.equalsBytes(tagNames[i], COL_GROUP_TAG))
                    writeColumns(outputStream, state);
                else if (ArrayUtils.equalsBytes(tagNames[i], PAGE_SETUP_TAG))
                    writeFont(outputStream, state);
                else if (ArrayUtils.equalsBytes(tagNames[i], ROWS_TAG))
                    writeRichText(outputStream, state);
                else if (ArrayUtils.equalsBytes(tagNames[i], FOOTER_TAG))
                    writeSheetRelations(outputStream, state);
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
    private int writeTypeAttribute(CellRecord cellRecord, byte[] outBytes, int start)
    {
        int p = start;

        outBytes[p++] = ' ';
        outBytes[p++] = 't';
        outBytes[p++] = '=';
        outBytes[p++] = '\"';

        switch (cellRecord.type)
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
    private Span3 parseCellAddress(byte[] address, int pos, int len)
    {
        Span3 cellRef = null;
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
            cellRef = new Span3();
            cellRef.row = rowNumber - 1;  // Spreadsheet cell references start at 1.
            cellRef.column = colNumber - 1;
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

            if (archive2.findEntry(name) != null)
                continue;

            if (model.addedEntries.contains(name))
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
            if (token.kind == 5)
                value = XmlBytes.unescapeToString(token.buffer, token.offset, token.length);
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
        for (int k = 0; k < model.externalLinkParts.length; ++k)
        {
            InputStream linkStream = archive2.getStream(model.externalLinkParts[k]);
            reader.setInput(linkStream);
            // Part k fills externalBooks[k + 1], so that array needs one more slot than there are
            // parts.
            ExternalBook book = workbook.externalBooks[k + 1];
            book.sheetNames = new String[0];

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
                                book.path = LinkPaths.toPath(model.externalLinkRels[k].getTargetById(XmlBytes.getFieldBytes(token, index)));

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
                                                book.sheetCount++;
                                                book.sheetNames = (String[]) ArrayUtils.append(book.sheetNames,
                                                        XmlBytes.unescapeToString(token.buffer, token.starts[valIndex], token.lengths[valIndex]), true);
                                            }

                                            if (token.kind == 2)
                                                reader.skipElement();
                                        }
                                        else if (token.matchesEnd(SHEET_NAMES_TAG))
                                            break;

                                        if (token.kind == 2)
                                            reader.skipElement();
                                    }
                                }
                                else if (token.matchesEnd(EXTERNAL_BOOK_TAG))
                                    break;

                                if (token.kind == 2)
                                    reader.skipElement();
                            }
                        }
                        else if (token.matchesEnd(EXTERNAL_LINK_TAG))
                            break;

                        if (token.kind == 2)
                            reader.skipElement();
                    }
                }
            }
        }
    }

    /**
     * Reads the anchors of the sheet's drawing part into constantPool.anchors, then loads each
     * picture's target with its bounds. Throws ErrorCodeException(-2022) when the sheet has no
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

        if (model.drawingParts[sheetIndex] == null)
            throw new ErrorCodeException(-2022);

        InputStream drawingStream = archive2.getStream(model.drawingParts[sheetIndex]);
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
                        chartFrame.reset();

                        Rect3 anchor = new Rect3(-1, -1, -1, -1);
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
                                    chartFrame.bottomRow = chartFrame.topRow;
                                    chartFrame.bottomOffset = chartFrame.topOffset;
                                    chartFrame.rightColumn = chartFrame.leftColumn;
                                    chartFrame.rightOffset = chartFrame.leftOffset;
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
                                    // Values from POS_TAG and EXT_TAG pass through toHundredths
                                    // before use.
                                    anchor.left = toHundredths(left);
                                }

                                index = token.findAttr(Y_ATTR);
                                if (index != -1)
                                {
                                    top = XmlBytes.getFieldInt(token, index);
                                    anchor.top = toHundredths(top);
                                }
                            }
                            else if (token.matchesName(EXT_TAG))
                            {
                                int index = token.findAttr(CX_ATTR);
                                if (index != -1)
                                {
                                    width = XmlBytes.getFieldInt(token, index);
                                    width = toHundredths(width);
                                }

                                index = token.findAttr(CY_ATTR);
                                if (index != -1)
                                {
                                    height = XmlBytes.getFieldInt(token, index);
                                    height = toHundredths(height);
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
                                    SheetGeometry.computeGridSizes(sheet, chartFrame, anchor);

                                // Other than one-cell anchors, the size comes from EXT_TAG, or -1
                                // when it was absent; one-cell anchors keep what the anchor
                                // already holds.
                                if (oneCell == 0)
                                {
                                    anchor.width = width;
                                    anchor.height = height;
                                }

                                constantPool.anchors = (Rect3[]) ArrayUtils.append(
                                    constantPool.anchors, anchor, true);

                                // Counts this anchor against the current sheet's entry pushed in
                                // parseSheetPart.
                                ++constantPool.counters.values()[constantPool.counters.size() - 1];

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

                    if (token.kind == 2)
                        reader.skipElement();
                }
            }
            else if (token.kind == 2)
                reader.skipElement();
        }

        drawingStream.close();

        if (shapeIds.length > 0)
        {
            OpcPackage relsFile = loadReader(model.drawingParts[sheetIndex]);
            if (relsFile != null)
            {
                for (int k = 0; k < shapeIds.length; ++k)
                {
                    // Keys are built with new String(byte[]) on both sides, so they match under
                    // the same default charset.
                    Rect3 bounds = (Rect3) anchorTable.get(new String(shapeIds[k]));

                    DebugLog.check(bounds != null, "Anchors not found in Excel2007Model::ParseDrawingPart");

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
        outputStream.write(token.buffer, token.offset, token.length);
    }
}
