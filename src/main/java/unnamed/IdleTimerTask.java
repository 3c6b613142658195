package unnamed;

import java.util.TimerTask;

/**
 * This class implements the task used by the {@link java.util.Timer} to
 * fade out the scrollbars of the viewer.
 */
final class IdleTimerTask extends TimerTask {
  /**
   * Handle to the parent viewer instance.
   */
  private PageViewer session = null;
  /**
   * Handle to the registry notified on each run.
   */
  private ListenerRegistry listener = null;

  /**
   * Instantiates a timer task on a given viewer and registry.
   *
   * @param viewer  - the viewer whose alpha is lowered
   * @param model   - the registry to notify
   */
  public IdleTimerTask(PageViewer viewer, ListenerRegistry model) {
    session = viewer;
    listener = model;
  }

  /**
   * Invoked by {@code java.util.Timer} to update the viewer.
   */
  @Override
  public void run() {
    // Each time the task is run, decrease the alpha level by 30,
    // but not below 0.
    int alpha = Math.max(0, session.getAlpha() - 30);

    // Hide the scrollbars if the scroll bars are fully faded out.  Otherwise,
    // set the new alpha value.
    if (alpha == 0) {
      // At 0 the alpha itself is not set again. The scrollbars are hidden and this task stops
      // repeating.
      session.setScrollbarsVisible(false);
      // Turn off the timer.
      this.cancel();
    } else {
      session.setAlpha(alpha);
    }

    // Notify the registry that the alpha value has changed.
    listener.notifyListeners(10, new MarkerRecord());
  }
}
