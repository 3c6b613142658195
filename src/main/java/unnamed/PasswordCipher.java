/*
 * Opens a password-encrypted compound file, decrypts its package stream to a temporary file, and
 * can encrypt that plaintext back into another compound file. open calls close and then loadFile.
 * loadFile requires both the encryption-info and encrypted-package streams, and parses the info
 * into a verifier Vector holding the salt, the encrypted verifier and the encrypted verifier hash.
 * It then derives a 16-byte key from the password and salt and checks it with verifyKey before
 * processLoaded decrypts. The key and tempPath stay in inherited fields, and writeContent later
 * reads the plaintext back from tempPath and encrypts it with that same key.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

public class PasswordCipher extends EncryptedDocument {

	public PasswordCipher(String filepath) {
		super(filepath);
	}

	/**
	 * Returns the first 16 bytes of the last hash, or null if any step inside the try throws. The
	 * salt lookup sits outside the try, so a null or empty verifier throws from here instead of
	 * returning null. readEncryptionInfo gives such a verifier for a bad stream or for a salt size
	 * other than 16.
	 */
	private byte[] deriveKey(Vector verifier, String password) {
		byte[] salt = (byte[])verifier.elementAt(0);
		byte[] derivedKey = new byte[16];  // Derived encryption key
		byte[] iteratorData = new byte[4];  // Little-endian iteration counter
		boolean keyMaterialSuccess = false;
		try {
			// Hash salt and password, then rehash with the iteration counter prepended
			byte[] hash = Sha1Util.hashPair(salt, password.getBytes("UTF-16LE"));
			// The loop runs 50,000 times, for counters 0 to 49999 inclusive.
			for (int iterator = 0; iterator <= 49999; iterator++) {
				// The counter is stored little-endian: the shift pairs pick bits 24-31, 16-23,
				// 8-15 and 0-7 into bytes 3 down to 0, so 258 (0x102) becomes 02 01 00 00.
				iteratorData[3] = (byte)(iterator >> 24);
				iteratorData[2] = (byte)(iterator << 8 >> 24);
				iteratorData[1] = (byte)(iterator << 16 >> 24);
				iteratorData[0] = (byte)(iterator << 24 >> 24);
				hash = Sha1Util.hashPair(iteratorData, hash);
			}
			// Final hash with block number 0
			iteratorData[3] = 0;
			iteratorData[2] = 0;
			iteratorData[1] = 0;
			iteratorData[0] = 0;
			// Here the zero block number goes second, after the hash, which is the reverse of the
			// loop's argument order.
			byte[] finalHash = Sha1Util.hashPair(hash, iteratorData);
			// XOR the final hash into a 64-byte buffer of 0x36 and hash it again
			byte[] buffer = new byte[64];
			for (int x = 0; x < buffer.length; x++) {
				buffer[x] = 54;
			}
			// Only the first finalHash.length bytes are mixed in; the rest of the 64 stay at 54.
			for (int x = 0; x < finalHash.length; x++) {
				buffer[x] ^= finalHash[x];
			}
			byte[] keyHash = Sha1Util.hash(buffer);
			// Taking 16 bytes of this hash gives the 128-bit key that readEncryptionInfo requires.
			for (int x = 0; x < 16; x++) {
				derivedKey[x] = keyHash[x];
			}
			keyMaterialSuccess = true;
		} catch ( Exception e) { }
		if ( keyMaterialSuccess ) {
			return derivedKey;
		} else {
			return null;
		}
	}
	
	@Override
	protected void loadFile(String path) {
		storage = new OleFile();
		lock.setStream(storage);
		storage.open(path, 0);
		// If either stream is missing, the file is rejected before any key work is done.
		if ( storage.findEntry(ENCRYPTION_INFO_STREAM) == -1 || storage.findEntry(ENCRYPTED_PACKAGE_STREAM) == -1 ) {
			// This is not really a valid password encrypted file
			throw new DocsToGoException(-24);
		}
		filePath = path;
		encryptionParams = readEncryptionInfo();
		// The key is derived even when readEncryptionInfo returned null; deriveKey then throws,
		// and open wraps that in a DocsToGoException.
		key = deriveKey(encryptionParams,password);
		// A wrong password surfaces as a flagged FlagException; open rethrows it unchanged, so
		// callers can tell it apart from other load failures.
		if ( !verifyKey(key,encryptionParams) ) {
			FlagException flag = new FlagException();
			flag.setPasswordError();
			flag.flag();
			throw flag;
		}
		if ( key != null ) {
			processLoaded();
		}
	}
	
	/**
	 * Decrypts the package stream in 20480-byte chunks into a new temp file and sets tempPath only
	 * when the written length matches. On an IOException the temp file is deleted and tempPath is
	 * cleared. On a length mismatch the file is deleted and the method throws.
	 */
	@Override
	public void processLoaded() {
		int streamIndex = storage.findEntry(ENCRYPTED_PACKAGE_STREAM);
		int streamSize = storage.getStreamSize(streamIndex);
		FileDataStore decryptedStreamOut = new FileDataStore();
		int actualLength = 0, newActualSize = 0;
		int offset = 0, encryptionBlockSize = 20480;
		String tempFilepath = buildTempFileName();
		try {
			decryptedStreamOut.open(tempFilepath, true);
			OutputStream stream = new OffsetOutputStream(decryptedStreamOut);

			byte integerData[] = new byte[4];  // The first 4 bytes of the package stream hold the plaintext length.
			byte[] ciphertext = new byte[encryptionBlockSize];
			byte[] plaintext = new byte[encryptionBlockSize];
		
			// The four bytes are assembled big-endian and then reversed, so the result is the
			// little-endian length: bytes 30 75 00 00 give 30000.
			storage.read(streamIndex, 0, integerData, 0, 4);
			// Assemble the length and change its endianness.
			actualLength = reverseBytes(((integerData[0] & 0xff) << 24) + ((integerData[1] & 0xff) << 16)
					+ ((integerData[2] & 0xff) << 8) + (integerData[3] & 0xff));
			
			// Check validity of the size
			DebugLog.logWithFlag(actualLength < streamSize,"Not a valid length for the password protected file");
			
			// Ciphertext starts at stream offset 8, and offset counts the ciphertext bytes
			// consumed. Example: a length of 29990 with 30000 ciphertext bytes (streamSize 30008)
			// reads a 20480-byte chunk, then a final chunk of 9520.
			while (offset < streamSize - 8) {

				// (Note the -8 due to first eight bytes are used for specifying length)
				// Ensure that we're not reading outside the actual data
				if ((streamSize - 8 - offset) < encryptionBlockSize) {
		    		encryptionBlockSize = streamSize - 8 - offset;
				} 

				int bytesRead = storage.read(streamIndex, offset + 8, ciphertext, 0, encryptionBlockSize);
				offset += bytesRead;
				
				AesCipherUtils.decryptEcb(key, ciphertext, plaintext, encryptionBlockSize);
				
				// When fewer plaintext bytes remain than the chunk holds, only those are written
				// and the padding is dropped. In the example, the last chunk writes 29990 - 20480
				// = 9510 of its 9520 bytes.
				if ((actualLength - newActualSize) < encryptionBlockSize) {
		    		// Last block: write only up to the actual length
		    		stream.write(plaintext, 0, actualLength - newActualSize);
		    		// bytesRead is overwritten so that newActualSize ends exactly at actualLength.
		    		bytesRead = actualLength - newActualSize;
				} else {
					stream.write(plaintext, 0, bytesRead);
				}
				newActualSize += bytesRead;

			}
			// Flushing and closing come before the length check, which reads the store's length.
			stream.flush();
			stream.close();

			// Verify that file size is correct
			if (newActualSize != decryptedStreamOut.getLength()) {
				decryptedStreamOut.close(true);  // Need to delete file
				throw new DocsToGoException(-16);
			} else {
				decryptedStreamOut.close(false);
			}
			
			// tempPath is set only here, after the check passes; writeContent reads from it.
			tempPath = tempFilepath;

		} catch (IOException e) {
			if (tempFilepath != null && FileUtils.fileExists(tempFilepath)) {
				FileUtils.deleteFile(tempFilepath);
			}
			tempPath = null;
		}
	}

	/**
	 * Writes an 8-byte length prefix, then the plaintext encrypted in 20480-byte chunks, padding
	 * the last chunk with random bytes up to a multiple of 16. Example: 29990 bytes leave a
	 * remainder of 6, so padding is 10; chunks of 20480 and 9510+10 follow, 30008 bytes in all. An
	 * empty plaintext writes only the prefix.
	 */
	@Override
	public void writeContent(OleFile outputStorage, ProgressSmoother progress) throws IOException {
		FileDataStore plaintextStore = new FileDataStore();
		
		// Open current temp file as plaintext data
		try {
			plaintextStore.open(tempPath, false);
		
			int plaintextLength = plaintextStore.getLength();
			
			// Account for padding
			int padding = 0;
			int rem = plaintextLength % 16;
			Random random = null;
			// random is created only when padding is needed; when rem is 0, padding stays 0 and
			// the padding loop never touches it.
			if (rem > 0) {
				random = new SecureRandom();
				padding = 16 - rem;
			}
			
			// Write 8-byte size prefix
			byte[] integerData = new byte[8];  // 8 bytes; the high-order 4 bytes are zero
	        integerData[7] = (byte)(0x000000ff & (0x00000000 >> 24));
	        integerData[6] = (byte)(0x000000ff & (0x00000000 >> 16));
	        integerData[5] = (byte)(0x000000ff & (0x00000000 >> 8));
	        integerData[4] = (byte)(0x000000ff & 0x00000000);
			
			// The low four bytes hold the length little-endian, so 30000 is written as 30 75 00 00
			// followed by four zero bytes.
			integerData[3] = (byte)(0x000000ff & (plaintextLength >> 24));
	        integerData[2] = (byte)(0x000000ff & (plaintextLength >> 16));
	        integerData[1] = (byte)(0x000000ff & (plaintextLength >> 8));
	        integerData[0] = (byte)(0x000000ff & plaintextLength);
	        
	        outputStorage.write(integerData, 0, 8);
			
			// Read current temp file and save to enc file - block cipher mode
			byte[] plaintext = new byte[20480];
			byte[] ciphertext = new byte[20480];
			int bytesWritten = 8;
			
			int cipherBlockSize = 20480;
			int encryptionBlockSize = 20480;
			int amountRead = 0, bytesRead = 0;
			while (bytesWritten < plaintextLength + padding + 8) {
				// (Note the +8 due to 8 bytes for size prefix)
				// Ensure that we're not reading anything past end of buffer
				if ((plaintextLength + padding - amountRead) <= 20480) {
					// This branch is taken on the last chunk, where what remains plus padding fits
					// one buffer. cipherBlockSize becomes the remainder plus padding, which is a
					// multiple of 16 when earlier chunks were full, and ciphertext is resized to
					// match.
					encryptionBlockSize = plaintextLength - amountRead;
					cipherBlockSize = encryptionBlockSize + padding;
		    		ciphertext = new byte[cipherBlockSize];
				}
				
				bytesRead = plaintextStore.readAt(amountRead, plaintext, 0, encryptionBlockSize);
				amountRead += bytesRead;
				
				// Add random padding after the last plaintext bytes
				if (amountRead == plaintextLength) { 
		        	// The padding bytes go right after the last plaintext bytes, inside the range
		        	// that the encrypt call covers.
		        	for (int x = 0; x < padding; x++) {
		        		plaintext[encryptionBlockSize + x] = (byte) (random.nextInt() % 0xFF);
		        	}
		        }
	        	
				AesCipherUtils.encryptEcb(key, ciphertext, plaintext, cipherBlockSize);
				
				// The last chunk writes its padding too, so bytesWritten reaches plaintextLength +
				// padding + 8 and the loop ends.
				if (amountRead == plaintextLength) {
					outputStorage.write(ciphertext, 0, encryptionBlockSize + padding);
		    		bytesWritten += (encryptionBlockSize + padding);
				} else {
					outputStorage.write(ciphertext, 0, encryptionBlockSize);
		    		bytesWritten += encryptionBlockSize;
				}
				
				progress.accept((float) bytesWritten / plaintextLength);
			}

		} finally {
			plaintextStore.close(false);
		}
		
	}
	
	@Override
	public void open(String path) {
		// close is called first, before any new state is built for the path.
		try {
			close();
			loadFile(path);
		} catch (FlagException e) {
			// Password errors pass through unwrapped.
			throw e;
		} catch (Throwable t) {
			// Any other failure removes the temp file and is wrapped in a DocsToGoException.
			deleteTempFile();
			throw new DocsToGoException(t);
		}
	}

	/**
	 * Decrypts the 16-byte verifier and the 32-byte verifier hash with the key, hashes the
	 * verifier, and compares that hash with the leading bytes of the decrypted hash; bytes past
	 * the hash length are ignored. Every byte is checked, and any mismatch gives false.
	 */
	@Override
	public boolean verifyKey(byte[] key, Vector verifier) {

		// Return true if the decrypted verifier hashes to the decrypted verifier hash
		boolean isVerified = true;

		byte[] decryptedVerifier = new byte[16];
        byte[] decryptedVerifierHash = new byte[32];
        byte[] truncatedVerifierHash;
		AesCipherUtils.decryptEcb( key, (byte[])verifier.elementAt( 1 ), decryptedVerifier, 16 );
		AesCipherUtils.decryptEcb( key, (byte[])verifier.elementAt( 2 ), decryptedVerifierHash, 32 );
        truncatedVerifierHash = Sha1Util.hash(decryptedVerifier);

        for ( int x = 0; x < truncatedVerifierHash.length; x++ ) {
        	// Compare to truncated key
			if ( truncatedVerifierHash[x] != decryptedVerifierHash[x] ) {
				isVerified = false;
			}
        }
        return isVerified;
    }
	
	/**
	 * Returns null if the stream is missing, empty or unreadable. Otherwise it returns a Vector of
	 * salt, encrypted verifier and encrypted verifier hash, which deriveKey and verifyKey read at
	 * indexes 0, 1 and 2.
	 */
	@Override
	public Vector readEncryptionInfo() {
		// Open encryption info stream, parse header and verifier
		int stream;
		int size;
		byte[] encryptionInfo;
		stream = storage.findEntry( ENCRYPTION_INFO_STREAM );
		if ( stream <= -1 )
			return null;
		size = storage.getStreamSize( stream );
		if ( size <= 0 )
			return null;
		encryptionInfo = new byte[size];
		try {
			storage.read( stream, 0, encryptionInfo, 0, size );
		} catch ( RuntimeException e ) {
			return null;
		}

		EndianByteBuffer buf = new EndianByteBuffer( size, false );
		buf.write( encryptionInfo, 0, size );
		buf.setPosition( 0 );

		int vMajor = buf.readUnsignedShort();
		int vMinor = buf.readUnsignedShort();
		int encryptionInfoHeadaerFlags = buf.readInt();
		// Version 4.4 with flags 0x40 is rejected with -40, the same code used for an unexpected
		// algorithm.
		if ( (vMajor == 4) && (vMinor == 4) && (encryptionInfoHeadaerFlags == 0x40) ) {
			throw new DocsToGoException(-40);
		} else {
			int encryptionInfoHeadaerSize = buf.readInt();
			// The header size counts from after the first 12 bytes (two shorts, the flags and this
			// size field), so adding 12 gives the verifier's offset: a size of 100 puts it at 112.
			// The skip below passes the 8 bytes before the algorithm id.
			encryptionInfoHeadaerSize += 12;
			buf.skipBytes(8);
			int algorithmId = buf.readInt();
			int algorithmHashId = buf.readInt();
			int keySizeInBits = buf.readInt();
			int providerType = buf.readInt();

			// Require AES-128
			if (algorithmId != 0x0000660E) {
				throw new DocsToGoException(-40);
			}
			
			// Require SHA-1
			if (algorithmHashId != 0x00008004) {
				throw new DocsToGoException(-41);
			}
			
			// Require a 128-bit key
			if (keySizeInBits != 0x00000080) {
				throw new DocsToGoException(-42);
			}
			
			if (providerType != 0x00000018) {
				throw new DocsToGoException(-43);
			}

			// Parse verifier, which follows the header
			buf.setPosition(encryptionInfoHeadaerSize);
			int saltSize = buf.readInt();  // Salt size
			
			Vector verifier = new Vector();
			// Only a 16-byte salt is parsed; any other size returns an empty Vector, which makes
			// deriveKey throw.
			if (saltSize == 16) {
				byte[] salt = new byte[16];
				buf.readInto(salt, 0, 16);
				verifier.addElement(salt);

	            byte[] encryptedVerifier = new byte[16];
				buf.readInto(encryptedVerifier, 0, 16);
				verifier.addElement(encryptedVerifier);

				buf.skipBytes(4);  // Verifier hash size
				byte[] encryptedVerifierHash = new byte[32];
				buf.readInto(encryptedVerifierHash, 0, 32);
				verifier.addElement(encryptedVerifierHash);
			}

			return verifier;
		}
	}
}
