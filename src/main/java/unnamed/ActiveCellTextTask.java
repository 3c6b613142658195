/*
 * Runnable that swaps an active cell field's text for the given buffer while the field's filter is
 * switched off, then turns filtering back on.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$ActiveCellField;

public class ActiveCellTextTask implements Runnable {

	final SheetToGoActivity$ActiveCellField field;
	final StringBuffer text;
	
	public ActiveCellTextTask(SheetToGoActivity$ActiveCellField field,
			StringBuffer text) {
		
		this.field = field;
		this.text = text;
	}

	@Override
	public void run() {

		field.setFilterEnabled(false);
		// A null buffer clears the field rather than being passed to setText.
		if (text == null) {
			field.setText("");
		} else {
			field.setText(text);
		}
		field.setFilterEnabled(true);
	}
}
