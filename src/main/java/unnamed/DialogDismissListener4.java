/*
 * On dialog dismissal, passes the task's activity, type, title and detail to the registration
 * result handler, but only for ACCEPT or DECLINE tasks.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class DialogDismissListener4 implements DialogInterface.OnDismissListener {
    final RegistrationMessageTask task;
    
    DialogDismissListener4(RegistrationMessageTask task) {
        this.task = task;
    }
    
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // For any other task type, the dismissal has no further effect.
        if (task.type == CommandIds.ACCEPT || task.type == CommandIds.DECLINE) {
            RegistrationUserInfoScreenActivity.handleRegistrationResult(task.activity, task.type, task.title, task.detail);
        }
    }
}
