/*
 * Plain holder for a label string and its four edge coordinates.
 */
package unnamed;

class LabelEntry {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public String label;
}
