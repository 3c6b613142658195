/*
 * Button handler for a PromoDialog: it opens the help feature page with the app settings, using
 * the dialog's context, then dismisses the dialog without calling its callback.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.DocsToGoApp;

class SendClickListener
		implements View.OnClickListener {

	final PromoDialog dialog;

	SendClickListener( PromoDialog promodialog ) {
		super();
		this.dialog = promodialog;
	}

	@Override
	public void onClick( View view ) {
		HelpLauncher.openFeaturePage( this.dialog.context, DocsToGoApp.getSettings() );
		this.dialog.dismiss();
	}
}
