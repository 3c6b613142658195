/*
 * Extends OleFile to cipher stream contents with Rc4Cipher in 512-byte blocks, keying each block
 * from encryptionKey and its block number. The first 68 bytes of WordDocument and the first 52
 * bytes of 0Table or 1Table stay plain. When encrypted, each stream is read by deciphering it once
 * into a cached PagedStore temp file. Streams are written by ciphering in write after addEntry
 * resets the cipher.
 */
package unnamed;

import java.io.IOException;

public class WordDocumentReader extends OleFile
{

    private PagedStore streamCache[];

    private GlyphTable tableWriter;
    /**
     * Number of completed 512-byte blocks in the stream being written, used as the key seed.
     */
    private int blockIndex;
    public boolean encrypted;
    private byte encryptionKey[];
    /**
     * Bytes written to the current stream so far, reset by addEntry; taken mod 512 for the block
     * position and compared with the header length.
     */
    private int bytesInBlock;

    /**
     * Returns the deciphered copy of stream i, building and caching it on first use. Each 512-byte
     * chunk uses a key seeded with its chunk number; for example, an 1100-byte stream gives chunks
     * of 512, 512 and 76 bytes with seeds 0, 1 and 2.
     */
    private PagedStore getStartSector(int i)
        throws IOException
    {
        GlyphTable glyphtable = new GlyphTable();
        byte bytes[] = new byte[512];
        int blockCount = 0;
        finishLastEntry();
        PagedStore pagedstore;
        if(streamCache[i] != null)
            pagedstore = streamCache[i];
        else
        {
            boolean isWordDocument;
            boolean isTable;
            int headerSize;
            int k;
            if(findEntry("WordDocument") == i)
            {
                isWordDocument = true;
                isTable = false;
            } else
            if(findEntry("0Table") == i || findEntry("1Table") == i)
            {
                isWordDocument = false;
                isTable = true;
            } else
            {
                isWordDocument = false;
                isTable = false;
            }
            pagedstore = new PagedStore();
            pagedstore.open(FileUtils.uniqueFileName(AppStorageDirs.getDefaultPath(0) + "dstream.dpz"), true, 200000);
            Rc4Cipher.initKeyFromSeed(0, glyphtable, encryptionKey);
            k = getStreamSize(i);
            for(int l = 0; l < k;)
            {
                int j1 = k - l;
                if(j1 > 512)
                    j1 = 512;
                super.read(i, l, bytes, 0, j1);
                // the stream header is stored unencrypted
                headerSize = 0;
                if(l == 0 && isTable)
                {
                    pagedstore.writeBytes(0, bytes, 0, 52);
                    headerSize = 52;
                } else
                if(l == 0 && isWordDocument)
                {
                    pagedstore.writeBytes(0, bytes, 0, 68);
                    headerSize = 68;
                }
                // The whole chunk goes through the cipher, header included, so the keystream stays
                // aligned with stream offsets; only the bytes after the header are kept from the
                // result.
                Rc4Cipher.crypt(bytes, 0, (short)j1, glyphtable);
                pagedstore.writeBytes(l + headerSize, bytes, headerSize, j1 - headerSize);
                l += j1;
                Rc4Cipher.initKeyFromSeed(++blockCount, glyphtable, encryptionKey);
            }

            streamCache[i] = pagedstore;
        }
        return pagedstore;
    }

    private void finishLastEntry()
    {
        if(streamCache == null)
            streamCache = new PagedStore[getEntryCount()];
    }


