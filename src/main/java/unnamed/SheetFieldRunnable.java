package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Performs a field's long press: the field's listener if one is set, otherwise its context menu.
 */
public class SheetFieldRunnable implements Runnable {
	final SheetToGoActivity.SheetToGoField field;
	public int rowIndex;
	public int columnIndex;
	
	
	public SheetFieldRunnable(SheetToGoActivity.SheetToGoField field) {
		this.field = field;
		this.rowIndex = -1;
		this.columnIndex = -1;
	}
	
	@Override
	public void run() {
		if ( SheetToGoActivity.SheetToGoField.getLongPressListener(field) != null) {
				SheetToGoActivity.SheetToGoField.getLongPressListener(field).onLongPress(field);
	           } else {
	               field.showContextMenu();
	           }
	           // Set on both paths.
	           SheetToGoActivity.SheetToGoField.setLongPressHandled(field, true);
		
	}
}
