/*
 * Opens and saves password-protected Office files whose encryption parameters are stored as XML
 * inside the encryption-info stream. readEncryptionInfo parses that XML into a 22-slot Vector.
 * verifyKey checks a password against the Vector and, on success, stores the decrypted package key
 * in this.key. processLoaded then uses that key to decrypt the package stream into a temporary
 * file, and writeContent uses it to re-encrypt that file into an OleFile. Both directions work in
 * 4096-byte segments, each with its own AES-CBC IV built from a salt and the segment number, so
 * verifyKey must succeed before either runs.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

public class AgileEncryptedOfficeFile extends EncryptedDocument
{
    /**
     * Token and attribute names that readEncryptionInfo looks for, held as raw bytes for
     * comparison through XmlToken and filled in by the static block at the end.
     */
    static final byte[] SALT_VALUE;
    static final byte[] ENCRYPTED_VERIFIER_HASH_VALUE;
    static final byte[] SALT_SIZE;
    static final byte[] KEY_BITS;
    static final byte[] HASH_SIZE;
    static final byte[] ENCRYPTED_HMAC_KEY;
    static final byte[] ENCRYPTED_HMAC_VALUE;
    static final byte[] BLOCK_SIZE;
    static final byte[] ENCRYPTED_VERIFIER_HASH_INPUT;
    static final byte[] ENCRYPTED_KEY_VALUE;
    static final byte[] ENCRYPTION;
    static final byte[] KEY_ENCRYPTORS;
    static final byte[] DATA_INTEGRITY;
    static final byte[] KEY_DATA;
    static final byte[] CIPHER_ALGORITHM;
    static final byte[] CIPHER_CHAINING;
    static final byte[] HASH_ALGORITHM;
    static final byte[] SPIN_COUNT;
    
    public AgileEncryptedOfficeFile(final String szFileName) {
        super(szFileName);
    }
    
    /**
     * Passes an attribute value through SafeBase64InputStream and does a single read into an array
     * of exactly size bytes. Bytes that the read does not reach keep Java's default of zero, and
     * anything past size is not read.
     */
    private byte[] readBytes(final byte[] base64Key, final int size) {
        final byte[] keyBytes = new byte[size];
        final ByteArrayInputStream keyStream = new ByteArrayInputStream(base64Key);
        final SafeBase64InputStream b64Stream = new SafeBase64InputStream(keyStream);
        b64Stream.read(keyBytes);
        return keyBytes;
    }
    
    /**
     * Decrypts the package stream into a new temporary file and points tempPath at it only when
     * the whole length was written.
     */
    @Override
    protected void processLoaded() {
        int nBytesSkipped = 0;
        int nTotalBytesRead = 0;
        final byte[] tempBA = new byte[4];
        int lenDnD = 0;
        final FileDataStore out = new FileDataStore();
        final int streamID = this.storage.findEntry(EncryptedDocument.ENCRYPTED_PACKAGE_STREAM);
        final int streamSize = this.storage.getStreamSize(streamID);
        final String tempFile = this.buildTempFileName();
        try {
            out.open(tempFile, true);
            final OutputStream outstr = new OffsetOutputStream(out);
            final byte[] bytelen = new byte[4];
            final byte[] bytes = new byte[20480];
            final byte[] bytesout = new byte[20480];
            final byte[] dkey = new byte[16];
            // the stream starts with the plaintext length, followed by the encrypted segments
            this.storage.read(streamID, 0, bytelen, 0, 4);
            // The four length bytes are assembled big-endian and then passed through reverseBytes,
            // so the stored value is read little-endian: bytes 10 27 00 00 (hex) give 0x10270000,
            // which reverses to 0x2710 = 10000.
            final int lenByte1 = (bytelen[0] & 0xFF) << 24;
            final int lenByte2 = (bytelen[1] & 0xFF) << 16;
            final int lenByte3 = (bytelen[2] & 0xFF) << 8;
            final int lenByte4 = bytelen[3] & 0xFF;
            final int len = reverseBytes(lenByte1 + lenByte2 + lenByte3 + lenByte4);
            // This check is only passed to DebugLog; the loop below runs the same whether or not
            // it holds.
            DebugLog.logWithFlag(len < streamSize, "Not a valid length for the password protected file");
            // Each pass handles one 4096-byte segment after the 8-byte prefix. For streamSize
            // 10248 the reads start at offsets 8, 4104 and 8200, the last returning 2048 bytes and
            // ending the loop.
            while (nBytesSkipped < streamSize - 8) {
                int count = this.storage.read(streamID, nBytesSkipped + 8, bytes, 0, 4096);
                nBytesSkipped += count;
                // The segment number is stored least significant byte first: segment 1 is
                // {1,0,0,0} and segment 258 (0x102) is {2,1,0,0}.
                tempBA[3] = (byte)(lenDnD >> 24);
                tempBA[2] = (byte)(lenDnD << 8 >> 24);
                tempBA[1] = (byte)(lenDnD << 16 >> 24);
                tempBA[0] = (byte)(lenDnD << 24 >> 24);
                // The IV is Sha1Util.hashPair of the keyData salt in slot 7 and the segment
                // number, cut to blockSize bytes, so every segment is decrypted independently of
                // the others.
                final byte[] iv = Sha1Util.hashPair((byte[])this.encryptionParams.elementAt(7), tempBA);
                final String blockSizeStr = new String((byte[])this.encryptionParams.elementAt(13));
                // blockSize is slot 13 divided by 8. readEncryptionInfo only accepts "128" there,
                // which gives 16; a value that does not parse keeps the default of 16.
                int blockSize = 16;
                try {
                    blockSize = Integer.parseInt(blockSizeStr) / 8;
                }
                catch (NumberFormatException ex) {}
                for (int g = 0; g < blockSize; ++g) {
                    dkey[g] = iv[g];
                }
                // A full 4096 bytes are always decrypted; only the length written below is
                // trimmed.
                AesCipherUtils.decryptCbc(this.key, dkey, bytes, bytesout, 4096);
                ++lenDnD;
                // Once fewer than 4096 plaintext bytes remain, only those are written, which drops
                // the segment's padding. With len 10000 the three segments write 4096, 4096 and
                // then 1808 bytes.
                if (len - nTotalBytesRead < 4096) {
                    outstr.write(bytesout, 0, len - nTotalBytesRead);
                    count = len - nTotalBytesRead;
                }
                else {
                    outstr.write(bytesout, 0, count);
                }
                nTotalBytesRead += count;
            }
            outstr.flush();
            outstr.close();
            // If the written file size differs from the counted plaintext, the store is closed
            // with close(true) instead of close(false) and the load fails with
            // DocsToGoException(-16).
            if (nTotalBytesRead != out.size()) {
                out.close(true);
                throw new DocsToGoException(-16);
            }
            out.close(false);
            this.tempPath = tempFile;
        }
        catch (IOException e2) {
            // On an IOException the partial temporary file is deleted and tempPath is cleared, so
            // tempPath is non-null only after a complete, size-checked write.
            if (tempFile != null && FileUtils.fileExists(tempFile)) {
                FileUtils.deleteFile(tempFile);
            }
            this.tempPath = null;
        }
    }
    
    /**
     * Encrypts the plaintext temporary file at tempPath into olefile and mirrors every byte
     * written into a fresh this.cipher buffer. The output starts with an 8-byte prefix holding the
     * plaintext length little-endian followed by four zero bytes. After that come 4096-byte
     * segments encrypted with the same per-segment IV scheme that processLoaded uses to decrypt.
     */
    @Override
    protected void writeContent(final OleFile olefile, final ProgressSmoother progressGauge) throws IOException {
        final FileDataStore in = new FileDataStore();
        final byte[] tempBA = new byte[4];
        final byte[] dkey = new byte[16];
        this.cipher = new EndianByteBuffer();
        try {
            in.open(this.tempPath, false);
            final int total = in.size();
            // AES works on 16-byte blocks, so the last segment is padded up to a multiple of 16. A
            // 5000-byte file has a remainder of 8 and gets 8 bytes of padding; a length that is
            // already a multiple of 16 gets none, and then no Random is created.
            final int rem = total % 16;
            Random rnd = null;
            int padding;
            if (rem > 0) {
                rnd = new Random();
                padding = 16 - rem;
            }
            else {
                padding = 0;
            }
            final byte[] prefix = new byte[8];
            final byte[] bytes = new byte[20480];
            final byte[] bytesOut = new byte[20480];
            prefix[7] = 0;
            prefix[6] = 0;
            prefix[5] = 0;
            prefix[4] = 0;
            // The length uses the same little-endian order as the segment numbers: a total of 5000
            // (0x1388) is written as 88 13 00 00 hex.
            prefix[3] = (byte)(total >> 24);
            prefix[2] = (byte)(total << 8 >> 24);
            prefix[1] = (byte)(total << 16 >> 24);
            prefix[0] = (byte)(total << 24 >> 24);
            olefile.write(prefix, 0, 8);
            this.cipher.write(prefix, 0, 8);
            int bytesRead = 8;
            int bytesReadFile = 0;
            int outputBlockSize = 4096;
            int lenDnD = 0;
            // The loop runs until the prefix, the plaintext and the padding have all been counted.
            // For 5000 bytes the bound is 5016, reached after one 4096-byte segment and a final
            // 912-byte segment (904 bytes read plus 8 of padding). An empty file writes only the
            // prefix.
            while (bytesRead < total + padding + 8) {
                int count = in.readBytes(bytesReadFile, bytes, 0, outputBlockSize);
                bytesReadFile += count;
                // The last segment is recognised by the file offset reaching total; only then does
                // the encrypted length become count plus padding.
                if (bytesReadFile == total) {
                    // pad the last segment to the cipher block size
                    for (int i = 0; i < padding; ++i) {
                        bytes[outputBlockSize + i] = (byte)(rnd.nextInt() % 255);
                    }
                    outputBlockSize = count + padding;
                }
                tempBA[3] = (byte)(lenDnD >> 24);
                tempBA[2] = (byte)(lenDnD << 8 >> 24);
                tempBA[1] = (byte)(lenDnD << 16 >> 24);
                tempBA[0] = (byte)(lenDnD << 24 >> 24);
                final byte[] iv = Sha1Util.hashPair((byte[])this.encryptionParams.elementAt(7), tempBA);
                final String blockSizeStr = new String((byte[])this.encryptionParams.elementAt(13));
                int blockSize = 16;
                try {
                    blockSize = Integer.parseInt(blockSizeStr) / 8;
                }
                catch (NumberFormatException ex) {}
                for (int g = 0; g < blockSize; ++g) {
                    dkey[g] = iv[g];
                }
                // this.key must already hold the package key set by verifyKey.
                AesCipherUtils.encryptCbc(this.key, dkey, bytesOut, bytes, outputBlockSize);
                olefile.write(bytesOut, 0, outputBlockSize);
                this.cipher.write(bytesOut, 0, outputBlockSize);
                bytesRead += outputBlockSize;
                // The ratio counts the prefix and the padding as well, so the final call can pass
                // slightly more than 1, for example 5016/5000.
                progressGauge.accept((float) bytesRead / total);
                ++lenDnD;
            }
        }
        finally {
            // The temporary file is closed with close(false) whether or not encryption succeeds;
            // olefile is not closed here.
            in.close(false);
        }
    }
    
    /**
     * Decrypts the verifier input (slot 19, 16 bytes) with the offset-1 key and the verifier hash
     * (slot 20, 32 bytes) with the offset-2 key, both using the key encryptor salt in slot 18 as
     * IV. The password matches when the hash of the decrypted input equals the leading bytes of
     * the decrypted hash, as many as hashOfTemp holds (20 for SHA-1). Only on a match is the
     * encrypted key value (slot 21) decrypted with the offset-3 key and stored in this.key.
     */
    @Override
    protected boolean verifyKey(final byte[] sha1, final Vector encParams) {
        boolean isValid = true;
        final byte[] temp = new byte[16];
        final byte[] hash = new byte[32];
        final byte[] blockBytes = new byte[16];
        final byte[] sourceV = (byte[])encParams.elementAt(18);
        AesCipherUtils.decryptCbc(this.deriveKey(this.encryptionParams, this.filePath, 1), sourceV, (byte[])encParams.elementAt(19), temp, 16);
        AesCipherUtils.decryptCbc(this.deriveKey(this.encryptionParams, this.filePath, 2), sourceV, (byte[])encParams.elementAt(20), hash, 32);
        final byte[] hashOfTemp = Sha1Util.hash(temp);
        // Every byte is compared without stopping at the first mismatch; any difference makes the
        // result false.
        for (int x = 0; x < hashOfTemp.length; ++x) {
            if (hashOfTemp[x] != hash[x]) {
                isValid = false;
            }
        }
        if (isValid) {
            AesCipherUtils.decryptCbc(this.deriveKey(this.encryptionParams, this.filePath, 3), sourceV, (byte[])encParams.elementAt(21), blockBytes, 16);
            this.key = blockBytes;
        }
        return isValid;
    }
    
    /**
     * Builds a key from a password. It starts with hashPair of the slot-18 salt and the password
     * in UTF-16LE, then runs spinCount rounds, each hashing the round number with the previous
     * hash. One more round with a fixed 8-byte block chosen by offset follows, and the key is the
     * leading blockSize bytes. An offset other than 1, 2 or 3 skips the block step. Any exception
     * is swallowed, and the 16-byte array is returned as far as it was filled.
     */
    protected byte[] deriveKey(final Vector encParams, final String password, final int offset) {
        final byte[] salt = (byte[])encParams.elementAt(18);
        final byte[] key = new byte[16];
        final byte[] iterator = new byte[4];
        final byte[] utilityByte = new byte[8];
        try {
            byte[] sha1Hash = Sha1Util.hashPair(salt, password.getBytes("UTF-16LE"));
            final String spinCountStr = new String((byte[])encParams.elementAt(10));
            // Slot 10 holds the key encryptor's spin count, and 100000 is used if it does not
            // parse. The loop runs i from 0 through spinCount - 1, so "100000" means exactly
            // 100000 rounds, with i written little-endian like the segment numbers.
            int spinCount = 100000;
            try {
                spinCount = Integer.parseInt(spinCountStr);
            }
            catch (NumberFormatException ex) {}
            for (int i = 0; i <= spinCount - 1; ++i) {
                iterator[3] = (byte)(i >> 24);
                iterator[2] = (byte)(i << 8 >> 24);
                iterator[1] = (byte)(i << 16 >> 24);
                iterator[0] = (byte)(i << 24 >> 24);
                sha1Hash = Sha1Util.hashPair(iterator, sha1Hash);
            }
            // Each offset appends its own constant block, so the three keys derived from one
            // password differ. verifyKey uses offsets 1 and 2 for the verifier and offset 3 for
            // the package key.
            if (offset == 1) {
                utilityByte[7] = 121;
                utilityByte[6] = -98;
                utilityByte[5] = 75;
                utilityByte[4] = 59;
                utilityByte[3] = 118;
                utilityByte[2] = -46;
                utilityByte[1] = -89;
                utilityByte[0] = -2;
                sha1Hash = Sha1Util.hashPair(sha1Hash, utilityByte);
            }
            else if (offset == 2) {
                utilityByte[7] = 78;
                utilityByte[6] = 52;
                utilityByte[5] = 97;
                utilityByte[4] = 48;
                utilityByte[3] = 109;
                utilityByte[2] = 15;
                utilityByte[1] = -86;
                utilityByte[0] = -41;
                sha1Hash = Sha1Util.hashPair(sha1Hash, utilityByte);
            }
            else if (offset == 3) {
                utilityByte[7] = -42;
                utilityByte[6] = -48;
                utilityByte[5] = -84;
                utilityByte[4] = -85;
                utilityByte[3] = -25;
                utilityByte[2] = 11;
                utilityByte[1] = 110;
                utilityByte[0] = 20;
                sha1Hash = Sha1Util.hashPair(sha1Hash, utilityByte);
            }
            // The same slot-13 length rule as the segment IVs applies: "128" gives 16 bytes, which
            // fills the whole key array.
            final String blockSizeStr = new String((byte[])encParams.elementAt(13));
            int blockSize = 16;
            try {
                blockSize = Integer.parseInt(blockSizeStr) / 8;
            }
            catch (NumberFormatException ex2) {}
            for (int g = 0; g < blockSize; ++g) {
                key[g] = sha1Hash[g];
            }
        }
        catch (Exception ex3) {}
        return key;
    }
    
    @Override
    protected Vector readEncryptionInfo() {
        Vector encryptionInfo = null;
        byte[] verifierHashInput = null;
        byte[] verifierHashVal = null;
        byte[] hMacKey = null;
        byte[] hMacVal = null;
        byte[] keyVal = null;
        byte[] keyDataSalt = null;
        byte[] saltVal = null;
        Log.d("AgileEncryptedOfficeFile", "In getSaltAndVerifier...");
        final int streamNumber = this.storage.findEntry(AgileEncryptedOfficeFile.ENCRYPTION_INFO_STREAM);
        if (streamNumber > -1) {
            final int sizeStream = this.storage.getStreamSize(streamNumber);
            if (sizeStream > 0) {
                final byte[] streamData = new byte[sizeStream];
                try {
                    this.storage.read(streamNumber, 0, streamData, 0, sizeStream);
                }
                catch (RuntimeException excep) {
                    return encryptionInfo;
                }
                final EndianByteBuffer keyBuffer = new EndianByteBuffer(sizeStream, false);
                keyBuffer.write(streamData, 0, sizeStream);
                keyBuffer.setPosition(20);
                // The Vector is filled with 22 nulls first because setElementAt only accepts
                // indexes below the current size.
                encryptionInfo = new Vector<Object>(22);
                for (int index = 0; index < 22; ++index) {
                    encryptionInfo.addElement(null);
                }
                final XmlTokenReader xmlReader = new XmlTokenReader();
                final XmlToken token = new XmlToken();
                String xml = new String(keyBuffer.getBuffer());
                // Parsing starts one character before the first "keyData", so everything in the
                // stream before that point is ignored.
                final int tokenPos = xml.indexOf("keyData") - 1;
                xml = xml.substring(tokenPos);
                xmlReader.setInput(new ByteArrayInputStream(xml.getBytes()));
                // keyData and dataIntegrity tokens are recorded wherever they appear before the
                // first key encryptor token, and a repeated one overwrites the earlier values. The
                // first key encryptor token fills slots 10-17 and ends the loop, so any later
                // tokens are not read.
                while (xmlReader.readToken(token)) {
                    if (token.isNamed(AgileEncryptedOfficeFile.KEY_DATA)) {
                        final int j = token.attributeIndex(AgileEncryptedOfficeFile.SALT_VALUE);
                        keyDataSalt = XmlBytes.getFieldBytes(token, j);
                        final int k = token.attributeIndex(AgileEncryptedOfficeFile.SALT_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, k), 0);
                        final int bs = token.attributeIndex(AgileEncryptedOfficeFile.BLOCK_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, bs), 1);
                        final int kb = token.attributeIndex(AgileEncryptedOfficeFile.KEY_BITS);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, kb), 2);
                        final int hs = token.attributeIndex(AgileEncryptedOfficeFile.HASH_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, hs), 3);
                        final int cai = token.attributeIndex(AgileEncryptedOfficeFile.CIPHER_ALGORITHM);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, cai), 4);
                        final int cc = token.attributeIndex(AgileEncryptedOfficeFile.CIPHER_CHAINING);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, cc), 5);
                        final int ha = token.attributeIndex(AgileEncryptedOfficeFile.HASH_ALGORITHM);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, ha), 6);
                    }
                    else if (token.isNamed(AgileEncryptedOfficeFile.DATA_INTEGRITY)) {
                        final int id = token.attributeIndex(AgileEncryptedOfficeFile.ENCRYPTED_HMAC_KEY);
                        hMacKey = XmlBytes.getFieldBytes(token, id);
                        final int iv = token.attributeIndex(AgileEncryptedOfficeFile.ENCRYPTED_HMAC_VALUE);
                        hMacVal = XmlBytes.getFieldBytes(token, iv);
                    }
                    else {
                        if (!token.matchesName(AgileEncryptedOfficeFile.KEY_ENCRYPTORS)) {
                            continue;
                        }
                        final int m = token.attributeIndex(AgileEncryptedOfficeFile.SALT_VALUE);
                        saltVal = XmlBytes.getFieldBytes(token, m);
                        final int n = token.attributeIndex(AgileEncryptedOfficeFile.ENCRYPTED_VERIFIER_HASH_INPUT);
                        verifierHashInput = XmlBytes.getFieldBytes(token, n);
                        final int i1 = token.attributeIndex(AgileEncryptedOfficeFile.ENCRYPTED_VERIFIER_HASH_VALUE);
                        verifierHashVal = XmlBytes.getFieldBytes(token, i1);
                        final int i2 = token.attributeIndex(AgileEncryptedOfficeFile.ENCRYPTED_KEY_VALUE);
                        keyVal = XmlBytes.getFieldBytes(token, i2);
                        final int i3 = token.attributeIndex(AgileEncryptedOfficeFile.SPIN_COUNT);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i3), 10);
                        final int i4 = token.attributeIndex(AgileEncryptedOfficeFile.SALT_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i4), 11);
                        final int i5 = token.attributeIndex(AgileEncryptedOfficeFile.BLOCK_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i5), 12);
                        final int i6 = token.attributeIndex(AgileEncryptedOfficeFile.KEY_BITS);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i6), 13);
                        final int i7 = token.attributeIndex(AgileEncryptedOfficeFile.HASH_SIZE);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i7), 14);
                        final int i8 = token.attributeIndex(AgileEncryptedOfficeFile.CIPHER_ALGORITHM);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i8), 15);
                        final int i9 = token.attributeIndex(AgileEncryptedOfficeFile.CIPHER_CHAINING);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i9), 16);
                        final int i10 = token.attributeIndex(AgileEncryptedOfficeFile.HASH_ALGORITHM);
                        encryptionInfo.setElementAt(XmlBytes.getFieldBytes(token, i10), 17);
                        break;
                    }
                }
                // Binary values are decoded to fixed sizes: 16 bytes for both salts, the verifier
                // input and the key value, and 32 bytes for the verifier hash and both HMAC
                // fields.
                encryptionInfo.setElementAt(this.readBytes(saltVal, 16), 18);
                encryptionInfo.setElementAt(this.readBytes(verifierHashInput, 16), 19);
                encryptionInfo.setElementAt(this.readBytes(verifierHashVal, 32), 20);
                encryptionInfo.setElementAt(this.readBytes(keyVal, 16), 21);
                encryptionInfo.setElementAt(this.readBytes(hMacKey, 32), 8);
                encryptionInfo.setElementAt(this.readBytes(hMacVal, 32), 9);
                encryptionInfo.setElementAt(this.readBytes(keyDataSalt, 16), 7);
                // Only key encryptors with AES in slot 15, SHA1 in slot 17 and 128 in slot 13 are
                // accepted; each failure throws its own code, -40, -41 or -42. The rest of the
                // class relies on these checks when it uses 16-byte keys and IVs.
                String val = new String((byte[])encryptionInfo.elementAt(15));
                if ("AES".compareTo(val) != 0) {
                    throw new DocsToGoException(-40);
                }
                val = new String((byte[])encryptionInfo.elementAt(17));
                if ("SHA1".compareTo(val) != 0) {
                    throw new DocsToGoException(-41);
                }
                val = new String((byte[])encryptionInfo.elementAt(13));
                if ("128".compareTo(val) != 0) {
                    throw new DocsToGoException(-42);
                }
            }
        }
        return encryptionInfo;
    }
    
    static {
        // Each array is compared byte for byte against token or attribute names through isNamed,
        // matchesName and attributeIndex.
        SALT_VALUE = new byte[] { 115, 97, 108, 116, 86, 97, 108, 117, 101 };
        ENCRYPTED_VERIFIER_HASH_VALUE = new byte[] { 101, 110, 99, 114, 121, 112, 116, 101, 100, 86, 101, 114, 105, 102, 105, 101, 114, 72, 97, 115, 104, 86, 97, 108, 117, 101 };
        SALT_SIZE = new byte[] { 115, 97, 108, 116, 83, 105, 122, 101 };
        KEY_BITS = new byte[] { 107, 101, 121, 66, 105, 116, 115 };
        HASH_SIZE = new byte[] { 104, 97, 115, 104, 83, 105, 122, 101 };
        ENCRYPTED_HMAC_KEY = new byte[] { 63, 121, 94, 100, 43, 60, 123, 7, 105, 26, 107, 17, 47, 42, 49, 13 };
        ENCRYPTED_HMAC_VALUE = new byte[] { 101, 110, 99, 114, 121, 112, 116, 101, 100, 72, 109, 97, 99, 86, 97, 108, 117, 101 };
        BLOCK_SIZE = new byte[] { 98, 108, 111, 99, 107, 83, 105, 122, 101 };
        ENCRYPTED_VERIFIER_HASH_INPUT = new byte[] { 101, 110, 99, 114, 121, 112, 116, 101, 100, 86, 101, 114, 105, 102, 105, 101, 114, 72, 97, 115, 104, 73, 110, 112, 117, 116 };
        ENCRYPTED_KEY_VALUE = new byte[] { 101, 110, 99, 114, 121, 112, 116, 101, 100, 75, 101, 121, 86, 97, 108, 117, 101 };
        ENCRYPTION = new byte[] { 101, 110, 99, 114, 121, 112, 116, 105, 111, 110 };
        // The password key encryptor's element, p:encryptedKey, inside keyEncryptors/keyEncryptor.
        KEY_ENCRYPTORS = new byte[] { 112, 58, 101, 110, 99, 114, 121, 112, 116, 101, 100, 75, 101, 121 };
        DATA_INTEGRITY = new byte[] { 100, 97, 116, 97, 73, 110, 116, 101, 103, 114, 105, 116, 121 };
        KEY_DATA = new byte[] { 107, 101, 121, 68, 97, 116, 97 };
        CIPHER_ALGORITHM = new byte[] { 99, 105, 112, 104, 101, 114, 65, 108, 103, 111, 114, 105, 116, 104, 109 };
        CIPHER_CHAINING = new byte[] { 99, 105, 112, 104, 101, 114, 67, 104, 97, 105, 110, 105, 110, 103 };
        HASH_ALGORITHM = new byte[] { 104, 97, 115, 104, 65, 108, 103, 111, 114, 105, 116, 104, 109 };
        SPIN_COUNT = new byte[] { 115, 112, 105, 110, 67, 111, 117, 110, 116 };
    }
}
