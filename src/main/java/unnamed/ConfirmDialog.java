package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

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
        ((Button) findViewById(2131427623)).setOnClickListener(new CheckBoxClickListener(this));
        ((Button) findViewById(2131427624)).setOnClickListener(new ConfirmCancelButtonListener(this));
        // A cancel goes through ConfirmDialogCancelListener, not the button listeners.
        setOnCancelListener(new ConfirmDialogCancelListener(this));
    }

    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(1);
        setContentView(2130903105);
        bindButtons();
    }
}
