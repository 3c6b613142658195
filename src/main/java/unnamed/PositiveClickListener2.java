/*
 * Confirm button handler for a PromoDialog: it dismisses the dialog, then reports true to its
 * callback when one is set.
 */
package unnamed;

import android.view.View;

class PositiveClickListener2
	implements View.OnClickListener
{

	final PromoDialog dialog;

	PositiveClickListener2( PromoDialog promodialog ) {
		super();
		this.dialog = promodialog;
	}

	@Override
	public void onClick( View view ) {
		this.dialog.dismiss();
		if ( this.dialog.callback != null ) {
			this.dialog.callback.onResult( true );
		}
	}
}
