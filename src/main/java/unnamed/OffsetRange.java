/*
 * A mutable pair of int start and end offsets, both defaulting to zero.
 */
package unnamed;

class OffsetRange {
	int start;
	int end;
}
