/*
 * Records eight counts and bounds from a SpreadsheetController's model, plus the calc thread's
 * pending values, into package-visible fields when capture runs. The field names do not follow the
 * model fields: snapshotLeft holds styleCount, snapshotLast holds minCol.
 */
package unnamed;

final class LayoutSnapshot 
{
    int snapshotLeft;
    int snapshotTop;
    int snapshotRight;
    int snapshotBottom;
    int snapshotFirst;
    int snapshotLast;
    int snapshotWidth;
    int snapshotHeight;
    int[] savedValues;
    final SpreadsheetController owner;

    LayoutSnapshot(SpreadsheetController controller) 
    {
        owner = controller;
    }

    void capture() 
    {
        snapshotLeft = owner.model.styleCount; 
        snapshotTop = owner.model.borderCount; 
        snapshotRight = owner.model.sheetCount; 
        snapshotBottom = owner.model.stringCount; 
        snapshotFirst = owner.model.nameCount; 
        snapshotLast = owner.model.minCol;
        snapshotWidth = owner.model.minRow;
        snapshotHeight = owner.model.maxColHint;

        // savedValues is reused while the pending count is unchanged, and reallocated when it is
        // absent or the count differs.
        if ((savedValues == null) || (owner.calcThread.getPendingCount() != 
                    savedValues.length))
        {
            savedValues = new int[owner.calcThread.getPendingCount()];
        }

        owner.calcThread.captureTo(savedValues);
    }
}
