package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings, SheetXmlTags
{
    private static String contentTypesPath = "/[Content_Types].xml";
    private static String relsPath = "/_rels/.rels";
    private PagedStore archive;
    private SourceInputStream commentReader;
    private String baseName;
    private Utf16XmlStreamFactory archive2;
    private DocumentState2 model;
    private XmlTokenReader reader;
    private XmlToken token;
    private HtmlElement recordWriter;
    private DataBuffer buffer;
    private ParseState6 constantPool;
    private ParseTable savedFormats;
    private int activeSheetIndex;
    private StringBuffer[] formulas;
    private MatchState evaluator;
    private EncryptedDocument encryptor;
    
    {
        model = new DocumentState2();
        reader = new XmlTokenReader();
        token = new XmlToken();
        recordWriter = new HtmlElement();
        buffer = new DataBuffer();
        constantPool = new ParseState6();
        savedFormats = new ParseTable();
        activeSheetIndex = -1;
        formulas = new StringBuffer[0];
        evaluator = new MatchState();
        encryptor = null;
    }
    
    /**
     * Writes sheetViews for the sheet. Only an input sheetView whose workbookViewId equals
     * constantPool.count - 1 is rewritten from the sheet's layout, and other siblings are passed
     * through. If the input has no sheetViews, or no matching view, a new sheetView is generated
     * after the loop, so the output always holds at least one rewritten view.
     */
    private void writeSheet(OutputStream stream, ParseState4 state)
            throws IOException
    {
        boolean flag = false;
        boolean written = false;
        LayoutState3 layout = state.owner.sheets[state.start].options;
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
                    if (token.kind == 2)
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
                                     recordWriter.writeAsKind(4, buffer, 0);
                                     stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
                                 }
                                 if (token.kind == 2)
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
                                         writeSelection(stream, state, writeCellName, writeCellName);
                                     }
                                     else if (token.kind == 2)
                                     {
                                         skipRecord(stream);
                                     }
                                     else
                                     {
                                         writeToken(stream);
                                     }
                                 }
                                 else if (token.kind == 2)
                                 {
                                     reader.skipElement();
                                 }
                             }
                             else
                             {
                                 // At the first other child, or at the end of the view, a
                                 // selection is written if none was yet. This keeps a selection
                                 // ahead of the remaining children.
                                 if (!flag && (token.kind == 2 ||
                                                 token.kind == 4 || token.isCloseTag(sheetViewTag)))
                                 {
                                     writeSelection(stream, state, writeCellName, writeCellName);
                                     flag = true;
                                 }
                                 if (token.isCloseTag(sheetViewTag))
                                 {
                                     break;
                                 }
                                 if (token.kind == 2)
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
                if (token.kind == 2)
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
        if (constantPool.commentRefs[index].partIndex != activeSheetIndex)
        {
            loadSheet(constantPool.commentRefs[index].partIndex);
        }
        commentReader.setPosition(constantPool.commentRefs[index].offset);
        reader.setInput(commentReader);
        
        while(reader.readToken(token))
        {
             if (token.isOpenTag(commentTag))
             {
                 continue;
             }
             if (token.isOpenTag(commentTextTag))
             {
                 return getString(commentTextTag);
             }
             if (token.isCloseTag(commentTag))
             {
                 break;
             }
             if (token.kind == 2)
             {
                 reader.skipElement();
             }
        }
        
        return "";
    }

    /**
     * The main part may be any of these four workbook part types; if none is found,
     * FormatException 2001 is raised.
     */
    private void loadDocument()
            throws IOException
    {
        byte[][] partTypes = {spreadsheetPartType, templatePartType, macroTemplatePartType, macroPartType};
        
        model.title = XmlBytes.findMainPartName(archive2, partTypes);
        if (model.title == null)
        {
            throw new FormatException(2001);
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
                     workbook.sheets = (FormatOptions[])(FormatOptions[])ArrayUtils.append(workbook.sheets, options, true);
                 }
             }
             else if (token.isCloseTag(sheetsTag))
             {
                 ConfigState2 config = new ConfigState2();
                 config.kind = workbook.sheets.length;
                 config.enabled = true;
                 workbook.notes = (ConfigState2[])(ConfigState2[])ArrayUtils.append(workbook.notes, config, true);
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
    private void writeHeaderFooter(OutputStream stream, ParseState4 state)
            throws IOException
    {
        byte[] paneName = topLeftPane;
        LayoutState3 layout = state.owner.sheets[state.start].options;
        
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
            writeSelection(stream, state, topLeftPane, paneName);
            if (layout.bottom > 0)
            {
                writeSelection(stream, state, topRightPane, paneName);
            }
            if (layout.left > 0)
            {
                writeSelection(stream, state, bottomLeftPane, paneName);
            }
            if (layout.bottom > 0 && layout.left > 0)
            {
                writeSelection(stream, state, bottomRightPane, paneName);
            }
        }
        else
        {
            writeSelection(stream, state, topLeftPane, paneName);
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
            entryStreams[j] = createSheetStream(k == 0, 300);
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
        TextStyle2 style = archive2.findEntry(model.textsA[sheetIndex]);
        if (style != null)
        {
            stream = archive2.openEntry(style);
        }
        else
        {
            stream = openEmptyComments();
        }
        if (archive == null)
        {
            archive = new PagedStore();
            archive.open((new StringBuilder()).append(StoragePaths2.getDefaultPath(0)).append("cachedComments.pz").append(DebugLog.traceEnabled ? ".st" : "").toString(), true, 65536);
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
     * model.itemsC. A missing or empty id raises FormatException -2022.
     */
    private void readStringTable(WorkbookModel workbook)
    {
        while(reader.readToken(token))
        {
            if (token.isElement(externalReferenceTag))
            {
                ConfigState2 config = new ConfigState2();
                config.enabled = false;
                workbook.notes = (ConfigState2[])ArrayUtils.append(workbook.notes, config, true);
                workbook.minRow++;
                int l = token.attrIndex(relationshipIdAttr);
                if (l == -1)
                {
                    throw new FormatException(-2022);
                }
                byte[] bytes = XmlBytes.getFieldBytes(token, l);
                if (bytes.length == 0)
                {
                    throw new FormatException(-2022);
                }
                model.itemsC.addElement(bytes);
                if (token.kind == 2)
                {
                    reader.skipElement();
                }
            }
            else if (token.isCloseTag(externalReferencesTag))
            {
                break;
            }
            if (token.kind == 2)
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
    private void writeSheetPr(OutputStream stream, ParseState4 state)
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
            recordWriter.writeAsKind(4, buffer, 0);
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
                evaluator.reset();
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
                // No localSheetId means offset -1. A negative id raises FormatException only after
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
                        throw new FormatException(-2022);
                    }
                }
                // The name attribute is required and must be non-empty; otherwise FormatException
                // -2022 is raised.
                int l4 = token.attrIndex(nameAttr);
                if (l4 == -1)
                {
                    throw new FormatException(-2022);
                }
                entry.name = XmlBytes.unescapeToString(token.data, token.valueStarts[l4], token.valueLengths[l4]);
                if (entry.name.length() == 0)
                {
                    throw new FormatException(-2022);
                }
                StringBuffer buffer1 = buffer.append(readElementText(definedNameTag));
                formulas = (StringBuffer[])(StringBuffer[])ArrayUtils.append(formulas, buffer1, true);
                workbook.objects = (FileEntry[])(FileEntry[]) ArrayUtils.append(workbook.objects, entry, true);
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
    private void writeColumns(OutputStream stream, ParseState4 state)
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
                recordWriter.putAttr(widthAttr, XmlBytes.toUtf8Bytes(Double.toString(toColumnWidth(short0))));
                if (short1 != 0)
                {
                    recordWriter.putIntAttr(styleAttr, short1);
                }
                if (short2 != 0)
                {
                    if (0 != (short2 & 1))
                    {
                        recordWriter.putIntAttr(hiddenAttr, 1);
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
                archive2.close();
                archive2 = null;
            }
            if (encryptor != null)
            {
                encryptor.dispose();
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
        Span3 resultHolder = new Span3();
        SymbolTableAdapter symbolLookup = new SymbolTableAdapter(workbook, baseName);
        int numFormulas = workbook.maxColHint;
        
        for (int j1 = 0; j1 < numFormulas; j1++)
        {
            evaluator.reset();
            FileEntry formula = workbook.objects[j1];
            if (!FormulaParser.parse(symbolLookup, formulas[j1], resultHolder, evaluator) || !evaluator.succeeded)
            {
                formula.enabled = false;
            }
            if (evaluator.result != null)
            {
                formula.data = evaluator.result;
            }
            else
            {
                workbook.undoLog.add(j1);
            }
        }
    }

    private void writeRows(OutputStream stream, ParseState4 state)
            throws IOException
    {
        boolean advanceRow = false;
        boolean advanceNote = false;
        
        WorkbookModel workbook = state.owner;
        int sheetIndex = state.start;
        int lastRow = workbook.sheets[sheetIndex].startRow;
        SelectionState2 cursor = new SelectionState2();
        int nextNote = findNextFormattedRow(workbook, sheetIndex, 0);
        SymbolTableAdapter symbolLookup = new SymbolTableAdapter(workbook, baseName);
        // Progress covers lastRow + 1 rows. The second argument is never below 50: 3000 rows give
        // 100 and 600 rows give 50.
        state.entry.begin(lastRow + 1, Math.max(50, (lastRow + 1) / 30));
        buffer.setPosition(0);
        // An empty sheet has lastRow -1. Its sheetData is then written as a self-contained element
        // (kind 4) and the end tag after the loop is skipped. Otherwise sheetData is opened here
        // (kind 2) and closed after the rows.
        recordWriter.setNameAndType(SheetXmlTags.sheetDataTag, lastRow != -1 ? 2 : 4);
        recordWriter.writeTo(buffer, 0);
        stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        cursor.setCellPosition(workbook, sheetIndex, 0, 0);
        if (!workbook.nextCell(cursor))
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
            state.entry.update(currentRow);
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
                recordWriter.setNameAndType(SheetXmlTags.rowTag, advanceRow ? 2 : 4);
                writeRowAttributes(workbook, sheetIndex, currentRow, recordWriter);
                recordWriter.writeTo(buffer, buffer.getLimit());
                if (advanceNote)
                {
                    nextNote = findNextFormattedRow(workbook, sheetIndex, currentRow + 1);
                }
                if (advanceRow)
                {
                    // Consumes every cell of this row. When the cursor runs out, the row is set to
                    // the sentinel so no later row matches it.
                    while (cursor.cell.row == currentRow)
                    {
                        writeCell(symbolLookup, cursor.cell, buffer);
                        if (!workbook.nextCell(cursor))
                        {
                            cursor.cell.row = WorkbookModel.saveState;
                            break;
                        }
                    }
                    XmlBytes.writeEndTag(rowTag, buffer, buffer.getLimit());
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
            if (token.kind == 5)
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
                    // that length. An unknown literal raises FormatException -2022.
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
                            throw new FormatException(-2022);
                        }
                        break;

                    case 5:
                        d = XmlBytes.classifyBoolean(token.data, token.offset, token.length);
                        if (d == -1D)
                        {
                            throw new FormatException(-2022);
                        }
                        break;
                }
            }
            else
            if (token.isCloseTag(valueTag))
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
                       if (token.kind == 2)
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
           if (token.kind == 2)
           {
               reader.skipElement();
           }
           else if (token.isCloseTag(colorsTag))
           {
               return;
           }
        }
    }
    
}
