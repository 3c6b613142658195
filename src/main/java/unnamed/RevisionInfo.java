package unnamed;

/**
 * The revision a run of text belongs to: its kind (1 inserted, 2 deleted, 3 and 4 formatting
 * changed) and the index of its author, which picks the color when colors are automatic.
 */
class RevisionInfo {
    int kind;
    int author;
}
