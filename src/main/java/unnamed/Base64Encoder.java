/*
 * Encodes a byte slice as Base64 through Android's Base64, with flags 3 (NO_PADDING and NO_WRAP),
 * so output has no trailing '=' and no line breaks.
 */
package unnamed;

import android.util.Base64;

class Base64Encoder {
    final byte[] encodeBase64(byte[] input, int offset, int length) {
        return Base64.encode(input, offset, length, 3);
    }
}
