/*
 * Deferred callback that, when invoked, passes its stored answer and the device ID read through
 * the activity to the About screen's static answer handler.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class AboutDialogCallback implements Callback2 {
    final AboutScreenActivity activity;
    final AnswerEntry task;

    public AboutDialogCallback(AboutScreenActivity activity, AnswerEntry task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void invoke() {
        AboutScreenActivity.invokeHandleAnswer(this.activity, this.task, RegistrationHandler.getDeviceId(this.activity));
    }
}
