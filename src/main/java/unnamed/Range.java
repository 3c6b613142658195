/*
 * Holds a start and end pair plus an index that starts at -1 rather than 0.
 */
package unnamed;

final class Range {
    int end;
    int index = -1;
    int start;
}
