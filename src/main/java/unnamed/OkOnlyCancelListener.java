/*
 * Reports result 4 with flag true when the dialog is cancelled, unlike the cancel button's false.
 */
package unnamed;

import android.content.DialogInterface;

final class OkOnlyCancelListener implements android.content.DialogInterface.OnCancelListener {
	final ActionListener4 owner;
	OkOnlyCancelListener(ActionListener4 ao) { owner = ao; }
    @Override
    public void onCancel(DialogInterface dialog) { owner.onResult(4, true); }
}
