/*
 * Callback that, on a true result, asks the launcher activity's result handler to share the app
 * with argument 256; false does nothing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

class LauncherToggleListener2 implements BooleanCallback {
    final LauncherModeListener owner;

    LauncherToggleListener2(LauncherModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean on) {
        if (on) {
            LauncherActivity.getResultHandler(this.owner.activity).shareApp(256);
        }
    }
}
