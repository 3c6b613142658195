/*
 * Parses a table of int pairs that follows two record headers in a stream delivered in chunks,
 * lets callers add or clear entries, then rewrites the stream with the edited table. read is fed
 * each chunk in order until hasMore turns false. After reset, copy is fed the chunks again and
 * writes them to dest, with the header sizes grown and the added pairs inserted, spilling into new
 * buffers in holder.items. advance then moves the counters to the written sizes.
 */
package unnamed;

class OffsetTable
{
  private OffsetTableData table;
  private int bytesRead;
  private int readIndex;
  private int writeIndex;
  /**
   * Whole stream length: the outer record's length plus its 8-byte header.
   */
  private int totalSize;
  /**
   * Position where pair data ends: the table's length plus both 8-byte headers.
   */
  private int limit;

  /**
   * length is the chunk minus its first 16 bytes, so length - 16 also drops the table's four
   * header ints. e.g. tableSize 40 with second 4 gives 3 entries; a 56-byte chunk yields min(24,
   * 24) = 24 bytes and reads all 3 pairs, while a 40-byte chunk reads only 1.
   */
  private void readTable(EndianByteBuffer buffer, int length, int tableSize)
  {
    this.table = new OffsetTableData();
    OffsetTableData table = this.table;
    table.first = buffer.readInt();
    table = this.table;
    table.second = buffer.readInt();
    table = this.table;
    table.third = buffer.readInt();
    table = this.table;
    table.fourth = buffer.readInt();
    table = this.table;
    int entries = table.second - 1;
    if (entries < 0 || entries > (tableSize - 16) / 8) {
      throw new CorruptDataException(-2025);
    }

    table.firstValues = new int[entries];
    table = this.table;
    table.secondValues = new int[entries];

    int remaining = Math.min(length - 16, tableSize - 16);
    if (remaining % 8 != 0) {
      throw new CorruptDataException(-2025);
    }

    int count = remaining / 8;
    if (count > entries) {
      throw new CorruptDataException(-2025);
    }
    int k;
    for (k = 0; k < count; ++k) {
      int first = buffer.readInt();
      table = this.table;
      table.firstValues[k] = first;
      int second = buffer.readInt();
      table = this.table;
      table.secondValues[k] = second;
    }

    this.readIndex = k;
  }

  /**
   * Writes the pairs from writeIndex to the end of the arrays, 8 bytes each; once the buffer
   * reaches limit, writing continues in a new buffer appended to holder.items.
   */
  private void writeRemaining(EndianByteBuffer buffer, int limit, AdHolder holder)
  {
    EndianByteBuffer bufferLocal = buffer;
    int count = this.table.firstValues.length;

    int first;
    int second;
    while (this.writeIndex < count) {
      // once the current buffer is full, continue in a freshly appended one
      if (bufferLocal.getPosition() == limit) {
        holder.items = (EndianByteBuffer[])ArrayUtils.append(holder.items, new EndianByteBuffer(false), true);
        int last = holder.items.length - 1;
        bufferLocal = holder.items[last];
      }

      first = this.table.firstValues[this.writeIndex];
      bufferLocal.writeInt(first);
      second = this.table.secondValues[this.writeIndex];
      bufferLocal.writeInt(second);
      ++this.writeIndex;
    }

  }

  /**
   * Writes the edited header ints and the pairs that fit this first chunk's original layout,
   * skipping the same bytes in source so both streams stay aligned; writeIndex ends at the number
   * written.
   */
  private void copyHeader(EndianByteBuffer source, EndianByteBuffer dest, int length, int tableSize)
  {
    dest.writeInt(this.table.first);
    dest.writeInt(this.table.second);
    dest.writeInt(this.table.third);
    dest.writeInt(this.table.fourth);
    source.skipBytes(16);
    int remaining = Math.min(length - 16, tableSize - 16);
    int count = remaining / 8;
    int k;
    for (k = 0; k < count; ++k) {
      dest.writeInt(this.table.firstValues[k]);
      dest.writeInt(this.table.secondValues[k]);
      source.skipBytes(8);
    }

    this.writeIndex = k;
  }

  /**
   * Parses the pairs a later chunk holds before limit. The byte count must be a multiple of 8 and
   * fit the arrays; e.g. bytesRead 40, limit 56 and a 100-byte chunk read 16 bytes, which is 2
   * pairs.
   */
  private void readPartial(EndianByteBuffer buffer, int length, int remaining)
  {
    int avail = Math.min(length, remaining);
    if (avail % 8 != 0) {
      throw new CorruptDataException(-2025);
    }
    else {
      int bytesLeft = avail;
      if (avail > 0 && (long)this.readIndex + avail / 8 > this.table.firstValues.length) {
        throw new CorruptDataException(-2025);
      }

      while (bytesLeft > 0) {
        int first = buffer.readInt();
        this.table.firstValues[this.readIndex] = first;
        int second = buffer.readInt();
        this.table.secondValues[this.readIndex] = second;
        bytesLeft -= 8;
        ++this.readIndex;
      }

      if (remaining - bytesLeft < 0) {
        throw new CorruptDataException(-2025);
      }
    }
  }

  private void copyPartial(EndianByteBuffer source, EndianByteBuffer dest, int length, int remaining)
  {
    int avail = Math.min(length, remaining);

    for (int bytesLeft = avail; bytesLeft > 0; ++this.writeIndex) {
      dest.writeInt(this.table.firstValues[this.writeIndex]);
      dest.writeInt(this.table.secondValues[this.writeIndex]);
      source.skipBytes(8);
      bytesLeft -= 8;
    }

  }

