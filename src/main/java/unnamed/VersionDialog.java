/*
 * Shows a dialog whose text is the text_trialexpired string, and holds a static flag that records
 * whether an upgrade is required. checkVersion sets the flag from the installed package's version
 * name, isUpgradeRequired reads it, and show resets it to false before opening the dialog. The
 * confirm, cancel and back-out listeners each receive the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class VersionDialog extends Dialog {

    
    AppSettings settings;
    
    Callback callback;
    
    /**
     * This flag is shared by every dialog. Whichever of show or checkVersion ran last decides its
     * value.
     */
    private static boolean upgradeRequired = false;
    
    public VersionDialog(Context context, AppSettings settings, Callback callback) {
        super(context);
        this.settings = settings;
        this.callback = callback;
    }
    
    
    public static Dialog show(Context context, AppSettings settings,
            Callback callback) {
        upgradeRequired = false;
        final VersionDialog dialog = new VersionDialog(context, settings, callback);
        dialog.show();
        return dialog;
    }
    
    
    public static boolean isUpgradeRequired() {
        return upgradeRequired;
    }
    
    
    /**
     * versionSpec must be non-null, because it is compared without a null check. The comparison is
     * by string order, not numeric order. Example: the spec "1.10" against installed "1.9"
     * compares less, so an upgrade is required.
     */
    public static boolean checkVersion(Context context, String versionSpec) {
        PackageManager pm = context.getPackageManager();
        try {
            String currentVersion = pm.getPackageInfo(
                    "com.sellazo.docstogo", 0).versionName;
            // if there's no version spec and this is not a supported
            // variant then we require an upgrade
            if ((versionSpec.compareTo("") == 0) &&
                    !ProductConfig.isSupportedVariant()) {
                upgradeRequired = true;
            }
            // if there's a version spec then we require an upgrade
            // if it sorts before the installed version
            else if ((versionSpec.compareTo("") != 0) &&
                    (versionSpec.compareTo(currentVersion) < 0)) {
                upgradeRequired = true;
            }
            // ok to run with this version
            else {
                upgradeRequired = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // package not found, so no upgrade is required
            upgradeRequired = false;
        }
        return upgradeRequired;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_dialog);
        setFeatureDrawable(Window.FEATURE_LEFT_ICON, 
                getContext().getResources().getDrawable(
                        android.R.drawable.ic_dialog_info));
        final TextView text = (TextView) findViewById(R.id.text);
        text.setText(R.string.text_trialexpired);
        final Button confirm = (Button) findViewById(R.id.confirmbutton);
        confirm.setOnClickListener(new ConfirmClickListener4(this));
        final Button cancel = (Button) findViewById(R.id.cancelbutton);
        cancel.setOnClickListener(new VersionCancelClickListener(this));
        this.setOnCancelListener(new CancelListener(this));
    }
    
}
