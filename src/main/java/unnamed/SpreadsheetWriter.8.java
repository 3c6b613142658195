package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes workbook parts such as comments, drawings and styles back into an OOXML package.
 */
public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings, StyleConstants
{
  private DocumentState2 model = new DocumentState2();
  private Utf16XmlStreamFactory archive2;
  private SourceInputStream commentReader;
  private XmlTokenReader reader = new XmlTokenReader();
  private XmlToken token = new XmlToken();
  private DataBuffer buffer = new DataBuffer();
  private ParseState6 constantPool = new ParseState6();
  private int activeSheetIndex = -1;
  private Vector pendingChanges = new Vector();
  private IntVector sheetIndexMap = new IntVector();
  private Hashtable entryMap = new Hashtable();
  private PendingRange[] savedB = new PendingRange[0];
  private IntVector savedStrings = new IntVector();
  private Rect3[] conditionalFormats = new Rect3[0];
  private IntVector conditionalFormatCounts = new IntVector();

  private void removeSheet(int sheetIndexB)
  {
    // The key and range counts are read at entry, so the loops below cover exactly the keys and
    // ranges that existed before the sheet was released.
    int keyCount = constantPool.keys.length;
    int rangeCount = constantPool.ranges.length;
    releaseSheet(sheetIndexB);
    model.itemsA.removeElementAt(sheetIndexB);
    model.itemsB.removeElementAt(sheetIndexB);
    model.labelsA = (String[])(String[])ArrayUtils.removeAt(model.labelsA, sheetIndexB, true);
    model.labelsB = (String[])(String[])ArrayUtils.removeAt(model.labelsB, sheetIndexB, true);
    model.stylesA = (ByteStreamFile[])(ByteStreamFile[])ArrayUtils.removeAt(model.stylesA, sheetIndexB, true);
    model.stylesB = (OpcPackage[])(OpcPackage[])ArrayUtils.removeAt(model.stylesB, sheetIndexB, true);
    model.textsA = (String[])(String[])ArrayUtils.removeAt(model.textsA, sheetIndexB, true);
    model.textsB = (String[])(String[])ArrayUtils.removeAt(model.textsB, sheetIndexB, true);
    model.textsC = (String[])(String[])ArrayUtils.removeAt(model.textsC, sheetIndexB, true);
    model.vectorsA = (Vector[])(Vector[])ArrayUtils.removeAt(model.vectorsA, sheetIndexB, true);
    model.vectorsB = (Vector[])(Vector[])ArrayUtils.removeAt(model.vectorsB, sheetIndexB, true);

    // The three offsets must be subtracted while they still sit at sheetIndexB; the removeAt calls
    // below shift later sheets into that slot.
    model.keyCount -= model.firstOffsets[sheetIndexB];
    model.keyCount -= model.secondOffsets[sheetIndexB];
    model.keyCount -= model.thirdOffsets[sheetIndexB];
    model.firstOffsets = (int[])(int[])ArrayUtils.removeAt((Object)model.firstOffsets, sheetIndexB, true);
    model.secondOffsets = (int[])(int[])ArrayUtils.removeAt((Object)model.secondOffsets, sheetIndexB, true);
    model.thirdOffsets = (int[])(int[])ArrayUtils.removeAt((Object)model.thirdOffsets, sheetIndexB, true);

    // update key / range index
    for (int i = 0; i < keyCount; ++i)
    {
      if (constantPool.keys[i].sheetIndex == sheetIndexB)
      {
        constantPool.keys[i].sheetIndex = -1;
      }
      else if (constantPool.keys[i].sheetIndex > sheetIndexB)
      {
        --constantPool.keys[i].sheetIndex;
      }
    }
    for (int i = 0; i < rangeCount; ++i)
    {
      if (constantPool.ranges[i].sheetIndex == sheetIndexB)
      {
        constantPool.ranges[i].sheetIndex = -1;
      }
      else if (constantPool.ranges[i].sheetIndex > sheetIndexB)
      {
        --constantPool.ranges[i].sheetIndex;
      }
    }
    constantPool.keyOrder.removeElementAt(sheetIndexB);
    constantPool.names.removeElementAt(sheetIndexB);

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

  private void writeWorksheet(OutputStream stream, ParseState4 state) throws IOException
  {
    CountingOutputStream out = new CountingOutputStream(stream);
    Vector stringList = null;

    // A different sheet is loaded only when it is not already the active one.
    if (activeSheetIndex != state.sheetIndex)
    {
      loadSheet(state.sheetIndex);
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
            // The returned list feeds writeRowValues. If the comment list comes before the authors
            // element, null is passed instead.
            stringList = writeStringTable(out, state);
          }
          else if (token.startsElement(TAG_COMMENT_LIST))
          {
            writeRowValues(out, state, stringList);
          }
          else if (token.kind == 2)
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
      else if (token.kind == 2)
      {
        skipRecord(out);
      }
      else
      {
        writeToken(out);
      }
    }
  }

  private Vector writeStringTable(OutputStream stream, ParseState4 state) throws IOException
  {
    int i = 0;
    Vector strings = new Vector();
    IntPair[] frames = state.owner.layouts[state.sheetIndex].frames;
    int frameCount = frames.length;

    if (token.kind == 2)
    {
      collectStrings(strings);
    }

    if (!entryMap.isEmpty() || constantPool.strings.length > 0)
    {
      for (int j = 0; j < frameCount; ++j)
      {
        String str;
        int key;

        if ((frames[j].value & 0x40000000) != 0)
        {
          // Masking with 0xbfffffff clears bit 0x40000000 and keeps the rest, so 0x40000005 gives
          // key 5. The 0x20000000 branch below uses 0xdfffffff in the same way.
          key = frames[j].value & 0xbfffffff;

          // Only keys owned by another sheet are looked up in entryMap, which loadSharedStrings
          // fills. A key on this sheet contributes no name.
          if (constantPool.keys[key].sheetIndex != state.sheetIndex)
          {
            str = ((PendingEntry)entryMap.get(new Integer(key))).name;
          }
          else
          {
            str = null;
          }
        }
        else if ((frames[j].value & 0x20000000) != 0)
        {
          key = frames[j].value & 0xdfffffff;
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
    PendingChange change;

    // The map starts as the identity 0..count-1, and removeSheet drops entries from it. With 3
    // sheets and sheet 1 removed, it becomes [0, 2].
    sheetIndexMap.clear();
    for (i = 0; i < count; ++i)
    {
      sheetIndexMap.add(i);
    }

    // Changes run in queue order, so each change.index refers to sheet positions after all earlier
    // changes. Kind 0 inserts, kind 1 removes, and any other kind is ignored.
    for (i = 0; i < pendingCount; ++i)
    {
      change = (PendingChange)pendingChanges.elementAt(i);
      switch (change.kind)
      {
      case 0:
        insertSheet(change.index);
        break;
      case 1:
        removeSheet(change.index);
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
        if (token.startsElement(TAG_XF))
        {
          CellFormatState style;
          int attribute;

          constantPool.styleCount++;
          book.styleCount++;
          // The styles array grows only when full, and styleCount is also counted in constantPool.
          if (book.styles.length < book.styleCount)
            book.styles = ArrayResizer.growArls(book.styles);
          book.styles[book.styleCount - 1] = new CellFormatState();
          style = book.styles[book.styleCount - 1];
          attribute = token.attrIndex(ATTR_NUM_FMT_ID);
          if (attribute != -1)
            style.right = (int)XmlBytes.getFieldLong(token, attribute);
          attribute = token.attrIndex(ATTR_FONT_ID);
          if (attribute != -1)
            style.top = XmlBytes.getFieldInt(token, attribute);
          // With no fill id, borderBottom keeps 0xFFFFFF. With one, the id indexes
          // constantPool.styles, which must already be filled for that id.
          style.borderBottom = 0xFFFFFF;
          attribute = token.attrIndex(ATTR_FILL_ID);
          if (attribute != -1)
            style.borderBottom = constantPool.styles[XmlBytes.getFieldInt(token, attribute)];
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
          if (token.kind != 4)
          {
            innerloop:
            while (reader.readToken(token))
            {
              if (token.startsElement(TAG_ALIGNMENT))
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
              else if (token.startsElement(TAG_PROTECTION))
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
              if (token.kind == 2)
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
    if (token.kind == 2)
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
        if (token.startsElement(TAG_NUM_FMT))
        {
          int scope = 0;
          String name = "";

          int attribute = token.attrIndex(ATTR_NUM_FMT_ID);
          if (attribute != -1)
            scope = (int)XmlBytes.getFieldLong(token, attribute);
          attribute = token.attrIndex(ATTR_FORMAT_CODE);
          if (attribute != -1)
            name = XmlBytes.unescapeToString(token.buffer, token.attrStarts[attribute], token.attrEnds[attribute]);
          CellLayout.setCharEntry(book, scope, name, constantPool.charNames, constantPool.charValues);
          constantPool.borderScanStart++;
        }
        else if (token.isElementEnd(TAG_NUM_FMTS))
        {
          break superloop;
        }
      }
    }
  }

  private void writeFormulas(OutputStream stream, ParseState4 state) throws IOException
  {
    CountingOutputStream out = new CountingOutputStream(stream);
    boolean sharedFormulas = false;
    DataBuffer tmp = new DataBuffer();
    Rect3 rect = null;
    FormatOptions sheet = state.owner.layouts[state.sheetIndex];
    IntPair[] frames = sheet.frames;
    IntPair pos = new IntPair();
    int rangeIndex;
    int frameIndex;
    PendingRange range;
    boolean[] flags = new boolean[frames.length];
    int maxRow = 0;
    int rectCount;
    InputStream input;
    ArchiveEntry entry;

    rect = new Rect3();
    // rangeIndex starts at this sheet's first range and moves on once per shape, whether or not
    // the shape is written. Shapes must therefore appear in the same order as the ranges.
    rangeIndex = constantPool.keyOrder.elementAt(state.sheetIndex);
    entry = archive2.getEntry(model.textsB[state.sheetIndex]);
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
            range = constantPool.ranges[rangeIndex];
            rect.setProps(range.props);

            rectCount = writeCellRange(tmp, state.sheetIndex, sheet, rect, pos);
            // A result of Integer.MIN_VALUE drops the shape from the output. The range index still
            // moves on.
            if (rectCount != Integer.MIN_VALUE)
            {
              rectCount += 1;
              maxRow = Math.max(maxRow, rectCount);
              // With a position, the shape is kept only if a frame at that position links to this
              // range. That frame's link is then repointed to the new savedB entry, and flags
              // marks it for writeRowSpans.
              if (pos.major != -1)
              {
                frameIndex = ArrayUtils.binarySearchWithComparator(frames, pos, pos, 0, frames.length);
                if (frameIndex >= 0 && frames[frameIndex].link == rangeIndex)
                {
                  savedB = (PendingRange[])(PendingRange[])ArrayUtils.append(savedB, new PendingRange(state.sheetIndex, out.getCount(), rect, range.enabled), true);
                  // This increments the last slot of savedStrings, so a slot for the current sheet
                  // must already exist.
                  savedStrings.getData()[savedStrings.size() - 1]++;
                  out.write(tmp.getBuffer(), tmp.getMark(), tmp.getLimit());
                  frames[frameIndex].link = savedB.length - 1;
                  flags[frameIndex] = true;
                }
              }
              else
              {
                savedB = (PendingRange[])(PendingRange[])ArrayUtils.append(savedB, new PendingRange(state.sheetIndex, out.getCount(), rect, range.enabled), true);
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
            writeRowSpans(out, state, sharedFormulas, flags, maxRow);

            buffer.setPosition(0);
            XmlBytes.writeEndTag(TAG_VML_ROOT, buffer, 0);
            out.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
            break;
          }
          else if (token.kind == 2)
          {
            skipRecord(out);
          }
          else
          {
            writeToken(out);
          }
        }
      }
      else if (token.kind == 2)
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
    writeStreamHeader(newStream, pos += XML_HEADER.length);
    return new SourceInputStream(newStream);
  }

  private void loadSharedStrings(WorkbookModel book) throws IOException
  {
    int sheetCount = book.layouts.length;

    entryMap.clear();

    for (int i = 0; i < sheetCount; ++i)
    {
      IntPair[] frames = book.layouts[i].frames;
      int frameCount = frames.length;
      for (int j = 0; j < frameCount; ++j)
      {
        if ((frames[j].value & 0x40000000) != 0)
        {
          int index = frames[j].value & 0xbfffffff;
          // The owning sheet is mapped through pendingChanges before it is compared with i. Each
          // key gets one entry however many frames refer to it.
          if (CellLayout.mapSheetIndex(constantPool.keys[index].sheetIndex, pendingChanges) != i)
          {
            Integer key = new Integer(index);
            if (!entryMap.containsKey(key))
            {
              PendingEntry pending = createPendingEntry(constantPool.keys[index]);
              entryMap.put(key, pending);
            }
          }
        }
      }
    }
  }

  private void writeConditionalFormatting(OutputStream stream, ParseState4 state) throws IOException
  {
    boolean hidden = true;
    boolean active = true;
    byte[] ruleTag = null;
    FrameInfo frame = new FrameInfo();
    boolean framePending = false;
    int mappedSheet = sheetIndexMap.elementAt(state.sheetIndex);
    FormatOptions sheet = state.owner.layouts[state.sheetIndex];
    int rectIndex = constantPool.names.elementAt(state.sheetIndex);
    InputStream input = archive2.openEntry(archive2.getEntry(model.textsC[state.sheetIndex]));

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
            Rect3 rect = new Rect3();
            rect.setProps(constantPool.rectangles[rectIndex]);

            frame.reset();
            while (reader.readToken(token))
            {
              if (token.isElement(TAG_FROM))
              {
                readRangeValues(frame, true);
                // a one-cell anchor ends where it starts
                if (oneCell)
                {
                  frame.toRow = frame.fromRow;
                  frame.toRowOffset = frame.fromRowOffset;
                  frame.toCol = frame.fromCol;
                  frame.toColOffset = frame.fromColOffset;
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
              if (framePending && token.kind != 5)
              {
                CellLayout.adjustCellRange(frame, rect, mappedSheet, sheet, hidden, active, pendingChanges);
                writeFrameData(stream, frame, twoCell);
                framePending = false;
              }
              if (token.kind == 2)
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

            conditionalFormats = (Rect3[])(Rect3[])ArrayUtils.append(conditionalFormats, rect, true);
            // This increments the last slot of conditionalFormatCounts, so the current sheet's
            // slot must already exist.
            conditionalFormatCounts.getData()[conditionalFormatCounts.size() - 1]++;
            rectIndex++;
          }
          else if (token.kind == 2)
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
      else if (token.kind == 2)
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

    model.primaryFont = uniqueFileName(model.title, "sharedStrings.xml");
    writeImageEntry(model.primaryFont, SHARED_STRINGS_CONTENT_TYPE, model.tertiaryStyle, SHARED_STRINGS_RELATIONSHIP);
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
    int totalSheetCount = book.layouts.length;
    boolean hadPrevious;
    boolean hasNew;

    for (int i = 0; i < totalSheetCount; ++i)
    {
      hadPrevious = model.textsA[i] != null;
      hasNew = book.layouts[i].frames.length > 0;
      if (hadPrevious && !hasNew)
      {
        writeEntryRelation(model.textsA[i], model.stylesB[i]);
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

  private void writeSheetBody(OutputStream stream, ParseState4 state) throws IOException
  {
    int i = 0;
    boolean auxiliarySheet = false;
    WorkbookModel book = state.owner;
    int emptyStringCount = constantPool.charNames.size();
    int[] indexTable = null;

    model.mainIndex.setPosition(0);
    reader.setInput(model.mainIndex);
    while (reader.readToken(token))
    {
      if (token.isElement(TAG_STYLE_SHEET))
      {
        while (reader.readToken(token))
        {
          // An empty numFmts element is copied without calling writeSheetRecord, so auxiliarySheet
          // stays false and the fonts branch writes that record instead.
          if (token.isEmptyElement(TAG_NUM_FMTS))
          {
            // Each branch copies mainData from i up to token.attrEnd, inserts generated records,
            // and resumes copying at token.attrStart.
            copyMarkupRange(model.mainData, stream, i, token.attrEnd - i);
            i = token.attrStart;
          }
          else if (token.isElement(TAG_NUM_FMTS))
          {
            copyMarkupRange(model.mainData, stream, i, token.attrEnd - i);
            writeSheetRecord(stream, book);
            auxiliarySheet = true;
            i = token.attrStart;
          }
          else if (token.isElement(TAG_FONTS))
          {
            copyMarkupRange(model.mainData, stream, i, token.attrEnd - i);
            if (!auxiliarySheet)
            {
              writeSheetRecord(stream, book);
            }
            writeRecordTail(stream, book);
            i = token.attrStart;
          }
          else if (token.isElement(TAG_INDEXED_STYLES))
          {
            copyMarkupRange(model.mainData, stream, i, token.attrEnd - i);
            // indexTable stays null if cellXfs comes before the indexed styles element or if that
            // element is absent.
            indexTable = writeIndexTable(stream, book);
            i = token.attrStart;
          }
          else if (token.isElement(TAG_CELL_XFS))
          {
            copyMarkupRange(model.mainData, stream, i, token.attrEnd - i);
            writeIndexedRecord(stream, book, indexTable);
            i = token.attrStart;
          }
          else if (token.isElementEnd(TAG_STYLE_SHEET))
          {
            break;
          }
          else if (token.kind == 2)
          {
            reader.skipElement();
          }
        }
      }
      else if (token.kind == 2)
      {
        reader.skipElement();
      }
    }
    // Whatever lies after the last handled element is copied unchanged.
    copyMarkupRange(model.mainData, stream, i, model.mainData.size() -
                    i);
    // charNames is cut back to its size at entry, which drops the entries added while writing.
    constantPool.charNames.setSize(emptyStringCount);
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
    int totalSheetCount = book.layouts.length;

    for (int i = 0; i < totalSheetCount; ++i)
    {
      boolean prevMarkup = model.textsB[i] != null;
      boolean newMarkup = book.layouts[i].frames.length > 0;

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
}
