/*
 * Holds a start and an end int, with no methods.
 */
package unnamed;

final class OleFileTime {
	int start;
	int end;
}
