/*
 * Reads and rewrites a password-protected OLE compound file that holds an EncryptionInfo stream
 * and an EncryptedPackage stream, and leaves the cipher-specific steps to subclasses. open calls
 * close and then loadFile, which opens the storage, requires both streams, reads the parameters
 * with readEncryptionInfo, checks them with verifyKey and then calls processLoaded. saveTo adds
 * every entry to a new compound file, asks writeContent for the package stream and, for
 * AgileEncryptedOfficeFile, rebuilds the info stream in writeEncryptionInfo. The lock guards
 * storage changes and is pointed at whichever OleFile is current.
 */
package unnamed;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

public abstract class EncryptedDocument {

//  Constant Fields
    public static String ENCRYPTION_INFO_STREAM = "EncryptionInfo";
    public static String ENCRYPTED_PACKAGE_STREAM = "EncryptedPackage";

//  Instance Data
    protected final SynchronizedReader lock = new SynchronizedReader();
    /**
     * Replaced by loadFile and, after a save, by the newly written file, which is then reopened in
     * mode 0.
     */
    protected OleFile storage = new OleFile();

    protected String currentPath = null;
    protected String filePath = null;
    protected String tempPath = null;

    /**
     * Filled by readEncryptionInfo; writeEncryptionInfo reads element 1 as a decimal block length,
     * element 3 as a decimal verifier length and element 7 as hash input.
     */
    protected Vector encryptionParams = null;   // List<byte[]>

    /** The password the document is opened with. */
    protected String password = null;
    protected byte[] key = null;
    protected EndianByteBuffer cipher = null;

    /**
     * A null name throws a cancelled FlagException instead of a NullPointerException later; the
     * name is stored in both filePath and password.
     */
    public EncryptedDocument( String fileName ) {
        
        if (fileName == null){
            FlagException fe = new FlagException();
            fe.cancel();
            throw fe;
        }
        filePath = fileName;
        password = fileName;
    }

    
    /**
     * Returns 0 when the file lacks the OLE signature, lacks either stream, or anything throws; 1
     * when both streams exist; 2 when the info stream also starts like XML. The scratch file is
     * always closed in the finally block, with close errors ignored.
     */
    public static int detectKind(String filePath) {
        
        final int MAX_CHECK_DEPTH = 20;
        int retVal = 0;
        OleFile scratch = null;
        byte[] infoBytes;
        int infoStreamEntryNumber;
        int encryptionInfoSize;
        
        try {
            
            if (!OleFile.hasSignature(filePath)) {
                retVal = 0;
            }
            else {
                scratch = new OleFile();
                scratch.open(filePath, 0);
                infoStreamEntryNumber = scratch.findEntry(ENCRYPTION_INFO_STREAM);

                if ( infoStreamEntryNumber <= -1 ) {
                    retVal = 0;
                }
                else {
                    retVal = 1;
                    int package_entry = -1;

                    encryptionInfoSize = scratch.getStreamSize( infoStreamEntryNumber );
                    infoBytes = new byte[ encryptionInfoSize ];

                    if ( infoStreamEntryNumber != -1 ) {
                        package_entry = scratch.findEntry( ENCRYPTED_PACKAGE_STREAM );
                        if ( package_entry == -1 ) {
                            retVal = 0;
                        }
                        else {
                            scratch.read( infoStreamEntryNumber, 0, infoBytes, 0, encryptionInfoSize );

                            // Detect if this is agile encryption; a failed check keeps the kind found so far
                            try {
                                // Looks for an 'x' in the first 20 bytes that begins "xml
                                // version"; a stream shorter than 20 bytes, or one whose
                                // 11-character window runs past its end, throws inside this inner
                                // try, so the result stays 1.
                                for (int i = 0; i < MAX_CHECK_DEPTH; i++)
                                    if (infoBytes[i] == 'x')
                                        if (new String(infoBytes, i, 11).compareTo("xml version") == 0) {
                                            retVal = 2;
                                            break;
                                        }
                            } catch (Throwable t) {}

                        }
                    }
                }
            }
        }
        catch (Throwable t) {
            retVal = 0;
        }
        finally {
            if (scratch != null) {
                try {
                    scratch.closeQuietly();
                    scratch = null;
                } catch (Throwable t) {}
            }
        }
        return retVal;
    }

