/*
 * Reads a fixed 154-byte header and a table of offset/size entries from the WordDocument stream of
 * an OLE storage into a FibData, and writeTo emits them again in the same order. The constructor
 * either reads the storage or fills in defaults; reload reads again and this time always reads the
 * entry table. Seven slot sizes from the header back the position queries getFlag, indexOf,
 * valueAt and mapOffset. assign, release, setEntry and the clearing done at the start of writeTo
 * all edit the entry table before it is written. Entry 87 is held apart in clxOffset and clxLobj,
 * and writeTo emits that pair in place of the table's values.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds the fields of the File Information Block (FIB) of a Word document.
 *
 */
class FibTable implements PlayerControl
{
  /**
   * Offset and size of the CLX entry, written back unchanged on save.
   */
  private int clxOffset, clxLobj;
  /**
   * Set through setActive; when true, clearTransientEntries also zeroes entry 85.
   */
  private boolean ignoreOld;
  /**
   * Size of the 0Table or 1Table stream as read, kept in step by assign; release points empty
   * entries at this position.
   */
  private int tableSize;
  // fields of the File Information Block
  private FibData sectionEntries = new FibData();
  /**
   * Stays null when the constructor got a null storage, so readFib and reload need an instance
   * built from a storage.
   */
  private OleFile storage;



  /**
   * Used by copy, which sets the storage, the entries and the kept entry 87 itself.
   */
  private FibTable()
  {
  }

  /**
   * Creates a new FIB from the "WordDocument" stream of the given storage,
   * or with default values when the storage is null.
   *
   * @param docstream the storage that contains the Word document stream
   */
  FibTable(OleFile docstream)
  {
    if (docstream == null)
      setDefaults();
    else
    {
      storage = docstream;
      readFib(false);
    }
  }

