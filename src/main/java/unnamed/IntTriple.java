/*
 * Plain mutable holder grouping three int values, with package access.
 */
package unnamed;

class IntTriple {
	
	int first;
	int second;
	int third;
}
