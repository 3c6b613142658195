/*
 * Orders String objects alphabetically while ignoring case; any other argument type causes a
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

class CaseInsensitiveComparator2 implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        return ((String) o1).compareToIgnoreCase((String) o2);
    }
}
