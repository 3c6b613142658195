package unnamed;

class RangeBounds {
    int first;
    int last;

    int count;

    boolean dirty;
}
