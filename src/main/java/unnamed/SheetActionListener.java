/*
 * Result listener that refreshes the spreadsheet document for action id 1, whether or not the
 * result was accepted; other ids are ignored.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetActionListener implements ActionListener4 {

    final SheetToGoActivity activity;

    public SheetActionListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int actionId, boolean accepted) {
        switch (actionId) {
            case 1:
                activity.onStartDocument();
                break;
            default:
                break;
        }
    }
}
