package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

/**
 * Hears how the device's sign-in to a volume licence ended (ExportHandler). Either way the
 * progress is dismissed and the screen closes with its result; a refusal first shows the server's
 * message.
 */
public class SignInCallback implements ProgressListener {
    final RegistrationUserInfoScreenActivity activity;

    public SignInCallback(RegistrationUserInfoScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int result) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RegistrationUserInfoScreenActivity.getSignInTask(activity).cancel();
                activity.closeWithResult();
            }
        });
    }

    @Override
    public void onProgressMessage(final int result, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RegistrationUserInfoScreenActivity.getSignInTask(activity).cancel();
                DialogHelper.showSimpleMessage(activity, result + ": " + message, new Callback2() {
                    public void invoke() {
                        activity.closeWithResult();
                    }
                });
            }
        });
    }
}
