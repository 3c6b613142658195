package unnamed;

/**
 * Manages an opened document and delegates editing operations to a
 * format-specific {@link ParserCallbacks} engine selected at runtime.
 *
 * <p>The handler also converts line endings of the text passed between its
 * callers and the engine.
 */
public class DocumentHandler implements DocumentCallbacks {

  public static boolean enabled = false;

  /** The active format engine, or {@code null} after {@link #onStart()}. */
  private ParserCallbacks engine;

  /** Scratch buffer used for line-ending conversion. */
  private StringBuffer lineBuffer = new StringBuffer();

  /**
   * Path of the file opened by {@link #open}, deleted by {@link #onStart()};
   * {@code null} when there is no such file.
   */
  private String currentPath;

  /** The currently opened document. */
  private WorkbookModel document;

  /**
   * Applies the edits in the named change-log file to the engine.
   *
   * <p>Records start at offset 2. Each record starts with a one-byte opcode.
   * Opcodes 15, 17 and 31 are applied to the engine directly. The length of a
   * record is taken from {@link ChangeLog#operandLength(int)}; where that returns
   * -1, a 4-byte big-endian length field follows the opcode byte.
   *
   * @param path     path of the change-log file to read
   * @param progress progress tracker; advanced as bytes are consumed
   * @return the progress share of the edits, as returned by {@link #encodingFlag(int)}
   * @throws DocsToGoException if the file cannot be read
   */
  private int applyEdits(String path, ProgressSmoother progress) {
    // Replays opcodes 15, 17 and 31 into the engine and skips every other record by its length.
    // Any failure, including one thrown by the engine, still closes the file and is then rethrown
    // wrapped in a DocsToGoException.
    int opcode;
    Throwable error = null;
    FileDataStore file = new FileDataStore();
    // Large enough for the largest inline record (17 bytes).
    byte[] buffer = new byte[Math.max(4, 17)];

    // Records start at offset 2.
    int position = 2;
    int encodingFlag = 0;

    try {
      // Open the change-log file
      file.open(path, false);

      // Get the size of the file
      int fileSize = file.size();

      // Zero for an empty file, 10 otherwise. The caller uses this share both to size the progress
      // steps and to decide whether the log needs validating.
      encodingFlag = encodingFlag(fileSize);

      // Update the progress bar so it advances with the bytes processed.
      progress.addStep(encodingFlag);
      // The second argument is capped at 1024: a 300-byte log passes 300 and a 5000-byte log
      // passes 1024.
      progress.setRange(fileSize, Math.min(1024, fileSize));

      // An empty file, or one of only 2 bytes, applies nothing. A record length that runs past the
      // end simply ends the loop.
      while (position < fileSize) {
        // Move past the opcode byte
        int nStart = position + 1;

        // Read the opcode byte
        file.readBytes(position, buffer, 0, 1);

        // Normalise to unsigned value.
        opcode = buffer[0] & 0xFF;

        // Some opcodes are applied to the engine directly.
        switch (opcode) {
          // Every opcode, including the three handled here, is still skipped by the length lookup
          // after the switch. The switch itself never moves the position.
          case 15:
            // The count is a 2-byte big-endian value 4 bytes after the opcode byte.
            file.readBytes(nStart + 4, buffer, 0, 2);
            engine.setRowCount(ByteUtils.readShortBE(buffer, 0));
            break;

          case 17:
            file.readBytes(nStart + 4, buffer, 0, 2);
            engine.setColumnCount(ByteUtils.readShortBE(buffer, 0));
            break;

          // The 17-byte read below is why the buffer is allocated with 17 bytes.
          case 31:
            // Structural insert/delete edit (17 bytes at nStart):
            // axis flag (1 byte; buffer[0]), then three 4-byte values at
            // buffer[1], buffer[5] and buffer[9]; the third is the delta.
            file.readBytes(nStart, buffer, 0, 1 + 4 + 4 + 4 + 4);
            boolean isRowAxis = ByteUtils.readUnsignedByte(buffer, 0) != 0;
            int axisIndex = ByteUtils.readIntBE(buffer, 1);
            int pivotColIdx = ByteUtils.readIntBE(buffer, 5);
            // A delta of zero changes nothing on either axis.
            int delta = ByteUtils.readIntBE(buffer, 9);      // +N = insert, -N = delete

            if (isRowAxis) {
              // Row-axis structural op: delta = number of rows to insert (+) or delete (-)
              if (delta > 0) {
                engine.insertRows(axisIndex, pivotColIdx, delta);
              } else if (delta < 0) {
                // The engine receives deletions as a positive count, so -3 deletes 3 rows.
                engine.deleteRows(axisIndex, pivotColIdx, -delta);
              }
            } else {
              // Column-axis structural op: delta = number of columns to insert (+) or delete (-)
              if (delta > 0) {
                engine.insertColumns(axisIndex, pivotColIdx, delta);
              } else if (delta < 0) {
                engine.deleteColumns(axisIndex, pivotColIdx, -delta);
              }
            }
            break;
        }

        // Determine the length of the record associated with this opcode.
        // Fixed-length opcodes return a non-negative value from operandLength();
        // variable-length opcodes return -1 and have a 4-byte length prefix instead.
        int recordLength = ChangeLog.operandLength(opcode);

        // For a length-prefixed record the stored length excludes the prefix. An opcode at 2 with
        // prefix value 10 puts the next record at 2 + 1 + 4 + 10 = 17.
        if (recordLength == -1) {
          file.readBytes(nStart, buffer, 0, 4);
          recordLength = ByteUtils.readIntBE(buffer, 0);
          nStart += 4;
        }

        // Jump past the current record
        position = nStart + recordLength;

        // Update progress bar
        progress.advanceTo(position);
      }
      // The position can pass fileSize, so progress is pinned to exactly the file size at the end.
      progress.advanceTo(fileSize);
    } catch (Throwable t) {
      error = t;
    } finally {
      try {
        // Close errors are dropped so they cannot replace an earlier error.
        file.close(false);
      } catch (Throwable t) {
      }
    }
    if (error != null) {
      throw new DocsToGoException(error);
    }
    // Callers take 0 to mean the change log was empty.
    return encodingFlag;
  }

