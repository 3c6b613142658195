/*
 * Shows a promo layout with labels set from string resources, and routes OK, cancel and dismiss
 * events to listeners. Each listener is built with this dialog, so it can reach the callback and
 * context fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.sellazo.docstogo.R;

class PromoDialog extends Dialog {

    BooleanCallback callback;
    Context context;

    PromoDialog(Context context, BooleanCallback callback)
    {
        super(context);
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.promo_dialog);
        ((TextView)findViewById(R.id.share1)).setText(R.string.share_body_watch);
        ((TextView)findViewById(R.id.upgrade1)).setText(R.string.share_body_still);
        ((TextView)findViewById(R.id.btn_web)).setText(R.string.share_body_copy_cut_paste);
        ((TextView)findViewById(R.id.btn_email)).setText(R.string.window_title_find_replace);
        ((Button)findViewById(R.id.btn_promo_ok)).setOnClickListener(new PositiveClickListener2(this));
        ((Button)findViewById(R.id.btn_promo_cancel)).setOnClickListener(new NegativeClickListener2(this));
        setOnDismissListener(new DialogDismissListener2(this));

        TextView textview = (TextView)findViewById(R.id.upgrade2);
        // The upgrade2 row is clickable only when the language resource is "en". Otherwise
        // visibility 8 (View.GONE) removes it from the layout.
        if(context.getResources().getString(R.string.language).equals("en"))
        {
            textview.setBackgroundResource(android.R.drawable.list_selector_background);
            textview.setOnClickListener(new SendClickListener(this));
        } else
        {
            textview.setVisibility(8);
        }
    }
}
