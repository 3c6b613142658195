/*
 * Runnable that cancels the sign-in task belonging to the callback's activity, then closes that
 * activity with its result; the cancel comes first.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationCommitTask implements Runnable {
    final ActivityCallback callback;


    RegistrationCommitTask(ActivityCallback registrationAwareActivity) {
        this.callback = registrationAwareActivity;
    }

    @Override
    public void run() {
        RegistrationUserInfoScreenActivity.getSignInTask(this.callback.activity).cancel();
        this.callback.activity.closeWithResult();

    }

}
