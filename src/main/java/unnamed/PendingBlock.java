/*
 * A buffered block record whose type is set to 1 at construction.
 */
package unnamed;

class PendingBlock extends BufferedBlockRecord {
	PendingBlock() {
		type = 1;
	}
}
