package unnamed;

/**
 * A word TextLayout found around a position of its line: where it starts and ends, where the
 * line may break inside it (-1 for nowhere) and whether it is white space.
 */
class WordBounds {
    int start;
    int end;

    int breakAt;

    boolean whitespace;
}
