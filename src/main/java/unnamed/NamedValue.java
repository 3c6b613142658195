/*
 * Pairs an integer id with a name.
 */
package unnamed;

class NamedValue {
	int id;
	String name;
}
