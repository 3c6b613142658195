/*
 * Single-method test that accepts or rejects an int.
 */
package unnamed;

public interface SelectionFilter {
    boolean accept(int i);
}