  /**
   * Reads the FIB. The entry table is read when flag 0x100 is clear or
   * when <code>ota</code> is set.
   *
   */
  private void readFib(boolean ota)
  {
     // 154 bytes is exactly the header decoded below: 7 shorts (14), an int (18), two bytes (20),
     // two shorts (24), two ints (32), 16 shorts (64), 3 ints (76), 8 ints (108), 11 ints (152)
     // and the entry count short (154). writeTo must keep the same order.
     byte[] header = new byte[154];
    DataBuffer vis = new DataBuffer(false);
    int tableIndex = 0;
    // findEntry gives -1 when the stream is missing, and that case is rejected with
    // StateException.
    int fibPos =  storage.findEntry("WordDocument");
    if (fibPos==-1)
      throw new StateException(1002);

    storage.read(fibPos,0, header, 0,154);
    // The read calls below consume this buffer in order. The entry table is appended to the same
    // buffer later, so its reads continue straight after the count.
    vis.appendBytes(header,0, header.length);

    sectionEntries.ident = vis.readShort();
    sectionEntries.version = vis.readShort();
    sectionEntries.product = vis.readShort();
    sectionEntries.lang = vis.readShort();
    sectionEntries.pieceCount = vis.readShort();
    sectionEntries.flags = vis.readShort();
    sectionEntries.fibBack = vis.readShort();
    sectionEntries.lKey = vis.readInt();
    sectionEntries.envr = vis.readByte();
    sectionEntries.flags2 = vis.readByte();
    sectionEntries.reserved1 = vis.readShort();
    sectionEntries.reserved2 = vis.readShort();
    sectionEntries.lcbClx = vis.readInt();
    sectionEntries.fcClx = vis.readInt();
    sectionEntries.reserved3 = vis.readShort();
    sectionEntries.codepageFlags = vis.readShort();
    sectionEntries.lcbPlcfSed = vis.readShort();
    sectionEntries.fcPlcfSed = vis.readShort();
    sectionEntries.fcMac = vis.readShort();

    sectionEntries.reserved4 = vis.readShort();
    sectionEntries.reserved5 = vis.readShort();
    sectionEntries.reserved6 = vis.readShort();
    sectionEntries.reserved7 = vis.readShort();
    sectionEntries.reserved8 = vis.readShort();
    sectionEntries.reserved9 = vis.readShort();
    sectionEntries.reserved10 = vis.readShort();
    sectionEntries.reserved11 = vis.readShort();
    sectionEntries.reserved12 = vis.readShort();

    sectionEntries.reserved13 = vis.readShort();
    sectionEntries.reserved14 = vis.readShort();
    sectionEntries.reserved15 = vis.readInt();
    sectionEntries.reserved16 = vis.readInt();
    sectionEntries.reserved17 = vis.readInt();

    sectionEntries.slot0 = vis.readInt();
    sectionEntries.slot1 = vis.readInt();
    sectionEntries.slot2 = vis.readInt();
    sectionEntries.reserved18 = vis.readInt();
    sectionEntries.slot3 = vis.readInt();
    sectionEntries.slot4 = vis.readInt();
    sectionEntries.slot5 = vis.readInt();
    sectionEntries.slot6 = vis.readInt();

    sectionEntries.reserved19 = vis.readInt();
    sectionEntries.reserved20 = vis.readInt();
    sectionEntries.reserved21 = vis.readInt();
    sectionEntries.reserved22 = vis.readInt();
    sectionEntries.reserved23 = vis.readInt();
    sectionEntries.reserved24 = vis.readInt();
    sectionEntries.reserved25 = vis.readInt();
    sectionEntries.reserved26 = vis.readInt();
    sectionEntries.reserved27 = vis.readInt();
    sectionEntries.reserved28 = vis.readInt();
    sectionEntries.reserved29 = vis.readInt();

    sectionEntries.entryCount = vis.readShort();
    // A negative count would make the array sizes below negative, so it is rejected before any
    // allocation. In an encrypted file it lies past the 68 clear bytes, so it is only checked when
    // read decrypted (through reload).
    if (sectionEntries.entryCount < 0 && (((sectionEntries.flags & 0x100) == 0) || ota))
      throw new StateException(1002);

    // now the ole stream
    if ((sectionEntries.flags & 0x200) != 0)
      tableIndex = storage.findEntry("1Table");
    else
      tableIndex = storage.findEntry("0Table");
   // When the chosen table stream is absent, tableSize keeps its earlier value.
   if (tableIndex >= 0)
     tableSize = storage.getStreamSize(tableIndex);
   
    // When this branch is skipped, the entry arrays are not read at all; reload calls
    // readFib(true) to read them.
    if (((sectionEntries.flags & 0x100) == 0) || ota)
    {
      // Each entry is an int offset followed by an int size, 8 bytes, read from byte 154 of the
      // stream; 93 entries take 744 bytes.
      byte[] offsetsLengths =
        new byte[sectionEntries.entryCount << 3];
      storage.read(fibPos,154, offsetsLengths, 0,offsetsLengths.length);
       vis.appendBytes(offsetsLengths,0, offsetsLengths.length);

        sectionEntries.offsets = new int[sectionEntries.entryCount];
        sectionEntries.sizes = new int[sectionEntries.entryCount];
        for (int x = 0; x < sectionEntries.entryCount; x++)
        {
          // store the offsets and sizes
          sectionEntries.offsets[x] =  vis.readInt();
          sectionEntries.sizes[x] = vis.readInt();
        }

        // Only tables with more than 87 entries have entry 87. Zeroing its table size makes maxEnd
        // skip it and hashOf report 0 for it, while setEntry and writeTo use the kept pair.
        if (sectionEntries.offsets.length > 87)
        {
          // Keep the CLX entry aside; it is written back unchanged on save.
          clxOffset = sectionEntries.offsets[87];
          clxLobj = sectionEntries.sizes[87];
          sectionEntries.sizes[87] = 0;
        }

    }
  }

  /**
   * writeTo calls this before any byte is written. Fixed indexes go through clearSize, which skips
   * indexes past the array. The loop from 93 runs up to entryCount and leaves entries 112 and 119
   * alone.
   */
  private void clearTransientEntries()
  {
    // zero the sizes of the entries that are not written back

    clearSize(8);
    clearSize(14);
    clearSize(30);
    clearSize(63);
    clearSize(64);
    clearSize(88);

    if (ignoreOld) clearSize(85);
    for (int x = 93; x < sectionEntries.entryCount; x++)
    {
      if (x != 119 && x != 112)
      {
        sectionEntries.sizes[x] = 0;
      }
    }
  }


  /**
   * An entry beyond the array is ignored, so shorter tables are not affected.
   */
  private void clearSize(int entry)
  {
    if (entry < sectionEntries.sizes.length)
      sectionEntries.sizes[entry] = 0;
  }


