/*
 * Describes one token found in a byte buffer: its type, where its bytes and name sit in data, and
 * parallel arrays locating each attribute's name and second region. Every comparison goes through
 * ArrayUtils.regionEqualsBytes, guarded by a length check. The many one-line methods forward to
 * six checks and indexOfKey, so changing a check changes every alias; getIntAttribute looks an
 * attribute up by name and converts it through XmlBytes.getFieldInt.
 */
package unnamed;

public class XmlToken {
	/**
	 * Token kind; the name checks accept 2, 3 or 4 and return false for any other value.
	 */
	public int type;
	/** The token's first byte in data ('<' for markup) and its byte count. */
	public int offset;
	public int length;
	/** The number of attributes, which the four attribute arrays hold from index 0. */
	public int count;
	/** A start tag and its end tag have the same depth; content lies one deeper. */
	public int depth;
	/**
	 * Per attribute, the offset in data of its name and the name's byte count; indexOfKey searches
	 * only the first count entries.
	 */
	public int[] attrNameStarts = new int[0];
	public int[] attrNameLengths = new int[0];
	/**
	 * Per attribute, the second region that matchesValue compares, as an offset in data and a byte
	 * count.
	 */
	public int[] starts = new int[0];
	public int[] lengths = new int[0];
	/**
	 * The buffer that every offset in this token points into.
	 */
	public byte[] data;
	/** Stream offsets of the token's first byte and of the byte after it. */
	public int start;
	public int end;
	/**
	 * Offset and byte count in data of the token's name, which the type checks compare.
	 */
	public int nameStart;
	public int nameLength;

	/**
	 * Checks the length before the bytes, so a key of another length fails without reading data;
	 * index is not checked against count and must lie within the arrays.
	 */
	public boolean matchesKey(int index, byte[] key) {
		return (attrNameLengths[index] == key.length)
				&& (ArrayUtils.regionEqualsBytes(key, 0, data,
						attrNameStarts[index], key.length));
	}

	/**
	 * For type 2 tokens, the tag name must equal key. The type 3 and type 4 checks
	 * work the same way.
	 */
	public boolean matchesType2(byte[] key) {
		return (type == 2) && (nameLength == key.length)
				&& (ArrayUtils.regionEqualsBytes(key, 0, data, nameStart, nameLength));
	}

