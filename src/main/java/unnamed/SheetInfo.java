package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Represents a single item in the Sheet list dialog.
 */
public class SheetInfo implements ListDialogItem {

    final SheetToGoActivity activity;
    /** sheet name to display */
    private String name;
    /** sheet index */
    int index;

    /**
     * Constructor
     * 
     * @param sheetName the sheet name
     * @param sheetIndex the sheet index
     * */
    public SheetInfo(SheetToGoActivity activity, String sheetName, int sheetIndex) {
        this.activity = activity;
        name = sheetName;
        index = sheetIndex;
    }

    @Override
    public String getLabel() {
        // The label is the sheet name exactly as passed to the constructor.
        return name;
    }

    @Override
    public int getIconResId() {
        // Every sheet item reports type 0.
        return 0;
    }
}
