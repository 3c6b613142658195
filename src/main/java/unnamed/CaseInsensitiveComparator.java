/*
 * Orders two objects as strings ignoring case; any non-String argument throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return ((String)first).compareToIgnoreCase((String)second);
    }
}
