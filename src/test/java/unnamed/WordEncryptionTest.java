package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The per-block RC4 key of an encrypted .doc: the MD5 of the 5 key bytes and the block number, the
 * keystream of RC4 under it, carried across calls and skipped ahead as the .doc reader and writer
 * use it.
 */
@RunWith(RobolectricTestRunner.class)
public class WordEncryptionTest {
    private static final byte[] KEY = {(byte) 0x9f, 0x12, 0x7a, (byte) 0xc4, 0x05};

    private static byte[] expected(int block, byte[] plain, int skip) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(KEY);
        md5.update(new byte[] {(byte) block, (byte) (block >> 8), (byte) (block >> 16), (byte) (block >> 24)});
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), "ARCFOUR"));
        rc4.update(new byte[skip]);
        return rc4.update(plain);
    }

    @Test
    public void blockKeysAndKeystreamMatchMd5AndRc4() throws Exception {
        byte[] plain = "WordDocument stream bytes, block by block".getBytes("US-ASCII");
        for (int block : new int[] {0, 1, 513}) {
            GlyphTable state = new GlyphTable();
            Rc4Cipher.initKeyFromSeed(block, state, KEY);
            byte[] text = plain.clone();
            // Two calls continue one keystream.
            Rc4Cipher.crypt(text, 0, (short) 10, state);
            Rc4Cipher.crypt(text, 10, (short) (text.length - 10), state);
            assertArrayEquals(expected(block, plain, 0), text);

            // The same call decrypts.
            Rc4Cipher.initKeyFromSeed(block, state, KEY);
            Rc4Cipher.crypt(text, 0, (short) text.length, state);
            assertArrayEquals(plain, text);
        }
    }

    @Test
    public void skipBytesStartsTheKeystreamAtAnOffset() throws Exception {
        byte[] plain = "seek inside a 512-byte block".getBytes("US-ASCII");
        GlyphTable state = new GlyphTable();
        Rc4Cipher.initKeyFromSeed(3, state, KEY);
        Rc4Cipher.skipBytes((short) 100, state);
        byte[] text = plain.clone();
        Rc4Cipher.crypt(text, 0, (short) text.length, state);
        assertArrayEquals(expected(3, plain, 100), text);
    }
}
