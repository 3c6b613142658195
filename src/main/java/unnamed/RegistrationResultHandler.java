/*
 * Handles the outcome of a registration request for its activity. The TextSink callbacks clear,
 * select and dispatch only post a task to the activity's UI thread, wrapping this handler and,
 * where given, the code or result. handleResult and handleErrorCode store registration data and
 * state in the activity's app state and set its result code. They then close the activity, start
 * sign-in, or show an error dialog whose action is passed back to this handler.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.sellazo.docstogo.R;

public class RegistrationResultHandler implements TextSink {
    final RegistrationUserInfoScreenActivity activity;

    private RegistrationResultHandler(RegistrationUserInfoScreenActivity activity) {
        this.activity = activity;
    }

    public RegistrationResultHandler(RegistrationUserInfoScreenActivity activity, RegistrationNextListener listener) {
        this(activity);
    }

    private void displayStatus(String regNumber, String activationKey) {
        // The number and key are stored only when both are present. Result code 8, the first-use
        // flag and the registration status are set on every call, the error path included.
        if (regNumber != null && activationKey != null) {
            RegistrationUserInfoScreenActivity.getAppState(activity).setRegiNumber(regNumber);
            RegistrationUserInfoScreenActivity.getAppState(activity).setActivationKey(activationKey);
        }
        RegistrationUserInfoScreenActivity.setResultCode(activity, 8);
        RegistrationUserInfoScreenActivity.getAppState(activity).setFirstUseState(AppSettings.FIRST_USE_FLAG_NONE);
        RegistrationUserInfoScreenActivity.getAppState(activity).setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
    }

    void handleResult(AnswerEntry result) {
        // The device-id check comes first, so a result that also passes closes the activity
        // instead of starting sign-in.
        if (result.hasOption(RegistrationHandler.getDeviceId(activity))) {
            displayStatus(result.text, result.hint);
            activity.closeWithResult();
        } else if (result.isPassing()) {
            displayStatus(result.text, result.hint);
            RegistrationUserInfoScreenActivity.runSignInTask(activity, result);
        } else {
            handleErrorCode(3);
        }
    }

    final void handleErrorCode(int errorCode) {
        displayStatus(null, null);
        // Because displayStatus ran first, codes 0 and 1 keep result code 8 and also mark the
        // volume registration as failed. Code 3 and any other code replace the result code with 15
        // and differ only in the message shown.
        switch (errorCode) {
            case 0:
            case 1:
                DocsToGoApp.getSettings().setVolumeRegiFail(true);
                DialogHelper.showSimpleMessage(activity, activity.getResources().getString(R.string.ki_easy_registration_invalid_registration), new ActionForwarder(this));
                break;
            case 3:
                RegistrationUserInfoScreenActivity.setResultCode(activity, 15);
                DialogHelper.showSimpleMessage(activity, activity.getResources().getString(R.string.ki_easy_registration_network_connection_error), new ActionForwarder(this));
                break;
            default:
                RegistrationUserInfoScreenActivity.setResultCode(activity, 15);
                DialogHelper.showSimpleMessage(activity, activity.getResources().getString(R.string.ki_easy_registration_error_generic), new ActionForwarder(this));
                break;
        }
    }

    @Override
    public void clear() {
        activity.runOnUiThread(new RegistrationResetTask(this));
    }

    @Override
    public void select(int code) {
        activity.runOnUiThread(new RegistrationErrorTask2(this, code));
    }

    @Override
    public void dispatch(int what, AnswerEntry result) {
        activity.runOnUiThread(new RegistrationResultTask(this, result));
    }
}
