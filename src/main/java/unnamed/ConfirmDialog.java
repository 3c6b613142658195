/*
 * Confirmation dialog with OK and Cancel buttons whose listeners receive the dialog itself; owner
 * keeps the SwitchListener passed in for code holding the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import com.sellazo.docstogo.R;

public class ConfirmDialog
    extends Dialog
{
    SwitchListener owner;

    public ConfirmDialog(Context ctx, SwitchListener owner)
    {
        super(ctx);
        this.owner = owner;
    }

    private void bindButtons()
    {
        ((Button) findViewById(R.id.stg_confirm_ok)).setOnClickListener(new CheckBoxClickListener(this));
        ((Button) findViewById(R.id.stg_confirm_cancel)).setOnClickListener(new ConfirmCancelButtonListener(this));
        // A cancel goes through ConfirmDialogCancelListener, not the button listeners.
        setOnCancelListener(new ConfirmDialogCancelListener(this));
    }

    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The window feature must be requested before setContentView, because Android refuses
        // feature requests once content has been added.
        requestWindowFeature(1);
        setContentView(R.layout.stg_confirm);
        // Buttons are bound only after the layout is set, since findViewById returns null for
        // views not yet inflated.
        bindButtons();
    }
}