  /**
   * Values for a document built without a storage; all 93 entries start with offset and size 0.
   */
  private void setDefaults()
  {
    sectionEntries.ident = -23060;
    sectionEntries.version = 0x00c1;
    sectionEntries.product = 0x0047;
    sectionEntries.lang = 0x0409;
    sectionEntries.flags = 4608;
    sectionEntries.fibBack = 0x00BF;
    sectionEntries.flags2 = 16;
    sectionEntries.lcbClx = 1536;
    sectionEntries.fcClx = 2049;
    sectionEntries.reserved3 = 14;
    sectionEntries.codepageFlags = 17459;
    sectionEntries.lcbPlcfSed = 0x4433;
    sectionEntries.fcPlcfSed = -9842;
    sectionEntries.fcMac = -9842;

    sectionEntries.reserved13 = 1033;
    sectionEntries.reserved14 = 22;
    sectionEntries.reserved16 = 111596;
    sectionEntries.reserved17 = 111596;
    sectionEntries.slot0 = 1;
    sectionEntries.reserved19 = 1048575;
    sectionEntries.reserved22 = 1048575;
    sectionEntries.reserved25 = 1048575;

    sectionEntries.entryCount = 0x005d;
    sectionEntries.offsets = new int[sectionEntries.entryCount];
    sectionEntries.sizes = new int[sectionEntries.entryCount];
  }

  /**
   * Returns the sum of the sizes of the slots before the given slot.
   *
   * @param i an <code>int</code>
   * @return an <code>int</code>
   */
  @Override
  public final int getFlag(int i)
  {
    int ret = 0;
    // The cases fall through, adding the slots from i-1 down to slot0; slot 0 and values outside
    // 1..6 give 0.
    switch(i)
    {
      case 6: ret += sectionEntries.slot5;
      case 5: ret += sectionEntries.slot4;
      case 4: ret += sectionEntries.slot3;
      case 3: ret += sectionEntries.slot2;
      case 2: ret += sectionEntries.slot1;
      case 1: ret += sectionEntries.slot0;
    }
    return ret;
  }

  int save(OleFile outDoc)
    throws IOException
  {
    // writeTo fills the buffer; it is written from its mark to its limit, and the limit is
    // returned.
    DataBuffer vos = new DataBuffer(false);
    writeTo(vos);
    outDoc.write(vos.getBuffer(),vos.getMark(),vos.getLimit());

    return vos.getLimit();
  }

