package unnamed;

import java.util.Vector;

/**
 * Records the names this registry appended to the bound document's string table, so they can be
 * written out and later removed or re-added.
 */
class NameRegistry
{
  private PresentationState document;
  private Vector names = new Vector();

  /**
   * A returned position equal to the old table length means the name was appended. Only such new
   * names are recorded. Names already present just return their index.
   */
  int addName(String name) {
    int oldSize = this.document.stringTable.length;
    int position = StateSerializer.findOrAddString(this.document, name);
    if (oldSize == position) {
      this.names.addElement(name);
    }
    return position;
  }

  void clearNames() {
    this.names.setSize(0);
  }

  /**
   * Layout: one skipped byte, a one-byte count, then for each name an unsigned-short length
   * followed by that many 2-byte chars. This matches what writeNames emits.
   */
  void readNames(int tag, RecordReader reader)
  {    
    DataBuffer tmp = new DataBuffer();
    
    reader.decodeAt(tmp, 2, true);
    tmp.readUnsignedByte();
    int length = tmp.readUnsignedByte();
    
    for (int i = 0; i < length; ++i)
    {
      reader.decodeAt(tmp, 2, true);
      int len2 = tmp.readUnsignedShort();
      char[] data = new char[len2];
      
      reader.decodeAt(tmp, 2 * len2, true);
      
      for (int j = 0; j < len2; ++j)
      {
        data[j] = tmp.readChar();
      }
      
      this.names.addElement(new String(data));
    }
  }

  /**
   * Removes one trailing table entry for each recorded name, so the recorded names must still be
   * the table's tail.
   */
  void unregisterNames(FormatRecord record)
  {
    int nameCount = this.names.size();

    if (nameCount > 0)
    {
      for (int size = nameCount - 1; size >= 0; size--)
      {
        String registered = this.document.stringTable[(this.document.stringTable.length - 1)];
        String proposed = (String)this.names.elementAt(size);
        this.document.stringTable = ((String[])ArrayUtils.removeElement(this.document.stringTable, this.document.stringTable[(this.document.stringTable.length - 1)], true));
      }
    }
  }

  void writeNames(RecordReader writer)
  {
    int size2 = this.names.size();

    DataBuffer block = null;

    if (size2 > 0)
    {
      block = new DataBuffer();

      block.writeByte(31);
      // The count is written as a single byte, so only its low 8 bits are kept.
      block.writeByte(size2);

      for (int i = 0; i < size2; i++)
      {
        String attempt = (String)this.names.elementAt(i);
        block.writeShort(attempt.length());
        block.writeChars(attempt);
      }

      writer.writeFrom(block);
    }
  }

  /**
   * Binding to a document discards any names recorded for the previous one.
   */
  void bind(PresentationState state) {
    this.document = state;
    clearNames();
  }

  void registerNames(FormatRecord record) {
    String register;
    int max = this.names.size();

    if (max > 0)
    {
      for (int i = 0; i < max; i++)
      {
        register = (String)this.names.elementAt(i);
        StateSerializer.findOrAddString(this.document, register);
      }
    }
  }
}
