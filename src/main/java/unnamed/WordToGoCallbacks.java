/*
 * ActionHandler that passes calls on to an activity's main field, document view, controller and
 * overlay through the activity's static accessors. isEnabled stores a controller snapshot, and
 * setEnabled applies that snapshot with the flag and then clears it, so setEnabled relies on an
 * earlier isEnabled to get a non-null state. reset recomputes the layout from the main field size,
 * zoom and settings, then runs the activity's after-relayout step.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class WordToGoCallbacks implements ActionHandler {
    final WordToGoActivity activity;
    /**
     * Snapshot taken by isEnabled and used up by the next setEnabled.
     */
    private Position pendingState;

    private WordToGoCallbacks(WordToGoActivity activity) {
        this.activity = activity;
        pendingState = null;
    }

    public WordToGoCallbacks(WordToGoActivity activity, ActivityLoadCompleteRunnable runnable) {
        this(activity);
    }

    @Override
    public void setListener(TileSlot rect) {
        // left and top get the main field's width and height, and right and bottom the document
        // view's, so the rect carries two sizes.
        rect.left = this.activity.mainField.getWidth();
        rect.top = this.activity.mainField.getHeight();
        rect.right = WordToGoActivity.accessDocumentView(this.activity).getWidth();
        rect.bottom = WordToGoActivity.accessDocumentView(this.activity).getHeight();
        rect.scale = WordToGoActivity.MainField.accessViewState(this.activity.mainField).getScale();
        rect.bitmap = WordToGoActivity.MainField.accessViewState(this.activity.mainField).getBitmap();
    }

    @Override
    public void setEnabled(boolean enabled) {
        WordToGoActivity.accessController(this.activity).applyState(pendingState, enabled);
        pendingState = null;
    }

    @Override
    public boolean isEnabled() {
        pendingState = WordToGoActivity.accessController(this.activity).takeSnapshot();
        return pendingState != null;
    }

    @Override
    public void reset() {
        WordToGoActivity.accessController(this.activity).setPosition(this.activity.mainField.getWidth(), this.activity.mainField.getHeight(), WordToGoActivity.getZoomSetting(this.activity), DocsToGoApp.getSettings().compTabEnabled, WordToGoActivity.accessLayoutState(this.activity));
        WordToGoActivity.afterRelayout(this.activity);
    }

    @Override
    public boolean isBusy() {
        return WordToGoActivity.isBusy(this.activity);
    }

    @Override
    public void release() {
        // The overlay may be absent, so release is called only when one is present.
        if (WordToGoActivity.MainField.accessOverlay(this.activity.mainField) != null)
            WordToGoActivity.MainField.accessOverlay(this.activity.mainField).release();
    }

}
