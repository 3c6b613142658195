/*
 * Runnable that first cancels the activity's registration task, then checks the mode, name and
 * email it was built with through handleRegistrationResult. Only when that returns true does it
 * show the info dialog, share the registration info and save it to the app state.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationInfoShare;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationSubmitTask implements Runnable
{
    final RegistrationUserInfoScreenActivity activity;
    final int mode;
    final String name;
    final String email;

    public RegistrationSubmitTask(RegistrationUserInfoScreenActivity activity, int mode, String name, String email)
    {
        this.activity = activity;
        this.mode = mode;
        this.name = name;
        this.email = email;
    }

    @Override
    public void run()
    {
        boolean valid;

        RegistrationUserInfoScreenActivity.getRegistrationTask(activity).cancel();

        valid = RegistrationUserInfoScreenActivity.handleRegistrationResult(activity, mode, name, email);
        if (valid) {
            RegistrationUserInfoScreenActivity.showInfoDialogFrom(activity);

            // The shared values and the saved values are both read from the activity's
            // registration info, not from this task's name and email fields.
            RegistrationInfoShare.shareRegistration
                (activity,
                 RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).firstName,
                 RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).lastName,
                 RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).email);

            RegistrationUserInfoScreenActivity.getAppState(activity).setNameAndEmail(
                RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).firstName,
                RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).lastName,
                RegistrationUserInfoScreenActivity.getRegistrationInfo(activity).email);
        }
    }
}
