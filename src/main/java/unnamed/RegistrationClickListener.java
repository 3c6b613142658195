/*
 * Click listener that reads the saved registration message from the host's activity and shows it
 * in a simple message dialog with no callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationClickListener implements android.view.View.OnClickListener {

    final RegistrationErrorTask host;

    RegistrationClickListener(RegistrationErrorTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The message is read at click time, so it reflects whatever was last saved.
        String title = 
            RegistrationUserInfoScreenActivity.getSavedMessage(host.activity);
        DialogHelper.showSimpleMessage((Context) host.activity, title, (Callback2) null);
    }
}
