/*
 * Mutable pair of an integer index and a name.
 */
package unnamed;

class IndexedName {
    int index;
    String name;
}
