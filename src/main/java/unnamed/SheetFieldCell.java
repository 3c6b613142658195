package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

/**
 * Zoom handler bound to a sheet field, starting at the activity's minimum zoom.
 */
public class SheetFieldCell extends ZoomHandler {
    final SheetToGoActivity$SheetToGoField field;

    public SheetFieldCell(SheetToGoActivity$SheetToGoField field, int x, int y, int size) {
        super(x, y, size, SheetToGoActivity$SheetToGoField.getActivity(field), SheetToGoActivity$SheetToGoField.getActivity(field).minZoom);
        this.field = field;
    }

    @Override
    public void updatePosition(int x, int y) {
        // Extends the selection from the touch tracker's start point to (x, y), then redraws.
        SheetToGoActivity$SheetToGoField.getSheet(field).updateSelection(SheetToGoActivity$SheetToGoField.getTouchTracker(field).x, SheetToGoActivity$SheetToGoField.getTouchTracker(field).y, x, y);
        SheetToGoActivity$SheetToGoField.getActivity(field).refreshView();
    }

    public void resizeWithin(int x, int y, int size) {
        this.resize(x, y, size, SheetToGoActivity$SheetToGoField.getActivity(field));
    }
}
