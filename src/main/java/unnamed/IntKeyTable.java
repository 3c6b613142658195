/*
 * A Hashtable keyed by Integers. copyKeys writes every key into dest in enumeration order and
 * returns the count, so dest needs at least size() slots.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class IntKeyTable extends Hashtable
{
    public int copyKeys(int[] dest)
    {
        int n = size();
        Enumeration keys = keys();
        for (int i = 0; i < n; ++i)
        {
            Integer keyObj = (Integer) keys.nextElement();
            int key = keyObj.intValue();
            dest[i] = key;
        }
        return n;
    }
}
