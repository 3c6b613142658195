/*
 * A Runnable that, when run, calls onStartDocument on the activity reached through the owning
 * filter's field.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

class SheetFieldUpdater implements Runnable {
    final CellInputFilter owner;

    SheetFieldUpdater(CellInputFilter filter) {
        this.owner = filter;
    }

    @Override
    public void run() {
        SheetToGoActivity$SheetToGoField.getActivity(this.owner.field).onStartDocument();
    }
}
