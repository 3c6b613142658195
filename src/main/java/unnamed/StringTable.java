/*
 * Interns strings: addString returns the index of an equal stored string or appends the value, so
 * indices stay stable, and getString maps an index back to its string.
 */
package unnamed;

import java.util.Vector;

public class StringTable {
    private Vector entries = new Vector();

    public int addString(String value) {
        String str = null;
        int idx = 0;
        for (; idx < entries.size(); idx++) {
            String elem = (String) entries.elementAt(idx);
            if (elem.equals(value)) {
                str = elem;
                break;
            }
        }

        if (str == null) {
            entries.addElement(value);
            idx = entries.size() - 1;
        }
        return idx;
    }

    /**
     * An index at or past the end gives null, while a negative index makes elementAt throw.
     */
    public String getString(int index) {
        return index < entries.size() ? (String) entries.elementAt(index) : null;
    }
}
