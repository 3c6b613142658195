package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

/**
 * Runs UI work on the hosting activity's main thread for each progress
 * event and each status message.
 */
public class ActivityCallback implements ProgressListener {

    private ActivityCallback(RegistrationUserInfoScreenActivity activity) {
        this.activity = activity;
    }

    public ActivityCallback(RegistrationUserInfoScreenActivity activity, RegistrationNextListener nextListener) {
        this(activity);
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is dropped; runOnUiThread runs the task at once on the UI thread,
        // otherwise posts it there.
        activity.runOnUiThread(new RegistrationFinishTask(this));
    }


    @Override
    public void onProgressMessage(int progress, String message) {
        // Neither the progress nor the message reaches the task.
        activity.runOnUiThread(new RegistrationCommitTask(this));
    }

    final RegistrationUserInfoScreenActivity activity;


}
