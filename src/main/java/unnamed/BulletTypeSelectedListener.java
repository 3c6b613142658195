/*
 * Refills the format-bullets screen with a different set of bullets when the user picks a bullet
 * type. For each choice it first loads that type's bullets on the activity and then passes the
 * loaded set to setBulletItems, so the load call must come before the matching getter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

public class BulletTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final FormatBulletsActivity activity;

	public BulletTypeSelectedListener(FormatBulletsActivity fba) {
		this.activity = fba;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View v, int pos, long id) {
		// Position 1 selects numbers, 2 letters and 3 pictures; position 0 and any other value
		// fall through to symbols. Pictures are reloaded rather than loaded.
		switch (pos) {
			case 1:
				FormatBulletsActivity.loadNumberBulletsFor(this.activity);
				FormatBulletsActivity.setBulletItems(this.activity, FormatBulletsActivity.getNumberBullets(this.activity));
				break;
			case 2:
				FormatBulletsActivity.loadAlphaBulletsFor(this.activity);
				FormatBulletsActivity.setBulletItems(this.activity, FormatBulletsActivity.getAlphaBullets(this.activity));
				break;
			case 3:
				FormatBulletsActivity.reloadPictureBullets(this.activity);
				FormatBulletsActivity.setBulletItems(this.activity, FormatBulletsActivity.getPictureBullets(this.activity));
				break;
			default:
				FormatBulletsActivity.loadSymbolBulletsFor(this.activity);
				FormatBulletsActivity.setBulletItems(this.activity, FormatBulletsActivity.getSymbolBullets(this.activity));
				break;
		}
	}

	/**
	 * Doing nothing here leaves the current bullet list on screen.
	 */
	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}
}
