/*
 * Builds a title-less dialog from the color_dialog layout, laying the given colors out in rows of
 * eight CellViews that share one ColorSelectListener, and moves focus to the cell at the selected
 * index. The callback and selected index are kept in package-visible fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import com.sellazo.docstogo.R;

public class ColorDialog extends Dialog {
	private int items[];
	int selected;
	Context context;
	ColorChangeListener callback;
	private View.OnClickListener clickListener = new ColorSelectListener(this);

	public ColorDialog(Context context, int items[], int selected,
			ColorChangeListener callback) {
		super(context);
		this.context = context;
		this.items = items;
		this.selected = selected;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects it once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color_dialog);
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.color_dialog_root);
		CellView selectedCell = null;
		int colorCount = items.length;
		int i = 0;
		// An empty items array adds no rows; 20 colors give rows of 8, 8 and 4.
		while (i != colorCount) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// A weight sum of 8 with weight 1 per cell gives each cell an eighth of the row, so a
			// short last row leaves empty space after its cells.
			row.setWeightSum(8f);
			for (int x = 0; x < 8; ++x) {
				CellView cell = new CellView(this, items[i], i);
				cell.setImageResource(R.drawable.color_cell);
				cell.setFocusable(true);
				cell.setClickable(true);
				cell.setOnClickListener(clickListener);
				// A selected index outside the array leaves no cell focused.
				if (i == selected) {
					selectedCell = cell;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				row.addView(cell, params);
				++i;
				if (i == colorCount) {
					break;
				}
			}
			ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(row, rootParams);
		}
		if (selectedCell != null) {
			selectedCell.requestFocus();
		}
	}
}
