/*
 * Treats the EditCallback's entries as groups of six placed after a leading six. Group n spans
 * entries 6n + 6 to 6n + 11. readRange reads a group's start and end values, and hasMore requires
 * count minus limit to exceed 6n + 12. removeAt deletes a group's entries from last to first and
 * shifts the offsets before it by the start value minus the end value.
 */
package unnamed;

class RecordIndex extends EditCallback
{
    RecordIndex(PlayerControl control)
    {
        super(control, 11, 0);
    }

    void readRange(int index, DocRange range)
    {
        int start = index * 6 + 6;
        int last = start + 6 - 1;
        range.first = getStart(start);
        range.second = getEnd(last);
    }

    boolean hasMore(int index)
    {
        int count = getCount();
        return count > 0 && (count - limit) > (6 * index + 6 + 6);
    }

    void removeAt(int index)
    {
        int start = index * 6 + 6;
        int end = start + 6;
        int startValue = getStart(start);
        int endValue = getEnd(end - 1);
        int delta = startValue - endValue;
        int pos = end - 1;
        while (pos >= start)
        {
            removeEntry(pos);
            pos -= 1;
        }
        shiftOffsets(start - 1, delta);
    }
}
