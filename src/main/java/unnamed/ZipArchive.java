package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a reader or updater for the zip file.
 */
public class ZipArchive {
  /**
   * Store for the file.
   */
  private FileDataStore store = new FileDataStore();
  /**
   * Name of the currently loaded file.
   */
  private String fileName = null;
  /**
   * The collection of entries representing data in the Zip archive.
   */
  private Hashtable entries = new Hashtable();
  /**
   * Indicates that the archive is encrypted.
   */
  private boolean encrypted = false;

  /**
   * Write the "end of central directory" record to the archive.
   *
   * @param numEntries   Number of folders/files in the archive
   * @param fileSize     Size of the central directory.
   * @param writeOffset  Offset of the central directory.
   * @param destination  OutputStream for the eventual header
   * @return number of bytes written
   * @throws IOException if an error occurs
   */
  private static int writeEndRecord(int numEntries, int fileSize, int writeOffset, OutputStream destination) throws IOException {
    // The end-of-central-directory record is 22 bytes: signature, two zero disk numbers, the entry
    // count twice (this disk and total), directory size, directory offset, and a zero comment
    // length.
    DataBuffer buffer = new DataBuffer(false);
    buffer.writeInt(0x06054b50);
    buffer.writeShort(0);
    buffer.writeShort(0);
    buffer.writeShort(numEntries);
    buffer.writeShort(numEntries);
    buffer.writeInt(fileSize);
    buffer.writeInt(writeOffset);
    buffer.writeShort(0);
    destination.write(buffer.getBuffer(), 0, buffer.getLimit());
    return buffer.getLimit();
  }

  /**
   * Read the data descriptor and write it to the given script record.
   *
   * @param descriptorOffset offset of the entry's compressed data
   * @param scriptRecord     destination record
   * @return total size of the data descriptor
   * @throws IOException when an error occurs
   */
  private int readDataDescriptor(int descriptorOffset, ScriptRecord scriptRecord) throws IOException {
    // The entry's compressed length is not known in advance, so inflating the data to its end is
    // the only way to find where the data descriptor starts.
    CountingInflaterStream cis = new CountingInflaterStream(new PrefixedFileInput(fileName, descriptorOffset), true);
    long skipTotal = 0;
    while (cis.available() != 0) skipTotal += cis.skip(1024);
    // This is the number of compressed bytes the inflater consumed, so the descriptor begins right
    // after them.
    long totalCompressedBytes = cis.getBytesRead();
    cis.close();
    PrefixedFileInput input = new PrefixedFileInput(fileName, descriptorOffset + totalCompressedBytes);
    int crc = input.readHeader();
    int crc2;
    // The data descriptor's signature is optional. If the first word matches it, the CRC is the
    // next word and the descriptor is 16 bytes; otherwise it is 12.
    if (crc == 0x08074b50) {
      crc2 = crc;
      crc = input.readHeader();
    } else crc2 = 0;
    int compr = input.readHeader();
    int uncompr = input.readHeader();
    input.close();
    // Both sizes in the descriptor must match what inflating actually consumed and produced;
    // otherwise the entry cannot be located reliably.
    if (compr != totalCompressedBytes || uncompr != skipTotal) throw new IOException("Invalid data descriptor!");
    scriptRecord.setCrc(crc);
    scriptRecord.setCompressedSize(compr);
    scriptRecord.setSize(uncompr);
    // Clears flag bit 3, because the CRC and sizes are now held in the record itself.
    scriptRecord.setFlags((short) (scriptRecord.getFlags() & ~8));
    return crc2 == 0x08074b50 ? 16 : 12;
  }

