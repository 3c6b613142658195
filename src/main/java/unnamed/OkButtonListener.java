/*
 * On click, reports result 3 with flag false to the owner before dismissing the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class OkButtonListener implements android.view.View.OnClickListener {
	final ActionListener4 owner;
	final Dialog dialog;
	OkButtonListener(ActionListener4 ao, Dialog d) { owner = ao; dialog = d; }
	@Override
	public void onClick(View view) { owner.onResult(3, false); dialog.dismiss(); }
}
