package unnamed;

/**
 * Runs a given task and then hands its handler to the UI thread.
 */
class UiTask implements Runnable {
  /** The parent task. */
  final BackgroundTask owner;
  /** The task to be run. */
  Runnable task;
  /** The handler to be invoked after the task is run. */
  ThreadCleanupTask errorHandler;

  /**
   * Instantiates the object.
   *
   * @param owner   the parent task
   * @param task    the task to run
   * @param handler the handler to run after the task completes
   */
  UiTask(BackgroundTask owner, Runnable task, ThreadCleanupTask handler) {
    this.owner = owner;
    this.task = task;
    this.errorHandler = handler;
  }

  /**
   * Runs the given task.
   * Executes the handler on the UI thread.
   */
  @Override
  public void run() {
    // A Throwable from the task is handed to the handler instead of escaping this thread.
    try {
      task.run();
    } catch (Throwable t) {
      // Save the error so it may be propagated to the UI thread.
      errorHandler.setError(t);
    }
    // Execute the handler on the UI thread.
    owner.activity.runOnUiThread(errorHandler);
  }
}
