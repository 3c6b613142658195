/*
 * Menu click handler for the spreadsheet screen. It first checks the feature gate for the document
 * type against the target resolved from the item id; if that fails, it shows the navigator dialog.
 * Otherwise it dispatches on the item id, which is a string resource id, to one static action on
 * the activity reached through the field. Each path returns true, so the click is always consumed.
 */
package unnamed;

import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;
import com.sellazo.docstogo.R;

public class SheetToGoMenuItemListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Everything reaches the activity and sheet through this field's static accessors, never
     * through a stored activity reference.
     */
    final SheetToGoActivity$SheetToGoField field;

    public SheetToGoMenuItemListener(SheetToGoActivity$SheetToGoField field) {
        this.field = field;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A blocked item still returns true, so the menu takes no default action after the dialog
        // opens.
        if (!FeatureGate.isAllowed(SheetToGoActivity$SheetToGoField.getActivity(this.field).getDocumentType(), FeatureGate.resolveTarget(item.getItemId()))) {
            DialogLauncher.showDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field), SheetToGoActivity.getNavigator(SheetToGoActivity$SheetToGoField.getActivity(this.field)));
            return true;
        } else {
            // Cases match string resource ids, so each menu item must be created with its label id
            // as its item id.
            switch (item.getItemId()) {
                case R.string.STR_CANCEL_SELECTION:
                    SheetToGoActivity.callResetAndRefresh(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_SELECTION_MODE:
                    SheetToGoActivity.callCheckSearch(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_EDIT_CELL:
                    SheetToGoActivity.callFocusCellInput(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_TOGGLE_KEYBOARD:
                    ((InputMethodManager) this.field.getContext().getSystemService("input_method")).toggleSoftInput(0, 0);
                    break;
                case R.string.STR_MENU_SORT:
                    SheetToGoActivity.callShowFormatDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_SAVE:
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).openFileSafely();
                    break;
                case R.string.STR_MENU_PASTE:
                    SheetToGoActivity.callRunActionAa(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // Three ids share the copy action and three others share cut. A new menu entry for
                // either must be added to its group.
                case R.string.STR_MENU_COPY:
                case R.string.STR_MENU_COPY_COLUMN:
                case R.string.STR_MENU_COPY_ROW:
                    SheetToGoActivity.callRunActionY(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_CUT:
                case R.string.STR_MENU_CUT_COLUMN:
                case R.string.STR_MENU_CUT_ROW:
                    SheetToGoActivity.callRunActionZ(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_AUTOFIT:
                    SheetToGoActivity.callRunActionI(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_COLUMN_WIDTH:
                    SheetToGoActivity.callRunActionP(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_HIDE_COLUMN:
                    SheetToGoActivity.callRunActionL(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_UNHIDE_COLUMN:
                    SheetToGoActivity.callRunActionM(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_ROW_HEIGHT:
                    SheetToGoActivity.callRunActionN(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_HIDE_ROW:
                    SheetToGoActivity.callRunActionJ(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_UNHIDE_ROW:
                    SheetToGoActivity.callRunActionK(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // Deleting a row or a column goes through the matching freeze check on the
                // activity rather than a direct delete.
                case R.string.STR_MENU_DELETE_ROW:
                    SheetToGoActivity.callCheckFreezeRows(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_DELETE_COLUMN:
                    SheetToGoActivity.callCheckFreezeCols(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_ZOOM:
                    SheetToGoActivity.callShowZoomMenu(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_FORMAT_CELL:
                    SheetToGoActivity.callShowFindDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                case R.string.STR_MENU_FORMAT_NUMBER:
                    SheetToGoActivity.callShowCellFormatDialog(SheetToGoActivity$SheetToGoField.getActivity(this.field));
                    break;
                // The selected cells are cleared first so the refresh that follows draws them empty.
                case R.string.STR_MENU_DELETE:
                    SheetToGoActivity$SheetToGoField.getSheet(this.field).unmergeSelection();
                    SheetToGoActivity$SheetToGoField.getActivity(this.field).onStartDocument();
                    break;
                // Ids not listed here do nothing but are still reported as handled.
                default:
                    break;
            }
            return true;
        }
    }
}
