/*
 * A name paired with start and end ints; no bounds are enforced.
 */
package unnamed;

class NamedRange {
    String name;
    int start;
    int end;
}
