/*
 * Input filter for a dialog on the About screen: a single typed newline or carriage return clicks
 * the dialog's connect button and is replaced by empty text, so it never enters the field.
 */
package unnamed;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;

import com.quanetro.dxtg.common.android.AboutScreenActivity;
import com.sellazo.docstogo.R;

public class NewlineButtonFilter2 implements InputFilter {
    final AboutScreenActivity activity;
    final Dialog dialog;

    public NewlineButtonFilter2(AboutScreenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 1 && (source.charAt(0) == '\n' || source.charAt(0) == '\r')) {
            // The button is looked up in the dialog at the moment of the keypress rather than held
            // by the filter.
            Button button = (Button)this.dialog.findViewById(R.id.connectbutton);
            button.performClick();
            source = "";
        }
        return source;
    }
}
