package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class SpreadsheetWriter implements ContentWriter, ParserCallbacks, FormatStrings, SpreadsheetFormat {

  private static String contentTypesPath = "/[Content_Types].xml";
  private DocumentState2 model = new DocumentState2();
  private XmlTokenReader reader = new XmlTokenReader();
  private XmlToken token = new XmlToken();
  private DataBuffer buffer = new DataBuffer();

  private PagedStore archive;
  private Utf16XmlStreamFactory archive2;
  private ParseState6 constantPool = new ParseState6();
  private String baseName;
  private String password;
  private int activeSheetIndex = -1;
  private Vector pendingChanges = new Vector();
  private IntVector sheetIndexMap = new IntVector();

  private Hashtable entryMap = new Hashtable();
  private IntPair2[] savedA = new IntPair2[0];
  private PendingRange[] savedB = new PendingRange[0];
  private IntVector savedStrings = new IntVector();
  private Rect3[] conditionalFormats = new Rect3[0];
  private IntVector conditionalFormatCounts = new IntVector();
  private EncryptedDocument encryptor = null;

  private void writeSharedStrings(OutputStream stream, ParseState4 parseState) throws IOException {
    model.secondaryFont.seek(0);
    reader.setInput(model.secondaryFont);

    while (reader.readToken(this.token)) {
      if (this.token.matches(STRINGS_ANCHOR_TAG)) {
        // Copies the head up to the end of the anchor token, then the separator. If the anchor is
        // never found, no head is written; only the string items and the tail follow.
        copyRange(model.sideIndex, stream, 0, this.token.endOffset);
        byte[] separatorBytes = STRINGS_ANCHOR_BYTES;
        stream.write(separatorBytes);
        copyRange(
            model.sideIndex, stream, this.token.startOffset, constantPool.endOffset - this.token.startOffset);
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
        model.sideIndex, stream, constantPool.endOffset, model.sideIndex.getPosition() - constantPool.endOffset);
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
      releasePart(model.textsA[index], (OpcPackage) null);
    }

    if (model.textsB[index] != null) {
      releasePart(model.textsB[index], (OpcPackage) null);
    }

    if (model.textsC[index] != null) {
      releasePart(model.textsC[index], (OpcPackage) null);
    }

    int i;
    if (model.vectorsA[index] != null) {
      // Entries in vectorsA are never null here; vectorsB may hold nulls, which are skipped.
      for (i = 0; i < model.vectorsA[index].size(); ++i) {
        releasePart((String) model.vectorsA[index].elementAt(i), (OpcPackage) null);
      }
    }

    if (model.vectorsB[index] != null) {
      for (i = 0; i < model.vectorsB[index].size(); ++i) {
        String part = (String) model.vectorsB[index].elementAt(i);
        if (part != null) {
          releasePart(part, (OpcPackage) null);
        }
      }
    }
    releaseEntry(model.labelsA[index], model.tertiaryStyle);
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
        // above baseIndex are offsets into strings, matching what internString returns.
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
  public void setCounts(int code, int param) {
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
  public void addRecord(int value, int x, int y) {
    // Changes are queued until writeAll applies them; the queue is emptied only after a successful
    // save.
    pendingChanges.addElement(new ChangeRecord(2, value, x, y));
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
    ParseState4 parseState = (ParseState4) state;
    InputStream input = null;
    // Model part names are compared with a leading slash, so relative paths are normalised first.
    if (!path.startsWith("/")) {
      path = "/" + path;
    }

    parseState.entry.addStep(parseState.count);
    // The order of these tests decides the writer. A path equal to title is handled here even if
    // its slot is set, and slot 1 wins over the footer and caption names.
    if (path.equals(model.title)) {
      this.writeTitlePart(stream, parseState);
    } else if (parseState.slot == 1) {
      this.writeSheetEntry(stream, path, parseState);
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
      archive2.reset();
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
        ParseState4 parseState = new ParseState4();
        parseState.entry = progress;
        parseState.owner = workbook;
        states[index] = parseState;
      }

      int pos = 0;
      names[pos] = contentTypesPath;
      ((ParseState4) states[pos]).sink = model.primaryStyle;
      ++pos;
      names[pos] = model.title;
      ++pos;
      if (model.subtitle != null) {
        names[pos] = model.subtitle;
        ((ParseState4) states[pos]).sink = model.secondaryStyle;
        ++pos;
      }

      if (model.footer != null) {
        names[pos] = model.footer;
        ((ParseState4) states[pos]).count = model.firstCount * progressShare / totalWeight;
        ++pos;
      }

      if (model.caption != null) {
        names[pos] = model.caption;
        ((ParseState4) states[pos]).count = model.secondCount * progressShare / totalWeight;
        ++pos;
      }

      if (model.note != null) {
        names[pos] = model.note;
        writers[pos] = null;
        ++pos;
      }

      for (int sheetIndex = 0; sheetIndex < majorVersion; ++sheetIndex) {
        names[pos] = model.labelsA[sheetIndex];
        ((ParseState4) states[pos]).slot = 1;
        ((ParseState4) states[pos]).start = sheetIndex;
        ((ParseState4) states[pos]).count = model.firstOffsets[sheetIndex] * progressShare / totalWeight;
        ++pos;
        if (model.labelsB[sheetIndex] != null) {
          names[pos] = model.labelsB[sheetIndex];
          ((ParseState4) states[pos]).sink = model.stylesA[sheetIndex];
          ((ParseState4) states[pos]).start = sheetIndex;
          ++pos;
        }

        if (model.textsA[sheetIndex] != null) {
          names[pos] = model.textsA[sheetIndex];
          ((ParseState4) states[pos]).slot = 2;
          ((ParseState4) states[pos]).start = sheetIndex;
          ((ParseState4) states[pos]).count = model.secondOffsets[sheetIndex] * progressShare / totalWeight;
          ++pos;
        }

        if (model.textsB[sheetIndex] != null) {
          names[pos] = model.textsB[sheetIndex];
          ((ParseState4) states[pos]).slot = 3;
          ((ParseState4) states[pos]).start = sheetIndex;
          ((ParseState4) states[pos]).count = model.thirdOffsets[sheetIndex] * progressShare / totalWeight;
          ++pos;
        }

        if (model.textsC[sheetIndex] != null) {
          names[pos] = model.textsC[sheetIndex];
          ((ParseState4) states[pos]).slot = 4;
          ((ParseState4) states[pos]).start = sheetIndex;
          ++pos;
        }

        if (model.vectorsA[sheetIndex] != null) {
          for (int fileIndex = 0; fileIndex < model.vectorsA[sheetIndex].size(); ++fileIndex) {
            names[pos] = (String) model.vectorsA[sheetIndex].elementAt(fileIndex);
            ((ParseState4) states[pos]).slot = 5;
            ((ParseState4) states[pos]).start = sheetIndex;
            ((ParseState4) states[pos]).end = fileIndex;
            ++pos;
            // vectorsB is read with the same index as vectorsA, so it must be at least as long
            // whenever vectorsA is set. A null name does not advance pos, so the next entry
            // overwrites that slot.
            names[pos] = (String) model.vectorsB[sheetIndex].elementAt(fileIndex);
            if (names[pos] != null) {
              ((ParseState4) states[pos]).slot = 6;
              ((ParseState4) states[pos]).start = sheetIndex;
              ((ParseState4) states[pos]).end = fileIndex;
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
      constantPool.savedPairs = savedA;
      constantPool.savedRanges = savedB;
      constantPool.savedStringIndex = savedStrings;
      constantPool.savedForms = conditionalFormats;
      constantPool.savedCounts = conditionalFormatCounts;
      savedA = new IntPair2[0];
      savedB = new PendingRange[0];
      savedStrings = new IntVector();
      conditionalFormats = new Rect3[0];
      conditionalFormatCounts = new IntVector();
    } catch (Throwable e) {
      restoreLocaleFormats();
      throw new SpreadsheetException(e);
    }

    restoreLocaleFormats();
  }

  @Override
  public void getCounts(int[] counts) {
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
  public void fillCharTables(char[][] tables) {
    CharTables.fillCharNames(tables, constantPool.charTableA, constantPool.charTableB);
  }

  @Override
  public int internString(String key) {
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
  public void addSimpleRecord(int value) {
    pendingChanges.addElement(new ChangeRecord(0, value, value, 1));
  }

  @Override
  public void addTripleRecord(int a, int b, int c) {
    pendingChanges.addElement(new ChangeRecord(3, a, b, c));
  }

  @Override
  public String getName() {
    return baseName;
  }

  @Override
  public void addOneRecord(int value) {
    pendingChanges.addElement(new ChangeRecord(1, value, value, 1));
  }

  @Override
  public void addQuadRecord(int value, int x, int y) {
    pendingChanges.addElement(new ChangeRecord(4, value, x, y));
  }

  @Override
  public int count() {
    return 2;
  }

  @Override
  public void addFiveRecord(int value, int x, int y) {
    pendingChanges.addElement(new ChangeRecord(5, value, x, y));
  }

  @Override
  public int getMinVersion() {
    return 2;
  }
}
