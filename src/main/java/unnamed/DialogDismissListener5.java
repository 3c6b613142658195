/*
 * Click listener that only dismisses the given dialog; the About screen activity it holds is not
 * used in the click.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class DialogDismissListener5 implements View.OnClickListener {
    final AboutScreenActivity activity;
    final Dialog dialog;
    
    public DialogDismissListener5(AboutScreenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
