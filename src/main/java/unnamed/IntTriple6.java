/*
 * Plain holder of three package-visible int fields, all starting at zero.
 */
package unnamed;

final class IntTriple6 {

	int first;
	int second;
	int third;
}