  /**
   * Writes the FIB into vos as save writes it to the file.
   */
  void writeTo(DataBuffer vos)
  {
    // get clear of  all the flags we don't want set.
    clearTransientEntries();

    // These values are set on every write, so the output carries them even when the values read
    // differ. writeTo therefore changes this object as well as vos.
    sectionEntries.lcbPlcfSed = 0x4434;
    sectionEntries.fcMac = 0x4434;
    sectionEntries.flags |= 0x4;

    vos.writeShort(sectionEntries.ident);

    // The version is raised to 0xC2 only when it is 0xc1, BuiltinFormatTable.isCompact() holds and
    // there are 93 entries. The raised value is stored, so later writes keep it.
    if (sectionEntries.version == 0xc1 && BuiltinFormatTable.isCompact() && sectionEntries.entryCount == 0x5d)
    {
      sectionEntries.version = 0xC2;
    }

    vos.writeShort(sectionEntries.version);
    vos.writeShort(sectionEntries.product);
    vos.writeShort(sectionEntries.lang);
    vos.writeShort(sectionEntries.pieceCount);
    vos.writeShort(sectionEntries.flags);
    vos.writeShort(sectionEntries.fibBack);
    vos.writeInt(sectionEntries.lKey);
    vos.writeByte(sectionEntries.envr);
    vos.writeByte(sectionEntries.flags2);
    vos.writeShort(sectionEntries.reserved1);
    vos.writeShort(sectionEntries.reserved2);
    vos.writeInt(sectionEntries.lcbClx);
    vos.writeInt(sectionEntries.fcClx);
    vos.writeShort(sectionEntries.reserved3);
    vos.writeShort(sectionEntries.codepageFlags);
    vos.writeShort(sectionEntries.lcbPlcfSed);
    vos.writeShort(sectionEntries.fcPlcfSed);
    vos.writeShort(sectionEntries.fcMac);

    vos.writeShort(sectionEntries.reserved4);
    vos.writeShort(sectionEntries.reserved5);
    vos.writeShort(sectionEntries.reserved6);
    vos.writeShort(sectionEntries.reserved7);
    vos.writeShort(sectionEntries.reserved8);
    vos.writeShort(sectionEntries.reserved9);
    vos.writeShort(sectionEntries.reserved10);
    vos.writeShort(sectionEntries.reserved11);
    vos.writeShort(sectionEntries.reserved12);
    vos.writeShort(sectionEntries.reserved13);
    vos.writeShort(sectionEntries.reserved14);

    vos.writeInt(sectionEntries.reserved15);
    vos.writeInt(sectionEntries.reserved16);
    vos.writeInt(sectionEntries.reserved17);

    vos.writeInt(sectionEntries.slot0);
    vos.writeInt(sectionEntries.slot1);
    vos.writeInt(sectionEntries.slot2);
    vos.writeInt(sectionEntries.reserved18);
    vos.writeInt(sectionEntries.slot3);
    vos.writeInt(sectionEntries.slot4);
    vos.writeInt(sectionEntries.slot5);
    vos.writeInt(sectionEntries.slot6);

    vos.writeInt(sectionEntries.reserved19);
    vos.writeInt(sectionEntries.reserved20);
    vos.writeInt(sectionEntries.reserved21);
    vos.writeInt(sectionEntries.reserved22);
    vos.writeInt(sectionEntries.reserved23);
    vos.writeInt(sectionEntries.reserved24);
    vos.writeInt(sectionEntries.reserved25);
    vos.writeInt(sectionEntries.reserved26);
    vos.writeInt(sectionEntries.reserved27);
    vos.writeInt(sectionEntries.reserved28);
    vos.writeInt(sectionEntries.reserved29);

    // now the stuff in the ole Table stream...
    vos.writeShort(sectionEntries.entryCount);

    // The count and this loop mirror the reads in readFib: 8 bytes per entry after the 154-byte
    // header.
    for (int i = 0; i < sectionEntries.entryCount; i++)
    {
      // don't clobber the offset & size of the clx, instead used the sizes from the original FIB

      if (i == 87)
      {
         // Writes the pair kept at read time or given to setEntry, not the table size that readFib
         // zeroed.
         vos.writeInt(clxOffset);
         vos.writeInt(clxLobj);
      }
      else
      {
        vos.writeInt(sectionEntries.offsets[i]);
        vos.writeInt(sectionEntries.sizes[i]);
      }
    }
  }

  /**
   * Points entry e at offset in the table stream, with the given size.
   */
  void setEntry(int e, int offset, int size)
  {
    // Entries at or beyond entryCount are ignored.
    if (e < sectionEntries.entryCount)
    {
      sectionEntries.offsets[e] = offset;
      sectionEntries.sizes[e] = size;
      // save writes entry 87 from the values it kept when reading.
      if (e == 87)
      {
        clxOffset = offset;
        clxLobj = size;
      }
    }
  }

  /**
   * Where the text lies in the WordDocument stream (fcMin to fcMac), the stream's size and the
   * character counts of the stories (main text, footnotes, headers, comments, endnotes, text
   * boxes, header text boxes).
   */
  void setText(int fcMin, int fcMac, int streamSize, int[] counts)
  {
    // fcMin and fcMac go into the fields named lcbClx and fcClx, and streamSize goes into
    // reserved15. counts must hold at least seven values, one per slot.
    sectionEntries.lcbClx = fcMin;
    sectionEntries.fcClx = fcMac;
    sectionEntries.reserved15 = streamSize;
    sectionEntries.slot0 = counts[0];
    sectionEntries.slot1 = counts[1];
    sectionEntries.slot2 = counts[2];
    sectionEntries.slot3 = counts[3];
    sectionEntries.slot4 = counts[4];
    sectionEntries.slot5 = counts[5];
    sectionEntries.slot6 = counts[6];
    // The table stream is 1Table.
    sectionEntries.flags |= 0x200;
  }


  FibTable copy()
  {
    // The copy shares the same storage; the entries go through FibData.copy.
    FibTable retVal = new FibTable();
    retVal.storage = storage;
    retVal.sectionEntries = sectionEntries.copy();
    retVal.clxOffset = clxOffset;
    retVal.clxLobj = clxLobj;
    return retVal;
  }

