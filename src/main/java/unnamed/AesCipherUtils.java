/*
 * Static AES helpers that run one JCE cipher with no padding over a byte range and write the
 * result into an array the caller supplies. Each returns the count of bytes written to dest. On
 * any failure it prints the stack trace and returns 0, so the result alone does not separate an
 * error from empty input. The decrypt methods take source before dest, while the encrypt methods
 * take dest before source.
 */
package unnamed;


import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtils {
	
	/**
	 * With NoPadding, length must be a multiple of 16: for example, 32 bytes decrypt to 32, while
	 * 30 bytes makes the cipher throw and the method return 0.
	 */
	public static int decryptEcb(byte[] key, byte[] source, byte[] dest, 
										int length) {
		int len = 0;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			len = cipher.update(source, 0, length, dest, 0);
			// doFinal writes any output the cipher still holds into dest at offset len, just after
			// the bytes update already wrote.
			len += cipher.doFinal(dest, len);
		} catch (Throwable t) {
			t.printStackTrace();
			len = 0;
		}
		return len;
	}
	
	
	public static int decryptCbc(byte[] key, byte[] iv, byte[] source, 
											byte[] dest, int length) {
		int len = 0;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			// All length bytes in one call: a cipher stream's read stops at its own buffer size
			// (512 bytes), which would leave the rest of dest undecrypted.
			len = cipher.doFinal(source, 0, length, dest, 0);
		} catch (Throwable t) {
			t.printStackTrace();
			len = 0;
		}
		return len;
	}
	
	
	public static int encryptEcb(byte[] key, byte[] dest, byte[] source, 
					int length) {

		int len = 0;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			len = cipher.update(source, 0, length, dest, 0);
			len += cipher.doFinal(dest, len);
		} catch (Throwable t) {
			t.printStackTrace();
			len = 0;
		}
		return len;
	}
	
	
	public static int encryptCbc(byte[] key, byte[] iv, byte[] dest, 
				byte[] source, int length) {
		
		int len = 0;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
			// Ciphertext builds up in memory, and close finishes the cipher, so the size is read
			// only after close; dest must hold at least length bytes.
			ExposedByteStream2 bytesOut = 
				new ExposedByteStream2();
			CipherOutputStream cipherOut = 
				new CipherOutputStream(bytesOut, cipher);
			cipherOut.write(source, 0, length);
			cipherOut.close();
			len = bytesOut.size();
			System.arraycopy(bytesOut.getBuffer(), 0, dest, 0, len);
		} catch (Throwable t) {
			t.printStackTrace();
			len = 0;
		}
		return len;
	}
}
