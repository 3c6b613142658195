package unnamed;

import android.widget.CompoundButton;
import com.sellazo.docstogo.R;

class ModeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final OptionsActivity dialog;

	/**
	 * Creates a new ModeCheckListener.
	 * 
	 * @param dialog
	 *            The dialog which contains the CheckBoxes this listener
	 *            monitors.
	 */
	ModeCheckListener(OptionsActivity dialog) {
		this.dialog = dialog;
	}

	 @Override
     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // Marks the matching option changed on any toggle, whatever the new state. Other ids are
		 // ignored.
		 switch (buttonView.getId()) {
			case R.id.cb_1:
				dialog.firstOption.checked = true;
				break;
			case R.id.cb_2:
				dialog.secondOption.checked = true;
				break;
		}
		
	}

}