    /**
     * Holds the lock for the whole copy so no other reader sees storage while it is closed and
     * swapped.
     */
    private void saveAs( String filePath, ProgressSmoother bar ) throws IOException{

        OleFile newOleFile = new OleFile();

        DirectoryEntry dirEntry;
        // 64 KiB scratch buffer passed to copyStream for each plain stream.
        byte[] streamBytes = new byte[65536];
        int i;

        int entryCount = storage.getEntryCount();
        int package_entry = storage.findEntry( ENCRYPTED_PACKAGE_STREAM );
        // Local variable that shadows the tempPath field; it stays null unless saving over the
        // open file, and the cleanup code relies on that.
        String tempPath = null;
        lock.acquire();
        try {
            if ( filePath.equals( currentPath ) ) { // we'll be writing to the same file

                // we'll need to write to a temp name, then trash
                // the source file and rename.

                int v = 1;

                // Tries name_1, name_2 and so on until it finds a name that does not exist; for
                // example, if report_1 exists the copy goes to report_2.
                tempPath = filePath;
                do {
                    tempPath = filePath + "_" + v;
                    v++;
                } while ( FileUtils.fileExists( tempPath ) );

                newOleFile.open( tempPath, 1 );
            } else {
                newOleFile.open( filePath, 1 );
            }

            dirEntry = new DirectoryEntry(); // this is the storage directory
            int rootId = -1;

            // Each entry is added to the new file before its data is written, so the branches
            // below write into the entry just added.
            for ( i = 0; i < entryCount; i++ ) {

                storage.copyEntry( i, dirEntry );

                rootId = ( rootId == -1 ) && ( dirEntry.type == 5 ) ? i : rootId;
                newOleFile.addEntry( dirEntry, dirEntry.sizeHigh < 4096, -1 );

                // The package stream is not copied; the subclass writes it again through
                // writeContent.
                if ( i == package_entry ) {
                    writeContent( newOleFile, bar );
                }
                //  Refresh Encrypted Document Stream (AgileEncryptedOfficeFile only)
                else if( i == storage.findEntry(ENCRYPTION_INFO_STREAM) && this instanceof AgileEncryptedOfficeFile) {
                    writeEncryptionInfo(newOleFile);
                }
                else if ( dirEntry.type == 2 ) {
                    // Entries of type 2 are copied unchanged with the scratch buffer; other
                    // entries are added with no data.
                    OleFile.copyStream( storage, i, newOleFile, 0, storage.getStreamSize( i ), streamBytes );
                }
            }
            // Both files must be closed before the original can be deleted and the temporary copy
            // renamed over it.
            storage.closeQuietly();
            newOleFile.close();
            newOleFile.closeQuietly();
            if( tempPath != null ) {
                FileUtils.deleteFile( currentPath );
                FileUtils.renameFile( tempPath, FileTypes.getFileName( filePath ) );
            }
            lock.setStream( newOleFile );
            storage = newOleFile;
            currentPath = filePath;
            storage.open( currentPath, 0 );      // set new path
        } catch ( Throwable e ) {       // something foul has happened, try to tidy up and throw
            if( tempPath != null && FileUtils.fileExists( tempPath ) )
                FileUtils.deleteFile( tempPath );
            if( tempPath == null && filePath != null && FileUtils.fileExists( filePath ) )
                FileUtils.deleteFile( filePath );
            throw e;
        } finally {
            lock.release();
        }
    }

    protected void loadFile( String fileName ) {

        storage = new OleFile();
        // The lock is pointed at the new storage before opening, so readers go through the same
        // object that is opened.
        lock.setStream( storage );
        storage.open( fileName, 0 );

        int entry = storage.findEntry( ENCRYPTION_INFO_STREAM );
        int entry2 = storage.findEntry( ENCRYPTED_PACKAGE_STREAM );

        if( entry == -1 || entry2 == -1 ) {
            // A file without both streams is not treated as encrypted and fails with code -24.
            throw new DocumentException( -24 );
        }

        currentPath = fileName;
        encryptionParams = readEncryptionInfo();
        // A key that fails verification raises a FlagException marked both cancelled and flagged,
        // which open passes on without wrapping.
        if ( !verifyKey( key, encryptionParams ) ){
            FlagException fe = new FlagException();
            fe.cancel();
            fe.flag();
            throw fe;
        }
        // processLoaded runs only once a key exists; a verified call with a null key loads the
        // parameters but processes nothing.
        if( key != null ){
            processLoaded();
        }
    }

