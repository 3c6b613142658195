package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

/**
 * Shows dialog 4 of the listener's activity when the state becomes running. A change to not
 * running does nothing.
 */
class LauncherStateListener implements BooleanCallback {
  /** The listener holding the launcher activity. */
  final LauncherStartListener listener;

  /**
   * Instantiates the class.
   *
   * @param listener the listener holding the launcher activity
   */
  LauncherStateListener(LauncherStartListener listener) {
    this.listener = listener;
  }

  /**
   * @see BooleanCallback#onChanged(boolean)
   */
  @Override
  public void onResult(boolean running) {
    if (running) {
      LauncherActivity.getDialogHandler(listener.activity).showDialog(4);
    }
  }
}
