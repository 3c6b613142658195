package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The reader, token, tag builder and buffer are shared fields that each method overwrites, so
 * calls must not interleave.
 */
public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, Evaluator, ResultSink {
    private static String contentTypesPath = "/[Content_Types].xml";

    /**
     * Must stay sorted by rank for the binary search in findItem.
     */
    private RankedItem sortedItems[];

    private DocumentState2 model = new DocumentState2();
    private XmlTokenReader reader = new XmlTokenReader();
    private XmlToken token = new XmlToken();
    private HtmlElement tagBuilder = new HtmlElement();
    private DataBuffer buffer = new DataBuffer();
    private ParseState6 constantPool = new ParseState6();
    /**
     * -1 means no active sheet. insertNewSheet shifts it so it keeps pointing at the same sheet.
     */
    private int activeSheetIndex = -1;
    /**
     * Maps each sheet position to an index. insertNewSheet stores -1 for new sheets.
     */
    private IntList sheetIndexMap = new IntList();
    private Utf16XmlStreamFactory archive2;
    private RankedItem sheetKey = new RankedItem();
    private DocumentParser documentParser = null;
    private Vector externalLinks = null;

    /**
     * Writes the sheet view element with attributes derived from the sheet's
     * option flags, then skips the original element.
     */
    private void writeSheetViewOptions(OutputStream imageBuffer1, ParseState4 Info) throws IOException {
        int imageBuffer2 = Info.owner.sheets[Info.start].depth;
        // A flag value of exactly 6 writes no new element. The original is still skipped below.
        if (imageBuffer2 != 6) {
            tagBuilder.setNameAndType(TAG_SHEET_VIEW, 4);
            // Bits 2, 4, 16384 and 32768 are inverted: their attribute is written as 1 when the
            // bit is clear. Bit 1 writes 1 when set, and every other bit writes 0 when set.
            if ((imageBuffer2 & 1) != 0) {
                tagBuilder.putIntAttr(ATTR_GRID_LINES, 1);
            }
            if ((imageBuffer2 & 2) == 0) {
                tagBuilder.putIntAttr(ATTR_ROW_HEADERS, 1);
            }
            if ((imageBuffer2 & 4) == 0) {
                tagBuilder.putIntAttr(ATTR_COL_HEADERS, 1);
            }
            if ((imageBuffer2 & 8) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_08, 0);
            }
            if ((imageBuffer2 & 16) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_10, 0);
            }
            if ((imageBuffer2 & 32) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_20, 0);
            }
            if ((imageBuffer2 & 64) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_40, 0);
            }
            if ((imageBuffer2 & 128) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_80, 0);
            }
            if ((imageBuffer2 & 256) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_100, 0);
            }
            if ((imageBuffer2 & 512) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_200, 0);
            }
            if ((imageBuffer2 & 1024) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_400, 0);
            }
            if ((imageBuffer2 & 2048) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_800, 0);
            }
            if ((imageBuffer2 & 4096) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_1000, 0);
            }
            if ((imageBuffer2 & 8192) != 0) {
                tagBuilder.putIntAttr(ATTR_BIT_2000, 0);
            }
            if ((imageBuffer2 & 16384) == 0) {
                tagBuilder.putIntAttr(ATTR_BIT_4000, 1);
            }
            if ((imageBuffer2 & 32768) == 0) {
                tagBuilder.putIntAttr(ATTR_BIT_8000, 1);
            }
            // Resetting the position keeps only this element's bytes in the buffer. The write then
            // sends the range from mark to limit.
            buffer.setPosition(0);
            tagBuilder.writeTo(buffer, 0);
            imageBuffer1.write(buffer.getBuffer(), buffer.getMark(),
                    buffer.getLimit());
        }
        // The original element is skipped whether or not a replacement was written, so it never
        // appears twice.
        if (token.isOpenTag(TAG_SHEET_VIEW)) {
            reader.skipElement();
        }
    }

    /**
     * Looks up the item with the given rank by binary search.
     */
    private RankedItem findItem(int i) {
        // The shared key object also serves as the comparator, so its rank is set before every
        // search.
        sheetKey.rank = i;
        int index = ArrayUtil.binarySearchWithComparator(sortedItems, sheetKey,
                sheetKey, 0, sortedItems.length);
        // Callers must pass a rank present in sortedItems, because the returned index is used
        // without a not-found check.
        return sortedItems[index];
    }

    /**
     * Reads the twelve theme colors into the constant pool.
     */
    private void readThemeColors() throws IOException {
        // The parser is created on the first call only and reused afterwards. The external link
        // list is kept across calls.
        if (documentParser == null) {
            documentParser = new DocumentParser();
            ReopenableStream reopenable = new ReopenableStream(archive2,
                    model.header);
            if (externalLinks == null) {
                externalLinks = new Vector();
            }
            documentParser.initialize(reopenable, model.header, null, null, null,
                    null, externalLinks);
        }
        // A fresh 12-entry table is built on each call. Entries that get no color stay 0.
        constantPool.levels = new int[12];

        // Theme colors are read from the part at model.header.
        reader.setInput(archive2.openStream(model.header));
        while (reader.readToken(token)) {
            if (token.isOpenTag(TAG_BLOCK)) {
                while (reader.readToken(token)) {
                    if (token.isOpenTag(TAG_ROW_BLOCK)) {
                        while (reader.readToken(token)) {
                            if (token.isOpenTag(TAG_ROW)) {
                                int i5 = -1;
                                while (reader.readToken(token)) {
                                    if (token.kind == 2) {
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
                                                    constantPool.levels[themeIndex] = XmlBytes
                                                            .getFieldHex(token, attrIndex);
                                                }
                                            } else if (token.hasName(TAG_COLOR_B)) {
                                                int attrIndex = token.findAttr(ATTR_COLOR_VAL);
                                                if (attrIndex != -1) {
                                                    constantPool.levels[themeIndex] = XmlBytes
                                                            .getFieldHex(token, attrIndex);
                                                }
                                            } else if (token.kind == 3) {
                                                break;
                                            }
                                            // A color element with content is skipped whole, so
                                            // its own close tag does not end the search at the
                                            // kind 3 check above.
                                            if (token.kind == 2) {
                                                reader.skipElement();
                                            }
                                        }
                                        continue;
                                    }
                                    // The row close tag ends this loop only once the twelfth
                                    // child, index 11, has been read.
                                    if (token.isCloseTag(TAG_ROW) && i5 == 11) {
                                        break;
                                    }
                                }
                                continue;
                            }
                            if (token.kind == 2) {
                                reader.skipElement();
                                continue;
                            }
                            if (token.isCloseTag(TAG_ROW_BLOCK)) {
                                break;
                            }
                        }
                        continue;
                    }
                    if (token.kind == 2) {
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
                        constantPool.fillColors = ArrayGrowth
                                .growInts(constantPool.fillColors);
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
                                    if (token.kind != 4) {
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
    private void writeColumnRanges(OutputStream imageBuffer1, ParseState4 Info) throws IOException {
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
                int offset = constantPool.textOffset;
                int localStart = token.start;
                while (reader.readToken(token)) {
                    if (token.isCloseTag(TAG_OBJECT_LIST)) {
                        // The length runs from the element's start to the end of its close tag. If
                        // no close tag is found it stays 0, and only prefix and suffix are stored.
                        imageBufer3 = token.end - localStart;
                        break;
                    }
                }
                model.labelsB.writeAt(offset, STREAM_PREFIX, 0, STREAM_PREFIX.length);
                byte twops[] = new byte[imageBufer3];
                InputStream stream = archive2.openStream(model.sheetPaths[i]);
                // token.start and token.end are offsets into sheet part i, so the part is opened
                // again and read from that position to copy the element's raw bytes.
                stream.skip(localStart);
                stream.read(twops, 0, imageBufer3);
                model.labelsB.writeAt(STREAM_PREFIX.length + offset, twops, 0,
                        twops.length);
                model.labelsB.writeAt(STREAM_PREFIX.length + offset + imageBufer3,
                        STREAM_SUFFIX, 0, STREAM_SUFFIX.length);
                // An entry holds prefix, raw XML and suffix back to back. With a 10-byte prefix,
                // 200 bytes of XML and an 11-byte suffix written at offset 0, the next entry
                // starts at 221.
                constantPool.textOffset += imageBufer3 + STREAM_PREFIX.length
                        + STREAM_SUFFIX.length;
                constantPool.buffer.add(offset);
                // Post-increment, so the first copied list gets section 0.
                int section = constantPool.sectionCount++;
                return section;
            } else {
                return -1;
            }
        } catch (IOException ex) {
            // I/O failures surface as the unchecked ExportException.
            throw new ExportException(ex);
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
            throw new ExportException(-2021);
        }

        // All per-sheet arrays are indexed by position in itemsA and sized to its count.
        model.sheetPaths = new String[sheetCount];
        model.sheetRelsPaths = new String[sheetCount];
        model.sheetRelsData = new ByteStreamFile[sheetCount];
        model.sheetRels = new OpcPackage[sheetCount];
        model.sheetTargets = new String[sheetCount];
        model.stylesTargets = new String[sheetCount];
        model.primaryTargets = new String[sheetCount];
        model.sheetItemLists = new Vector[sheetCount];
        model.sheetExtraLists = new Vector[sheetCount];
        InputStream stream = archive2.openStream(contentTypesPath);
        model.primaryStyle = new ByteStreamFile();
        model.owner = new ContentTypeMap(stream, model.primaryStyle);
        stream.close();

        model.subtitle = validateName(model.title);
        // When validateName gives null, only the content types are loaded and every per-sheet
        // entry stays null.
        if (model.subtitle != null) {
            stream = archive2.openStream(model.subtitle);
            model.secondaryStyle = new ByteStreamFile();
            model.tertiaryStyle = new OpcPackage(stream,
                    OpcPackage.folderOf(model.subtitle), model.secondaryStyle);
            stream.close();

            model.footer = resolveRelation(model.tertiaryStyle,
                    DOC_REL_TYPE);
            model.header = resolveRelation(model.tertiaryStyle,
                    SHARED_REL);
            model.caption = resolveRelation(model.tertiaryStyle,
                    CALC_REL);
            model.note = resolveRelation(model.tertiaryStyle,
                    FORMULA_REL);

            for (int i = 0; i < sheetCount; i++) {
                model.sheetPaths[i] = model.tertiaryStyle
                        .getTargetById((byte[]) model.itemsA.elementAt(i));

                // A sheet without a relationships part keeps null targets.
                model.sheetRelsPaths[i] = validateName(model.sheetPaths[i]);
                if (model.sheetRelsPaths[i] != null) {
                    stream = archive2.openStream(model.sheetRelsPaths[i]);
                    model.sheetRelsData[i] = new ByteStreamFile();
                    model.sheetRels[i] = new OpcPackage(stream,
                            OpcPackage.folderOf(model.sheetRelsPaths[i]),
                            model.sheetRelsData[i]);
                    stream.close();

                    model.sheetTargets[i] = model.sheetRels[i].resolveTarget(SHEET_TARGET);
                    model.stylesTargets[i] = model.sheetRels[i].resolveTarget(STYLES_TARGET);
                    model.primaryTargets[i] = model.sheetRels[i].resolveTarget(PRIMARY_TARGET);
                }
            }

            int c = model.itemsC.size();
            model.itemCPaths = new String[c];
            model.itemCRelsPaths = new String[c];
            model.itemCRelsData = new ByteStreamFile[c];
            model.itemCRels = new OpcPackage[c];

            for (imageBuffer1 = 0; imageBuffer1 < model.itemsC.size(); imageBuffer1++) {
                model.itemCPaths[imageBuffer1] = model.tertiaryStyle
                        .getTargetById((byte[]) model.itemsC
                                .elementAt(imageBuffer1));
                model.itemCRelsPaths[imageBuffer1] = validateName(model.itemCPaths[imageBuffer1]);
                if (model.itemCRelsPaths[imageBuffer1] != null) {
                    stream = archive2.openStream(model.itemCRelsPaths[imageBuffer1]);
                    model.itemCRelsData[imageBuffer1] = new ByteStreamFile();
                    model.itemCRels[imageBuffer1] = new OpcPackage(stream,
                            OpcPackage.folderOf(model.itemCRelsPaths[imageBuffer1]),
                            model.itemCRelsData[imageBuffer1]);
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
                workbook.borderCount++;
                if (workbook.borderCount > workbook.borders.length) {
                    workbook.borders = ArrayGrowth.growBorders(workbook.borders);
                }
                // A kind 4 border keeps a default BorderStyle.
                workbook.borders[workbook.borderCount - 1] = new BorderStyle();
                if (token.kind != 4) {
                    BorderStyle fw2 = workbook.borders[workbook.borderCount - 1];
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
                            fw2.depth = lookupIndex(
                                    TAG_LEFT, workbook);
                        } else if (token.hasName(TAG_RIGHT)) {
                            fw2.setTier(readBorderStyle());
                            fw2.spacing = lookupIndex(
                                    TAG_RIGHT, workbook);
                        } else if (token.hasName(TAG_TOP)) {
                            fw2.setSlot(readBorderStyle());
                            fw2.width = lookupIndex(
                                    TAG_TOP, workbook);
                        } else if (token.hasName(TAG_BOTTOM)) {
                            fw2.setGroup(readBorderStyle());
                            fw2.height = lookupIndex(
                                    TAG_BOTTOM, workbook);
                        } else if (token.hasName(TAG_DIAGONAL)) {
                            fw2.setRank(readBorderStyle());
                            fw2.offset = lookupIndex(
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
    private void writeRemappedElement(OutputStream buffa, ParseState4 Info)
            throws IOException {
        int attrIndex = token.findAttr(ATTR_SST_INDEX);
        // Newly inserted sheets map to -1 here.
        int sstIndex = sheetIndexMap.elementAt(Info.start);
        byte remapped[] = null;
        if (attrIndex != -1) {
            remapped = remapSheetReference(token, attrIndex, sstIndex);
        }

        // When the reference cannot be remapped, the whole element is dropped from the output.
        if (remapped != null) {
            tagBuilder.loadFrom(token);
            tagBuilder.putAttr(ATTR_SST_INDEX, remapped);
            buffer.setPosition(0);
            tagBuilder.writeTo(buffer, 0);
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
        int sheetCount = model.sheetPaths.length;
        model.sheetSizes = new int[sheetCount];
        model.sheetTargetSizes = new int[sheetCount];
        model.stylesTargetSizes = new int[sheetCount];
        int layoutWidth = 0;

        if (model.footer != null) {
            TextStyle2 handle = archive2.readEntry(model.footer);
            model.footerSize = handle.getColumns();
            // The footer part counts twice toward the total. With a footer of 100, a caption of 50
            // and one sheet of 300 whose targets are 20 and 10, the total is 2*100 + 50 + 300 + 20
            // + 10 = 580.
            layoutWidth += model.footerSize * 2;
        }
        if (model.caption != null) {
            TextStyle2 handle = archive2.readEntry(model.caption);
            model.captionSize = handle.getColumns();
            layoutWidth += model.captionSize;
        }
        for (; i < sheetCount; i++) {
            TextStyle2 handle = archive2.readEntry(model.sheetPaths[i]);
            model.sheetSizes[i] = handle.getColumns();
            layoutWidth += model.sheetSizes[i];
            if (model.sheetTargets[i] != null) {
                TextStyle2 handle2 = archive2.readEntry(model.sheetTargets[i]);
                model.sheetTargetSizes[i] = handle2.getColumns();
                layoutWidth += model.sheetTargetSizes[i];
                // This is read only when the sheet has a sheet target, so stylesTargets[i] must
                // then be non-null as well.
                handle2 = archive2.readEntry(model.stylesTargets[i]);
                model.stylesTargetSizes[i] = handle2.getColumns();
                layoutWidth += model.stylesTargetSizes[i];
            }
        }
        model.totalSize = layoutWidth;
    }

    /**
     * Inserts a new sheet at the given position and shifts all sheet indexes.
     */
    private void insertNewSheet(int insertIndex) {
        int length = model.sheetIds.size();
        int sheetRefCount = constantPool.sheetRefs.length;
        int sheetLinkCount = constantPool.sheetLinks.length;

        // Uses the first sheet's path, so at least one sheet must already exist.
        String uniqueName = uniqueFileName(model.sheetPaths[0],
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
            byte candidate[] = (byte[]) model.sheetIds.elementAt(idIndex);
            if (!XmlBytes.isNumericAbove(maxId, candidate)) {
                candidate = maxId;
            }
            idIndex++;
            maxId = candidate;
        }

        byte newId[] = XmlBytes
                .incrementDigits(ArrayUtil.copyBytes(maxId));

        // Both vectors get the new entry at the same position, so they stay parallel with the
        // per-sheet arrays below.
        model.itemsA.insertElementAt(relationId, insertIndex);
        model.sheetIds.insertElementAt(newId, insertIndex);

        // Other parallel arrays
        model.sheetPaths = (String[]) ArrayUtil.append(
                model.sheetPaths, uniqueName, insertIndex, true);
        model.sheetRelsPaths = (String[]) ArrayUtil.append(
                model.sheetRelsPaths, null, insertIndex, true);
        model.sheetRelsData = (ByteStreamFile[]) ArrayUtil
                .append(model.sheetRelsData, null, insertIndex, true);
        model.sheetRels = (OpcPackage[]) ArrayUtil.append(
                model.sheetRels, null, insertIndex, true);
        model.sheetTargets = (String[]) ArrayUtil.append(
                model.sheetTargets, null, insertIndex, true);
        model.stylesTargets = (String[]) ArrayUtil.append(
                model.stylesTargets, null, insertIndex, true);
        model.primaryTargets = (String[]) ArrayUtil.append(
                model.primaryTargets, null, insertIndex, true);
        model.sheetItemLists = (Vector[]) ArrayUtil.append(
                model.sheetItemLists, null,
                insertIndex, true);
        model.sheetExtraLists = (Vector[]) ArrayUtil.append(
                model.sheetExtraLists, null,
                insertIndex, true);
        model.sheetSizes = ArrayUtil.insertIntAt(model.sheetSizes, 0,
                insertIndex, true);
        model.sheetTargetSizes = ArrayUtil.insertIntAt(model.sheetTargetSizes, 0,
                insertIndex, true);
        model.stylesTargetSizes = ArrayUtil.insertIntAt(model.stylesTargetSizes, 0,
                insertIndex, true);

        // Sheet-index based fields must also be adjusted.
        int ii = 0;

        // References at or after the insertion point move up by one. Inserting at 2 turns 2 into 3
        // and leaves 1 alone.
        for (ii = 0; ii < sheetRefCount; ii++) {
            if (constantPool.sheetRefs[ii].sheetIndex >= insertIndex) {
                constantPool.sheetRefs[ii].sheetIndex++;
            }
        }

        for (ii = 0; ii < sheetLinkCount; ii++) {
            if (constantPool.sheetLinks[ii].sheetIndex >= insertIndex) {
                constantPool.sheetLinks[ii].sheetIndex++;
            }
        }

        // The new sheet takes the flags and state of the sheet currently at insertIndex. This
        // requires insertIndex to be below the current sheet count.
        constantPool.sheetFlags.insertAt(
                constantPool.sheetFlags.elementAt(insertIndex),
                insertIndex);
        constantPool.sheetStates.insertAt(
                constantPool.sheetStates.elementAt(insertIndex),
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
                    workbook.fontCount++;
                    if (workbook.fontCount > workbook.fonts.length) {
                        workbook.fonts = ArrayGrowth.growFws(workbook.fonts);
                    }

                    workbook.fonts[workbook.fontCount - 1] = new CellBounds();
                    if (token.kind != 4) {
                        CellBounds fw2 = workbook.fonts[workbook.fontCount - 1];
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
                                        fw2.flags |= 1;
                                    }
                                } else {
                                    fw2.flags |= 1;
                                }
                            } else if (token.hasName(TAG_ITALIC)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.flags |= 2;
                                    }
                                } else {
                                    fw2.flags |= 2;
                                }
                            } else if (token.hasName(TAG_UNDERLINE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (token.valueEquals(attrIndex,
                                            VALUE_SINGLE)) {
                                        fw2.flags |= 256;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_DOUBLE)) {
                                        fw2.flags |= 1024;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_SINGLE_ACC)) {
                                        fw2.flags |= 128;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_DOUBLE_ACC)) {
                                        fw2.flags |= 512;
                                    } else if (token.valueEquals(
                                            attrIndex,
                                            VALUE_AUTO)) {
                                        fw2.flags |= 0;
                                    }
                                } else {
                                    // An underline with no val sets 128, the same flag as
                                    // VALUE_SINGLE_ACC. VALUE_AUTO adds no flag.
                                    fw2.flags |= 128;
                                }
                            } else if (token.hasName(TAG_STRIKE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.flags |= 4;
                                    }
                                } else {
                                    fw2.flags |= 4;
                                }
                            } else if (token.hasName(TAG_SHADOW)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.flags |= 8;
                                    }
                                } else {
                                    fw2.flags |= 8;
                                }
                            } else if (token.hasName(TAG_OUTLINE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (XmlBytes.isSet(token,
                                            attrIndex)) {
                                        fw2.flags |= 16;
                                    }
                                } else {
                                    fw2.flags |= 16;
                                }
                            } else if (token.hasName(TAG_VERT_ALIGN)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    if (token.valueEquals(attrIndex,
                                            VALUE_SUPER)) {
                                        fw2.flags |= 64;
                                    } else if (token
                                            .valueEquals(
                                                    attrIndex,
                                                    VALUE_SUB)) {
                                        fw2.flags |= 32;
                                    }
                                }
                            } else if (token.hasName(TAG_SIZE)) {
                                int attrIndex = token.findAttr(ATTR_VAL);
                                if (attrIndex != -1) {
                                    // Double.parseDouble throws NumberFormatException on a
                                    // non-numeric size, and it is not caught here.
                                    fw2.size = toTwips(Double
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
                                                    token.valueOffsets[attrIndex],
                                                    token.valueLengths[attrIndex]);
                                }
                            } else if (token.hasName(TAG_COLOR_REF)) {
                                fw2.color = readColor(workbook);
                            } else if (token.isCloseTag(TAG_FONT)) {
                                break;
                            }
                            // Elements with content are skipped whole, so their close tags do not
                            // end the font loop.
                            if (token.kind == 2) {
                                reader.skipElement();
                            }
                        }

                        // Resolved only after the font element closes, from the values gathered
                        // above.
                        fw2.fontIndex = CellLayout.findOrAddEntry(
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
    private void writeRelationshipElement(OutputStream buffa, ParseState4 Info) throws IOException {
        // Nothing is written while the current token is the sheet view element itself.
        if (!token.hasName(TAG_SHEET_VIEW)) {
            String target = model.stylesTargets[Info.start];
            // Sheets without a linked styles target write no element.
            if (target != null) {
                byte relationId[] = model.sheetRels[Info.start]
                        .getPartBytes(target);
                buffer.setPosition(0);
                XmlBytes.writeOpenTagWithAttr(TAG_RELATIONSHIP,
                        ATTR_RID, relationId, buffer, 0);
                buffa.write(buffer.getBuffer(), buffer.getMark(),
                        buffer.getLimit());
            }
        }

        if (token.isOpenTag(TAG_SHEET_VIEW)) {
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
        // ATTR_RGB_COLOR, which beats ATTR_FILL_COLOR.
        int attrIndex = token.findAttr(ATTR_FILL_COLOR);
        if (attrIndex != -1) {
            color = applyTintIndex(workbook,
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
            color = constantPool.levels[XmlBytes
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
}
