/*
 * Ordered and compared only by priority, which starts at 0; compare gives -1, 0 or 1 for ascending
 * order, and equals ignores items.
 */
package unnamed;

import java.util.Vector;

class SortedEntry implements ValueComparator
{
    public Vector items = new ItemVector();
    public int priority;

    SortedEntry()
    {
        priority = 0;
    }
    
    public int compare(Object o1, Object o2)
    {
        SortedEntry entry1 = (SortedEntry) o1;
        SortedEntry entry2 = (SortedEntry) o2;
        return entry1.priority < entry2.priority? -1 : entry1.priority > entry2.priority? 1 : 0;
    }

	public boolean equals(Object obj)
    {
        return ((SortedEntry)obj).priority == priority;
    }
}
