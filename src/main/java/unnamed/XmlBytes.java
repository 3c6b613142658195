package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static helpers of the Office XML readers and writers. Text is UTF-8 bytes; attribute values are
 * read from an XmlToken as the raw (still escaped) bytes between the quotes, and tags are written
 * into a DataBuffer at a given position the way HtmlElement.writeTag writes them.
 */
public final class XmlBytes {

    public static final byte[] QUOT_ENTITY = {'&', 'q', 'u', 'o', 't', ';'};

    private static final byte[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    private static final String CONTENT_TYPES_PART = "[Content_Types].xml";
    private static final byte[] OVERRIDE_TAG = toUtf8Bytes("Override");
    private static final byte[] PART_NAME_ATTR = toUtf8Bytes("PartName");
    private static final byte[] CONTENT_TYPE_ATTR = toUtf8Bytes("ContentType");

    private XmlBytes() {
    }

    // Attribute values of a token

    public static int getFieldInt(XmlToken token, int index) {
        return parseInt(token.data, token.starts[index], token.lengths[index]);
    }

    public static int parseIntAttribute(XmlToken token, int index) {
        return getFieldInt(token, index);
    }

    public static long getFieldLong(XmlToken token, int index) {
        return parseLong(token.data, token.starts[index], token.lengths[index]);
    }

    /** Reads hex digits, as in a colour "FF0000"; reading stops at the first other byte. */
    public static int getFieldHex(XmlToken token, int index) {
        byte[] data = token.data;
        int value = 0;
        for (int i = token.starts[index], end = i + token.lengths[index]; i < end; i++) {
            int digit = Character.digit((char) data[i], 16);
            if (digit < 0) {
                break;
            }
            value = value << 4 | digit;
        }
        return value;
    }

    public static String getFieldString(XmlToken token, int index) {
        return unescapeToString(token.data, token.starts[index], token.lengths[index]);
    }

    /** The value's bytes as they stand in the markup, entities not resolved. */
    public static byte[] getFieldBytes(XmlToken token, int index) {
        return ArrayUtils.copyBytesRange(token.data, token.starts[index], token.lengths[index]);
    }

    public static byte[] attributeBytes(XmlToken token, int index) {
        return getFieldBytes(token, index);
    }

    /** An on/off value: "1", "true" and "on" are set, anything else is not. */
    public static boolean isTruthy(XmlToken token, int index) {
        return classifyBoolean(token.data, token.starts[index], token.lengths[index]) == 1;
    }

    public static boolean isSet(XmlToken token, int index) {
        return isTruthy(token, index);
    }

    /** 1 for "1", "true" or "on", 0 for "0", "false" or "off", -1 for anything else. */
    public static int classifyBoolean(byte[] data, int offset, int length) {
        String s = decodeUtf8(data, offset, length).trim();
        if (s.equals("1") || s.equals("true") || s.equals("on")) {
            return 1;
        }
        if (s.equals("0") || s.equals("false") || s.equals("off")) {
            return 0;
        }
        return -1;
    }

    // Numbers

    /** A decimal with an optional sign; reading stops at the first other byte, so "12pt" is 12. */
    public static int parseInt(byte[] data, int offset, int length) {
        return (int) parseLong(data, offset, length);
    }

    private static long parseLong(byte[] data, int offset, int length) {
        int i = offset;
        int end = offset + length;
        while (i < end && XmlTokenReader.isWhitespace(data[i])) {
            i++;
        }
        boolean negative = false;
        if (i < end && (data[i] == '-' || data[i] == '+')) {
            negative = data[i] == '-';
            i++;
        }
        long value = 0;
        for (; i < end && data[i] >= '0' && data[i] <= '9'; i++) {
            value = value * 10 + (data[i] - '0');
        }
        return negative ? -value : value;
    }

    public static byte[] intToBytes(int value) {
        return toUtf8Bytes(Integer.toString(value));
    }

    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    public static byte[] longToBytes(long value) {
        return toUtf8Bytes(Long.toString(value));
    }

    /** Writes the low length hex digits of value, upper case, into buffer at offset. */
    public static void writeHex(int value, byte[] buffer, int offset, int length) {
        for (int i = offset + length - 1; i >= offset; i--) {
            buffer[i] = HEX_DIGITS[value & 15];
            value >>>= 4;
        }
    }

    /** Adds one to a string of decimal digits, so "9" gives "10"; null or empty gives "1". */
    public static byte[] incrementDigits(byte[] digits) {
        if (digits == null || digits.length == 0) {
            return new byte[] {'1'};
        }
        byte[] result = ArrayUtils.copyBytes(digits);
        for (int i = result.length - 1; i >= 0; i--) {
            if (result[i] != '9') {
                result[i]++;
                return result;
            }
            result[i] = '0';
        }
        byte[] longer = new byte[result.length + 1];
        longer[0] = '1';
        System.arraycopy(result, 0, longer, 1, result.length);
        return longer;
    }

    public static boolean isNumericAbove(byte[] current, byte[] candidate) {
        return candidate != null && isNumericAbove(current, candidate, 0, candidate.length);
    }

    /**
     * True when the bytes are all digits and their number is above current's. A null or
     * non-numeric current is below every number; leading zeros do not count.
     */
    public static boolean isNumericAbove(byte[] current, byte[] data, int offset, int length) {
        int start = offset;
        int end = offset + length;
        if (length <= 0) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return false;
            }
        }
        while (start < end - 1 && data[start] == '0') {
            start++;
        }
        if (current == null) {
            return true;
        }
        int cStart = 0;
        for (int i = 0; i < current.length; i++) {
            if (current[i] < '0' || current[i] > '9') {
                return true;
            }
        }
        while (cStart < current.length - 1 && current[cStart] == '0') {
            cStart++;
        }
        int len = end - start;
        int cLen = current.length - cStart;
        if (len != cLen) {
            return len > cLen;
        }
        for (int i = 0; i < len; i++) {
            if (data[start + i] != current[cStart + i]) {
                return data[start + i] > current[cStart + i];
            }
        }
        return false;
    }

    // Text

    public static byte[] toUtf8Bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new XmlParseException(e);
        }
    }

    public static String toUtf8String(byte[] data) {
        return decodeUtf8(data, 0, data.length);
    }

    public static String decodeUtf8(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new XmlParseException(e);
        }
    }

    /** UTF-8 text with its entity and character references resolved. */
    public static String unescapeToString(byte[] data, int offset, int length) {
        int end = offset + length;
        StringBuffer out = new StringBuffer(length);
        int run = offset;
        int i = offset;
        while (i < end) {
            if (data[i] == '&') {
                out.append(decodeUtf8(data, run, i - run));
                int n = findEntityEnd(data, i, end - i);
                out.append(decodeEntity(data, i, n));
                i += n;
                run = i;
            } else {
                i++;
            }
        }
        out.append(decodeUtf8(data, run, end - run));
        return out.toString();
    }

    public static String decodeString(byte[] data, int offset, int length) {
        return unescapeToString(data, offset, length);
    }

    /**
     * The byte length of the reference that starts with '&' at offset, through its ';'. A '&'
     * with no ';' before the next '&', '<' or the end counts as one byte.
     */
    public static int findEntityEnd(byte[] data, int offset, int length) {
        int end = offset + length;
        for (int i = offset + 1; i < end; i++) {
            byte b = data[i];
            if (b == ';') {
                return i + 1 - offset;
            }
            if (b == '&' || b == '<' || XmlTokenReader.isWhitespace(b)) {
                break;
            }
        }
        return 1;
    }

    /** The char of the reference of length bytes at offset; an unknown one stands for itself. */
    public static char decodeEntity(byte[] data, int offset, int length) {
        if (length < 3) {
            return (char) data[offset];
        }
        String name = decodeUtf8(data, offset + 1, length - 2);
        if (name.equals("amp")) {
            return '&';
        } else if (name.equals("lt")) {
            return '<';
        } else if (name.equals("gt")) {
            return '>';
        } else if (name.equals("quot")) {
            return '"';
        } else if (name.equals("apos")) {
            return '\'';
        } else if (name.length() > 1 && name.charAt(0) == '#') {
            try {
                boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
                return (char) Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
            } catch (NumberFormatException e) {
                return '&';
            }
        }
        return '&';
    }

    /**
     * UTF-8 bytes with '&', '<' and '>' escaped; in an attribute value (attribute true) '"' is
     * escaped too.
     */
    public static byte[] escapeToBytes(String s, boolean attribute) {
        DataBuffer out = new DataBuffer();
        byte[] bytes = new byte[8];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < s.length()
                    && Character.isLowSurrogate(s.charAt(i + 1))) {
                out.write(bytes, 0, encodeUtf8Code(Character.toCodePoint(c, s.charAt(++i)), bytes));
            } else {
                out.write(bytes, 0, encodeXmlChar(c, bytes, attribute));
            }
        }
        return ArrayUtils.copyBytesRange(out.getBuffer(), out.getMark(), out.getLimit());
    }

    /** Writes c escaped and UTF-8 encoded into bytes from index 0; returns the byte count. */
    public static int encodeXmlChar(char c, byte[] bytes, boolean attribute) {
        String entity = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                : c == '"' && attribute ? "&quot;" : null;
        if (entity == null) {
            return encodeUtf8Code(c, bytes);
        }
        for (int i = 0; i < entity.length(); i++) {
            bytes[i] = (byte) entity.charAt(i);
        }
        return entity.length();
    }

    /** Writes the UTF-8 form of a code point into bytes from index 0; returns its length. */
    public static int encodeUtf8Code(int code, byte[] bytes) {
        if (code < 0x80) {
            bytes[0] = (byte) code;
            return 1;
        } else if (code < 0x800) {
            bytes[0] = (byte) (0xC0 | code >> 6);
            bytes[1] = (byte) (0x80 | code & 0x3F);
            return 2;
        } else if (code < 0x10000) {
            bytes[0] = (byte) (0xE0 | code >> 12);
            bytes[1] = (byte) (0x80 | code >> 6 & 0x3F);
            bytes[2] = (byte) (0x80 | code & 0x3F);
            return 3;
        }
        bytes[0] = (byte) (0xF0 | code >> 18);
        bytes[1] = (byte) (0x80 | code >> 12 & 0x3F);
        bytes[2] = (byte) (0x80 | code >> 6 & 0x3F);
        bytes[3] = (byte) (0x80 | code & 0x3F);
        return 4;
    }

    // Style attributes such as "width:10pt;visibility:hidden"

    /** Adds each "name:value" pair of the style text to properties, names and values trimmed. */
    public static void parseStyle(byte[] data, int offset, int length, Hashtable properties) {
        String style = unescapeToString(data, offset, length);
        int start = 0;
        while (start < style.length()) {
            int end = style.indexOf(';', start);
            if (end < 0) {
                end = style.length();
            }
            int colon = style.indexOf(':', start);
            if (colon > start && colon < end) {
                properties.put(style.substring(start, colon).trim(),
                        style.substring(colon + 1, end).trim());
            }
            start = end + 1;
        }
    }

    /** The properties as "name:value" pairs joined by ';', escaped for an attribute value. */
    public static byte[] formatStyle(Hashtable properties) {
        StringBuffer style = new StringBuffer();
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (style.length() > 0) {
                style.append(';');
            }
            style.append(name).append(':').append(properties.get(name));
        }
        return escapeToBytes(style.toString(), true);
    }

    public static byte[] styleToBytes(Hashtable properties) {
        return formatStyle(properties);
    }

    // Tags written into a buffer at pos; each returns the bytes it wrote

    /** Writes "<tag>". */
    public static int writeOpenTag(byte[] tag, DataBuffer buffer, int pos) {
        return insert(buffer, pos, new byte[][] {{'<'}, tag, {'>'}});
    }

    public static int writeStartTag(byte[] tag, DataBuffer buffer, int pos) {
        return writeOpenTag(tag, buffer, pos);
    }

    /** Writes "</tag>". */
    public static int writeEndTag(byte[] tag, DataBuffer buffer, int pos) {
        return insert(buffer, pos, new byte[][] {{'<', '/'}, tag, {'>'}});
    }

    /** Writes "<tag/>". */
    public static int writeEmptyTag(byte[] tag, DataBuffer buffer, int pos) {
        return insert(buffer, pos, new byte[][] {{'<'}, tag, {'/', '>'}});
    }

    public static int writeEmptyElement(byte[] tag, DataBuffer buffer, int pos) {
        return writeEmptyTag(tag, buffer, pos);
    }

    /** Writes the element "<tag attr="value"/>"; value is already escaped. */
    public static int writeOpenTagWithAttr(byte[] tag, byte[] attr, byte[] value, DataBuffer buffer,
            int pos) {
        return insert(buffer, pos, new byte[][] {{'<'}, tag, {' '}, attr, {'=', '"'}, value,
                {'"', '/', '>'}});
    }

    public static int writeElementWithAttribute(byte[] tag, byte[] attr, byte[] value,
            DataBuffer buffer, int pos) {
        return writeOpenTagWithAttr(tag, attr, value, buffer, pos);
    }

    /** Writes the start tag "<tag attr="value">", to be closed by writeEndTag. */
    public static int writeEndTagWithAttr(byte[] tag, byte[] attr, byte[] value, DataBuffer buffer,
            int pos) {
        return insert(buffer, pos, new byte[][] {{'<'}, tag, {' '}, attr, {'=', '"'}, value,
                {'"', '>'}});
    }

    private static int insert(DataBuffer buffer, int pos, byte[][] parts) {
        int size = 0;
        for (int i = 0; i < parts.length; i++) {
            size += parts[i].length;
        }
        ArrayMover.insertSpace(buffer, pos, size);
        buffer.truncate(pos);
        for (int i = 0; i < parts.length; i++) {
            buffer.write(parts[i]);
        }
        return size;
    }

    // Packages

    /**
     * The PartName of the first Override in the package's content types whose ContentType is one
     * of types, or null.
     */
    public static String findMainPartName(ZipArchive archive, byte[][] types) {
        XmlTokenReader reader = new XmlTokenReader();
        XmlToken token = new XmlToken();
        InputStream in = archive.getStream(CONTENT_TYPES_PART);
        try {
            reader.setInput(in);
            while (reader.readToken(token)) {
                if (!token.matchesType2Or4(OVERRIDE_TAG)) {
                    continue;
                }
                int type = token.indexOfKey(CONTENT_TYPE_ATTR);
                int name = token.indexOfKey(PART_NAME_ATTR);
                for (int i = 0; type != -1 && name != -1 && i < types.length; i++) {
                    if (token.matchesValue(type, types[i])) {
                        return getFieldString(token, name);
                    }
                }
            }
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // Only read from; nothing is lost.
            }
        }
    }
}
