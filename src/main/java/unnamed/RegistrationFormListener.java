package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

/** The registration form's submit button: checks the fields and sends the registration. */
public class RegistrationFormListener implements View.OnClickListener {
    final RegistrationUserInfoScreenActivity activity;

    public RegistrationFormListener(RegistrationUserInfoScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegistrationUserInfoScreenActivity.submitRegistrationFrom(activity);
    }
}
