/*
 * Collects data in memory to append after an OLE file's WordDocument stream, with position holding
 * the stream offset the next appended byte will get. writeRange copies bytes already present,
 * which writeBytesAt reads from the stored stream below its original length and from the buffer
 * above it. writeChars adds a run of text, and flushTo writes the collected bytes to a target.
 */
package unnamed;

import java.io.IOException;

class WordStreamWriter
{
  private OleFile storage;
  private int streamId;
  private int length;
  private int position;
  private DataBuffer buffer = new DataBuffer(false);

  WordStreamWriter(OleFile file)
  {
    init(file);
  }

  int size()
  {
    return this.buffer.getLimit();
  }

  int writeRange(DocRange range)
  {
    int start = this.position;
    int count = range.second - range.first;
    this.buffer.setPosition(this.buffer.getLimit() + count);
    writeBytesAt(range.first, this.buffer.getBuffer(), this.buffer.tell(), count);
    this.buffer.truncate(this.buffer.getLimit());
    this.position = (count + this.position);
    // Pads to an even offset. With position 1000 and range 10 to 15, the copy starts at 1000 and
    // ends at 1005, and a zero byte brings position to 1006.
    if (this.position % 2 != 0)
    {
      this.buffer.writeByte(0);
      this.position += 1;
    }
    return start;
  }

  // Copies UTF-16LE characters up to and including a paragraph or cell mark; returns the character count.
  int writeChars(byte[] data, int start, int end)
  {
    int pos = start;
    while (pos < end)
    {
      byte ch = data[pos];
      if (((ch == 13) || (ch == 7)) && (data[(pos + 1)] == 0))
      {
        pos += 2;
        break;
      }
      pos += 2;
    }
    int count = pos - start;
    this.buffer.write(data, start, count);
    this.position += count;
    // The scan steps two bytes at a time, so the byte count is even and is halved for the result.
    // Bytes for H, i, a paragraph mark (13) and x, from 0 to 8, stop after the mark at 6 and give
    // 3.
    return count >> 1;
  }

  void writeBytesAt(int offset, byte[] data, int dataOffset, int count)
  {
    if (offset < this.length)
    {
      this.storage.read(this.streamId, offset, data, dataOffset, count);
    }
    else
    {
      int saved = this.buffer.getPosition();
      this.buffer.truncate(offset - this.length);
      this.buffer.readBytes(data, dataOffset, count);
      this.buffer.truncate(saved);
    }
  }

  void init(OleFile file)
  {
    this.storage = file;
    this.streamId = this.storage.findEntry("WordDocument");
    this.length = this.storage.getStreamSize(this.streamId);
    this.position = this.length;
    this.buffer.setPosition(0);
    // An odd stream length gets one zero byte, so appended data starts at an even offset.
    if (this.position % 2 != 0)
    {
      this.buffer.writeByte(0);
      this.position += 1;
    }
  }

  int getPosition()
  {
    return this.position;
  }

  int flushTo(OleFile target)
    throws IOException
  {
    target.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
    return this.buffer.getLimit();
  }
}
