/*
 * Binds one check box in a FormatBulletsView to its owner by finding it by ID, setting its
 * starting state and attaching the view's shared change listener.
 */
package unnamed;

import android.widget.CheckBox;

class CheckBoxHolder {
	CheckBoxHolder(FormatBulletsView bulletsView, int checkBoxID, boolean checked) {
		super();
		this.owner = bulletsView;
		checkBox = (CheckBox) bulletsView.findViewById(checkBoxID);
		// The field always starts false; only the box itself gets the passed state.
		this.checked = false;
		checkBox.setId(checkBoxID);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(bulletsView.checkedChangeListener);
	}

	CheckBox checkBox;

	boolean checked;

	final FormatBulletsView owner;
}
