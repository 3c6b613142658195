/*
 * Closes the format-bullets activity on click without applying any bullet choice.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

public class FormatBulletsCancelListener implements View.OnClickListener {
	final FormatBulletsActivity activity;

	public FormatBulletsCancelListener(FormatBulletsActivity fba) {
		this.activity = fba;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