  /**
   * Write the central header (for the Zip file format) for the given descriptor.
   *
   * @param txt         descriptor to write
   * @param headOffset  offset of the entry's local header within the result file
   * @param destination stream to write to
   * @return number of bytes written
   * @throws IOException when a problem occurs
   */
  private static int writeCentralHeader(ZipArchiveEntry txt, int headOffset, OutputStream destination) throws IOException {
    // The central header is 46 fixed bytes followed by the name and extra bytes. Fields are
    // written in zip order: versions, flags, method, time, date, the CRC, compressed and
    // uncompressed size slots, lengths, then zeroed comment, disk, and attribute fields.
    DataBuffer dtb = new DataBuffer(false);
    // Flag bit 11 (0x800) marks a UTF-8 name. Encoding must match, or the written length disagrees
    // with what readers decode.
    String charset = (txt.getFlags() & 0x800) != 0 ? "UTF-8" : "US-ASCII";
    byte[] nameBytes = txt.getName().getBytes(charset);
    dtb.writeInt(0x02014b50);
    dtb.writeShort(20);
    dtb.writeShort(20);
    dtb.writeShort(txt.getFlags());
    dtb.writeShort(txt.getLevel());
    dtb.writeShort(currentDosTime(txt.getTimestamp()));
    dtb.writeShort(currentDosDate(txt.getTimestamp()));
    dtb.writeInt(txt.getLines());
    dtb.writeInt(txt.getCompressedSize());
    dtb.writeInt(txt.getColumns());
    // The length is a 16-bit field, so a name must stay under 65536 encoded bytes.
    dtb.writeShort((short) nameBytes.length);
    dtb.writeShort((short) txt.getData().length);
    dtb.writeShort(0);
    dtb.writeShort(0);
    dtb.writeShort(0);
    dtb.writeInt(0);
    dtb.writeInt(headOffset);
    dtb.write(nameBytes);
    dtb.write(txt.getData());
    destination.write(dtb.getBuffer(), 0, dtb.getLimit());
    return dtb.getLimit();
  }

  /**
   * Write the local header for the given descriptor.
   *
   * @param txt         Descriptor to write
   * @param destination Stream to write to
   * @return number of bytes written
   * @throws IOException when a problem occurs
   */
  private static int writeLocalHeader(ZipArchiveEntry txt, OutputStream destination) throws IOException {
    // The local header is 30 fixed bytes plus the name and extra bytes. It uses the same field
    // order as the central header, without the comment, disk, attribute, and offset fields.
    DataBuffer dtb = new DataBuffer(false);
    String charset = (txt.getFlags() & 0x800) != 0 ? "UTF-8" : "US-ASCII";
    byte[] nameBytes = txt.getName().getBytes(charset);
    dtb.writeInt(0x04034b50);
    dtb.writeShort(20);
    dtb.writeShort(txt.getFlags());
    dtb.writeShort(txt.getLevel());
    dtb.writeShort(currentDosTime(txt.getTimestamp()));
    dtb.writeShort(currentDosDate(txt.getTimestamp()));
    dtb.writeInt(txt.getLines());
    dtb.writeInt(txt.getCompressedSize());
    dtb.writeInt(txt.getColumns());
    dtb.writeShort((short) nameBytes.length);
    dtb.writeShort((short) txt.getData().length);
    dtb.write(nameBytes);
    dtb.write(txt.getData());
    destination.write(dtb.getBuffer(), 0, dtb.getLimit());
    return dtb.getLimit();
  }

  /**
   * Convert a DOS time and date to Java milliseconds.
   *
   * @param dtime Time in DOS format.
   * @param ddate Date in DOS format.
   * @return Equivalent numeric time+date
   */
  private static long dosToJavaTime(short dtime, short ddate) {
    Calendar nd = Calendar.getInstance();
    int day, month, year;
    // DOS date layout: day in bits 0-4, month in bits 5-8, years since 1980 in bits 9-15. The
    // masks strip the sign extension from the short.
    day = ddate & 0x1F;
    month = (ddate >> 5) & 0xF;
    year = 1980 + ((ddate >> 9) & 0x7F);
    nd.set(Calendar.DAY_OF_MONTH, day);
    nd.set(Calendar.MONTH, month - 1);
    nd.set(Calendar.YEAR, year);
    // DOS time layout: hour in bits 11-15, minute in bits 5-10, and seconds halved in bits 0-4.
    int hour = dtime >> 11 & 0x1F;
    int min = dtime >> 5 & 0x3F;
    int sec = (dtime & 0x1F) * 2;
    nd.set(Calendar.HOUR_OF_DAY, hour);
    nd.set(Calendar.MINUTE, min);
    nd.set(Calendar.SECOND, sec);
    return nd.getTime().getTime();
  }