  /**
   * Selects and returns a new {@link ParserCallbacks} engine for the given format code.
   *
   * @param format a format code as returned by {@link #detectFormat(String)}
   * @return a new, uninitialised {@link ParserCallbacks} instance
   * @throws DocsToGoException if {@code format} is not one of the supported values
   */
  private ParserCallbacks createEngine(int format) {

    // Select the engine based on the document format.
    switch (format) {
      // These codes come from detectFormat. Code 0, an unrecognised file, reaches the throw below.
      case 13:
        return new BinaryEngine();

      case 16:
      case 12:
        return new SpreadsheetWriter();

      default:
        break;
    }

    // Raised for every code not listed above.
    throw new SpreadsheetException(2001);
  }

  /**
   * Converts line endings in {@code source} to the format identified by {@code suffix}.
   *
   * <p>A single instance-level {@link StringBuffer} is reused for the conversion.
   *
   * @param source the string whose line endings should be normalised
   * @param suffix 0 for CR line endings, 1 for LF line endings, 2 for CR/LF
   *               line endings; any other value leaves the string unchanged
   * @return the string with normalised line endings
   */
  private String convertLineEndings(String source, int suffix) {
    // Callers pass the engine's getEncodingFlag when text goes to the engine, and a caller-chosen
    // format when text comes back. lineBuffer is shared, so two conversions must not run at the
    // same time on one handler.
    switch (suffix) {

      case 0:
        // Convert LF and CR/LF line endings to CR.
        {
          // With no LF the text is already CR-only and is returned without touching the buffer.
          int index = source.lastIndexOf(0x0A);
          if (index != -1) {
            lineBuffer.setLength(0);
            lineBuffer.append(source);
            // Iterate the buffer from right to left.
            // This makes it easier to insert/remove characters without
            // affecting the positions of characters that have yet to be
            // checked.
            for (; index >= 0; index--) {
              if (lineBuffer.charAt(index) == 0x0A) {

                // "a\r\nb" loses its LF and "a\nb" gets CR in place of the LF; both become "a\rb".
                if ((index > 0) && (lineBuffer.charAt(index - 1) == 0x0D))
                  lineBuffer.deleteCharAt(index);
                else
                  lineBuffer.setCharAt(index, (char) 0x0D);
              }
            }

            source = lineBuffer.toString();
          }
        }
        break;

      case 1:
        // Convert CR and CR/LF line endings to LF.
        {
          // Scanning starts at the first CR. Text without any CR comes back unchanged.
          int index = source.indexOf(0x0D);
          if (index != -1) {
            lineBuffer.setLength(0);
            lineBuffer.append(source);
            // length tracks the buffer as deletions shrink it, so the loop never reads past the
            // end.
            int length = source.length();
            for (; index < length; index++) {
              if (lineBuffer.charAt(index) == 0x0D) {
                if ((index < length - 1) && (lineBuffer.charAt(index + 1) == 0x0A)) {
                  // Deleting the CR leaves the LF at index, and the increment then steps past it.
                  // "a\r\nb\rc" becomes "a\nb\nc".
                  lineBuffer.deleteCharAt(index);
                  length--;
                } else
                  lineBuffer.setCharAt(index, (char) 0x0A);
              }
            }

            source = lineBuffer.toString();
          }
        }
        break;

      case 2:
        {
          int index;
          char c;
          // Represent all line endings by CR/LF.
          // First, check if the text contains any line
          // endings...
          if ((source.indexOf(0x0D) == -1) && (source.indexOf(0x0A) == -1))
            break;
          lineBuffer.setLength(0);
          lineBuffer.append(source);

          index = 0;
          int length = source.length();
          while (index < length) {
            c = lineBuffer.charAt(index);
            if (c == 0x0D) {
              // If the CR is not followed by an LF insert
              // one.
              if ((index == length - 1) || (lineBuffer.charAt(index + 1) != 0x0A)) {
                // The length grows with each insert. The two increments then step over the CR/LF
                // pair.
                lineBuffer.insert(index + 1, (char) 0x0A);
                length++;
              }
              // Jump over the CR/LF pair.
              index++;
            } else if (c == 0x0A) {
              // If the LF is not preceded by a CR, insert
              // one and jump over the CR/LF pair.
              lineBuffer.insert(index, (char) 0x0D);
              length++;
              index++;
            }
            index++;
          }

          source = lineBuffer.toString();
        }
        break;

      default:
        break;
    }

    return source;
  }

