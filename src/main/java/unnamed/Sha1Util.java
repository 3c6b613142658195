/*
 * Computes SHA-1 digests with a single static MessageDigest that is created on first use. hashPair
 * copies both inputs into a static buffer and hashes the concatenation; the buffer is reused while
 * the combined length stays the same.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    private static MessageDigest digest = null;
    private static int cachedLength = -1;
    private static byte[] buffer = null;

    public static byte[] hash(byte[] input) {
        return computeSha1(input);
    }

    public static byte[] hashPair(byte[] first, byte[] second) {
        // For example, inputs of 20 and 12 bytes reuse the 32-byte buffer left by an earlier call
        // with the same total.
        if (buffer == null || first.length + second.length != cachedLength) {
            buffer = new byte[first.length + second.length];
            cachedLength = buffer.length;
        }
        System.arraycopy(first, 0, buffer, 0, first.length);
        System.arraycopy(second, 0, buffer, first.length, second.length);
        return hash(buffer);
    }

    private static byte[] computeSha1(byte[] input) {
        try {
            if (digest == null)
                digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        digest.update(input);
        // digest() returns the hash and resets the MessageDigest, so the shared instance starts
        // empty for the next call.
        return digest.digest();
    }
}