    /**
     * Swaps byte order; for example, 0x11223344 gives 0x44332211. The top byte is masked after the
     * shift so sign extension cannot leak in, and the four parts never overlap, so adding them
     * equals OR-ing them.
     */
    protected int reverseBytes( int val ) {
        
        final int mask = 0x000000FF;

        int dst0 = ( val & mask ) << 24;
        int dst1 = ( val & ( mask << 8 ) ) << 8;
        int dst2 = ( val & ( mask << 16 ) ) >> 8;
        int dst3 = ( val >> 24 ) & mask;

        return ( dst0 + dst1 + dst2 + dst3 );
    }

    abstract void processLoaded();

    protected void writeEncryptionInfo(OleFile olefile) {
        
        /*  ENCRYPTION_INFO_STREAM is required to be human-readable XML. In order to write it out later,
         *  We must encrypt and store the encoded data for the HmacKey and HmacValue strings, along with
         *  their buffers offsets and lengths.
         */
        
        //  Fetch ENCRYPTION_INFO_STREAM so we can write it back out later
        final int streamIndex = storage.findEntry(EncryptedDocument.ENCRYPTION_INFO_STREAM);
        // Does nothing when the info stream is missing or empty; the caller has already added its
        // entry.
        if(streamIndex > -1) {
            int streamSize;
            if ((streamSize = storage.getStreamSize(streamIndex) ) > 0) {

                final int encryptedVerifier_length = Integer.parseInt(new String((byte[])encryptionParams.elementAt(3)));
                final int length = Integer.parseInt(new String((byte[])encryptionParams.elementAt(1)));
                final int originalVerifierSize = encryptedVerifier_length;
                int paddedVerifierSize = encryptedVerifier_length;
                // Pads up to a multiple of the block length and always adds at least one byte: 20
                // with a block of 16 gives padding 12 and size 32, while 32 gives padding 16 and
                // size 48.
                final int paddingNeeded = length - (paddedVerifierSize % length);
                paddedVerifierSize += paddingNeeded;

                int i = 0;
                byte[] randomBuffer = new byte[paddedVerifierSize];
                byte[] keyDerivationSaltBuffer = new byte[8];

                // Shared output buffer for both encryptions below, so each encrypted input must
                // fit in 20480 bytes.
                byte[] encryptedVerifierHashOutput = new byte[0x5000];
                
                byte[] xmlBuffer = new byte[streamSize];
                // The whole cipher buffer, from position 0 up to its limit, is the message the
                // HMAC below covers, so cipher must be non-null here.
                final byte[] data = new byte[cipher.getLimit()];
                
                //  Fetch ENCRYPTION_INFO_STREAM
                try {
                    //  read xml verifiers, IVs, and salt
                    storage.read(streamIndex, 0, xmlBuffer, 0, streamSize);
                } catch (RuntimeException ex) {
                    // A read failure only logs and returns, leaving the stream entry empty and the
                    // cipher in place.
                    DebugLog.logWithFlag(false, "Failed to read Encyption Info Stream");
                    return;
                }

                //  Read the buffered data to authenticate
                cipher.setPosition(0);
                cipher.readInto(data, 0, cipher.getLimit());
                
                //  Fill the HMAC key buffer with random data
                Random random = new SecureRandom();
                // The first originalVerifierSize bytes are random and the padding bytes are zero.
                for (i = 0; i < originalVerifierSize + paddingNeeded; i++) {
                    if (i < originalVerifierSize) {
                        randomBuffer[i] = (byte)(random.nextInt() % 0xFF);
                    } else {
                        randomBuffer[i] = 0;
                    }
                }

                keyDerivationSaltBuffer[7] = (byte)0x00;
                keyDerivationSaltBuffer[6] = (byte)0x00;
                keyDerivationSaltBuffer[5] = (byte)0x00;
                keyDerivationSaltBuffer[4] = (byte)0x00;
                keyDerivationSaltBuffer[3] = (byte)0x00;
                keyDerivationSaltBuffer[2] = (byte)0x00;
                keyDerivationSaltBuffer[1] = (byte)0x00;
                keyDerivationSaltBuffer[0] = (byte)0x00;

                //  encrypt the random HMAC key
                byte[] hash = Sha1Util.hashPair((byte[])encryptionParams.elementAt(7), keyDerivationSaltBuffer);

                byte[] key = new byte[length];
                for (i = 0; i < length; i++) {
                    key[i] = hash[i];
                }
                AesCipherUtils.encryptCbc(this.key, key, encryptedVerifierHashOutput, randomBuffer, randomBuffer.length);
                
                //  Encode the encrypted key and write to xml
                final String xmlString = new String(xmlBuffer);
                
                final String searchTerm = "encryptedHmacKey=";
                // The offset skips the attribute name and one more character; if the name is
                // absent, indexOf gives -1, so the offset becomes 16 and the text is spliced near
                // the start.
                int encryptedKeyOffset = xmlString.indexOf(searchTerm) + searchTerm.length() + 1;

                // The returned bytes replace exactly that many characters after the attribute, so
                // the rebuilt XML keeps its length only when the new text is as long as the old.
                byte[] encodedBuffer = SafeInflate.decompress(encryptedVerifierHashOutput, 0, randomBuffer.length);

                final String encryptedHmacKeyEscapedString = new String(encodedBuffer);
                final String xmlStringPart1 = xmlString.substring(0, encryptedKeyOffset);
                final String xmlStringPart2 = xmlString.substring(encryptedKeyOffset + encryptedHmacKeyEscapedString.length());
                String xmlStringFinal = xmlStringPart1 + encryptedHmacKeyEscapedString + xmlStringPart2;
                
                //  Key hash
                byte[] inputKey = new byte[64];
                byte[] outer_pad = new byte[64];
                byte[] hmac_key_input = new byte[64];

                for (i = 0; i < 64; i++) {
                    inputKey[i] = (byte)0x36;
                    outer_pad[i] = (byte)0x5C;
                }
                byte[] rebuffer = new byte[64];
                // The random key is zero-padded to 64 bytes; a randomBuffer longer than 64 bytes
                // makes arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(randomBuffer, 0, rebuffer, 0, randomBuffer.length); 
                for (i = randomBuffer.length; i < 64; i++) {
                    rebuffer[i] = 0;
                }
                for (i = 0; i < 64; i++) {
                    hmac_key_input[i] = (byte)(rebuffer[i] ^ inputKey[i]);
                }
                
                byte[] hmac_key_hash_output = Sha1Util.hashPair(hmac_key_input, data);
                
                for (i = 0; i < 64; i++) {
                    hmac_key_input[i] = (byte)(rebuffer[i] ^ outer_pad[i]);
                }
                byte[] hmac_key = Sha1Util.hashPair(hmac_key_input, hmac_key_hash_output);
                
                //  Key value
                keyDerivationSaltBuffer[7] = (byte)0x00;
                keyDerivationSaltBuffer[6] = (byte)0x00;
                keyDerivationSaltBuffer[5] = (byte)0x00;
                keyDerivationSaltBuffer[4] = (byte)0x00;
                keyDerivationSaltBuffer[3] = (byte)0x00;
                keyDerivationSaltBuffer[2] = (byte)0x00;
                keyDerivationSaltBuffer[1] = (byte)0x00;
                keyDerivationSaltBuffer[0] = (byte)0x00;
                // The same parameter and salt give the same block again for the second encryption,
                // overwriting the key array.
                byte[] key2hash = Sha1Util.hashPair((byte[])encryptionParams.elementAt(7), keyDerivationSaltBuffer);
                
                for (i = 0; i < length; i++) {
                    key[i] = key2hash[i];
                }
                
                // The HMAC value is padded by the same rule as the verifier before it is encrypted
                // into the shared output buffer.
                final int hmac_keyPaddingNeeded = length - (hmac_key.length % length);
                byte[] hmac_key_value_input = new byte[hmac_key.length + hmac_keyPaddingNeeded];
                System.arraycopy(hmac_key, 0, hmac_key_value_input, 0, hmac_key.length); 
                for (i = hmac_key.length; i < hmac_key.length + hmac_keyPaddingNeeded; i++) {
                    hmac_key_value_input[i] = 0;
                }
                AesCipherUtils.encryptCbc(this.key, key, encryptedVerifierHashOutput, hmac_key_value_input, hmac_key_value_input.length);
                
                //  Encode the encrypted key header and write to xml
                final String searchTerm2 = "encryptedHmacValue=";
                // The offset is computed in the already spliced XML, so the key splice above must
                // come first.
                final int encryptedHmacValueOffset = xmlStringFinal.indexOf(searchTerm2) + searchTerm2.length() + 1;
                
                //  Write the encrypted value to the xml
                encodedBuffer = SafeInflate.decompress(encryptedVerifierHashOutput, 0, hmac_key_value_input.length);
                
                final String value2Escaped = new String(encodedBuffer);
                final String xmlStringPart3 = xmlStringFinal.substring(0, encryptedHmacValueOffset);
                final String xmlStringPart4 = xmlStringFinal.substring(encryptedHmacValueOffset + value2Escaped.length());
                xmlStringFinal = xmlStringPart3 + value2Escaped + xmlStringPart4;
                
                try {
                    // Writes into the entry that saveAs has just added; an IOException becomes a
                    // DocumentException, so saveAs deletes its partial output.
                    olefile.write(xmlStringFinal.getBytes(), 0, xmlStringFinal.length());
                } catch (IOException ex) {
                    DebugLog.logWithFlag(false, "Failed to write Encyption Info Stream");
                    throw new DocumentException(ex);
                }
                
                // The cipher is dropped only after a successful write, so a later call needs a new
                // cipher. On a read failure the method returns without throwing and keeps the
                // cipher; a write failure throws, so the save removes its partial output.
                cipher = null;
            }
        }
    }

