/*
 * Wraps one checkbox found by view id in the owning activity, setting its starting checked state
 * and sending changes to the activity's shared checkListener.
 */
package unnamed;

import android.widget.CheckBox;

class OptionsCheckBoxHolder {
    final OptionsActivity owner;
    CheckBox checkBox;
    boolean checked;

    OptionsCheckBoxHolder(OptionsActivity activity, int viewId, boolean enabled) {
        owner = activity;
        checkBox = (CheckBox) activity.findViewById(viewId);
        checked = false;
        checkBox.setId(viewId);
        checkBox.setChecked(enabled);
        checkBox.setOnCheckedChangeListener(activity.checkListener);
    }
}
