/*
 * Holds a rectangular span of first and last row and column plus a label; copyFrom takes all five
 * fields from another instance.
 */
package unnamed;

public class RangeInfo {    

    public int firstRow;
    public int firstCol;
    public int lastRow;
    public int lastCol;
    
    public String label; 
    

    public RangeInfo() { }
    
    
    public void copyFrom(RangeInfo ref) {
        this.firstRow = ref.firstRow;
        this.firstCol = ref.firstCol;

        this.lastRow = ref.lastRow;
        this.lastCol = ref.lastCol;

        this.label = ref.label;
    }


}
