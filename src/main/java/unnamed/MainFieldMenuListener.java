/*
 * Handles menu clicks on the slide-show main field. Each item id is first resolved to a feature
 * and checked against the license state. A locked feature shows the locked-feature message, and an
 * allowed one runs the action mapped to its string id. Every click is reported as handled.
 */
package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.sellazo.docstogo.R;

public class MainFieldMenuListener implements MenuItem.OnMenuItemClickListener {

    final SlideShowToGoActivity.MainField owner;

    public MainFieldMenuListener(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem itm) {
        // The gate checks the resolved feature id, while the switch below dispatches on the raw
        // item id.
        int featureId = FeatureGate.resolveTarget(itm.getItemId());
        if (!FeatureGate.isAllowed(owner.activity.getLicenseState(), featureId)) {
            DialogLauncher.showDialog(owner.activity,
                    SlideShowToGoActivity.getLockedFeatureMessage(owner.activity));
        } else {
            // Each case runs the activity action called on its line, which may not match the
            // string id's wording. For example, STR_MENU_UNDO zooms to fit and STR_MENU_CUT zooms
            // out, so go by the called method when changing a case.
            switch (itm.getItemId()) {
            case R.string.STR_CANCEL_SELECTION:
                // Editing is finished before the selection is cancelled.
                owner.activity.finishEditing();
                SlideShowToGoActivity.getPresenter(owner.activity).clearSelection();
                break;
            case R.string.STR_MENU_SAVE:
                owner.activity.toggleEditMode();
                break;
            case R.string.STR_MENU_UNDO:
                SlideShowToGoActivity.zoomToFit(owner.activity);
                break;
            case R.string.STR_MENU_REDO:
                SlideShowToGoActivity.zoomToActualSize(owner.activity);
                break;
            case R.string.STR_MENU_CUT:
                SlideShowToGoActivity.zoomOut(owner.activity);
                break;
            case R.string.STR_MENU_COPY:
                SlideShowToGoActivity.showLastSlide(owner.activity);
                break;
            case R.string.STR_MENU_PASTE:
                SlideShowToGoActivity.showNextSlide(owner.activity);
                break;
            case R.string.STR_MENU_ZOOM:
                SlideShowToGoActivity.showNotesView(owner.activity);
                break;
            case R.string.STR_SELECTION_MODE:
                SlideShowToGoActivity.showSelectMode(owner.activity);
                break;
            case R.string.STR_TOGGLE_KEYBOARD:
                SlideShowToGoActivity.showSlideView(owner.activity);
                break;
            case R.string.STR_MENU_EDITOUTLINEVIEW:
                // This is the only case that passes an argument; it turns full screen on and never
                // off.
                SlideShowToGoActivity.setFullScreen(owner.activity, true);
                break;
            case R.string.STR_MENU_GOTOSLIDE:
                SlideShowToGoActivity.showFind(owner.activity);
                break;
            case R.string.STR_MENU_NEXT_SLIDE:
                SlideShowToGoActivity.showFirstSlide(owner.activity);
                break;
            case R.string.STR_MENU_PREV_SLIDE:
                SlideShowToGoActivity.showPreviousSlide(owner.activity);
                break;
            default:
                break;
            }
        }
        // Returning true consumes the click in both branches, including locked features and ids
        // with no case.
        return true;
    }
}
