package unnamed;

import java.util.Vector;

/**
 * Holds an index map next to a list of records; nothing here keeps them aligned.
 */
class TableState {
   IntVector indexMap = new IntVector();
   Vector records = new Vector();
}
