/*
 * Runnable that, when run, gets the coordinate field tied to an active cell field through a static
 * accessor and passes the stored buffer to its updateText.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$ActiveCellField;

public class CellBufferUpdateTask implements Runnable {

	final SheetToGoActivity$ActiveCellField field;
	
	final StringBuffer buffer;
	
	public CellBufferUpdateTask(SheetToGoActivity$ActiveCellField field, StringBuffer buffer) {
		
		super();
		this.field = field;
		this.buffer = buffer;
	}

	
	@Override
	public void run() {

		SheetToGoActivity$ActiveCellField.getCoordinateField(field).updateText(buffer);
	}

}
