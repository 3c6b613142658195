/*
 * Checks a numeric code and a key string against a name and a version. parseCode splits the code
 * at '-' into a number and a check value, and accepts it only when checkDigits of the number
 * equals that value. verifyCode then decodes the upper-cased key into an IntQuad of hex fields.
 * Its first field, masked, must equal the number; its second must equal computeHash of the name
 * and version; its third must equal a CRC-style checksum of the other fields.
 */
package unnamed;

public class CodeValidator
{
    /**
     * Maps K, M, O and Q in a key back to the characters they replace; all other characters pass
     * through.
     */
    private static char unmaskChar(char c)
    {
        switch (c) {
            case 'K':
                return 'B';

            case 'M':
                return '1';

            case 'O':
                return '\0';

            case 'Q':
                return '6';
        }
        return c;
    }

    /**
     * Keeps the low 27 bits, so any number at or above 2^27 can never match the key's first field.
     */
    private static int maskSign(int value)
    {
        return 0x7ffffff & value;
    }

    /**
     * The byte is sign-extended before the shift, so bytes of 0x80 and above set all upper bits.
     * The sign bit tested is that of the full int, and the loop runs seven shifts.
     */
    private static int crcStep(int val, byte b)
    {
        val = val ^ (int) b << 8;
        for (int i = 0; i < 7; ++i)
        {
            if (val < 0)
            {
                val = 0x1021 ^ val << 1;
                continue;
            }
            val <<= 1;
        }
        return val;
    }

    /**
     * Returns 0 for a value with more than 8 digits. Otherwise it returns a value from 101 to
     * 9997, derived from a weighted sum of the digits.
     */
    private static int checkDigits(long value)
    {
        int hashres = 0;

        String text = String.valueOf(value);
        int nLen = text.length();
        if (nLen <= 8)
        {
            char[] temp = new char[9];
            int[] digits = new int[8];

            text.getChars(0, nLen, temp, 0);
            int offset = 0;
            // Digits are right-aligned in eight slots. For example, 123456 fills slots 2 to 7 with
            // 1 to 6 and leaves slots 0 and 1 at zero.
            for (int i = 8 - nLen; i < 8; ++i)
            {
                if (temp[offset] - 48 >= 10)
                    return hashres;
                digits[i] = temp[offset] - 48;

                offset = offset + 1;
            }

            long midsum = 0;
            for (int j = 0; j < 3; ++j)
                midsum += digits[j];

            // If the first three slots are all zero, as for any value below 100000, the result
            // stays 0.
            if (midsum != 0)
            {
                for (int i = 3; i < 8; ++i)
                    midsum += digits[i];
                long d2 =
                        midsum + digits[0] * 1767 + digits[1] + digits[2] * 23 * 65001 + digits[3] * 5
                        + digits[4] * 541427 + digits[5] * 197 + digits[6] * 17 + digits[7] * 32797;
                // The square is cut to its low 32 bits, divided by 512, reduced mod 9897 and
                // offset by 101, which gives a range of 101 to 9997.
                hashres = (int) ((((d2 * d2) & 0xffffffffL) / 512) % 9897 + 101) & 0xffff;
            }
        }
        return hashres;
    }

    /**
     * Accepts "number-check" and returns the number only when the check part equals
     * checkDigits(number); otherwise it returns 0. A missing '-', an empty side or a non-integer
     * part throws inside the try and yields 0.
     */
    public static int parseCode(String code)
    {
        int offset = code.indexOf('-');
        long a = 0;
        long b = 0;
        try
        {
            String first = code.substring(0, offset);
            String second = code.substring(offset + 1, code.length());
            a = Integer.parseInt(first);
            b = Integer.parseInt(second);
        }
        catch (Exception e)
        {
            a = 0;
        }

        if (a == 0)
        {
            return 0;
        }

        int checkDigits = checkDigits(a);
        if (checkDigits != b)
        {
            return 0;
        }
        return (int) a;
    }

    /**
     * Mixes up to the first 16 chars of name with the parsed version into a 16-bit value. The
     * buffer has 22 slots, so a longer name makes getChars throw. A NUL char or the end of the
     * name stops both loops.
     */
    private static int computeHash(String name, String version)
    {
        int res = 0xa5a5;
        int words = 8;
        char[] chars = new char[words * 2 + 6];
        name.getChars(0, name.length(), chars, 0);
        int extra = parseVersion(version);

        for (int i = 0; i < 2 * words; ++i)
        {
            if (chars[i] == 0) break;
            // For i from 0 to 15 this reads primeFor indices 0 to 31, and the version enters
            // through extra % (i + 1).
            res += (primeFor(2*i+1)*((2*words-i+1)*chars[i])) % primeFor(2*i) + (i-extra%(i+1));
        }
        for (int i = 0; i < 2 * words; ++i)
        {
            if (chars[i] == 0) break;
            res += chars[i];
        }

        // For example, version "2.5" parses to 205, which adds (205 + 1) / 2 = 103.
        res += (extra + 1) / 2;
        return res & 0xffff;
    }

    /**
     * Reads salt as the high nibble and accum as the low one; for example, ('3', 'F') gives 0x3F.
     * A NUL char reads as 0 because (0 - '0') & 0xf is 0.
     */
    private static short hexPair(char salt, char accum)
    {
        short v;
        if(accum < 'A')
        {
            v = (short) ((accum - '0') & 0xf);
        } else {
            v = (short) (((accum - 'A') + 10) & 0xf);
        }
        if(salt < 'A')
        {
            v = (short) (v | (short) (((salt - '0') & 0xf) << 4));
        } else {
            v = (short) (v | (short) ((((salt - 'A') + 10) & 0xf ) << 4));
        }
        return (short)(v & 0xff);
    }

