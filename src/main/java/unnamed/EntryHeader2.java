package unnamed;

final class EntryHeader2 {

    short type;
    int offset;
    short size;

}