  /**
   * Returns {@code true} if {@code buffer} begins with {@link OleFile#SIGNATURE}.
   *
   * <p>If the buffer is shorter than the signature the method returns {@code false}
   * without reading.
   *
   * @param buffer source buffer; its position is moved to 0 before reading
   * @return {@code true} when the signature is present
   */
  private boolean hasCustomHeader(DataBuffer buffer) {
    boolean result = false;
    byte[] header = new byte[OleFile.SIGNATURE.length];

    if (buffer.getLimit() >= header.length) {
      // The position is set back to 0 because detectFormat checks the same buffer again in
      // isZipFile after this read.
      buffer.truncate(0);
      buffer.readInto(header);
      if (ArrayUtils.equalsBytes(header, OleFile.SIGNATURE))
        result = true;
    }

    return result;
  }

  /**
   * Returns the share of progress steps taken by replaying a change log of the
   * given size.
   *
   * @param encodeValue the byte count of the change-log file
   * @return 0 for an empty file, otherwise 10
   */
  private int encodingFlag(int encodeValue) {
    // A 0-byte log gives 0; any other size, even 1 byte, gives 10.
    return (encodeValue == 0) ? 0 : 10;
  }

  /**
   * Returns {@code true} if {@code buffer} begins with the ZIP local-file magic bytes
   * {@code 0x50 0x4B 0x03 0x04} ("PK\x03\x04").
   *
   * @param buffer source buffer; its position is moved to 0 before reading
   * @return {@code true} when the ZIP signature is present
   */
  private boolean isZipFile(DataBuffer buffer) {
    boolean result = false;
    byte[] header = new byte[4];
    byte[] signature = {0x50, 0x4B, 0x03, 0x04};

    if (buffer.getLimit() >= header.length) {
      buffer.truncate(0);
      buffer.readInto(header);
      if (ArrayUtils.equalsBytes(header, signature))
        result = true;
    }

    return result;
  }

