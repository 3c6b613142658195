package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

/**
 * Dispatches menu items for the field's activity, each gated by the license check.
 */
public class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final WordToGoActivity.MainField field;

    public MenuItemClickListener(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // The feature index comes from the item id, so every item is gated, including ids the
        // switch ignores.
        int featureIndex = FeatureGate.resolveTarget(itemId);
        boolean allowed = FeatureGate.isAllowed(this.field.activity.getLicense(), featureIndex);
        // When locked, only the message is shown and no action runs.
        if (!allowed) {
            DialogLauncher.showDialog(this.field.activity, WordToGoActivity.getFeatureLockedMessage(this.field.activity));
        } else {
            // Ids not listed here do nothing.
            switch (itemId) {
                case 2131034125:  // R.id.menu_delete_row
                    this.field.activity.hideCaret();
                    WordToGoActivity.getEditor(this.field.activity).endScroll();
                    break;
                case 2131034140:  // R.id.menu_insert_left
                    this.field.activity.insertLeft();
                    break;
                case 2131034158:  // R.id.menu_text_options
                    WordToGoActivity.showTextOptions(this.field.activity);
                    break;
                case 2131034159:  // R.id.menu_header
                    WordToGoActivity.showHeader(this.field.activity);
                    break;
                case 2131034160:  // R.id.menu_footer
                    WordToGoActivity.showFooter(this.field.activity);
                    break;
                case 2131034161:  // R.id.menu_insert_comment
                    WordToGoActivity.insertComment(this.field.activity);
                    break;
                case 2131034249:  // R.id.menu_toggle_editing
                    WordToGoActivity.toggleEditing(this.field.activity);
                    break;
                case 2131034334:  // R.id.menu_paragraph_options
                    WordToGoActivity.showParagraphOptions(this.field.activity);
                    break;
                case 2131034337:  // R.id.menu_paper
                    WordToGoActivity.showPaperOptions(this.field.activity);
                    break;
                case 2131034661:  // R.id.menu_select_all
                    WordToGoActivity.selectAll(this.field.activity);
                    break;
                case 2131035528:  // R.id.menu_selected_text_options
                    WordToGoActivity.showSelectedTextOptions(this.field.activity);
                    break;
                case 2131035530:  // R.id.menu_selected_paragraph_options
                    WordToGoActivity.showSelectedParagraphOptions(this.field.activity);
                    break;
                case 2131035533:  // R.id.menu_merge_cells
                    WordToGoActivity.mergeCells(this.field.activity);
                    break;
            }
        }
        // The click always counts as handled, even when locked or unmatched.
        return true;
    }
}
