/*
 * Single-method contract that compares two name strings and returns an int.
 */
package unnamed;

public interface StringComparer {
    int compareNames(String a, String b);
}