  /**
   * Identifies the format of the document at {@code path} by inspecting its leading bytes.
   *
   * <p>Reads the first 128 bytes of the file and applies magic-byte checks:
   * <ol>
   *   <li>If {@link OleFile#SIGNATURE} is present, calls
   *       {@link FormatUtil#getFormatType(String)}; types 1 and 2 give 16,
   *       all others give 13.</li>
   *   <li>If the ZIP local-file header is present, returns 12.</li>
   *   <li>Otherwise returns 0.</li>
   * </ol>
   *
   * @param path path of the file to inspect
   * @return the format code
   */
  private int detectFormat(String path) {

    // Only these 128 bytes are inspected here, though getFormatType below is given the path and
    // not the buffer.
    DataBuffer buffer = FileUtils.readBytes(path, 128);

    int format;

    // Check for the OLE signature.
    if (hasCustomHeader(buffer)) {
      int type = FormatUtil.getFormatType(path);
      if ((type == 2) || (type == 1))
        format = 16;
      else {
        format = 13;
      }
    }

    // Check for ZIP local-file signature.
    else if (isZipFile(buffer)) {
      format = 12;
    }

    // Unknown format.
    else {
      // Code 0 makes createEngine throw.
      format = 0;
    }

    return format;
  }

  /**
   * Validates the top-level structure of a change-log file at {@code path}.
   *
   * <p>Scans every record boundary and checks that the opcode is one of the known
   * valid opcodes. If an unknown opcode is encountered {@code false} is returned.
   * A read error leaves the result unchanged.
   *
   * @param path path of the change-log file to validate
   * @return {@code false} if an unknown opcode is found; {@code true} otherwise
   */
  private boolean isValidStructure(String path) {
    boolean result = true;
    int opcode;
    int nStart;
    boolean status;

    FileDataStore file = new FileDataStore();
    // Four bytes suffice because only the opcode and a length prefix are ever read.
    byte[] buffer = new byte[4];

    int position;
    int startOff = 2;
    int fileSize;

    try {
      // Open the file
      file.open(path, false);

      // Get the size of the file
      fileSize = file.size();

      position = startOff;

      // A file of 2 bytes or fewer has no records and is reported valid.
      while (position < fileSize) {
        // Move past the opcode byte
        nStart = position + 1;

        // Read the opcode byte
        file.readBytes(position, buffer, 0, 1);

        // Normalise to unsigned value.
        opcode = buffer[0] & 0xFF;

        status = true;
        // Only these opcodes pass. Any other, including 15, 17 and 31, which applyEdits acts on,
        // makes the whole file invalid.
        switch (opcode) {
          case 2:
          case 3:
          case 4:
          case 5:
          case 20:
          case 21:
          case 22:
          case 23:
          case 253:
          case 255:
            break;

          default:
            // Unrecognised opcode.
            status = false;
        }

        if (!status) {
          result = false;
          break;
        }

        // Determine the length of the record associated with this opcode.
        // Fixed-length opcodes return a non-negative value; variable-length opcodes
        // return -1 and carry a 4-byte length prefix instead.
        int nLen = ChangeLog.operandLength(opcode);

        if (nLen == -1) {
          file.readBytes(nStart, buffer, 0, 4);
          nLen = ByteUtils.readIntBE(buffer, 0);
          nStart += 4;
        }

        // Jump past the current operation
        position = nStart + nLen;
      }
    } catch (Throwable t) {
      // A read error leaves the result unchanged.
    } finally {
      try {
        file.close(false);
      } catch (Throwable t) {
      }
    }

    return result;
  }

  /**
   * Returns {@code true} if the engine can write the document directly,
   * that is, unless the document reports pending state.
   *
   * @return {@code true} when direct write-back is used
   */
  private boolean isWritable() {
    // Requires an opened document.
    return !document.hasPending();
  }

  /**
   * Converts a character offset within {@code text} to the model's internal index,
   * delegating to {@link ParserCallbacks#lookupId(int, String)}.
   *
   * <p>If no engine is open the method returns {@code charOffset} unchanged.
   *
   * <p>Line endings in {@code text} are converted to the engine's format
   * before the lookup is performed.
   *
   * @param charOffset zero-based character position in {@code text} to resolve
   * @param text       the text containing the position
   * @return the model index corresponding to {@code charOffset}, or {@code charOffset}
   *         when no engine is open
   */
  public int translateOffset(int charOffset, String text) {

    // Make sure that line endings in the text match the
    // format used by the engine.
    return (engine != null) ? engine.lookupId(charOffset, convertLineEndings(text, engine.getEncodingFlag()))
        : charOffset;
  }

  /**
   * Translates {@code text} to its model index,
   * delegating to {@link ParserCallbacks#lookupIdByName(String, String)}.
   *
   * <p>Returns {@code 0} when no engine is open.
   *
   * @param text  the text to look up
   * @param mname second argument passed to the engine
   * @return the model index for {@code text}, or {@code 0} when no engine is open
   */
  public int searchIndex(String text, String mname) {

    // Use the engine to translate the text to a model index.
    // The line endings of the text are converted to the engine's format first.
    return (engine != null) ? engine.lookupIdByName(convertLineEndings(text, engine.getEncodingFlag()), mname) : 0;
  }

