/*
 * Holds a DataBuffer together with an offset and length inside it.
 */
package unnamed;

final class BufferSlice {
	DataBuffer buffer;
	int offset;
	int length;
}
