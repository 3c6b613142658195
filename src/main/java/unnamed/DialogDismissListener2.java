/*
 * Dismiss listener for a PromoDialog: each time the dialog is dismissed, it reports false to the
 * dialog's callback if one is set.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissListener2
	implements DialogInterface.OnDismissListener
{

	final PromoDialog dialog;

	DialogDismissListener2( PromoDialog promodialog ) {
		super();
		this.dialog = promodialog;
	}

	@Override
	public void onDismiss( DialogInterface dialogInterface ) {
		if ( this.dialog.callback != null ) {
			this.dialog.callback.onResult( false );
		}
	}
}