  /**
   * Opens the file at {@code path} of the given {@code type} and
   * returns the resulting workbook model.
   *
   * <p>A fresh engine is created via {@link #createEngine(int)}, the file is
   * parsed with {@link ParserCallbacks#addEntry(String, ProgressSmoother)}, and
   * the document is stored for subsequent callbacks.
   *
   * @param path             path of the file to open
   * @param type             format code passed to {@link #createEngine(int)}
   * @param progressCallback receives the progress
   * @return the fully parsed workbook model
   */
  public WorkbookModel open(String path, int type, FloatPredicate progressCallback) {

    // The type argument picks the engine directly; no detection is done here.
    ProgressSmoother progress = new ProgressSmoother(progressCallback);

    // Select an appropriate engine for the file format.
    engine = createEngine(type);

    // Open the document using the engine.
    WorkbookModel r = engine.addEntry(path, progress);

    // Remember the path; the file is deleted when the handler is reset.
    currentPath = path;
    document = r;

    // Only documents opened here are flagged for refresh, not those from create().
    markForRefresh(document);

    progress.finish();
    return r;
  }

  /**
   * Opens the document at {@code path}, detecting its format from its leading bytes.
   *
   * @param path             the path of the file
   * @param password         the password passed to the engine
   * @param progressCallback receives the progress
   * @return the opened document
   */
  public WorkbookModel create(String path, String password, FloatPredicate progressCallback) {
    ProgressSmoother progress = new ProgressSmoother(progressCallback);

    TimeProfiler.startTiming(0);

    // Load (and possibly decrypt) the file.
    engine = createEngine(detectFormat(path));
    // The format is detected from the file's bytes, so an unrecognised file fails in createEngine.
    WorkbookModel r = engine.parseWithPassword(path, password, progress);

    // The file is not deleted when the handler is reset.
    currentPath = null;
    document = r;

    TimeProfiler.stopTiming(0);

    progress.finish();
    return r;
  }

  /**
   * Clears all open-document state.
   *
   * <p>Calls {@link ParserCallbacks#reset()} on the active engine before releasing
   * the reference. If the document was opened with {@link #open}, its file is deleted.
   */
  @Override
  public void onStart() {
    document = null;
    if (engine != null) {
      // The engine is reset before the reference is dropped so it can release its state.
      engine.reset();
      engine = null;
    }

    // Delete the file opened by open(), if any.
    if (currentPath != null) {
      // A file opened with open() is deleted here, so the handler owns it until reset.
      FileUtils.deleteFile(currentPath);
      currentPath = null;
    }
  }

  /**
   * Forwards a selection update to the engine.
   *
   * <p>Does nothing when no engine is open.
   *
   * @param anchorSheet first value passed to the engine
   * @param anchorCol   second value passed to the engine
   */
  public void setSelection(int anchorSheet, int anchorCol) {
    if (engine != null)
      engine.setSelection(anchorSheet, anchorCol);
  }

  /**
   * Flags every sheet of {@code doc} for refresh when
   * {@link BuiltinFormatTable#isSpecialType} holds for the current symbol count.
   *
   * @param doc the workbook model whose sheets should be flagged
   */
  public void markForRefresh(WorkbookModel doc) {
    if (BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
      // Flag all sheets.
      int i;
      i = 0;
      while (i < doc.sheets.length) {
        doc.sheets[i].needsRefresh = true;
        i++;
      }
    }
  }

  /**
   * Moves the file currently managed by this engine to {@code newName}.
   *
   * @param newName the path of the new name
   */
  @Override
  public void onOpenFile(String newName) {
    if (engine == null)
      throw new DocsToGoException(-2002);

    String oldName = engine.getName();

    // Names differing only in case count as equal, and then nothing is copied.
    boolean rename = !newName.toUpperCase().equals(oldName.toUpperCase());

    if (rename) {
      // The file is copied first and the engine pointed at the new name before the old file is
      // deleted, so the document never exists under no name.
      FileUtils.copyFile(oldName, newName, null);
      engine.setOutputPath(newName);
      FileUtils.deleteFile(oldName);
    }
  }

