package unnamed;

/**
 * Edits a buffer made of a header and length-prefixed entries. The header is an optional 0xFFFF
 * marker, an unsigned-short count and an unsigned-short header size. In long form each entry body
 * is 2 * len + headerSize bytes; in short form it is len + headerSize bytes.
 */
class BranchFixer
{
  protected int count;
  protected boolean longForm;
  protected int headerSize;
  protected DataBuffer buffer = new DataBuffer(false);
  protected PlayerControl owner;
  protected int opcode;

  BranchFixer(PlayerControl owner, int opcode) {
    this.owner = owner;
    this.opcode = opcode;
  }

  private void readHeader()
  {
    this.buffer.truncate(0);

    this.count = this.buffer.readUnsignedShort();

    // 0xFFFF marks the long form, where the real count follows
    if (this.count == 65535)
    {
      this.longForm = true;
      this.count = this.buffer.readUnsignedShort();
    }

    this.headerSize = this.buffer.readUnsignedShort();
  }

  /**
   * Shifts the following bytes down over the entry and decrements the stored count.
   */
  private void removeEntry(int offset, int length)
  {
    ArrayMover.removeRange(this.buffer, offset, length);
    setCount(this.count - 1);
  }

  /**
   * Opens a gap at offset, copies length bytes from the start of entry into it, and increments the
   * stored count.
   */
  private void insertEntry(int offset, int length, DataBuffer entry)
  {
    ArrayMover.insertSpace(this.buffer, offset, length);

    entry.truncate(0);

    this.buffer.truncate(offset);
    this.buffer.appendFrom(entry, length);

    setCount(this.count + 1);
  }

  /**
   * Relies on findOffset leaving the buffer at the entry's length prefix. The entry size is 2 + 2
   * * len + headerSize in long form (len 3, header 4 gives 12 bytes) or 1 + len + headerSize in
   * short form. An index at or past count is ignored.
   */
  void deleteTarget(int index)
  {
    int off = findOffset(index);
    int len;

    if (off == -1)
    {
      return;
    }

    if (this.longForm)
    {
      len = this.buffer.readUnsignedShort();
      len = (len << 1) + 2 + this.headerSize;
    }
    else
    {
      len = this.buffer.readUnsignedByte();
      len = len + 1 + this.headerSize;
    }

    removeEntry(off, len);
  }

  /**
   * An index at or past count appends at the end. The prefix written excludes headerSize and is
   * halved in long form; for example, a 10-byte entry with header 4 gets prefix 3.
   */
  void writeTarget(int index, DataBuffer entry)
  {
    int length = entry.getLimit();

    int myOffset;
    
    if (index >= this.count)
    {
      myOffset = this.buffer.getLimit();
    }
    else
    {
      myOffset = findOffset(index);
    }

    if (this.longForm)
    {
      ArrayMover.insertSpace(entry, 0, 2);
      entry.truncate(0);

      entry.writeShort((length - this.headerSize) / 2);

      length += 2;
    }
    else
    {
      ArrayMover.insertSpace(entry, 0, 1);
      entry.truncate(0);

      entry.writeByte(length - this.headerSize);

      length++;
    }

    insertEntry(myOffset, length, entry);
  }

  void load(DataBuffer source)
  {
    source.truncate(0);

    this.buffer.appendFrom(source, source.getLimit());
    readHeader();
  }

  /**
   * Only for opcodes 37, 91, 178, 179 and 21: rewrites the buffer as an empty header, with the
   * marker when prepareVariants is set, and a header size of 10 for opcode 37 or 0 otherwise. It
   * then re-registers the buffer length with the owner.
   */
  public void emitJump(boolean prepareVariants)
  {
    if (this.buffer == null)
    {
      return;
    }

    switch (this.opcode)
    {
    default:
      return;
    case 37:
    case 91:
    case 178:
    case 179:
    case 21:
      this.buffer.truncate(0);

      if (prepareVariants)
      {
        this.buffer.writeShort(65535);
      }

      this.buffer.writeShort(0);

      if (this.opcode == 37)
      {
        
        this.buffer.writeShort(10);
      }
      else
      {
        this.buffer.writeShort(0);
      }

      readHeader();

      setCount(0);

      this.owner.release(this.opcode);
      this.owner.assign(this.opcode, this.buffer.getLimit());
    }
  }

  /**
   * Entry data starts after the header: 6 bytes in long form, 4 in short form. Returns -1 when
   * index is at or past count.
   */
  protected int findOffset(int index)
  {
    int returnValue = -1;

    if (this.longForm)
    {
      this.buffer.truncate(6);
    }
    else
    {
      this.buffer.truncate(4);
    }

    for (int i = 0; i < this.count; i++)
    {
      if (index == i)
      {
        returnValue = this.buffer.getPosition();
        break;
      }
      
      if (this.longForm)
      {
        int len = this.buffer.readUnsignedShort();

        this.buffer.skipBytes((len << 1) + this.headerSize);
      }
      else
      {
        int len = this.buffer.readUnsignedByte();

        this.buffer.skipBytes(len + this.headerSize);
      }
    }

    return returnValue;
  }

  /**
   * Must be called after edits so the owner sees the current buffer length.
   */
  void fixup()
  {
    this.owner.assign(this.opcode, this.buffer.getLimit());
  }

  void copyTo(DataBuffer target)
  {
    if (this.buffer != null)
    {
      target.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
    }
  }

  int getCount() {
    return this.count;
  }

  /**
   * The count sits at byte 2 in long form, after the marker, and at byte 0 otherwise.
   */
  protected void setCount(int newCount) {
    int pos = 0;

    if (this.longForm)
    {
      pos = 2;
    }

    this.buffer.truncate(pos);
    this.buffer.writeShort(newCount);

    this.count = newCount;
  }

  void reset()
  {
    if (this.buffer != null) {
      this.buffer.setPosition(0);
      this.count = 0;
    }
  }
}
