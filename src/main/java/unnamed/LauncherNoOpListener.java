/*
 * Callback that keeps the launcher activity but ignores its flag and does nothing in onResult.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherNoOpListener implements Callback {
	final LauncherActivity activity;

	public LauncherNoOpListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean s) {
	}
}
