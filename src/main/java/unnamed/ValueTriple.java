/*
 * Holds three package-visible int values, each starting at zero.
 */
package unnamed;

public class ValueTriple {
    int first  = 0;
	int second = 0;
	int third  = 0;

    public ValueTriple() { }
}
