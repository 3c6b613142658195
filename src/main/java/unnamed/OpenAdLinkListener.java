/*
 * Opens the feature page through HelpLauncher with the dialog's context and the app's shared
 * state, then dismisses the dialog without reporting anything to info.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.DocsToGoApp;

class OpenAdLinkListener implements View.OnClickListener {
	final AdInfoDialog dialog;
	
	OpenAdLinkListener(AdInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		HelpLauncher.openFeaturePage(dialog.context, DocsToGoApp.getSharedState());
		dialog.dismiss();
	}
}
