package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

public class CancelClickListener4 implements View.OnClickListener {
	final FormatBulletsActivity activity;

	public CancelClickListener4(FormatBulletsActivity fba) {
		this.activity = fba;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
