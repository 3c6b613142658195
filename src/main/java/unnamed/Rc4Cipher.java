/*
 * Keystream state lives in a GlyphTable: lookup is the 256-entry permutation and low and high are
 * the two running indices, saved after each call so successive calls continue one stream.
 * initKeyFromSeed derives a 16-byte key from five key bytes and a seed and then runs initState;
 * skipBytes and crypt then advance that same state.
 */
package unnamed;

/**
 *	RC4 stream cipher.
 */
public class Rc4Cipher {
	public static void initKeyFromSeed(int seed, GlyphTable state, byte[] key_in) {
		byte[] buf = new byte[64];

		Md5Digest dgst = new Md5Digest();

		// key_in needs at least five bytes; the seed follows low byte first, e.g. 0x01020304 fills
		// bytes 5 to 8 with 04 03 02 01.
		System.arraycopy(key_in, 0, buf, 0, 5);
		buf[5] = (byte) (seed & 0xff);
		buf[6] = (byte) ((seed >> 8) & 0xff);
		buf[7] = (byte) ((seed >> 16) & 0xff);
		buf[8] = (byte) ((seed >> 24) & 0xff);

		buf[9] = (byte) 0x80;

		buf[56] = (byte) 0x48;

		dgst.update(buf, 64);

		initState(dgst.getDigest(), 16, state);
	}

	/**
	 * Advances the state by count bytes exactly as crypt would but writes nothing, so a later
	 * crypt starts count bytes further on.
	 */
	public static void skipBytes(short count, GlyphTable state) {
		short x = (short) state.low;
		short y = (short) state.high;
		short idx;

		for (idx = 0; idx < count; ++idx) {
			x++;
			x %= 256;
			x = (short) (x & 0xff);

			y += state.lookup[x];
			y %= 256;
			y = (short) (y & 0xff);

			short saved = state.lookup[x];
			state.lookup[x] = state.lookup[y];
			state.lookup[y] = saved;
		}

		state.high = y;
		state.low = x;
	}

	public static void initState(byte[] key_in, int key_len, GlyphTable state) {
		short idx;
		short keychar_ptr;
		short y;
		short x;

		for (idx = 0; idx < 256; ++idx)
			state.lookup[idx] = idx;

		state.high = state.low = 0;

		keychar_ptr = 0;
		y = 0;

		for (x = 0; x < 256; x++) {
			y += state.lookup[x];
			y += key_in[keychar_ptr];
			// Key bytes are signed, so y can go negative; % keeps the sign and & 0xff wraps it,
			// e.g. -3 becomes 253.
			y %= 256;
			y = (short) (y & 0xff);

			short tmp = state.lookup[x];
			state.lookup[x] = state.lookup[y];
			state.lookup[y] = tmp;

			keychar_ptr++;
			keychar_ptr %= key_len;
			keychar_ptr = (short) (keychar_ptr & 0xff);
		}
	}

	/**
	 * XORs len bytes from offset in place; running it again from the same starting state restores
	 * the input.
	 */
	public static void crypt(byte[] text, int offset, short len, GlyphTable state) {
		int i;
		int j = state.low;
		int k = state.high;

		for (i = 0; i < len; ++i) {
			j++;
			j %= 256;
			j = (int) (j & 0xff);

			k += state.lookup[j];
			k %= 256;
			k = (int) (k & 0xff);

			int tmp = state.lookup[j];
			state.lookup[j] = state.lookup[k];
			state.lookup[k] = (short) tmp;

			// Both entries are below 256, so the sum is at most 510 and % 256 brings it back into
			// the table.
			int idx = (state.lookup[j] + state.lookup[k]) % 256;

			byte ttxt = text[offset+i];
			text[offset+i] = (byte) ((state.lookup[idx] ^ ttxt) & 0xff);
		}

		state.high = (short) k;
		state.low = (short) j;
	}
}
