package unnamed;

public class XmlToken {
	public int type;
	public int offset;
	public int dataSize;
	public int count;
	public int version;
	public int[] keyOffsets = new int[0];
	public int[] keyLengths = new int[0];
	public int[] valueOffsets = new int[0];
	public int[] valueLengths = new int[0];
	public byte[] data;
	public int reserved3;
	public int reserved2;
	public int reserved1;
	public int flagsA;

	/**
	 * The key and value arrays are parallel slices into data. A match needs equal length and
	 * bytes, so a prefix never matches.
	 */
	public boolean matchesKey(int index, byte[] key) {
		return (keyLengths[index] == key.length)
				&& (ArrayUtils.regionEqualsBytes(key, 0, data,
						keyOffsets[index], key.length));
	}

	/**
	 * For type 2 tokens, the whole payload at offset must equal key. The type 3 and type 4 checks
	 * work the same way.
	 */
	public boolean matchesType2(byte[] key) {
		return (type == 2) && (dataSize == key.length)
				&& (ArrayUtils.regionEqualsBytes(key, 0, data, offset, dataSize));
	}

	public boolean matchesValue(int index, byte[] value) {
		return (valueLengths[index] == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data,
						valueOffsets[index], value.length));
	}

	public boolean matchesType3(byte[] value) {
		return (type == 3) && (dataSize == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, offset, dataSize));
	}

	public boolean matchesType4(byte[] value) {
		return (type == 4) && (dataSize == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, offset, dataSize));
	}

	public boolean matchesType2Or4(byte[] value) {
		return ((type == 2) || (type == 4)) && (dataSize == value.length)
				&& (ArrayUtils.regionEqualsBytes(value, 0, data, offset, dataSize));
	}

	/**
	 * Scans only the first count entries, so the key arrays must hold at least count items.
	 * Returns the first matching index or -1.
	 */
	public int indexOfKey(byte[] key) {
		int j = 0;
		int i = key.length;
		int k = count;
		for (j = 0; j < k; j++) {
			boolean bool = keyLengths[j] == i;
			if ((bool)
					&& (ArrayUtils.regionEqualsBytes(key, 0, data,
							keyOffsets[j], i))) {
				return j;
			}
		}
		return -1;
	}
}
