package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

/**
 * The fling of a sheet field: each step scrolls the sheet, and resizeWithin starts a new fling.
 */
public class SheetFieldCell extends FlingAnimator {
    final SheetToGoActivity$SheetToGoField field;

    public SheetFieldCell(SheetToGoActivity$SheetToGoField field, int x, int y, int size) {
        super(x, y, size, SheetToGoActivity$SheetToGoField.getActivity(field), field);
        this.field = field;
    }

    @Override
    public void updatePosition(int x, int y) {
        // Scrolls the sheet by the step (x, y). The press point goes with it, so the view knows
        // that no selection handle is being dragged.

        SheetToGoActivity$SheetToGoField.getSheet(field).setCursorPixels(SheetToGoActivity$SheetToGoField.getTouchTracker(field).x, SheetToGoActivity$SheetToGoField.getTouchTracker(field).y, x, y);
        SheetToGoActivity$SheetToGoField.getActivity(field).onStartDocument();
    }

    public void resizeWithin(int x, int y, int size) {
        this.start(x, y, size, SheetToGoActivity$SheetToGoField.getActivity(field));

    }
}
