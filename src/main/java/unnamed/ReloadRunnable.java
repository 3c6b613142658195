/*
 * When run, calls RegistrationHandler.showIfAllowed with the settings and activity read from the
 * helper at that moment.
 */
package unnamed;

class ReloadRunnable implements Runnable {
    final ActivityHelper task;

    ReloadRunnable(ActivityHelper activityHelper) {
        task = activityHelper;
    }

    @Override
    public void run() {
        RegistrationHandler.showIfAllowed(
                task.settings,
                task.activity);
    }
}