  /**
   * Look up an entry in hashtable and return it.
   * Handles nulls.
   *
   * @param findIt  Name to look up
   * @param ssEntry entry data
   * @return A ZipArchiveEntry for the given name
   */
  private static ZipArchiveEntry findEntry(String findIt, Hashtable ssEntry) {
    if (findIt != null)
      return (ZipArchiveEntry) ssEntry.get(findIt);
    else
      return null;
  }

  /**
   * Return the current DOS date.
   *
   * @param millis Entry time; not used, the current date is encoded
   * @return A converted date
   */
  private static short currentDosDate(long millis) {
    Date date = new Date();
    Calendar nd = Calendar.getInstance();
    nd.setTime(date);
    // Years are counted from 1980 and fit in 7 bits, so only 1980 through 2107 can be encoded.
    return (short) ((nd.get(Calendar.YEAR) - 1980) << 9 & 0xFE00 |
            (nd.get(Calendar.MONTH) + 1) << 5 & 0x1E0 |
            nd.get(Calendar.DATE) & 0x1F);
  }

  /**
   * Copy data of the current archive to the stream.
   *
   * @param start  start of file data
   * @param length length of file data
   * @param dest   stream to write to
   * @param ipl    progress listener
   * @throws IOException when something goes wrong
   */
  private void copyData(int start, int length, OutputStream dest, FloatPredicate ipl) throws IOException {
    // Reads in chunks of up to 64 KiB. A read returning zero or less before `length` bytes are
    // copied means the archive is shorter than its header claims.
    byte[] buffer = ByteArrayPool.acquire(65536);
    int nc, position = start, remaining = length;
    while (remaining > 0) {
      nc = store.readBytes(position, buffer, 0, Math.min(buffer.length, remaining));
      if (nc <= 0)
        throw new EOFException();
      dest.write(buffer, 0, nc);
      remaining -= nc;
      position += nc;
      // Reports the copied fraction of this entry; for example, 65536 of 131072 bytes gives 0.5.
      ipl.accept((float) (position - start) / length);
    }
    ByteArrayPool.release(buffer);
  }