  void addCount(int idx, int count)
  {
    // An index outside 0..6 is ignored.
    switch(idx)
    {
      case 0: sectionEntries.slot0+=count; break;
      case 1: sectionEntries.slot1+=count; break;
      case 2: sectionEntries.slot2+=count; break;
      case 3: sectionEntries.slot3+=count; break;
      case 4: sectionEntries.slot4+=count; break;
      case 5: sectionEntries.slot5+=count; break;
      case 6: sectionEntries.slot6+=count; break;
      default:
    }
  }

  /**
   * When set, entry 85 is also cleared on save.
   *
   * @param create a <code>boolean</code>
   */
  @Override
  public void setActive(boolean create)
  {
    ignoreOld = create;
  }

  @Override
  public final int lookupCode(int e)
  {
    // Stored size of slot e, or 0 for e outside 0..6.
    int ret = 0;
    switch (e)
    {
      case 0: ret = sectionEntries.slot0; break;
      case 1: ret = sectionEntries.slot1; break;
      case 2: ret = sectionEntries.slot2; break;
      case 3: ret = sectionEntries.slot3; break;
      case 4: ret = sectionEntries.slot4; break;
      case 5: ret = sectionEntries.slot5; break;
      case 6: ret = sectionEntries.slot6; break;
      default: break;
    }
    return ret;
  }
  @Override
  public int lookupRange(int e, int offset)
  {
    // Start of slot e in combined positions plus offset: with slot sizes 100 and 20,
    // lookupRange(2, 5) is 125.
    return getFlag(e)+offset;
  }
  final short getMagic()
  {
    return sectionEntries.ident;
  }

  @Override
  public int countOf(int slot)
  {
    // Slots 2 and 6 are reported as size 0 while lookupCode keeps their real size; mapOffset walks
    // positions that leave those slots out.
    int slotSize = lookupCode(slot);
    switch(slot)
    {
      case 6: case 2: slotSize = 0; break;
    }

    return slotSize;
  }

  final short getFlags()
  {
    return sectionEntries.flags;
  }

  final void setEntryLength(int entry, int length)
  {
    // entry must be below the length of the sizes array.
    sectionEntries.sizes[entry] = length;
  }

  @Override
  public final int indexOf(int offset)
  {
    int ret = 0;
    // The same walk as in CountingTable: level is the end of the slots checked so far, the first
    // slot ending past offset wins, empty slots are passed over, and an offset at or beyond size()
    // raises StateException.
    int level = sectionEntries.slot0;
    if (level <= offset)
    {
      level += sectionEntries.slot1;
      if (level > offset)
        ret = 1;
      else
      {
        level += sectionEntries.slot2;
        if (level > offset)
          ret = 2;
        else
        {
          level += sectionEntries.slot3;
          if (level > offset)
            ret = 3;
          else
          {
            level += sectionEntries.slot4;
            if (level > offset)
              ret = 4;
            else
            {
              level += sectionEntries.slot5;
              if (level > offset)
                ret = 5;
              else
              {
                if (level + sectionEntries.slot6 <= offset)
                  throw new StateException(-1014);
                ret = 6;
              }
            }
          }
        }
      }
    }
    return ret;
  }


  short getCodepageFlags()
  {
    return sectionEntries.codepageFlags;
  }

  @Override
  public final void assign(int e, int len)
  {
    // Resizes entry e and moves by the change every entry whose offset is at or after e's.
    // Example: e at offset 100 with size 20, set to 30, gives diff 10. An entry at 120 moves to
    // 130, and e, shifted to 110 by the loop, is put back at 100; other entries starting at 100
    // stay moved.
    int start, diff;
    int oldLen;
    boolean loHiDentical = false;
    boolean lenDentical = false;
    start = sectionEntries.offsets[e];
    oldLen = sectionEntries.sizes[e];
    diff = len - oldLen;
    if (diff != 0)
    {
      // When entry 0 is non-empty and shares an offset or a size with entry 1, the match is noted
      // before the shift and restored after it. Without this, resizing entry 1 would move entry 0
      // away from it.
      if (e == 1 && sectionEntries.sizes[0] != 0)
      {
        loHiDentical = sectionEntries.offsets[1] == sectionEntries.offsets[0];
        lenDentical = sectionEntries.sizes[1] == sectionEntries.sizes[0];
      }

      for (int i = 0; i < sectionEntries.entryCount; i++)
      {
        int checkStart = sectionEntries.offsets[i];
        if (checkStart >= start)
          sectionEntries.offsets[i] = checkStart + diff;
      }
      sectionEntries.offsets[e] = start;
      sectionEntries.sizes[e] = len;
      // tableSize follows the growth, so release still points past the last byte.
      tableSize += diff;

      if (loHiDentical)
        sectionEntries.offsets[0] = sectionEntries.offsets[1];
      if (lenDentical)
        sectionEntries.sizes[0] = sectionEntries.sizes[1];
    }
  }

