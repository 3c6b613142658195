package unnamed;

import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

/**
 * Menu handler for the sheet field: checks the license gate first, then sends the item to the
 * matching activity command.
 */
public class SheetToGoMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final SheetToGoActivity$SheetToGoField field;

    public SheetToGoMenuItemListener(SheetToGoActivity$SheetToGoField field) {
        this.field = field;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A locked feature shows the locked-feature dialog and still returns true, so the command
        // never runs and the click is consumed.
        if (!FeatureGate.isAllowed(SheetToGoActivity$SheetToGoField.getActivity(this.field).getDocumentType(), FeatureGate.resolveTarget(item.getItemId()))) {
            DialogLauncher.showDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field), SheetToGoActivity.getNavigator(SheetToGoActivity$SheetToGoField.getActivity(this.field)));
            return true;
        } else {
            // Items are matched by their literal resource ids. A menu id that changes must change
            // here too, or its item falls through to default and does nothing.
            switch (item.getItemId()) {
                case 2131034125:
                    SheetToGoActivity.callResetAndRefresh(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034334:
                    SheetToGoActivity.callCheckSearch(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034658:
                    SheetToGoActivity.callFocusCellInput(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034337:
                    ((InputMethodManager) this.field.getContext().getSystemService("input_method")).toggleSoftInput(0, 0);
                    break;
                case 2131035222:
                    SheetToGoActivity.callShowFormatDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034140:
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).openFileSafely();
                    break;
                case 2131034160:
                    SheetToGoActivity.callRunActionAa(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // Three ids share the copy action and three others share cut. A new menu entry for
                // either must be added to its group.
                case 2131034159:
                case 2131035389:
                case 2131035391:
                    SheetToGoActivity.callRunActionY(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034158:
                case 2131035388:
                case 2131035390:
                    SheetToGoActivity.callRunActionZ(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034668:
                    SheetToGoActivity.callRunActionI(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034671:
                    SheetToGoActivity.callRunActionP(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035231:
                    SheetToGoActivity.callRunActionL(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035232:
                    SheetToGoActivity.callRunActionM(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034670:
                    SheetToGoActivity.callRunActionN(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035229:
                    SheetToGoActivity.callRunActionJ(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035230:
                    SheetToGoActivity.callRunActionK(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035387:
                    SheetToGoActivity.callCheckFreezeRows(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035386:
                    SheetToGoActivity.callCheckFreezeCols(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034249:
                    SheetToGoActivity.callShowZoomMenu(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035392:
                    SheetToGoActivity.callShowFindDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035393:
                    SheetToGoActivity.callShowCellFormatDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // The selected cells are cleared first so the refresh that follows draws them empty.
                case 2131035228:
                    SheetToGoActivity$SheetToGoField.getSheet(this.field).unmergeSelection();
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).onStartDocument();
                    break;
                // Unknown ids are ignored, but the click is still reported as handled.
                default:
                    break;
            }
            return true;
        }
    }
}
