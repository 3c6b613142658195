package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

/**
 * Performs a field's long press: the context menu of the screen layout around it, if it has one,
 * otherwise its own.

 */
public class SheetFieldRunnable implements Runnable {
	final SheetToGoActivity$SheetToGoField field;
	public int rowIndex;
	public int columnIndex;
	
	
	public SheetFieldRunnable(SheetToGoActivity$SheetToGoField field) {
		this.field = field;
		this.rowIndex = -1;
		this.columnIndex = -1;
	}
	
	@Override
	public void run() {
		if ( SheetToGoActivity$SheetToGoField.getContainer(field) != null) {
				SheetToGoActivity$SheetToGoField.getContainer(field).createMenu(field);
	           } else {
	               field.showContextMenu();
	           }
	           // Set on both paths.
	           SheetToGoActivity$SheetToGoField.setLongPressArmed(field, true);
		
	}
}
