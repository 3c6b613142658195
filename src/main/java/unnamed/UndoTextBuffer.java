/*
 * Holds the text needed to undo edits: replacedText and insertedText in memory, plus a spool file
 * of 2-byte chars for large deletions. write emits tag byte 1 and a char count, then the inserted
 * chars followed by the spooled chars, then a second count and the replaced chars. read takes the
 * same layout back and sends the first block to the spool when it holds 32768 chars or more.
 * readText returns the combined text in chunks, inserted text first.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class UndoTextBuffer
{
  StringBuffer replacedText;
  StringBuffer insertedText;
  DataBuffer scratch;
  private char[] chunk;
  /**
   * Null until a large deletion or read creates it; clear closes it and sets it back to null.
   */
  private FileDataStore spool;
  private DataBuffer chunkBuffer;

  UndoTextBuffer()
  {
    replacedText = new StringBuffer();
    insertedText = new StringBuffer();
    scratch = new DataBuffer();
    // Reused for each chunk copy, so its 32768 chars also bound each spool chunk and each readText
    // result.
    chunk = new char[32768]; //this is a 64k buffer (16 bit chars)
    spool = null;
    chunkBuffer = new DataBuffer();
  }
  
  private String getSpoolFileName()
  {
    // Every instance builds the same file name under the default path for 1.
    return AppStorageDirs.getDefaultPath(1)+"UndoDeletedText.dvz";
  }

  void clear()
  {
    replacedText.setLength(0);
    insertedText.setLength(0);
    if (spool != null)
    {
      spool.close(true);
      spool = null;
    }
  }

  void deleteAndRecord(int offset, int offset2, WordDocumentModel p2)
  {
    try 
    {
      int i = 0;
      int charCount = offset2-offset;
      int count = replacedText.length();
      // Deleted chars first cancel chars held in replacedText: with 5 held and 8 deleted,
      // replacedText is cleared and 3 chars are recorded; with 10 held and 8 deleted, 2 stay and
      // nothing is recorded.
      if (count > charCount)
      {
        replacedText.setLength(count-charCount);
        count = 0;
      }
      else
      {
        replacedText.setLength(0);
        count = charCount-count;
      }
      // Text stays in memory when it is under 32768 chars, when insertedText already holds text,
      // or when the spool file already holds text.
      if (count < 32768 || insertedText.length() > 0 || spool != null)
      {
        // A count larger than chunk needs its own array.
        char[] chars = count > chunk.length ? new char[count] : chunk;
        p2.getChars(offset, count, chars, 0);
        while (i < count)
        {
          // Each char goes in at index i, so the newly deleted text lands ahead of what
          // insertedText already holds.
          insertedText.insert(i, chars[i]);
          i++;
        }
      }
      else //large amount of text being deleted
      {
        // Reached only when count is 32768 or more, insertedText is empty and no spool exists;
        // chars come through p2.getChars in chunks and are written at byte position i.
        spool = new FileDataStore();
        spool.open(getSpoolFileName(), true);
        int m = 0;
        int n = 0;
        while (m < count)
        {
          n = Math.min(32768, count-m);
          p2.getChars(offset, n, chunk, 0);
          offset += n;
          String deleted = new String(chunk, 0, n);
          chunkBuffer.setPosition(0);
          chunkBuffer.writeChars(deleted);
          spool.writeBytes(i, chunkBuffer.getBuffer(), chunkBuffer.getMark(), chunkBuffer.getLimit());
          i += chunkBuffer.getLimit();
          m += n;
        }
      }
    } 
    catch (IOException e) 
    {
      // Rethrown wrapped in CodedException, which must be unchecked since the method declares
      // nothing.
      CodedException wrapped = new CodedException(e);
      throw wrapped;
    }
  }

  void write(RecordReader reader)
  {
    int deletedCharCount = 0;
    if (spool != null)
      deletedCharCount = spool.length()/2;
    // Nothing is written when all three are empty.
    if (deletedCharCount > 0 || insertedText.length() > 0 || replacedText.length() > 0)
    {
      scratch.setPosition(0);
      scratch.writeByte(1); //undo textbuffer
      int totalCharCount = deletedCharCount+insertedText.length();
      scratch.writeInt(totalCharCount);
      if (totalCharCount > 0)
      {
        if (insertedText.length() > 0)
          scratch.writeChars(insertedText.toString());
        if (deletedCharCount > 0)
        {
          // The header and inserted chars go out before the spool chunks so the bytes stay in
          // order; scratch is then reset so the replaced count starts a fresh write.
          reader.writeFrom(scratch);
          int pos = 0;
          int charsLeft = deletedCharCount;
          int m = 0;
          do
          {
            int chunkCharCount = Math.min(charsLeft, 32768);
            int chunkByteCount = chunkCharCount*2;
            chunkBuffer.setPosition(chunkByteCount);
            spool.readBytes(pos, chunkBuffer.getBuffer(), chunkBuffer.getMark(), chunkByteCount);
            pos += chunkByteCount;
            reader.writeFrom(chunkBuffer);
            charsLeft -= chunkCharCount;
            m += chunkCharCount;
          } while (m < deletedCharCount);
          scratch.setPosition(0);
        }
      }
      int replacedCharCount = replacedText.length();
      scratch.writeInt(replacedCharCount);
      if (replacedCharCount > 0)
        scratch.writeChars(replacedText.toString());
      reader.writeFrom(scratch);
    }
  }
  
  void appendText(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; i < length; i++)
      replacedText.append(chars[i]);
  }

  void readText(TextChunkCursor value)
  {
    try 
    {
      int deletedCharCount = 0;
      if (spool != null)
        deletedCharCount = spool.length()/2;
      int totalCharCount = deletedCharCount+insertedText.length();
      // value.code is a char position. Below the inserted count it reads up to 32768 chars of
      // insertedText, otherwise up to 32768 chars from the spool. It then advances by the chars
      // returned, so callers repeat until it reaches the total.
      if (deletedCharCount > 0 && value.code >= insertedText.length())
      {
        // Example: with 100 inserted chars and 50000 spooled, code 100 reads 32768 chars from byte
        // 0, and code 32868 reads the last 17232.
        int charsLeft = totalCharCount-value.code;
        int chunkCharCount = Math.min(charsLeft, 32768);
        chunkBuffer.setPosition(chunkCharCount*2);
        spool.readBytes((value.code-insertedText.length())*2, chunkBuffer.getBuffer(), chunkBuffer.getMark(), chunkBuffer.getLimit());
        value.text = new String(chunkBuffer.getBuffer(), chunkBuffer.getMark(), chunkBuffer.getLimit(), "UTF-16BE");
      }
      else //copy chars from static text
      {
        // Stops at the end of insertedText even when spooled chars follow, so the next call moves
        // on to the spool.
        int charsLeft = Math.min(insertedText.length()-value.code, 32768);
        int offset = value.code;
        int i = 0;
        while (i < charsLeft)
        {
          chunk[i] = insertedText.charAt(offset+i);
          i++;
        }
        value.text = new String(chunk, 0, charsLeft);
      }
      value.code += value.text.length();
    } 
    catch (UnsupportedEncodingException e) 
    {
      CodedException wrapped = new CodedException(e);
      throw wrapped;
    }
  }

  void read(RecordReader reader) throws IOException
  {
    // Reads the 5-byte header: the tag byte, which is skipped, and the total char count.
    reader.decodeAt(scratch, 5, true);
    scratch.readByte();
    int totalCharCount = scratch.readInt();
    if (totalCharCount > 0)
    {
      char ch;
      // A total of 32768 or more goes wholly to the spool and insertedText is emptied, so readText
      // then finds all of it in the file.
      if (totalCharCount >= 32768)
      {
        int pos = 0;
        int charsLeft = totalCharCount;
        insertedText.setLength(0);
        spool = new FileDataStore();
        spool.open(getSpoolFileName(), true);
        int m = 0;
        do
        {
          int chunkCharCount = Math.min(32768, charsLeft);
          int chunkByteCount = chunkCharCount*2;
          reader.decodeAt(chunkBuffer, chunkByteCount, true);
          spool.writeBytes(pos, chunkBuffer.getBuffer(), chunkBuffer.getMark(), chunkByteCount);
          pos += chunkByteCount;
          charsLeft -= chunkCharCount;
          m += chunkCharCount;
        } while (m < totalCharCount);
      }
      else //size can be statically persisted
      {
        // Smaller totals are decoded in one block and copied char by char into insertedText.
        reader.decodeAt(scratch, totalCharCount*2, true);
        insertedText.setLength(totalCharCount);
        int count = 0;
        do
        {
          ch = scratch.readChar();
          insertedText.setCharAt(count, ch);
          count++;
        } while (count < totalCharCount);
      }
    }
    // The replaced-text count follows as its own 4-byte int.
    reader.decodeAt(scratch, 4, true);
    int replacedCharCount = scratch.readInt();
    if (replacedCharCount > 0)
    {
      reader.decodeAt(scratch, replacedCharCount*2, true);
      char ch;
      replacedText.setLength(replacedCharCount);
      int count = 0;
      do
      {
        ch = scratch.readChar();
        replacedText.setCharAt(count, ch);
        count++;
      } while (count < replacedCharCount);
    }
  }
}
