/*
 * Five int fields; reset puts start and end at -1 and the other three at zero.
 */
package unnamed;

final class SearchCursor
{
    int start;
    int end;
    int count;
    int position;
    int total;

    void reset()
    {
        start = -1;
        end = -1;
        count = 0;
        position = 0;
        total = 0;
    }
}
