/*
 * Keeps a small sorted map from byte-sized keys to either an int or an object, held in three
 * parallel arrays that share one slot index. Each slot's flag byte uses bit 1 for "set" and bit 2
 * for "object entry", and an object entry's value is an index into the objects vector. Every
 * lookup goes through the binary search in findIndex, and every insert or removal shifts the three
 * arrays together. The copy, merge and default-fill methods combine tables by key. The public
 * counters are only carried along: copyFrom copies them and clear zeroes them.
 */
package unnamed;

import java.util.Vector;

public class BitTable {
	/** Sorted key per slot. */
	private byte[] kinds = new byte[10];
	/** Flags per slot */
	private byte[] flags = new byte[10];
	/** Integer value per slot (or index into objects for object entries) */
	private int[] values = new int[10];
	/**
	 * Created by the first setObjectValue call. Elements are only appended here: overwriting an
	 * object key appends a new element and points the slot at it, and removing a slot leaves its
	 * element in the vector.
	 */
	private Vector objects = null;
	/**
	 * Number of slots in use; the arrays may be longer, and slots at or past size are ignored.
	 */
	private int size = 0;

	public int rangeStart;
	public int rangeEnd;
	public int slotCount;
	public int maxDepth;
	/**
	 * Unlike the other public fields, listener is neither copied by copyFrom nor zeroed by clear.
	 */
	public RunStyle listener;
	public int markCount;
	public int intCount;
	public int objCount;
	public int lineCount;
	public int tagCount;
	public int pendingCount;
	public int dirtyCount;
	public int version;
	/** Parent table. */
	public BitTable parent;

	/**
	 * Takes a slot index, not a key. A negative index, such as a miss from findIndex, gives false.
	 */
	private boolean isSpecialAt(int index) {
		return index >= 0 && (flags[index] & 2) != 0;
	}

	/**
	 * pos must come from findIndex so kinds stays sorted. A full table doubles its capacity, for
	 * example from 10 to 20, and an empty one grows to 1. The new slot starts with value 0 and no
	 * flags.
	 */
	private void insertAt(int key, int pos) {
		if (size + 1 > kinds.length) {
			resize(Math.max(kinds.length << 1, 1));
		}
		// Shifts the tail [pos, size) one slot right in all three arrays; when pos equals size,
		// nothing moves and the new slot is appended.
		System.arraycopy(kinds, pos, kinds, pos + 1, size - pos);
		System.arraycopy(values, pos, values, pos + 1, size - pos);
		System.arraycopy(flags, pos, flags, pos + 1, size - pos);
		kinds[pos] = (byte) key;
		values[pos] = 0;
		flags[pos] = 0;
		size++;
	}

