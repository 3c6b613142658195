/*
 * Binds one preferences check box to the dialog's shared change listener.
 */
package unnamed;

import android.widget.CheckBox;

class PreferencesCheckBoxHolder {
	final PreferencesDialog owner;
	CheckBox checkBox;
	boolean checked;

	PreferencesCheckBoxHolder(PreferencesDialog preferencesDialog, int viewId, boolean initiallyChecked) {
		this.owner = preferencesDialog;
		this.checkBox = (CheckBox)preferencesDialog.findViewById(viewId);
		// The checked field starts false whatever the initial state.
		this.checked = false;
		this.checkBox.setId(viewId);
		// The initial state is set before the listener is attached, so it does not trigger a
		// change event.
		this.checkBox.setChecked(initiallyChecked);
		this.checkBox.setOnCheckedChangeListener(preferencesDialog.checkChangedListener);
	}
}
