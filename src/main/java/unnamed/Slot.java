/*
 * Holds start, end and index, each -1 until set, and a visibility flag.
 */
package unnamed;

class Slot {
    public int start = -1;
    public int end = -1;
    public int index = -1;
    public boolean visible = true;

    Slot() {
        super();
    }
}
