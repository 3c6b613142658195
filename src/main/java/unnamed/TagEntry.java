package unnamed;

/**
 * An open tag of a TagStack: where it starts and the pair of ints written for its range.
 */
class TagEntry {
    int position;
    int first;
    int second;
}
