package unnamed;

/**
 * The cell a formula is being evaluated for. Functions and operators read its row and column to
 * pick the matching cell of a range (implicit intersection). cached holds a value kept for the
 * current evaluation only and is cleared when a new one starts.
 */
public class EvalScope {
    public int sheet;
    public int row;
    public int col;
    public Object cached;

    public void setPosition(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }
}
