/*
 * Starts the about and registration screens from a host activity, routes their results, and keeps
 * the recent-file list in the settings. The host must pass results for request 131 to
 * onActivityResult and results for request 130 to handleRegistrationResult, because each method
 * throws a RuntimeException on any other request code. A result of 11 from the about screen starts
 * registration as a non-automatic launch.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.quanetro.dxtg.common.android.AboutScreenActivity;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;

public class ActivityHelper {

	Activity activity;
	AppSettings settings;

	/**
	 * Bound to the thread that builds the helper; it posts the delayed reload for registration
	 * result 14.
	 */
	private Handler handler;

	public ActivityHelper(Activity activityIn, AppSettings settingsIn) {
		activity = activityIn;
		settings = settingsIn;

		handler = new Handler();
	}

	public void launchAbout() {
		Intent intent = new Intent(activity, AboutScreenActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		activity.startActivityForResult(intent, 131);
	}

	public void shareApp(int availabilityFlag) {
		String url = ProductConfig.getBuyButtonKey();
		HelpLauncher.openPage(activity, settings, url);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 131) {
			int activityResult = resultCode;
			if (activityResult == 11) {
				launchRegistration(false);
			}
		} else {
			throw new RuntimeException("Improper use of ActivityHelper()!");
		}
	}

	public void handleRegistrationResult(int requestCode, int resultCode,
			Intent data, RegistrationListener registrationListener) {
		if (requestCode == 130) {
			boolean isAutoLaunch = false;
			if (data != null) {
				isAutoLaunch = data.getBooleanExtra(
						"IS_REGI_SCREEN_AUTO_LAUNCH", false);
			}

			// Stamped for every registration result, result 0 included, before the switch runs.
			settings.setSyncTime(System.currentTimeMillis());
			switch (resultCode) {
			case 0:
				break;
			case 9:
				// Results 10 and 15 always finish the host, while 9 does so only when the screen
				// was auto-launched.
				if (isAutoLaunch) {
					activity.finish();
				}
				break;
			case 10:
				activity.finish();
				break;
			case 13:
				settings.setFirstUseState(AppSettings.FIRST_USE_FLAG_NONE);
				if (isAutoLaunch) {
					registrationListener.onRegistrationFinished();
				}
				break;
			case 14:
				if (ActivationGate.isFeatureAllowed()) {
					// The reload runs 50 ms later, but the listener is told at once whether or not
					// the gate allows the reload.
					handler.postDelayed(new ReloadRunnable(this), 50L);
				}
				registrationListener.onRegistrationFinished();
				break;
			case 15:
				activity.finish();
				break;
			default:
				if (settings.firstUseState != AppSettings.FIRST_USE_FLAG_NONE) {
				}
				if (isAutoLaunch) {
					registrationListener.onRegistrationFinished();
				}
				break;
			}
		} else {
			throw new RuntimeException("Improper use of ActivityHelper()!");
		}
	}

	public void addRecentItem(String fileRegistryKey) {

		if (AppStorageDirs.isInGDocsDir(fileRegistryKey)) {
			return;
		}

		String name = StoreRegistry.getInstance().getName(fileRegistryKey);
		if (name != null) {
			String[] oldItems = settings.recentFiles;
			String[] newItems = new String[AppSettings.MAX_RECENT_FILES];

			int count = 0;

			// The new key goes first and old entries follow in order, skipping case-insensitive
			// copies of it; old null slots are copied too. With a limit of 4, adding c to
			// [a,b,c,d] gives [c,a,b,d], and adding e gives [e,a,b,c].
			newItems[count++] = fileRegistryKey;

			for (int i = 0; i < AppSettings.MAX_RECENT_FILES; i++) {
				if (oldItems[i] != null
						&& oldItems[i].equalsIgnoreCase(fileRegistryKey)) {
					continue;
				}

				newItems[count++] = oldItems[i];

				if (count == AppSettings.MAX_RECENT_FILES) {
					break;
				}
			}

			settings.setRecentFiles(newItems);
		}
	}

	public void launchRegistration(boolean isAutoLaunch) {
		Intent intent = new Intent(activity,
				RegistrationUserInfoScreenActivity.class);
		intent.setAction(ToGoActivity.ACTION_REGISTER);
		intent.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", isAutoLaunch);
		activity.startActivityForResult(intent, 130);
	}

}
