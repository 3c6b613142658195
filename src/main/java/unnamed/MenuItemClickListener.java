/*
 * Handles clicks on the main field's menu items. The clicked id is first mapped by FeatureGate to
 * a feature index and checked against the activity's license. A locked item only shows the
 * activity's feature-locked message in a dialog. An allowed item is dispatched by id to activity
 * methods, either instance calls or static calls that take the activity.
 */
package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

public class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final WordToGoActivity.MainField field;

    public MenuItemClickListener(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The id picks both the feature index and the command below.
        int itemId = item.getItemId();
        int featureIndex = FeatureGate.resolveTarget(itemId);
        // The license is fetched on each click rather than held here, so a change in license
        // affects the next click.
        boolean allowed = FeatureGate.isAllowed(this.field.activity.getLicense(), featureIndex);
        if (!allowed) {
            // A locked item skips the switch, so none of the commands below run.
            DialogLauncher.showDialog(this.field.activity, WordToGoActivity.getFeatureLockedMessage(this.field.activity));
        } else {
            // Ids not listed here do nothing. The items' ids are the string ids of their titles, and
            // the methods' names do not tell their commands: showHeader copies, showFooter pastes,
            // insertComment finds and showPaperOptions toggles the keyboard.
            switch (itemId) {
                case R.string.STR_CANCEL_SELECTION:  // R.string.STR_CANCEL_SELECTION
                    // The caret is hidden before the editor's scroll is ended; this is the only
                    // case that makes two calls.
                    this.field.activity.hideCaret();
                    WordToGoActivity.getEditor(this.field.activity).endScroll();
                    break;
                case R.string.STR_MENU_SAVE:  // R.string.STR_MENU_SAVE
                    this.field.activity.insertLeft();
                    break;
                case R.string.STR_MENU_CUT:  // R.string.STR_MENU_CUT
                    WordToGoActivity.showTextOptions(this.field.activity);
                    break;
                case R.string.STR_MENU_COPY:  // R.string.STR_MENU_COPY
                    WordToGoActivity.showHeader(this.field.activity);
                    break;
                case R.string.STR_MENU_PASTE:  // R.string.STR_MENU_PASTE
                    WordToGoActivity.showFooter(this.field.activity);
                    break;
                case R.string.STR_MENU_FIND:  // R.string.STR_MENU_FIND
                    WordToGoActivity.insertComment(this.field.activity);
                    break;
                case R.string.STR_MENU_ZOOM:  // R.string.STR_MENU_ZOOM
                    WordToGoActivity.toggleEditing(this.field.activity);
                    break;
                case R.string.STR_SELECTION_MODE:  // R.string.STR_SELECTION_MODE
                    WordToGoActivity.showParagraphOptions(this.field.activity);
                    break;
                case R.string.STR_TOGGLE_KEYBOARD:  // R.string.STR_TOGGLE_KEYBOARD
                    WordToGoActivity.showPaperOptions(this.field.activity);
                    break;
                case R.string.STR_MENU_GO:  // R.string.STR_MENU_GO
                    WordToGoActivity.selectAll(this.field.activity);
                    break;
                case R.string.STR_MENU_FONT:  // R.string.STR_MENU_FONT
                    WordToGoActivity.showSelectedTextOptions(this.field.activity);
                    break;
                case R.string.STR_MENU_BULLETS_NUMBERING:  // R.string.STR_MENU_BULLETS_NUMBERING
                    WordToGoActivity.showSelectedParagraphOptions(this.field.activity);
                    break;
                case R.string.STR_MENU_WORD_COUNT:  // R.string.STR_MENU_WORD_COUNT
                    WordToGoActivity.mergeCells(this.field.activity);
                    break;
            }
        }
        // True is returned for locked, listed and unlisted ids alike, so Android treats every
        // click as consumed and passes it to no other handler.
        return true;
    }
}
