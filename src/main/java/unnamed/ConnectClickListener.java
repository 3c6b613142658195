/*
 * Connect button of a dialog on the About screen: reads the typed text as the URL, builds a
 * ProgressHandler whose results go to an AboutScreenCallback, stores it in the activity and starts
 * it, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanetro.dxtg.common.android.AboutScreenActivity;
import com.sellazo.docstogo.R;

public class ConnectClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AboutScreenActivity activity;

    public ConnectClickListener(AboutScreenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText)this.dialog.findViewById(R.id.edit_text);
        String url = editText.getText().toString();
        ProgressHandler progressHandler = new ProgressHandler(this.activity, this.activity.getResources(), url, new AboutScreenCallback(this.activity));
        // Starting through the activity's getter uses the stored instance; requestStart only posts
        // a message, so loading begins after this click returns.
        AboutScreenActivity.invokeSetProgressHandler(this.activity, progressHandler);
        AboutScreenActivity.invokeGetProgressHandler(this.activity).requestStart();
        this.dialog.dismiss();
    }
}
