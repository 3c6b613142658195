/*
 * On a zoom pick, saves the level for the current document type, applies the matching activity
 * setting, and rescales the main field's content.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ZoomListener extends OptionSelectListener {
    final WordToGoActivity activity;

    public ZoomListener(WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int selectedIndex) {
        final int[] zoomValues = DocsToGoApp.getSettings().getZoomLevels(activity.getDocumentType());
        int rawZoom = zoomValues[selectedIndex];

        DocsToGoApp.getSettings().setZoom(rawZoom, activity.getDocumentType());

        // The same selectedIndex indexes this second array, so both arrays must be at least that
        // long.
        int dtgZoom = WordToGoActivity.getZoomSettings()[selectedIndex];
        WordToGoActivity.applySetting(activity, 1, dtgZoom);

        BitmapOverlay f2 = WordToGoActivity.MainField.getContent(activity.mainField);
        // A stored level of 1200 gives scale 1.0, and 600 gives 0.5.
        f2.setScale(((float) rawZoom) / 1200.0f);
    }
}