	// returns index if found; otherwise, -(insertion_point+1)
	private int findIndex(int key) {
		// Lower-bound search: low ends at the first slot whose key is at least key. With kinds
		// {2,5,9} and key 6, mid=1 moves low to 2, mid=2 moves high to 2, and the result is -3,
		// which callers turn back into insertion point 2.
		int low = 0;
		int high = size;
		while (low < high) {
			int mid = (low + high) / 2;
			if (kinds[mid] < key) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		int index;
		if (low >= size || kinds[low] != key) {
			index = -(low + 1);
		} else {
			index = low;
		}
		return index;
	}

	private void removeAt(int index) {
		// Zeroing first matters only for the last slot, since the loop copies nothing then. The
		// element in objects is not removed.
		kinds[index] = 0;
		flags[index] = 0;
		values[index] = 0;
		for (int i = index + 1; i < size; i++) {
			kinds[i - 1] = kinds[i];
			flags[i - 1] = flags[i];
			values[i - 1] = values[i];
		}
		size--;
	}

	/**
	 * Copies only the first size slots, so trim can shrink the capacity to exactly size, even 0;
	 * insertAt then grows 0 to 1 through its max.
	 */
	private void resize(int capacity) {
		byte[] newKinds = new byte[capacity];
		int[] newValues = new int[capacity];
		byte[] newFlags = new byte[capacity];
		System.arraycopy(kinds, 0, newKinds, 0, size);
		System.arraycopy(values, 0, newValues, 0, size);
		System.arraycopy(flags, 0, newFlags, 0, size);
		kinds = newKinds;
		values = newValues;
		flags = newFlags;
	}

	/**
	 * For each high selector bit set in mask, copies that bit and its paired
	 * low bit from mask into value.
	 */
	public int normalizeFlags(int value, int mask) {
		// Only bit pairs whose selector is set in mask change. With value 0x40 and mask 0x400000,
		// the AND clears 0x400040 and the OR adds 0x400000, giving 0x400000; the paired low bit is
		// cleared because it is 0 in mask.
		if ((0x400000 & mask) != 0) {
			value = (value & 0xFFBFFFBF) | (mask & 0x400040);
		}
		if ((0x200000 & mask) != 0) {
			value = (value & 0xFFDFFFDF) | (mask & 0x200020);
		}
		if ((0x100000 & mask) != 0) {
			value = (value & 0xFFEFFFEF) | (mask & 0x100010);
		}
		if ((0x80000 & mask) != 0) {
			value = (value & 0xFFF7FFF7) | (mask & 0x80008);
		}
		if ((0x40000 & mask) != 0) {
			value = (value & 0xFFFBFFFB) | (mask & 0x40004);
		}
		if ((0x20000 & mask) != 0) {
			value = (value & 0xFFFDFFFD) | (mask & 0x20002);
		}
		if ((0x10000 & mask) != 0) {
			value = (value & 0xFFFEFFFE) | (mask & 0x10001);
		}
		return value;
	}

	public void setIntValue(int key, int value, int flagBits) {
		int index = findIndex(key);
		if (index < 0) {
			index = -(index + 1);
			insertAt(key, index);
		}
		// Flags accumulate: bits already on the slot are kept and bit 1 is always added, so
		// flagBits can only turn bits on.
		flags[index] |= flagBits | 1;
		values[index] = value;
	}

	public void setObjectValue(int key, Object value, int flagBits) {
		int index = findIndex(key);
		if (index < 0) {
			index = -(index + 1);
			insertAt(key, index);
		}
		// Bits 1 and 2 mark a set object entry. The slot stores the element's position, so with
		// two objects already held, the new value is 2.
		flags[index] |= flagBits | 3;
		if (objects == null) {
			objects = new Vector(1);
		}
		values[index] = objects.size();
		objects.addElement(value);
	}

	public void copyFrom(BitTable other) {
		kinds = ArrayUtils.copyBytes(other.kinds);
		flags = ArrayUtils.copyBytes(other.flags);
		values = ArrayUtils.copyInts(other.values);
		size = other.size;
		// The objects vector and parent are shared with other by reference, so later appends
		// through either table show up in both.
		objects = other.objects;
		parent = other.parent;
		lineCount = other.lineCount;
		intCount = other.intCount;
		objCount = other.objCount;
		markCount = other.markCount;
		maxDepth = other.maxDepth;
		version = other.version;
		pendingCount = other.pendingCount;
		dirtyCount = other.dirtyCount;
		tagCount = other.tagCount;
		slotCount = other.slotCount;
		rangeStart = other.rangeStart;
		rangeEnd = other.rangeEnd;
	}

	/**
	 * Single forward pass: keys must be ascending. idx is not advanced after a removal because
	 * removeAt shifts the next slot into idx. With kinds {1,3,5} and keys {3,5}, removing 3 leaves
	 * {1,5}, and 5 is then found at the same idx.
	 */
	public void removeAll(int[] keys) {
		int idx = 0;
		for (int k = 0; idx < size && k < keys.length; k++) {
			while (idx < size && kinds[idx] < keys[k]) {
				idx++;
			}
			if (idx < size && kinds[idx] == keys[k]) {
				removeAt(idx);
			}
		}
	}

	public void copyEntries(int[] keys, BitTable other) {
		for (int i = 0; i < keys.length; i++) {
			// The object check comes first because object entries also carry bit 1 and would
			// otherwise be copied as ints. Keys absent from other are skipped.
			if (other.hasObject(keys[i])) {
				setObjectValue(keys[i], other.getObject(keys[i]), other.getFlags(keys[i]));
			} else if (other.isSet(keys[i])) {
				setIntValue(keys[i], other.getIntValue(keys[i]), other.getFlags(keys[i]));
			}
		}
	}

	/**
	 * Adds only keys that are absent here; keys already present keep their own values and flags.
	 * Object entries from other are read by slot and appended to this table's objects vector.
	 */
	public void mergeFrom(BitTable other) {
		int i = 0;
		boolean isEmpty = (size == 0);
		if (isEmpty) {
			while (i < other.size) {
				byte key = other.kinds[i];
				if (other.isSpecialAt(i)) {
					setObjectValue(key, other.getObjectAt(i), other.flags[i]);
				} else {
					setIntValue(key, other.values[i], other.flags[i]);
				}
				i++;
			}
		} else {
			int count = other.size;
			int current = this.kinds[0];
			int j = 0;
			int k = 0;
			while (k < count) {
				int key = other.kinds[k];
				// Both tables are sorted, so j only moves forward while this table's key is below
				// other's key, and stops at the last slot.
				while (j < size - 1 && current < key) {
					j++;
					current = this.kinds[j];
				}
				if (current != key) {
					if (other.isSpecialAt(k)) {
						setObjectValue(key, other.getObjectAt(k), other.flags[k]);
					} else {
						setIntValue(key, other.values[k], other.flags[k]);
					}
				}
				k++;
			}
		}
	}

	public boolean isSet(int key) {
		int i = findIndex(key);
		return i >= 0 && (flags[i] & 1) != 0;
	}

	public void clear() {
		// Capacity is kept; old slot data stays in the arrays but is hidden because size is 0.
		size = 0;
		objects = null;
		parent = null;
		lineCount = 0;
		intCount = 0;
		objCount = 0;
		markCount = 0;
		maxDepth = 0;
		version = 0;
		pendingCount = 0;
		dirtyCount = 0;
		tagCount = 0;
		slotCount = 0;
		rangeStart = 0;
		rangeEnd = 0;
	}

	public void mergeDefaults(BitTable other) {
		// Fills each key 0..112 that is missing here from other. Each isSet is its own binary
		// search, so a full pass costs up to 113 lookups in each table.
		for (int t = 0; t < 113; t++) {
			// Key 13 present in both is recombined: the result starts from other's value, and each
			// selector bit set in this table's value pulls in that bit pair from this table.
			// Passing flagBits 0 leaves the slot's flags as they are.
			if (t == 13 && isSet(13) && other.isSet(13)) {
				int defFlags = other.getIntValue(13);
				int localFlags = getIntValue(13);
				setIntValue(13, normalizeFlags(defFlags, localFlags), 0);
			} else if (!isSet(t) && other.isSet(t)) {
				if (other.hasObject(t)) {
					setObjectValue(t, other.getObject(t), other.getFlags(t));
				} else if (other.isSet(t)) {
					setIntValue(t, other.getIntValue(t), other.getFlags(t));
				}
			}
		}
	}

	public boolean hasObject(int key) {
		int i = findIndex(key);
		return i >= 0 && (flags[i] & 2) != 0;
	}

	public int count() {
		return size;
	}

	public boolean hasFlag4(int key) {
		int i = findIndex(key);
		// True only for int entries: an object entry with bit 4 gives false.
		return i >= 0 && (flags[i] & 2) == 0 && (flags[i] & 4) != 0;
	}

	/**
	 * Shrinks the arrays to size, drops an empty objects vector, and trims the contents of each
	 * EndianByteBuffer it holds.
	 */
	public void trim() {
		if (kinds.length > size) {
			resize(size);
		}
		if (objects != null) {
			if (objects.isEmpty()) {
				objects = null;
			} else {
				objects.trimToSize();
			}
		}
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				Object obj = objects.elementAt(i);
				if (obj instanceof EndianByteBuffer) {
					EndianByteBuffer stream = (EndianByteBuffer) obj;
					if (stream.getBuffer().length > stream.getLimit()) {
						// The caller's read position is saved, because trimToPosition is called
						// with the position moved to the limit and the position is restored after.
						int pos = stream.getPosition();
						stream.setPosition(stream.getLimit());
						stream.trimToPosition();
						stream.setPosition(pos);
					}
				}
			}
		}
	}

	/**
	 * Unlike removeKey, the slot and its key stay, so count is unchanged, but isSet and hasObject
	 * now report false.
	 */
	public void reset(int key) {
		int idx = findIndex(key);
		if (idx >= 0) {
			flags[idx] = 0;
			values[idx] = 0;
		}
	}

	public BitTable duplicate() {
		BitTable copy = new BitTable();
		// Goes through copyFrom, so the copy shares the objects vector and parent with this table.
		copy.copyFrom(this);
		return copy;
	}

	public void removeKey(int key) {
		// The key must be present: a miss gives a negative index.
		int i = findIndex(key);
		removeAt(i);
	}

	public int getFlags(int key) {
		int i = findIndex(key);
		return i >= 0 ? flags[i] : 0;
	}

	public int getIntValue(int key) {
		int i = findIndex(key);
		// Returns 0 for a missing key; for an object entry it returns the element's index in
		// objects rather than the object.
		return i >= 0 ? values[i] : 0;
	}

	public Object getObject(int key) {
		int idx = findIndex(key);
		// Callers check hasObject first, as copyEntries and mergeDefaults do.
		return idx >= 0 && objects != null ? objects.elementAt(getIntValue(key)) : null;
	}

	/**
	 * Takes a slot index, as used by mergeFrom, and skips the key search.
	 */
	public Object getObjectAt(int index) {
		return index >= 0 && objects != null ? objects.elementAt(values[index]) : null;
	}

	// Other names the callers use for the methods above.

	public void reset() {
		clear();
	}

	public void setProperty(int key, int value, int flagBits) {
		setIntValue(key, value, flagBits);
	}

	public int getProperty(int key) {
		return getIntValue(key);
	}

	public boolean hasProperty(int key) {
		return isSet(key);
	}

	public void merge(BitTable other) {
		mergeFrom(other);
	}

	/**
	 * Listed in ascending order, which removeAll's single pass requires.
	 */
	public static final int[] KNOWN_TYPES = new int[] {
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 37, 38, 39, 40, 69, 73, 75, 76, 77, 78, 79, 80, 82, 83, 85, 86, 87, 88, 99
	};
}
