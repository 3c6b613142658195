/*
 * Runs the reset only when the user picks choice 1.
 */
package unnamed;

import android.content.SharedPreferences;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationInfoShare;

class LicenseResetListener
implements ActionListener4 {
	final DeveloperTapListener tapListener;

	LicenseResetListener(DeveloperTapListener developerTapListener) {
		this.tapListener = developerTapListener;
	}

	// Clears stored registration and licensing data, then ends the process.
	@Override
	public void onResult(int choice, boolean checked) {
		if (choice == 1) {
			DocsToGoApp.getSettings().reset();
			BootPrefs.persistBuild(this.tapListener.activity);
			RegistrationInfoShare.clearSavedInfo(this.tapListener.activity);
			// commit writes synchronously, so the cleared preferences are stored before the
			// process is killed. Errors here are ignored so the kill still happens.
			try {
				SharedPreferences.Editor editor = this.tapListener.activity.getSharedPreferences("com.android.vending.licensing.ServerManagedPolicy", 0).edit();
				editor.clear();
				editor.commit();
			} catch (Throwable throwable) {}
			// Killing must come last; every earlier step has to finish first.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
