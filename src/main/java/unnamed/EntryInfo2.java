package unnamed;

/**
 * Plain holder. start, end and flags default to 0 and info to null.
 */
class EntryInfo2
{
    int start;
    int end;
    int flags;
    CountingDataInput info;
}
