/*
 * Plain holder for a start, an end, flags and a CountingDataInput, with no behaviour of its own.
 */
package unnamed;

class MetafileRecord
{
    int start;
    int end;
    int flags;
    CountingDataInput info;
}
