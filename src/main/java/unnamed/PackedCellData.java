/*
 * Stores rows of cell values as five parallel arrays (byte, two short, double and int), where one
 * index across all of them forms a row. Every method reads or writes all five arrays at the same
 * index, so they must keep equal lengths; size reports the row count from the byte array alone.
 * Static helpers move or copy rows. Instance methods fill a range from a template row, extract an
 * inclusive range into a new object, and reassign the arrays through ArrayResizer.
 */
package unnamed;

public class PackedCellData {

    public byte[] byteValues;
    public short[] firstShorts;
    public short[] secondShorts;
    public double[] doubleValues;
    public int[] intValues;

    public PackedCellData() {
        byteValues = new byte[0];
        firstShorts = new short[0];
        secondShorts = new short[0];
        doubleValues = new double[0];
        intValues = new int[0];
    }

    /**
     * Allocates size zeroed rows in each of the five arrays.
     */
    public PackedCellData(int size) {
        byteValues = new byte[size];
        firstShorts = new short[size];
        secondShorts = new short[size];
        doubleValues = new double[size];
        intValues = new int[size];
    }

    /**
     * Moves length rows from srcIndex to destIndex inside one object, and System.arraycopy handles
     * overlapping ranges. With shiftRemaining, the last |srcIndex - destIndex| rows are then
     * zeroed: on 10 rows with srcIndex 3, destIndex 1 and length 7, rows 3..9 move to 1..7 and
     * rows 8 and 9 are cleared.
     */
    public static void moveRange(PackedCellData data, int srcIndex, int destIndex, int length, boolean shiftRemaining) {
        int shiftAmount = Math.abs(srcIndex - destIndex);

        // Without shifting the copy always runs; with shifting it runs only when the move distance
        // is below the row count.
        if (!shiftRemaining || (shiftRemaining && shiftAmount < data.byteValues.length)) {
            System.arraycopy(data.byteValues, srcIndex, data.byteValues, destIndex, length);
            System.arraycopy(data.doubleValues, srcIndex, data.doubleValues, destIndex, length);
            System.arraycopy(data.firstShorts, srcIndex, data.firstShorts, destIndex, length);
            System.arraycopy(data.secondShorts, srcIndex, data.secondShorts, destIndex, length);
            System.arraycopy(data.intValues, srcIndex, data.intValues, destIndex, length);
        }

        if (shiftRemaining) {
            // clear the rows freed at the end of the arrays
            for (int i = 0; i < shiftAmount; i++) {
                int idx = data.byteValues.length - 1 - i;

                data.byteValues[idx] = 0;
                data.doubleValues[idx] = 0.0;
                data.firstShorts[idx] = 0;
                data.secondShorts[idx] = 0;
                data.intValues[idx] = 0;
            }
        }
    }

    public static void copyCell(PackedCellData source, int index, PackedCellData target, int targetIndex) {
        target.byteValues[targetIndex] = source.byteValues[index];
        target.doubleValues[targetIndex] = source.doubleValues[index];
        target.firstShorts[targetIndex] = source.firstShorts[index];
        target.secondShorts[targetIndex] = source.secondShorts[index];
        target.intValues[targetIndex] = source.intValues[index];
    }

    public int size() {
        return byteValues.length;
    }

    /**
     * Fills rows index through end inclusive with row 0 of source; end must stay below this
     * object's row count.
     */
    public void setDataRangeTo2(int index, int end, PackedCellData source) {
        DebugLog.logWithFlag(end < byteValues.length, "PackedCellData can not expand as far as required in setDataRangeTo2()");
        while (index <= end) {
            byteValues[index] = source.byteValues[0];
            doubleValues[index] = source.doubleValues[0];
            secondShorts[index] = source.secondShorts[0];
            firstShorts[index] = source.firstShorts[0];
            intValues[index] = source.intValues[0];
            index++;
        }
    }

    public void trimToSize() {
        byteValues = ArrayResizer.growBytes(byteValues);
        firstShorts = ArrayResizer.growShorts(firstShorts);
        secondShorts = ArrayResizer.growShorts(secondShorts);
        doubleValues = ArrayResizer.growDoubles(doubleValues);
        intValues = ArrayResizer.growInts(intValues);
    }

    /**
     * Returns a new object holding rows start through end inclusive, reindexed from 0: start 4 and
     * end 6 give three rows taken from 4, 5 and 6.
     */
    public PackedCellData getDataInRange(int start, int end) {
        PackedCellData newData;

        int copySize = end - start + 1;

        // The debug check expects between 1 and 8191 rows.
        DebugLog.logWithFlag(copySize > 0 && copySize < 8192, "the number of rows beingn copied in PackedCellData::getDataInRange is not valid");

        newData = new PackedCellData();
        newData.byteValues = new byte[copySize];
        newData.firstShorts = new short[copySize];
        newData.secondShorts = new short[copySize];
        newData.doubleValues = new double[copySize];
        newData.intValues = new int[copySize];
        int newIdx = 0;
        for (; start <= end; start++, newIdx++) {
            newData.byteValues[newIdx] = byteValues[start];
            newData.firstShorts[newIdx] = firstShorts[start];
            newData.secondShorts[newIdx] = secondShorts[start];
            newData.doubleValues[newIdx] = doubleValues[start];
            newData.intValues[newIdx] = intValues[start];
        }
        return newData;
    }

}