  /**
   * Applies the change file and writes the document to the engine's file.
   *
   * @param chgName the name of the change file
   * @param p       receives the progress
   */
  @Override
  public void onOpenDocument(String chgName, FloatPredicate p) {
    ProgressSmoother progress = new ProgressSmoother(p);

    if (engine == null)
      throw new DocsToGoException(-2002);

    // Start measuring ...
    TimeProfiler.startTiming(1);

    // Replay pending edits.
    applyEdits(chgName, progress);

    // Write the complete file to the file system using
    // the engine.
    engine.writeDocument(document, progress);

    // We're done measuring ...
    TimeProfiler.stopTiming(1);
    progress.finish();
  }

  /**
   * Saves the document into the pathname given by {@code newName}.
   *
   * @param newName the file/path of the new name
   * @param chgName the file/path containing the changes
   * @param p       receives the progress; passed on to the file copy
   */
  @Override
  public void onSaveDocument(String newName, String chgName, FloatPredicate p) {
    ProgressSmoother progress = new ProgressSmoother(p);

    if (engine == null)
      throw new DocsToGoException(-2002);

    // Start measuring ...
    TimeProfiler.startTiming(1);

    // Apply the pending changes.
    int encodingFlag = applyEdits(chgName, progress);

    // Check if the file needs to be renamed; note that
    // we do not test for equality but rather equality while
    // ignoring case.
    String oldPath = engine.getName();

    boolean rename = !newName.toUpperCase().equals(oldPath.toUpperCase());

    // Use the direct approach whenever possible.
    if (isWritable()) {
      if (!rename) {
        // If the file keeps its name, just write it.
        engine.writeDocument(document, progress);
      } else {
        // Otherwise write the complete file under the new name.
        engine.writeAll(newName, document, progress);
      }
    } else {

      // If there are changes, verify the integrity of the edit
      // script.
      if (encodingFlag != 0) {
        boolean b = isValidStructure(chgName);
        if (!b) {
          throw new DocsToGoException(-2017);
        }
      }
      // The remaining share is 90 after a non-empty log and 100 after an empty one.
      progress.addStep(100 - encodingFlag);

      // Copy the file to the new name and make it the engine's output.
      if (rename) {
        // The copy reports to the raw callback, not to the smoother.
        FileUtils.copyFile(oldPath, newName, p);
        engine.setOutputPath(newName);
      }
    }

    // We're done measuring ...
    TimeProfiler.stopTiming(1);
    progress.finish();
  }

  /**
   * Resets the engine.
   */
  @Override
  public void onClose() {
    // Requires an open engine; unlike the forwarding methods there is no null check.
    engine.reset();
  }

  /** Forwards the line offsets to the engine, if one is open. */
  public void setLineOffsets(int[] offsets) {
    if (engine != null) {
      engine.setLineOffsets(offsets);
    }
  }

  /** Forwards the character grid to the engine, if one is open. */
  public void setCharGrid(char[][] grid) {
    if (engine != null) {
      engine.setCharGrid(grid);
    }
  }

  /**
   * Looks up the index of {@code srcText} in the engine after converting its
   * line endings to the engine's format.
   *
   * @param srcText the text to look up
   * @return the index from the engine, or {@code 0} when no engine is open
   */
  public int lookupIndex(String srcText) {
    return (engine != null) ? engine.lookupIndex(convertLineEndings(srcText, engine.getEncodingFlag())) : 0;
  }

  /**
   * Retrieves the text at {@code index} from the engine, with line endings
   * converted to the format given by {@code destEncoding}.
   *
   * @param index        the index of the text to retrieve
   * @param destEncoding the line-ending format passed to {@link #convertLineEndings}
   * @return the text, or an empty string when no engine is open
   */
  public String textAt(int index, int destEncoding) {
    // The conversion goes to the caller's format here, the reverse of the lookup methods.
    return (engine != null) ? convertLineEndings(engine.getString(index), destEncoding) : "";
  }

  /**
   * Calls {@link ParserCallbacks#begin()} on the engine.
   */
  @Override
  public void onStop() {
    // Requires an open engine.
    engine.begin();
  }

  /**
   * Returns the title describing the engine; the
   * title corresponds to the name of the (currently) opened
   * document.
   *
   * @return the title, or {@code null} when no engine is open
   */
  @Override
  public String getTitle() {
    return engine == null ? null : engine.getName();
  }

  public int getLength() {
    return engine != null ? engine.count() : 0;
  }
}