    private static boolean checksumMatches(IntQuad quad)
    {
        return checksumOf(quad) == quad.third;
    }

    /**
     * Fails as soon as any one step fails. Upper-casing the key first makes lowercase hex digits
     * decode the same as uppercase.
     */
    public static boolean verifyCode(String code, String name, String version, String key)
    {
        String keyUpper = CaseConverter.toUpper(key);
        IntQuad quad = decodeQuad(keyUpper);
        int number = parseCode(code);
        if (number == 0) return false;

        int sign = maskSign(quad.first);
        if (number != sign) return false;
        int hash = computeHash(name, version);
        if (quad.second != hash) return false;
        return checksumMatches(quad);
    }

    /**
     * Any index outside 0 to 33 returns 1.
     */
    private static int primeFor(int index)
    {
        switch(index)
        {
            case 0: return 10039;
            case 1: return 49999;
            case 2: return 10211;
            case 3: return 49417;
            case 4: return 10471;
            case 5: return 48823;
            case 6: return 10631;
            case 7: return 48427;
            case 8: return 10837;
            case 9: return 47659;
            case 10: return 11047;
            case 11: return 46771;
            case 12: return 11467;
            case 13: return 45599;
            case 14: return 11877;
            case 15: return 44729;
            case 16: return 12507;
            case 17: return 44141;
            case 18: return 13121;
            case 19: return 43801;
            case 20: return 14173;
            case 21: return 42937;
            case 22: return 15013;
            case 23: return 42359;
            case 24: return 15629;
            case 25: return 41491;
            case 26: return 16267;
            case 27: return 40903;
            case 28: return 16477;
            case 29: return 40289;
            case 30: return 17107;
            case 31: return 39989;
            case 32: return 43801;
            case 33: return 11047;
            default: return 1;
        }
    }

    /**
     * The checksum is recomputed with the third field zeroed, because that field carries the
     * stored checksum itself.
     */
    private static int checksumOf(IntQuad quad)
    {
        IntQuad q = new IntQuad();
        q.third = 0;
        q.fourth = quad.fourth;
        q.first = quad.first;
        q.second = quad.second;

        return hashQuad(q) & 0xffff;
    }

    /**
     * Keeps at most two characters after the first '.'. So "3.125" gives 3 * 100 + 12 = 312, and
     * both "2.5" and "2.05" give 205. A version with no '.' makes substring(0, -1) throw.
     */
    private static int parseVersion(String version)
    {
        int dot = version.indexOf('.');
        if (version.length() >= dot + 3)
        {
            version = version.substring(0, dot + 3);
        }

        int major = Integer.parseInt(version.substring(0, dot));
        int minor = Integer.parseInt(version.substring(dot + 1, version.length()));
        return major * 100 + minor;
    }

    /**
     * Lays out first as four little-endian bytes and second, third and fourth as two bytes each.
     * The ten bytes then go through crcStep, starting from a fixed seed.
     */
    private static int hashQuad(IntQuad quad)
    {
        int chksum = 52501;
        byte[] bytes = new byte[10];
        bytes[0] = (byte) (quad.first & 0xff);
        bytes[1] = (byte) ((quad.first & 0xff00) >> 8);
        bytes[2] = (byte) ((quad.first & 0xff0000) >> 16);
        bytes[3] = (byte) ((quad.first & 0xff000000) >> 24);
        bytes[4] = (byte) ((quad.second) & 0xff);
        bytes[5] = (byte) ((quad.second & 0xff00) >> 8);
        bytes[6] = (byte) ((quad.third) & 0xff);
        bytes[7] = (byte) ((quad.third & 0xff00) >> 8);
        bytes[8] = (byte) ((quad.fourth) & 0xff);
        bytes[9] = (byte) ((quad.fourth & 0xff00) >> 8);

        for (int i = 0; i < 10; ++i)
        {
            chksum = crcStep(chksum, bytes[i]);
        }

        return chksum;
    }

    private static IntQuad decodeQuad(String text)
    {
        IntQuad res;
        res = new IntQuad();
        // Slots beyond the key stay NUL and decode as 0, so a short key yields zero fields. A key
        // longer than 22 characters makes getChars throw.
        char[] chars = new char[22];
        text.getChars(0, text.length(), chars, 0);
        for (int i = 0; i < text.length(); ++i)
        {
            chars[i] = unmaskChar(chars[i]);
        }
        // Characters 0-3 and 5-8 give first's four bytes, low to high, and character 4 is skipped.
        // Characters 9-12 give second and 13-16 give third. Character 17 is skipped, and 18-21
        // give fourth.
        res.first = hexPair(chars[0], chars[1]) + ((hexPair(chars[2], chars[3]) << 8) + ((hexPair(chars[5], chars[6]) << 16) + (hexPair(chars[7], chars[8]) << 24)));
        res.second = hexPair(chars[9], chars[10]) + (hexPair(chars[11], chars[12]) << 8);
        res.third = hexPair(chars[13], chars[14]) + (hexPair(chars[15], chars[16]) << 8);
        if (text.length() > 17)
        {
            res.fourth = hexPair(chars[18], chars[19]) + (hexPair(chars[20], chars[21]) << 8);
        } else
        {
            res.fourth = 0;
        }
        return res;
    }
}
