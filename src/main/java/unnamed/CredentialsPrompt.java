package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class CredentialsPrompt {

    StatusListener listener;

    public void show(Activity activity, StatusListener listener) {
        try {
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dlg_set_filter);

            // Stored before the handlers are built; they receive this instance rather than the
            // listener itself.
            this.listener = listener;

            // set the dialog title
            ((TextView) dialog.findViewById(R.id.topTitle)).setText(R.string.set_new_filter);

            final EditText etExpr       = (EditText)dialog.findViewById(R.id.ET_Expr);
            final EditText etList       = (EditText)dialog.findViewById(R.id.ET_List);
            final Button   btOK         = (Button)dialog.findViewById(R.id.BT_OK);

            btOK.setOnClickListener(new InputDialogListener(this,
                                                dialog,
                                                etExpr,
                                                etList));

            dialog.setOnCancelListener(new DialogCancelHandler(this, dialog));

            // One filter instance, holding the OK button, is shared by both fields.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0]            = new EnterKeyFilter(this, btOK);

            ((EditText)dialog.findViewById(R.id.ET_Expr)).setFilters(inputFilters);
            ((EditText)dialog.findViewById(R.id.ET_List)).setFilters(inputFilters);

            dialog.show();
            // Runs after show() so the views are attached.
            etExpr.performClick();
        } catch (Throwable e) {
            // Any failure, including a missing view, is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

}
