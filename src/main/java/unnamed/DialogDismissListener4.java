package unnamed;

import android.content.DialogInterface;

class DialogDismissListener4 implements DialogInterface.OnDismissListener {
    final RegistrationMessageTask task;
    
    DialogDismissListener4(RegistrationMessageTask task) {
        this.task = task;
    }
    
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only ACCEPT and DECLINE are forwarded. Other task types close silently.
        if (task.type == CommandIds.ACCEPT || task.type == CommandIds.DECLINE) {
            task.listener.onDismissed(task.type, task.title, task.detail);
        }
    }
}
