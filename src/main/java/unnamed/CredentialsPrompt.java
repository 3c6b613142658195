package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sellazo.docstogo.R;

/**
 * Asks for the cloud account's user name and password. Signing in hands both on, with whether
 * they are to be remembered; cancelling closes the listener.
 */
public class CredentialsPrompt {

    public void show(Activity activity, StatusListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gdocs_credentials);
        dialog.findViewById(R.id.gdocs_sign_in).setOnClickListener(new SignInClick(dialog, listener));
        dialog.findViewById(R.id.gdocs_cancel).setOnClickListener(new CancelClick(dialog, listener));
        dialog.setCancelable(false);
        dialog.show();
    }

    static class SignInClick implements View.OnClickListener {
        final Dialog dialog;
        final StatusListener listener;

        SignInClick(Dialog dialog, StatusListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            String user = ((EditText) dialog.findViewById(R.id.gdocs_username)).getText().toString();
            String password = ((EditText) dialog.findViewById(R.id.gdocs_password)).getText().toString();
            boolean remember = ((CheckBox) dialog.findViewById(R.id.gdocs_remember)).isChecked();
            dialog.dismiss();
            listener.onStatus(user, password, remember);
        }
    }

    static class CancelClick implements View.OnClickListener {
        final Dialog dialog;
        final StatusListener listener;

        CancelClick(Dialog dialog, StatusListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            listener.onClose();
        }
    }
}
