package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

/**
 * Calls {@link LauncherActivity#sendFeedbackEmail} for the listener's activity.
 */
class LauncherReadyCallback implements Runnable {
  /** The listener holding the launcher activity. */
  final LauncherStartListener listener;

  /**
   * Instantiates the class.
   *
   * @param listener the listener holding the launcher activity
   */
  LauncherReadyCallback(LauncherStartListener listener) {
    // The listener itself is kept, so run() reads its activity at the time it runs.
    this.listener = listener;
  }

  @Override
  public void run() {
    LauncherActivity.sendFeedbackEmail(listener.activity);
  }
}
