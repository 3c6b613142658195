/*
 * Stops the activity's first and second check boxes from both being checked: checking one unchecks
 * the other.
 */
package unnamed;

import android.widget.CompoundButton;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

public class MutualCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FormatBulletsActivity activity;

	public MutualCheckListener(FormatBulletsActivity fba) {
		super();
		this.activity = fba;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// Only a change to checked does anything, so both boxes may end up unchecked. Unchecking
		// the other box can bring this listener back with false, which does nothing, so the calls
		// do not loop.
		if (compoundButton == FormatBulletsActivity.getCheckBoxFirst(this.activity) && checked) {
			FormatBulletsActivity.getCheckBoxSecond(this.activity).setChecked(false);
		} else if (compoundButton == FormatBulletsActivity.getCheckBoxSecond(this.activity) && checked) {
			FormatBulletsActivity.getCheckBoxFirst(this.activity).setChecked(false);
		}
	}
}
