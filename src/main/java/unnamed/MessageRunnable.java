package unnamed;

import android.content.Context;

class MessageRunnable implements Runnable {
    final int action;
    final ToGoPromptDialog owner;

    MessageRunnable(ToGoPromptDialog dialog, int action) {
        this.owner = dialog;
        this.action = action;
    }

    @Override
    public void run() {
        // Actions other than 0, 3, 4 and 5 do nothing.
        switch (action) {
            case 0:
                owner.ready = false;
                break;
            case 3:
            case 4:
                // Actions 3 and 4 differ only in the string shown.
                int textId = (action == 3) ? 2131035575 : 2131035574;
                owner.showError(owner.resources.getString(textId));
                break;
            case 5:
                String message;
                // The ready flag selects the message, and only action 0 clears it here.
                if (owner.ready) {
                    message = owner.resources.getString(2131034587);
                } else {
                    message = owner.resources.getString(2131035576);
                }
                DialogHelper.showSimpleMessage((Context) owner.activity, message, (Callback2) null);
                break;
        }
    }
}
