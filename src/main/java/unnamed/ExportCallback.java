/*
 * On an options change, copies a FeatureGate visibility check into the activity's cell style and
 * reapplies it when the document is modified or b is true, then dispatches result 3.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ExportCallback implements OptionsChangeHandler {
    final WordToGoActivity activity;

    public ExportCallback(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final boolean b) {
        final boolean allowed = FeatureGate.isAllowed(this.activity.getDocumentType(), FeatureGate.VISIBILITY_KEY);
        if (WordToGoActivity.getController(this.activity).isModified() || b) {
            final CellStyle style = WordToGoActivity.getCellStyle(this.activity);
            style.visible = allowed;
            WordToGoActivity.getController(this.activity).applyCellStyle(style);
        }
        // Result 3 is sent whether or not the style was reapplied.
        WordToGoActivity.dispatchResult(this.activity, 3, null);
    }
}
