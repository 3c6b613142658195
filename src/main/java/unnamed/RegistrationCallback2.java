package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

/**
 * Passes code 13 to the registration user info screen, then saves and closes it.
 */
class RegistrationCallback2 implements Callback2 {

    final RegistrationRetryTask outer;

    RegistrationCallback2(RegistrationRetryTask outer) {
        this.outer = outer;
    }

    @Override
    public void invoke() {
        // Alert 13 is raised first; saveAndClose runs after it returns.
        RegistrationUserInfoScreenActivity.setResultCode(this.outer.activity,13);
        this.outer.activity.saveAndClose();
    }

}