	/**
	 * Same pattern as matchesKey, over the starts and lengths arrays.
	 */
	public boolean matchesValue(int index, byte[] value) {
		return (lengths[index] == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data,
						starts[index], value.length));
	}

	public boolean matchesType3(byte[] value) {
		return (type == 3) && (nameLength == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, nameStart, nameLength));
	}

	public boolean matchesType4(byte[] value) {
		return (type == 4) && (nameLength == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, nameStart, nameLength));
	}

	/**
	 * Accepts type 2 or 4 with the same name; a type 3 token with that name fails.
	 */
	public boolean matchesType2Or4(byte[] value) {
		return ((type == 2) || (type == 4)) && (nameLength == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, nameStart, nameLength));
	}

	/**
	 * Returns the first of the first count attributes whose name equals key byte for byte, so a
	 * duplicated attribute resolves to its earliest index; -1 when none match or count is 0.
	 */
	public int indexOfKey(byte[] key) {
		int j = 0;
		int i = key.length;
		int k = count;
		for (j = 0; j < k; j++) {
			// The length test filters first, so regionEqualsBytes only runs on names of the same
			// length.
			boolean bool = attrNameLengths[j] == i;
			if ((bool)
					&& (ArrayUtils.regionEqualsBytes(key, 0, data,
							attrNameStarts[j], i))) {
				return j;
			}
		}
		return -1;
	}

	// The readers name these checks in their own words; each form below is one of the checks above.

	public boolean attrMatches(int index, byte[] key) { return matchesKey(index, key); }
	public boolean hasAttr(int index, byte[] key) { return matchesKey(index, key); }
	public boolean isAttribute(int index, byte[] key) { return matchesKey(index, key); }
	public boolean matches(int index, byte[] key) { return matchesKey(index, key); }

	public boolean attrEquals(int index, byte[] value) { return matchesValue(index, value); }
	public boolean attributeEquals(int index, byte[] value) { return matchesValue(index, value); }
	public boolean hasValue(int index, byte[] value) { return matchesValue(index, value); }
	public boolean matchesAt(int index, byte[] value) { return matchesValue(index, value); }
	public boolean matchesAttr(int index, byte[] value) { return matchesValue(index, value); }
	public boolean matchesAttrAt(int index, byte[] value) { return matchesValue(index, value); }
	public boolean valueEquals(int index, byte[] value) { return matchesValue(index, value); }

	public int attributeIndex(byte[] key) { return indexOfKey(key); }
	public int attrIndex(byte[] key) { return indexOfKey(key); }
	public int findAttr(byte[] key) { return indexOfKey(key); }
	public int findAttribute(byte[] key) { return indexOfKey(key); }
	public int indexOf(byte[] key) { return indexOfKey(key); }
	public int indexOfAttr(byte[] key) { return indexOfKey(key); }
	public int indexOfAttribute(byte[] key) { return indexOfKey(key); }

	public boolean isEntry(byte[] name) { return matchesType2(name); }
	public boolean isStart(byte[] name) { return matchesType2(name); }
	public boolean isStartTag(byte[] name) { return matchesType2(name); }
	public boolean isOpenTag(byte[] name) { return matchesType2(name); }
	public boolean startsWith(byte[] name) { return matchesType2(name); }
	public boolean matchesStart(byte[] name) { return matchesType2(name); }
	public boolean startsElement(byte[] name) { return matchesType2(name); }

	public boolean atEnd(byte[] name) { return matchesType3(name); }
	public boolean endsWith(byte[] name) { return matchesType3(name); }
	public boolean isClose(byte[] name) { return matchesType3(name); }
	public boolean isCloseTag(byte[] name) { return matchesType3(name); }
	public boolean isElementEnd(byte[] name) { return matchesType3(name); }
	public boolean isEnd(byte[] name) { return matchesType3(name); }
	public boolean isEndTag(byte[] name) { return matchesType3(name); }
	public boolean matchesClose(byte[] name) { return matchesType3(name); }
	public boolean matchesEnd(byte[] name) { return matchesType3(name); }

	public boolean isEmpty(byte[] name) { return matchesType4(name); }
	public boolean isEmptyElement(byte[] name) { return matchesType4(name); }
	public boolean isEmptyTag(byte[] name) { return matchesType4(name); }

	public boolean hasName(byte[] name) { return matchesType2Or4(name); }
	public boolean hasPrefix(byte[] name) { return matchesType2Or4(name); }
	public boolean hasTag(byte[] name) { return matchesType2Or4(name); }
	public boolean isAt(byte[] name) { return matchesType2Or4(name); }
	public boolean isBlock(byte[] name) { return matchesType2Or4(name); }
	public boolean isElement(byte[] name) { return matchesType2Or4(name); }
	public boolean isNamed(byte[] name) { return matchesType2Or4(name); }
	public boolean isNode(byte[] name) { return matchesType2Or4(name); }
	public boolean isOpen(byte[] name) { return matchesType2Or4(name); }
	public boolean isStartOrEmpty(byte[] name) { return matchesType2Or4(name); }
	public boolean isTag(byte[] name) { return matchesType2Or4(name); }
	public boolean isWord(byte[] name) { return matchesType2Or4(name); }
	public boolean matchesName(byte[] name) { return matchesType2Or4(name); }
	/**
	 * This one-argument matches tests the token's own name for type 2 or 4, while the two-argument
	 * matches above tests the name of attribute index.
	 */
	public boolean matches(byte[] name) { return matchesType2Or4(name); }
	public boolean matchesTag(byte[] name) { return matchesType2Or4(name); }

	/** The value of attribute key as a number, or -1 when the token does not have it. */
	public int getIntAttribute(byte[] key) {
		int index = indexOfKey(key);
		return index >= 0 ? XmlBytes.getFieldInt(this, index) : -1;
	}
}
