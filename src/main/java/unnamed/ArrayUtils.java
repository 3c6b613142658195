/*
 * Static helpers over arrays: searches, copies, inserting or removing one element, fills, sorts
 * and equality checks, mostly by passing the work to java.util.Arrays or System.arraycopy. The
 * grow and shrink helpers never change their input. Each builds a new array one longer or shorter,
 * with the same component type, and returns it. The reflective object helpers work on any array
 * type, but insertAt, append and removeElement cast to Object[], so they need arrays of
 * references.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Comparator;

public class ArrayUtils
{
    public static int binarySearch(final int[] a, final int key) {
        return java.util.Arrays.binarySearch(a, key);
    }

    /**
     * Runs a lower-bound search on the sorted slice from fromIndex (inclusive) to toIndex
     * (exclusive). It returns the absolute index of the first match, or -(insertion point + 1) as
     * Arrays does. For a = {1,3,5,7}, range 1..4 and key 4, the loop ends with low 1, a[2] is 5,
     * not 4, so the result is -(1+1)-1 = -3. When the range covers the whole array,
     * Arrays.binarySearch is used instead, and with duplicate keys it may return any matching
     * index rather than the first.
     */
    public static int binarySearchRange(final int[] a, final int key, final int fromIndex, final int toIndex) {
        int binarySearch;
        if (fromIndex == 0 && toIndex == a.length) {
            binarySearch = java.util.Arrays.binarySearch(a, key);
        }
        else {
            final int count = toIndex - fromIndex;
            int low = 0;
            int high = count;
            while (low < high) {
                final int mid = (low + high) / 2;
                if (a[fromIndex + mid] < key) {
                    low = mid + 1;
                }
                else {
                    high = mid;
                }
            }
            if (low < count && a[fromIndex + low] == key) {
                binarySearch = low + fromIndex;
            }
            else {
                // The relative insertion point low is made absolute by subtracting fromIndex after
                // negating, which equals -((low + fromIndex) + 1).
                binarySearch = -(low + 1) - fromIndex;
            }
        }
        return binarySearch;
    }

    /**
     * Only a search over the whole array is handled. Any other fromIndex or toIndex throws
     * RuntimeException before any search is made.
     */
    public static int binarySearchWithComparator(final Object[] a, final Object key, final Comparator c, final int fromIndex, final int toIndex) {
        if (fromIndex != 0 || toIndex != a.length) {
            throw new RuntimeException("Incomplete Implementation - Arrays.binarySearch()");
        }
        return java.util.Arrays.binarySearch(a, key, c);
    }

    /**
     * Throws RuntimeException for a non-array object, so every reflective helper below fails early
     * on bad input.
     */
    private static Class getComponentType(final Object array) {
        final Class<?> type = array.getClass();
        if (!type.isArray()) {
            throw new RuntimeException("non-array object passed in to getArrayComponentType()");
        }
        return type.getComponentType();
    }

    /**
     * Returns a copy without the element at index. For length 5 and index 2, items 0..1 are copied
     * as they are and items 3..4 move down to 2..3. An empty input fails, because a length of -1
     * is requested.
     */
    public static Object removeAt(final Object o, final int index, final boolean flag) {
        final Class componentType = getComponentType(o);
        final int length = Array.getLength(o);
        final Object instance = Array.newInstance(componentType, length - 1);
        if (index > 0) {
            System.arraycopy(o, 0, instance, 0, index);
        }
        if (index + 1 < length) {
            System.arraycopy(o, index + 1, instance, index, length - (index + 1));
        }
        return instance;
    }

    /**
     * Returns a copy with value placed at index and the tail shifted right by one. index may equal
     * the length, which appends.
     */
    public static Object insertAt(final Object o, final Object value, final int index, final boolean flag) {
        final Class componentType = getComponentType(o);
        final int length = Array.getLength(o);
        final Object instance = Array.newInstance(componentType, length + 1);
        // Copies the head, with index elements, whole. The tail copy below is skipped when
        // inserting at the end.
        System.arraycopy(o, 0, instance, 0, index);
        if (index < length) {
            System.arraycopy(o, index, instance, index + 1, length - index);
        }
        ((Object[]) instance)[index] = value;
        return instance;
    }

    public static Object append(final Object o, final Object value, final boolean flag) {
        final Class componentType = getComponentType(o);
        final int length = Array.getLength(o);
        final Object instance = Array.newInstance(componentType, length + 1);
        System.arraycopy(o, 0, instance, 0, length);
        ((Object[]) instance)[length] = value;
        return instance;
    }

    /**
     * The third argument is a count, not an end index, so the filled span is fromIndex to
     * fromIndex + count.
     */
    public static void fillBytesRange(final byte[] a, final byte b, final int fromIndex, final int count) {
        java.util.Arrays.fill(a, fromIndex, fromIndex + count, b);
    }

    public static void sort(final Object[] a, final Comparator c) {
        java.util.Arrays.sort(a, c);
    }

    // Whole-array comparisons go through Arrays.equals; anything else is compared element by element.
    public static boolean regionEqualsBytes(final byte[] a, int aOffset, final byte[] b, int bOffset, final int length) {
        boolean equals = false;
        // The element loop runs whenever the call is not an exact whole-array comparison. It
        // returns false at the first mismatch and true when length is 0. For a = {1,2,3} from 1, b
        // = {2,3} from 0 and length 2, both steps match, so the result is true.
        if (a.length != b.length || a.length != length || aOffset != 0 || bOffset != 0) {
            for (int i = 0; i < length; ++i) {
                final int nextA = aOffset + 1;
                final byte value = a[aOffset];
                final int nextB = bOffset + 1;
                if (value != b[bOffset]) {
                    return equals;
                }
                bOffset = nextB;
                aOffset = nextA;
            }
            return true;
        }
        equals = java.util.Arrays.equals(a, b);
        return equals;
    }

    public static boolean equalsBytes(final byte[] a, final byte[] a2) {
        return java.util.Arrays.equals(a, a2);
    }

    /**
     * Works like regionEqualsBytes for chars: one pass over the regions that stops at the first
     * mismatch, with Arrays.equals only for the whole-array case.
     */
    public static boolean regionEqualsChars(final char[] a, int aOffset, final char[] b, int bOffset, final int length) {
        boolean equals = false;
        if (a.length != b.length || a.length != length || aOffset != 0 || bOffset != 0) {
            for (int i = 0; i < length; ++i) {
                final int nextA = aOffset + 1;
                final char c = a[aOffset];
                final int nextB = bOffset + 1;
                if (c != b[bOffset]) {
                    return equals;
                }
                bOffset = nextB;
                aOffset = nextA;
            }
            return true;
        }
        equals = java.util.Arrays.equals(a, b);
        return equals;
    }

    public static boolean equalsChars(final char[] a, final char[] a2) {
        return java.util.Arrays.equals(a, a2);
    }

    public static boolean equalsObjects(final Object[] a, final Object[] a2) {
        return java.util.Arrays.equals(a, a2);
    }

    public static byte[] copyBytes(final byte[] src) {
        final byte[] dst = new byte[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    /**
     * Copies length elements starting at srcPos. An out-of-range span makes System.arraycopy
     * throw.
     */
    public static byte[] copyBytesRange(final byte[] src, final int srcPos, final int length) {
        final byte[] dst = new byte[length];
        System.arraycopy(src, srcPos, dst, 0, length);
        return dst;
    }

    public static char[] copyChars(final char[] src) {
        final char[] dst = new char[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    public static int[] copyInts(final int[] src) {
        final int[] dst = new int[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    /**
     * Same as copyBytesRange for ints.
     */
    public static int[] copyIntsRange(final int[] src, final int srcPos, final int length) {
        final int[] dst = new int[length];
        System.arraycopy(src, srcPos, dst, 0, length);
        return dst;
    }

    public static int[] insertIntAt(final int[] array, final int value, final int index, final boolean flag) {
        return insertIntValue(array, index, value);
    }

    /**
     * Appending is an insert at array.length, so no tail is shifted.
     */
    public static int[] appendInt(final int[] array, final int value, final boolean flag) {
        return insertIntValue(array, array.length, value);
    }

    public static int[] append(final int[] array, final int value, final boolean flag) {
        return appendInt(array, value, flag);
    }

    /**
     * Searches by reference identity (!=), not equals, and removes only the first such element.
     * When nothing matches, the same array object is returned, not a copy.
     */
    public static Object removeElement(final Object o, final Object element, final boolean flag) {
        // Called only for its check that o is an array. The result is discarded.
        getComponentType(o);
        final int length = Array.getLength(o);
        int index;
        for (index = 0; index < length && ((Object[])o)[index] != element; ++index) {}
        if (index < length) {
            return removeAt(o, index, flag);
        }
        return o;
    }

    public static void zeroBytes(final byte[] array) {
        java.util.Arrays.fill(array, (byte)0);
    }

    public static void zeroInts(final int[] array) {
        java.util.Arrays.fill(array, 0);
    }

    public static void fillInts(final int[] array, final int value) {
        java.util.Arrays.fill(array, value);
    }

    public static void sortRange(final int[] array, final int from, final int to) {
        java.util.Arrays.sort(array, from, to);
    }

    /**
     * As with fillBytesRange, count is the number of slots, not an end index.
     */
    public static void fillIntRange(final int[] array, final int value, final int from, final int count) {
        java.util.Arrays.fill(array, from, from + count, value);
    }

    /**
     * Returns the first matching index, or -1 when the value is absent or the array is empty.
     */
    public static int indexOfInt(final int[] array, final int value) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the array one longer. For {4,5} with index 1 and value 9, the head {4} is copied, 5
     * moves to slot 2, and 9 goes in slot 1, giving {4,9,5}.
     */
    private static int[] insertIntValue(final int[] array, final int index, final int value) {
        final int length = array.length;
        final int[] dst = new int[length + 1];
        System.arraycopy(array, 0, dst, 0, index);
        if (index < length) {
            System.arraycopy(array, index, dst, index + 1, length - index);
        }
        dst[index] = value;
        return dst;
    }
}