  /**
   * The first chunk must start with both headers and the expected type codes; it sets totalSize
   * and limit. Later chunks only parse pairs while bytesRead is below limit.
   */
  void read(EndianByteBuffer buffer, int length)
  {
    if (this.bytesRead == 0) {
      // record headers carry their type in the upper 16 bits
      int first = buffer.readInt();
      int size = (first >> 16) & '\uffff';
      first = buffer.readInt();
      int fileSize = first;
      int second = buffer.readInt();
      first = (second >> 16) & '\uffff';
      second = buffer.readInt();
      int tableSize = second;
      if (size == '\uf000' && first == '\uf006') {
        this.totalSize = fileSize + 8;
        this.limit = tableSize + 16;
        this.readTable(buffer, length - 16, tableSize);
        this.bytesRead += length;
      }
      else {
        throw new CorruptDataException(-2025);
      }
    }
    else {
      if (this.bytesRead < this.limit) {
        this.readPartial(buffer, length, this.limit - this.bytesRead);
      }

      this.bytesRead += length;
    }

  }

  /**
   * delta is the number of bytes the edited table adds; e.g. 3 original pairs (tableSize 40) plus
   * one addEntry give 48 - 40 = 8, which both length fields grow by. A table smaller than the
   * original throws.
   */
  void copy(EndianByteBuffer source, int length, EndianByteBuffer dest, int destLength, AdHolder holder)
  {
    int pos = source.getPosition();
    int remaining;
    int tableSize;
    if (this.bytesRead == 0) {
      remaining = this.table.firstValues.length * 8 + 16;
      source.skipBytes(4);
      source.readInt();
      source.skipBytes(4);
      tableSize = source.readInt();
      int delta = remaining - tableSize;
      if (delta < 0) {
        throw new CorruptDataException(-2025);
      }

      source.setPosition(pos);
      dest.writeInt(source.readInt());
      dest.writeInt(source.readInt() + delta);
      dest.writeInt(source.readInt());
      dest.writeInt(delta + source.readInt());
      this.copyHeader(source, dest, length - 16, tableSize);
      if (this.readIndex == this.writeIndex) {
        this.writeRemaining(dest, destLength, holder);
      }

      remaining = length - (source.getPosition() - pos);
      // Once added pairs have been written, the rest of this source chunk goes into a new buffer
      // appended to holder.items instead of dest.
      if (this.writeIndex > this.readIndex) {
        holder.items = (EndianByteBuffer[])ArrayUtils.append(holder.items, new EndianByteBuffer(false), true);
        holder.items[holder.items.length - 1].writeFromBuffer(source, remaining);
      }
      else {
        dest.writeFromBuffer(source, remaining);
      }

      this.bytesRead += length;
    }
    else {
      if (this.bytesRead < this.limit) {
        this.copyPartial(source, dest, length, this.limit - this.bytesRead);
        if (this.readIndex == this.writeIndex) {
          this.writeRemaining(dest, destLength, holder);
        }

        remaining = length - (source.getPosition() - pos);
        if (this.writeIndex > this.readIndex) {
          holder.items = (EndianByteBuffer[])ArrayUtils.append(holder.items, new EndianByteBuffer(false), true);
          holder.items[holder.items.length - 1].writeFromBuffer(source, remaining);
        }
        else {
          dest.writeFromBuffer(source, remaining);
        }
      }
      else {
        dest.writeFromBuffer(source, length);
      }

      this.bytesRead += length;
    }

  }

  /**
   * Gives the track an id one above the largest first value (1 when none is positive; e.g. 3, 7, 5
   * give 8) and appends the pair (id, 0). second rises with the arrays, so it stays one above the
   * pair count, matching readTable's rule.
   */
  void addEntry(AnimationTrack track)
  {
    int count = this.table.firstValues.length;
    int maxVal = 0;

    int k;
    for (k = 0; k < count; ++k) {
      if (this.table.firstValues[k] > maxVal) {
        maxVal = this.table.firstValues[k];
      }
    }

    k = maxVal + 1;
    ++this.table.fourth;
    ++this.table.second;
    this.table.firstValues = ArrayUtils.appendInt(this.table.firstValues, k, true);
    this.table.secondValues = ArrayUtils.appendInt(this.table.secondValues, 0, true);
    track.getHeader().index = k;
  }

  boolean hasMore()
  {
    return this.bytesRead < this.totalSize;
  }

  void reset()
  {
    this.writeIndex = 0;
    this.bytesRead = 0;
  }

  /**
   * Subtracts the header offset from third only when third is at least that large, lowers fourth
   * no further than 0, and zeroes matching first values. The arrays keep their length, so the
   * written table never shrinks.
   */
  void removeEntry(AnimationTrack track)
  {
    TrackHeader header = track.getHeader();
    int size = header.offset;
    if (this.table.third >= size) {
      this.table.third -= size;
    }

    if (this.table.fourth >= 1) {
      --this.table.fourth;
    }

    int len = this.table.firstValues.length;

    for (int idx = 0; idx < len; ++idx) {
      if (this.table.firstValues[idx] == header.index) {
        this.table.firstValues[idx] = 0;
      }
    }

  }

  /**
   * Each pair added in the last copy grows limit and totalSize by 8, matching the delta written
   * into the headers; readIndex now counts those pairs, and positions restart at 0.
   */
  void advance()
  {
    int diff = this.writeIndex - this.readIndex;
    int delta = diff * 8;
    this.limit += delta;
    this.totalSize += delta;
    this.readIndex += diff;
    this.writeIndex = 0;
    this.bytesRead = 0;
  }

  OffsetTableData getTable()
  {
    return this.table;
  }
}
