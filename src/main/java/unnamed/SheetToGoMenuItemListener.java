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
        if (!FeatureGate.isAllowed(SheetToGoActivity$SheetToGoField.getActivity(this.field).getLicenseState(), FeatureGate.resolveTarget(item.getItemId()))) {
            DialogLauncher.showDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field), SheetToGoActivity.getLockedFeatureDialogId(SheetToGoActivity$SheetToGoField.getActivity(this.field)));
            return true;
        } else {
            // Items are matched by their literal resource ids. A menu id that changes must change
            // here too, or its item falls through to default and does nothing.
            switch (item.getItemId()) {
                case 2131034125:
                    SheetToGoActivity.newSpreadsheet(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034334:
                    SheetToGoActivity.goToCell(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034658:
                    SheetToGoActivity.formatBookmarks(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034337:
                    ((InputMethodManager) this.field.getContext().getSystemService("input_method")).toggleSoftInput(0, 0);
                    break;
                case 2131035222:
                    SheetToGoActivity.sort(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034140:
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).runMenuCommand();
                    break;
                case 2131034160:
                    SheetToGoActivity.copy(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // Three ids share the paste action and three others share paste special. A new
                // menu entry for either must be added to its group.
                case 2131034159:
                case 2131035389:
                case 2131035391:
                    SheetToGoActivity.paste(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034158:
                case 2131035388:
                case 2131035390:
                    SheetToGoActivity.pasteSpecial(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034668:
                    SheetToGoActivity.selectAll(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034671:
                    SheetToGoActivity.insertRowAbove(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035231:
                    SheetToGoActivity.insertRowBelow(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035232:
                    SheetToGoActivity.insertColumnLeft(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034670:
                    SheetToGoActivity.insertColumnRight(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035229:
                    SheetToGoActivity.deleteRow(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035230:
                    SheetToGoActivity.deleteColumn(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035387:
                    SheetToGoActivity.insertFunction(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035386:
                    SheetToGoActivity.mergeAndAlign(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131034249:
                    SheetToGoActivity.formatCells(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035392:
                    SheetToGoActivity.hideRow(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case 2131035393:
                    SheetToGoActivity.unhideRow(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // Capture is stopped first so the refresh that follows draws the sheet without it.
                case 2131035228:
                    SheetToGoActivity$SheetToGoField.getSheet(this.field).stopCapture();
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).refresh();
                    break;
                // Unknown ids are ignored, but the click is still reported as handled.
                default:
                    break;
            }
            return true;
        }
    }
}