    abstract void writeContent( OleFile f, ProgressSmoother bar ) throws IOException;

    /**
     * Closing first releases any earlier storage and its temporary files before another file is
     * loaded.
     */
    public void open( String fileName ){
        try{
            close();
            loadFile( fileName );
        } catch( FlagException fe ){
            // Passed on unchanged so callers can tell a cancelled or failed key check from other
            // errors, which are wrapped after removing the temporary file.
            throw fe;
        } catch( Throwable e ){
            deleteTempFile();
            throw new DocumentException( e );
        }
    }

    /**
     * Synchronized so two saves on the same document cannot run at once; every error, including
     * IOException, becomes a DocumentException.
     */
    public synchronized void saveTo( String filepath, ProgressSmoother bar ){
        try{
            saveAs( filepath, bar );
        } catch( Throwable e ){
            throw new DocumentException( e );
        }
    }

    abstract boolean verifyKey( byte[] key, Vector encryptionParams );

    abstract Vector readEncryptionInfo();

    public String getTempFile(){
        return tempPath;
    }

    /**
     * Creates fileName as the new storage file under the lock; the lock is released on both the
     * success path and the failure path.
     */
    public void setCurrentName( String fileName ){
        lock.acquire();
        try{
            storage.create( fileName );
            currentPath = fileName;
        } catch( Throwable e ){
            lock.release();
            throw new DocumentException( e );
        }
        lock.release();
    }

    /**
     * Detaches the lock from the storage before closing it, then removes the working archive
     * unless trace logging keeps it for inspection.
     */
    public void close(){
        deleteTempFile();
        lock.setStream( null );
        storage.closeQuietly();
        String path = buildTempFileName();
        if( ( path != null ) && ( FileUtils.fileExists( path ) ) ){
            if(DebugLog.traceEnabled) return;       // for debug
            FileUtils.deleteFile( path );
        }
    }

    public void deleteTempFile(){
        // The path is cleared only after a real delete, so with tracing on the temporary file and
        // its path are both kept.
        if( ( tempPath != null ) && ( FileUtils.fileExists( tempPath ) ) ){
            if(DebugLog.traceEnabled) return;       // for debug
            FileUtils.deleteFile( tempPath );
            tempPath = null;
        }
    }

    /**
     * The archive name depends on both debug flags; the folder comes from AppStorageDirs path 0.
     */
    protected String buildTempFileName(){
        // for debug
        String tempFileName = DebugLog.enabled && DebugLog.traceEnabled ? "temp_extracted_working_file_gremlins.archive" : "temp_extracted_working_file.archive";
        return AppStorageDirs.getDefaultPath( 0 ) + tempFileName;
    }

}
