package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class MainFieldMenuListener implements MenuItem.OnMenuItemClickListener {

    final SlideShowToGoActivity.MainField owner;

    public MainFieldMenuListener(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
    }

    /**
     * Returns true for every click, including locked features and ids not listed below.
     */
    @Override
    public boolean onMenuItemClick(MenuItem itm) {
        // The gate checks the resolved feature id, but the switch below dispatches on the raw item
        // id.
        int featureId = FeatureGate.resolveTarget(itm.getItemId());
        // A locked feature shows the locked message and runs no action.
        if (!FeatureGate.isAllowed(owner.activity.getLicenseState(), featureId)) {
            DialogLauncher.showDialog(owner.activity,
                    SlideShowToGoActivity.getLockedFeatureMessage(owner.activity));
        } else {
            switch (itm.getItemId()) {
            case 2131034125:
                // Editing is finished before the selection is cancelled.
                owner.activity.finishEditing();
                SlideShowToGoActivity.getPresenter(owner.activity).clearSelection();
                break;
            case 2131034140:
                owner.activity.toggleEditMode();
                break;
            case 2131034156:
                SlideShowToGoActivity.zoomToFit(owner.activity);
                break;
            case 2131034157:
                SlideShowToGoActivity.zoomToActualSize(owner.activity);
                break;
            case 2131034158:
                SlideShowToGoActivity.zoomOut(owner.activity);
                break;
            case 2131034159:
                SlideShowToGoActivity.showLastSlide(owner.activity);
                break;
            case 2131034160:
                SlideShowToGoActivity.showNextSlide(owner.activity);
                break;
            case 2131034249:
                SlideShowToGoActivity.showNotesView(owner.activity);
                break;
            case 2131034334:
                SlideShowToGoActivity.showSelectMode(owner.activity);
                break;
            case 2131034337:
                SlideShowToGoActivity.showSlideView(owner.activity);
                break;
            case 2131034618:
                SlideShowToGoActivity.setFullScreen(owner.activity, true);
                break;
            case 2131034621:
                SlideShowToGoActivity.showFind(owner.activity);
                break;
            case 2131034624:
                SlideShowToGoActivity.showFirstSlide(owner.activity);
                break;
            case 2131034627:
                SlideShowToGoActivity.showPreviousSlide(owner.activity);
                break;
            default:
                break;
            }
        }
        return true;
    }
}
