/*
 * Handles text entered in input dialog 1 as a cell reference. A reference that parses sets the
 * controller's cell flag and refreshes the document. One that does not parse shows a message whose
 * wording depends on WorkbookModel.loadState.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

public class InputCommitListener implements IndexedStringListener {

    final SheetToGoActivity activity;

    public InputCommitListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEntry(int which, String text) {
        switch (which) {
        case 1:
            // Surrounding spaces are trimmed before parsing.
            text = text.trim();
            CellAddress result = new CellAddress();
            // The first CellAddress is discarded. Only result's end and line are passed on to goToCell.
            if (FormulaParser.parseReference(text.toCharArray(), 0, text.length(),
                    new CellAddress(), result)) {
                activity.controller.setCellFlag(result.end, result.line, activity.overlayActive);
                activity.onStartDocument();
            } else {
                // A loadState of 256 picks the 97-format message; any other value picks the
                // 2007-format message.
                String msg = WorkbookModel.loadState == 256
                        ? SheetToGoActivity.getResourcesOf(activity).getString(R.string.STR_INVALID_97_CELL_REFERENCE)
                        : SheetToGoActivity.getSheetResources(activity).getString(R.string.STR_INVALID_2007_CELL_REFERENCE);
                // The message dialog gets a dismiss callback built around this listener.
                DialogHelper.showSimpleMessage(activity, msg,
                        new DismissCallback(this));
            }
            break;
        default:
            break;
        }
    }

}