    /**
     * Encrypted streams are served from the deciphered cache, and a negative offset fails with
     * IOException. Any Throwable leaves unchecked through sneakyThrow, because this override
     * declares no checked exceptions.
     */
    @Override
    public int read(int i, int j, byte data[], int k, int l)
    {
        try
        {
            int i1;
            if(encrypted)
            {
                PagedStore pagedstore = getStartSector(i);
                if(j >= 0)
                    i1 = pagedstore.readBytes(j, data, k, l);
                else
                    throw new IOException();
            } else
            {
                i1 = super.read(i, j, data, k, l);
            }
            return i1;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Each new stream starts its cipher at block 0 with a fresh GlyphTable; write ciphers into the
     * last added entry and relies on this having run.
     */
    @Override
    public void addEntry(DirectoryEntry direntry, boolean flag, int i)
        throws IOException
    {
         super.addEntry(direntry,flag,i);
         if(encrypted)
         {
             bytesInBlock = 0;
             blockIndex = 0;
             tableWriter = new GlyphTable();
             Rc4Cipher.initKeyFromSeed(blockIndex, tableWriter, encryptionKey);
         }

    }


    /**
     * Copies the key into the 16-byte array, so a longer key throws and a shorter one leaves the
     * remaining bytes unchanged. tableWriter is set only in addEntry, so this must be called
     * before the streams to cipher are added.
     */
    public void enableEncryption(byte key[])
    {
        encrypted = true;
        System.arraycopy(key, 0, encryptionKey, 0, key.length);
    }

    /**
     * Requires the last entry to have type 2, else throws DocumentFormatException(-4).
     */
    @Override
    public void write(byte data[], int i, int j)
        throws IOException
    {
        byte block[] = new byte[512];
        if(encrypted)
        {
            DirectoryEntry direntry = (DirectoryEntry)entries.lastElement();
            if(direntry.type != 2)
                throw new DocumentFormatException(-4);
            char wordName[] = "WordDocument".toCharArray();
            boolean isWordDocument = direntry.type == 2 && ArrayUtils.regionEqualsChars(direntry.name, 0, wordName, 0, wordName.length);
            char table0Name[] = "0Table".toCharArray();
            boolean isTable = direntry.type == 2 && ArrayUtils.regionEqualsChars(direntry.name, 0, table0Name, 0, table0Name.length);
            char table1Name[] = "1Table".toCharArray();
            if(direntry.type == 2 && ArrayUtils.regionEqualsChars(direntry.name, 0, table1Name, 0, table1Name.length))
                isTable = true;
            for(int k = 0; k < j;)
            {
                // Pieces never cross a 512-byte boundary. With 500 bytes already written and 100
                // to go, the first piece is 12 bytes, the key is reseeded, and the next piece is
                // 88 bytes.
                int l = Math.min(512 - bytesInBlock % 512, j - k);
                System.arraycopy(data, i + k, block, 0, l);
                Rc4Cipher.crypt(block, 0, (short)l, tableWriter);
                // the stream header is written unencrypted
                if(isTable && bytesInBlock < 52)
                    System.arraycopy(data, i, block, 0, Math.min(52 - bytesInBlock, j));
                else
                if(isWordDocument && bytesInBlock < 68)
                    System.arraycopy(data, i, block, 0, Math.min(68 - bytesInBlock, j));
                super.write(block, 0, l);
                k += l;
                bytesInBlock += l;
                // The mask test is a multiple-of-512 check, so the write keystream changes block
                // where the per-chunk seeding in getStartSector does.
                if((bytesInBlock & 0x1ff) == 0)
                {
                    blockIndex++;
                    Rc4Cipher.initKeyFromSeed(blockIndex, tableWriter, encryptionKey);
                }
            }

        } else
        {
            super.write(data, i, j);
        }
    }

    @Override
    public void closeQuietly()
    {
        super.closeQuietly();
        if(streamCache != null)
        {
            for(int i = 0; i < streamCache.length; i++)
                if(streamCache[i] != null)
                {
                    streamCache[i].reset(true);
                    streamCache[i] = null;
                }

        }
    }

    /**
     * Closes each cached store but leaves it in streamCache, whereas closeQuietly resets and drops
     * them.
     */
    public void reset()
    {
        if(streamCache != null)
        {
            for(int i = 0; i < streamCache.length; i++)
                if(streamCache[i] != null)
                    streamCache[i].close();

        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    public WordDocumentReader()
    {
        encrypted = false;
        encryptionKey = new byte[16];
        bytesInBlock = 0;
    }
}
