/*
 * Plain holder for two hashtables, an entry vector and four descriptive strings.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

final class LookupTables {
    public Hashtable idTable;
    public Hashtable stringTable;
    public Vector entries;
    public String description;
    public String primaryName;
    public String sourcePath;
    public String secondaryName;
}