  @Override
  public int valueAt(int cp)
  {
    // With slot sizes 100 and 20, position 110 is in slot 1 and gives 110 - 100 = 10.
    int index = indexOf(cp);
    return cp - getFlag(index);
  }

  short getLcbPlcfSed() { return sectionEntries.lcbPlcfSed; }

  int mapOffset(int origOffset)
  {
    // Maps a position that leaves out slots 2 and 6 (countOf reports them as 0) onto a position
    // over all seven slots. With slot sizes 100, 20, 5 and 30, offset 125 passes slot 0 (25 left),
    // slot 1 (5 left) and slot 2 (size 0), then stops in slot 3, giving getFlag(3) + 5 = 130. Past
    // every slot, origSlot reaches 7, getFlag gives 0 and the leftover offset is returned.
    int origSlot = 0;
    while(origSlot < 7)
    {
      int check = countOf(origSlot);
      if (origOffset < check)
        break;
      else origOffset -= check;
      origSlot++;
    }

    return lookupRange(origSlot,origOffset);
  }

  short getFcPlcfSed() {
    return sectionEntries.fcPlcfSed;
  }
  short getFcMac() {
    return sectionEntries.fcMac;
  }

  int getEntry(int index) {
    // An index past the offsets array gives 0.
    return index >= sectionEntries.offsets.length ? 0 : sectionEntries.offsets[index];
  }

  short getPieceCount()
  {
    return sectionEntries.pieceCount;
  }

  @Override
  public final int hashOf(int e)
  {
    // Size of entry e, or 0 past the array.
    return e >= sectionEntries.sizes.length ? 0 : sectionEntries.sizes[e];
  }

  int getLcbClx()
  {
    return sectionEntries.lcbClx;
  }

  /**
   * Entries that have a size keep their offset; e must be within the array.
   */
  @Override
  public final void release(int e)
  {
    // an empty entry is moved to the end of the table stream
    if (sectionEntries.sizes[e] == 0)
      sectionEntries.offsets[e] = tableSize;
  }

  int getFcClx()
  {
    return sectionEntries.fcClx;
  }

  int getEntryCount()
  {
    return sectionEntries.entryCount;
  }

  @Override
  public final int size()
  {
    // Total of all seven slot sizes; indexOf rejects any position at or beyond it.
    return sectionEntries.slot0 +
      sectionEntries.slot1 +
      sectionEntries.slot2 +
      sectionEntries.slot3 +
      sectionEntries.slot4 +
      sectionEntries.slot5 +
      sectionEntries.slot6;
  }

  void copyFirstEntry()
  {
    // Makes entry 0 repeat entry 1, the same match that assign keeps when entry 1 changes.
    sectionEntries.offsets[0] = sectionEntries.offsets[1];
    sectionEntries.sizes[0] = sectionEntries.sizes[1];
  }

  @Override
  public final boolean isReady()
  {
    // True when slots 1 to 6 together hold more than zero.
    return size() - sectionEntries.slot0 > 0;
  }

  /*
    Returns an offest pointing to the end of the highest slot.
   */

  int maxEnd()
  {
    // Only entries with a positive size count, so cleared entries are skipped, as is entry 87
    // while its table size stays zeroed. With no such entry the result is 0.
    int highest = 0;
    for (int x = 0; x < sectionEntries.entryCount; x++)
    {
      if (sectionEntries.sizes[x] > 0)
        if (sectionEntries.offsets[x] + sectionEntries.sizes[x] > highest)
          highest = sectionEntries.offsets[x] + sectionEntries.sizes[x];
    }
    return highest;
  }

  void clearFlag()
  {
    // The mask clears only bit 0x0800 of the 16-bit flags.
    sectionEntries.flags &= 0xf7ff;
  }

  public void reload()
  {
    // Replaces the header fields and entry arrays, and also the kept entry 87 when the table
    // reaches it; needs an instance built from a storage.
    readFib(true);
  }
}
