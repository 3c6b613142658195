/*
 * Applies the chosen bullet and then closes the format-bullets activity on click. Apply runs
 * before finish so the choice is stored before the screen closes.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

public class FormatBulletsOkListener implements View.OnClickListener {
	final FormatBulletsActivity activity;

	public FormatBulletsOkListener(FormatBulletsActivity fba) {
		this.activity = fba;
	}
	
	@Override
	public void onClick(View v) {
		FormatBulletsActivity.applySelectedBullet(this.activity);
		this.activity.finish();		
	}
}
