/*
 * A yes/no dialog with no window title, built from the ad_info_dialog layout. Its three text views
 * show the int fields as string resource ids, and each falls back to a fixed string resource while
 * its field is still -1. The yes button, the no button and dismissal each get a listener object
 * that holds this dialog. The link view is clickable only when the STR_LANGUAGE string is "en";
 * for any other language it is hidden.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sellazo.docstogo.R;

class AdInfoDialog extends Dialog {
    /**
     * Callback given to each constructor; the listener objects receive the dialog rather than this
     * field.
     */
    BooleanCallback info;
    Context context;
    int titleText = -1;
    int messageText = -1;
    int buttonText = -1;

    /**
     * numOfLaunches is stored as titleText, so onCreate passes it to setText as a string resource
     * id in place of the default title.
     */
    AdInfoDialog(Context c, int numOfLaunches, BooleanCallback i) {
        super(c);
        titleText = numOfLaunches;
        info = i;
        context = c;
    }

    AdInfoDialog(Context c, BooleanCallback i) {
        super(c);
        info = i;
        context = c;
    }

    /**
     * messageText and buttonText are never set here, so they stay -1 and their default strings are
     * used unless something else assigns them before onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_info_dialog);
        ((TextView) findViewById(2131427374)).setText(titleText == -1 ? 2131034355 : titleText);
        ((TextView) findViewById(R.id.ad_info_message)).setText(messageText == -1 ? R.string.STR_PREMIUM_FEATURES_NOT_ACTIVATED : messageText);
        ((TextView) findViewById(R.id.ad_info_detail)).setText(buttonText == -1 ? R.string.STR_MARKETING_DEFAULT_MESSAGE_2 : buttonText);
        ((Button)findViewById(R.id.ad_info_yes)).setOnClickListener(new PositiveClickListener(this));
        ((Button)findViewById(R.id.ad_info_no)).setOnClickListener(new NegativeClickListener(this));
        // The dismiss listener is set in addition to the two button listeners, so it also runs
        // when the dialog is closed by back or by an outside touch.
        setOnDismissListener(new DismissHandler(this));
        TextView linkView = (TextView) findViewById(R.id.ad_info_link);
        String currentLanguage = context.getResources().getString(R.string.STR_LANGUAGE);
        // The comparison is exact and case-sensitive, so a value such as "en-US" hides the link.
        if (currentLanguage.equals("en")) {
            linkView.setBackgroundResource(android.R.drawable.list_selector_background);
            linkView.setOnClickListener(new OpenAdLinkListener(this));
        } else {
            linkView.setVisibility(View.GONE);
        }
    }
}