  /**
   * Generic method to write a zip file to disk.
   * Can originate from either stream or buffer data.
   *
   * @param files              file names
   * @param doc_ins            source data
   * @param newFileNameOrDone  new file name
   * @param progressPublisher  progress listener
   */
  private void writeArchive(String[] files, StreamContext[] doc_ins, String newFileNameOrDone, FloatPredicate progressPublisher) {

    // Encrypted archives are never rewritten, because the entries are copied without being
    // decrypted.
    if (encrypted)
      throw new AppException(-15);
    try {
      Vector insKeys = new Vector(files.length), ins = new Vector(files.length);
      Hashtable entriesOut = new Hashtable(), offsets = new Hashtable();
      FileDataStore output = new FileDataStore();
      String temp = null;
      if (newFileNameOrDone == null)
        newFileNameOrDone = fileName;
      // When writing over the file that is currently open (compared case-insensitively), output
      // goes to a unique temporary file. The source data stays readable until the rename.
      if (fileName != null && newFileNameOrDone.toUpperCase().equals(fileName.toUpperCase())) {
        temp = FileUtils.uniqueFileName(newFileNameOrDone);
        output.open(temp, true);
      } else {
        output.open(newFileNameOrDone, true);
      }
      OffsetOutputStream oos = new OffsetOutputStream(output);
      //Copy the descriptors of the existing entries.
      for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
        String name = (String) e.nextElement();
        ScriptRecord doc = new ScriptRecord();
        ZipArchiveEntry ent = (ZipArchiveEntry) entries.get(name);
        doc.copyFrom(ent);
        entriesOut.put(name, doc);
      }
      // Any name listed in `files` drops its old entry. A new entry is added only when a source
      // exists for it, so a null source deletes the entry.
      for (int i = 0; i < files.length; i++) {
        ScriptRecord doc = (ScriptRecord) findEntry(files[i], entriesOut);
        if (doc != null)
          entriesOut.remove(files[i]);
        if (doc_ins[i] != null) {
          doc = new ScriptRecord(files[i]);
          // New entries are deflated (method 8) with only the UTF-8 name flag. CRC and sizes are zero
          // here and are filled in by compressEntry.
          doc.setFlags((short) 0x800);
          doc.setMethod((short) 8);
          doc.setCrc(0);
          doc.setCompressedSize(0);
          doc.setSize(0);
          doc.setTime(new Date().getTime());
          doc.setExtra(new byte[0]);
          ins.addElement(doc_ins[i]);
          insKeys.addElement(doc);
        }
      }

      WeightedProgressListener ipl = new WeightedProgressListener(progressPublisher);
      //Register the progress segments
      for (Enumeration e = entriesOut.keys(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        ScriptRecord cr = (ScriptRecord) entriesOut.get(key);
        ipl.addSegment(cr.getCompressedSize());
      }
      for (int i = 0; i < insKeys.size(); i++) {
        ScriptRecord cr = (ScriptRecord) insKeys.elementAt(i);
        ZipArchiveEntry text = (ZipArchiveEntry) this.entries.get(cr.getName());
        // A new entry's progress weight is the compressed size of the entry it replaces, or 0 if
        // the name is new.
        int size = text != null ? text.getCompressedSize() : 0;
        ipl.addSegment(size);
      }
      int fileSize = 0;
      //Copy the kept entries with their local headers.
      for (Enumeration e = entriesOut.keys(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        ScriptRecord desc = (ScriptRecord) entriesOut.get(key);
        // The recorded offset is where the local header starts. The central header points there,
        // not at the data.
        offsets.put(desc.getName(), new Integer(fileSize));
        fileSize += writeLocalHeader(desc, oos);
        // The data must be copied from its old offset before setOffset overwrites it with the new
        // one.
        copyData(desc.getDataOffset(), desc.getCompressedSize(), oos, ipl);
        desc.setOffset(fileSize);
        fileSize += desc.getCompressedSize();
        ipl.advance();
      }
      int totalCentralHeaderSize = 0;
      //Write new file data (compressed)
      for (int i = 0; i < insKeys.size(); i++) {
        ScriptRecord dlm = (ScriptRecord) insKeys.elementAt(i);
        offsets.put(dlm.getName(), new Integer(fileSize));
        StreamContext si = (StreamContext) ins.elementAt(i);
        // Compression has to run before the local header is written, because the header carries
        // the CRC and sizes it computes.
        byte[] compr = compressEntry(si, dlm);
        //Write the local header first...
        fileSize += writeLocalHeader(dlm, oos);
        dlm.setOffset(fileSize);
        //Write to disk
        oos.write(compr, 0, dlm.getCompressedSize());
        //Advance for next file
        fileSize += dlm.getCompressedSize();
        entriesOut.put(dlm.getName(), dlm);
        ipl.advance();
      }
      //Write central headers
      for (Enumeration e = entriesOut.keys(); e.hasMoreElements(); ) {
        String k = (String) e.nextElement();
        ScriptRecord vd = (ScriptRecord) entriesOut.get(k);
        int sz = writeCentralHeader(vd, ((Integer) offsets.get(k)).intValue(), oos);
        totalCentralHeaderSize += sz;
      }
      //The central directory starts at the current file size
      int endRecordSize = writeEndRecord(entriesOut.size(), totalCentralHeaderSize, fileSize, oos);
      fileSize += totalCentralHeaderSize + endRecordSize;
      oos.flush();
      oos.close();
      // The bytes counted must equal the file's actual size, or the offsets in the central
      // directory would be wrong.
      if (fileSize != output.size())
        throw new AppException(-16);
      output.close(false);
      //Replace the old archive with the temporary file
      if (temp != null) {
        store.close(true);
        // Only the last path segment is passed as the new name.
        FileUtils.renameFile(temp, newFileNameOrDone.substring(newFileNameOrDone.lastIndexOf('/') + 1));
      } else {
        store.close(false);
      }
      // Swaps in the rewritten entries only after the file is complete, then reopens the store so
      // later reads use the new offsets.
      entries = entriesOut;
      this.fileName = newFileNameOrDone;
      //Prepare self for reading
      store.open(this.fileName, false);
    } catch (Throwable e) {
      throw new AppException(e);
    }
  }

  /**
   * Compress an entry.
   *
   * @param notepad  Source data
   * @param document Descriptor to populate
   * @return compressed data
   * @throws IOException on failure
   */
  private static byte[] compressEntry(StreamContext notepad, ScriptRecord document) throws IOException {
    // The CRC starts at all ones and is inverted at the end, which is the standard CRC-32 pre- and
    // post-conditioning.
    int crc = -1, size;
    ExposedByteStream2 vbs = new ExposedByteStream2();
    DeflateStream dos = new DeflateStream(vbs, true, -1, 9);
    if (notepad.input != null) {
      byte[] buffer = ByteArrayPool.acquire(65536);
      int nc;
      size = 0;
      while ((nc = notepad.input.read(buffer)) >= 0) {
        crc = CrcRegistry.updateCrc(crc, buffer, 0, nc);
        dos.write(buffer, 0, nc);
        size += nc;
      }
      ByteArrayPool.release(buffer);
    } else {
      //From document object
      ChecksumOutputStream vos = new ChecksumOutputStream(dos);
      notepad.cacheReader.writeTo(vos, document.getName(), notepad.cachedObject);
      crc = vos.getChecksum();
      size = vos.getByteCount();
    }
    dos.flush();
    dos.close();
    // The backing buffer may be longer than the data. Callers must use only getCompressedSize()
    // bytes of it.
    byte[] compr = vbs.getBuffer();
    document.setSize(size);
    document.setCompressedSize(vbs.size());
    document.setCrc(~crc);
    return compr;
  }

  /**
   * Return the current DOS time.
   *
   * @param millis Entry time; not used, the current time is encoded
   * @return A converted time
   */
  private static short currentDosTime(long millis) {
    Date date = new Date();
    Calendar nd = Calendar.getInstance();
    nd.setTime(date);
    // Seconds are halved, so the time has 2-second resolution. For example, 14:35:27 gives 14<<11
    // + 35<<5 + 13 = 29805.
    return (short) (nd.get(Calendar.HOUR_OF_DAY) << 11 & 0xF800 |
            nd.get(Calendar.MINUTE) << 5 & 0x7E0 |
            nd.get(Calendar.SECOND) / 2 & 0x1F);
  }

  /**
   * Open a Zip entry in read mode.
   *
   * @param descriptor The entry descriptor to open
   * @return The reader for the entry
   */
  public InputStream openEntry(ZipArchiveEntry descriptor) {
    try {
      // Flag bit 0 marks an encrypted entry, which cannot be read.
      if ((descriptor.getFlags() & 1) != 0)
        throw new AppException(-8);
      InputStream result = new ExportInputStream(this, descriptor, descriptor.getCompressedSize());
      // Any method value with bit 3 set, including 8 (deflate), is inflated. Any other method
      // returns the stored bytes unchanged.
      if ((descriptor.getLevel() & 8) != 0) {
        result = new CountingInflaterStream(result, true);
      }
      return result;
    } catch (Throwable e) {
      throw new AppException(e);
    }
  }

  /**
   * Clear the current archive data, close the store and discard entries.
   */
  public void clear() {
    store.close(false);
    entries.clear();
  }

  /**
   * Open a zip file and read headers.
   *
   * @param fileName The file to read
   */
  public void open(String fileName) {
    try {
      //Ensure close logic
      clear();
      this.fileName = fileName;
      store.open(fileName, false);
      readLocalHeaders();
    } catch (Throwable e) {
      throw new AppException(e);
    }
  }

  /**
   * Read headers.
   *
   * @throws IOException when an error occurs
   */
  private void readLocalHeaders() throws IOException {
    DataBuffer buf = new DataBuffer(false);
    // Each local header has 30 fixed bytes; the name and extra fields follow and are read
    // separately.
    buf.setPosition(30);
    int position = 0, nc = store.readBytes(position, buf.getBuffer(), 0, 30);
    position += nc;
    // Parsing stops at the first block that is not a local header, which is normally the start of
    // the central directory.
    while (buf.readInt() == 0x04034b50) {
      // Entries that need a format version above 2.0 are rejected.
      if (buf.readShort() > 20) {
        throw new AppException(-17);
      }
      ScriptRecord doc = new ScriptRecord();
      doc.setFlags(buf.readShort());
      doc.setMethod(buf.readShort());
      doc.setTime(dosToJavaTime(buf.readShort(), buf.readShort()));
      doc.setCrc(buf.readInt());
      doc.setCompressedSize(buf.readInt());
      doc.setSize(buf.readInt());
      // A size of 2 GiB or more reads as negative in a signed int and is rejected.
      if (doc.getCompressedSize() < 0)
        throw new IOException("Invalid entry size!");
      //Handle encrypted flag
      if (!encrypted && ((doc.getFlags() & 1) != 0)) {
        encrypted = true;
      }
      int fileNameLength = buf.readShort() & 0xFFFF, extraLength = buf.readShort() & 0xFFFF;
      byte[] filename = new byte[fileNameLength];
      nc = store.readBytes(position, filename, 0, fileNameLength);
      position += nc;
      String name = new String(filename, (doc.getFlags() & 0x800) != 0 ? "UTF-8" : "US-ASCII");
      byte[] extra = new byte[extraLength];
      nc = store.readBytes(position, extra, 0, extraLength);
      position += nc;
      doc.setName(name);
      doc.setExtra(extra);
      // After the name and extra fields are read, `position` is where the entry's data starts.
      doc.setOffset(position);
      //If data descriptor flag is set
      if ((doc.getFlags() & 8) != 0) {
        int dataDescriptorSize = readDataDescriptor(position, doc);
        position += doc.getCompressedSize() + dataDescriptorSize;
      } else {
        //Skip the file data
        position += doc.getCompressedSize();
      }
      //Folders are not listed
      if (!name.endsWith("/"))
        entries.put(name, doc);
      //Read next file header
      nc = store.readBytes(position, buf.getBuffer(), 0, 30);
      position += nc;
      buf.truncate(0);
    }
  }

  /**
   * Synchronized with the writers, because a rewrite closes and reopens the shared store. `p` is
   * relative to the start of the entry's data.
   */
  synchronized int readEntryBytes(ZipArchiveEntry descriptor, int p, byte[] b, int off, int len) {
    return store.readBytes(descriptor.getDataOffset() + p, b, off, len);
  }

  /**
   * Add entries whose data is available via ContentWriter or cached data object.
   *
   * @param files             file names
   * @param wr                source writers
   * @param all_doc           matching document objects
   * @param newFileNameOrDone new file name
   */
  public synchronized void addDataEntries(String[] files, ContentWriter[] wr, Object[] all_doc, String newFileNameOrDone) {
    StreamContext[] context = new StreamContext[files.length];
    for (int i = 0; i < files.length; i++) {
      //Strip leading slash
      if (files[i] != null && files[i].startsWith("/"))
        files[i] = files[i].substring(1);
      //Populate valid contexts
      if (wr[i] != null) {
        context[i] = new StreamContext();
        context[i].cacheReader = wr[i];
        // `all_doc` may be null; entries then get no cached object.
        if (all_doc != null)
          context[i].cachedObject = all_doc[i];
      }
    }
    writeArchive(files, context, newFileNameOrDone, null);
  }

  /**
   * Adds new entries in one operation.
   *
   * @param files              names of entries; an existing entry named here with a null stream is removed.
   * @param content            stream data, if null then data is not written.
   * @param archiveFile        filename to write updates to.
   * @param progressIndicator  listener for progress.
   */
  public synchronized void addStreamEntries(String[] files, InputStream[] content, String archiveFile, FloatPredicate progressIndicator) {
    StreamContext[] contentContexts = new StreamContext[files.length];
    for (int i = 0; i < files.length; i++) {
      //Remove leading slashes
      if (files[i] != null && files[i].startsWith("/"))
        files[i] = files[i].substring(1);

      if (content[i] != null) {
        contentContexts[i] = new StreamContext();
        contentContexts[i].input = content[i];
      }
    }
    //Pass in data
    writeArchive(files, contentContexts, archiveFile, progressIndicator);
  }

  /**
   * Retrieve the entry.
   *
   * @param s name of entry to retrieve
   * @return found entry
   */
  public ZipArchiveEntry getEntry(String s) {
    // A leading slash is ignored so the name matches stored entry names.
    return findEntry(s.startsWith("/") ? s.substring(1) : s, entries);
  }

  /**
   * Retrieve the content stream for the given filename.
   *
   * @param fileName name of the entry to open
   * @return Input stream of the content
   */
  public InputStream getStream(String fileName) {
    try {
      ZipArchiveEntry dm = getEntry(fileName);
      if (dm == null) {
        throw new AppException(-7);
      }
      return openEntry(dm);
    } catch (Throwable e) {
      throw new AppException(e);
    }
  }
}
