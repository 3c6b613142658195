package com.quanetro.dxtg.common.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sellazo.docstogo.R;

import unnamed.AboutCloseListener;
import unnamed.AboutDialogCallback;
import unnamed.AboutListener;
import unnamed.AnswerEntry;
import unnamed.AppSettings;
import unnamed.ConnectClickListener;
import unnamed.ContextHolder;
import unnamed.DeveloperTapListener;
import unnamed.DialogDismissListener5;
import unnamed.DialogHelper;
import unnamed.ExportHandler;
import unnamed.NewlineButtonFilter2;
import unnamed.ProductConfig;
import unnamed.ProgressHandler;

/**
 * The About screen, started by ActivityHelper.launchAbout with request code 131: the product, its
 * version and the registration state. Its register link closes it with result 11, which opens the
 * registration screen; its activate link looks a volume licence up on the Webcomm server
 * (ProgressHandler), stores a licence that passes CodeValidator and signs this device in to it.
 */
public class AboutScreenActivity extends Activity {
    private ContextHolder settings;
    private ProgressHandler lookup;
    private ExportHandler signIn;
    /** 0 nothing to report, 1 the lookup failed, 2 the licence was refused, 3 no licence found. */
    private int resultState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = DocsToGoApp.getSettings();
        setContentView(R.layout.about_screen);
        setTitle(R.string.STR_ABOUT_SCREEN_TITLE);
        findViewById(R.id.about_product).setOnClickListener(new DeveloperTapListener(this));
        findViewById(R.id.about_register).setOnClickListener(new AboutCloseListener(this));
        findViewById(R.id.about_activate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showConnectDialog();
            }
        });
        findViewById(R.id.about_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        refresh();
    }

    /** Shows the version, the registration state and the outcome of the last licence lookup. */
    public void refresh() {
        // A finished sign-in ends here, with its progress.
        if (signIn != null) {
            signIn.cancel();
            signIn = null;
        }
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = ProductConfig.appendVariantSuffix(info.versionName) + " (" + info.versionCode + ")";
        } catch (Throwable t) {
            t.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_product)).setText(ProductConfig.getProductName(getResources()));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.STR_VERSION_LABEL) + " " + version);
        boolean registered = settings.registrationStatus == AppSettings.REGI_STATUS_THREE
                && settings.regiNumber != null && settings.regiNumber.length() > 0;
        ((TextView) findViewById(R.id.about_registration)).setText(registered
                ? getString(R.string.STR_REGI_LABEL) + " " + settings.regiNumber : getString(R.string.STR_UNREGISTERED));
        findViewById(R.id.about_register).setVisibility(registered ? View.GONE : View.VISIBLE);
        int[] messages = { 0, R.string.LICENSE_NOT_FOUND_SERVER, R.string.STR_VOLUMEREGI_FAIL_NO_LICENSE,
                R.string.LICENSE_NOT_FOUND_PT1 };
        TextView state = (TextView) findViewById(R.id.about_state);
        state.setVisibility(resultState == 0 ? View.GONE : View.VISIBLE);
        if (resultState != 0) state.setText(messages[resultState]);
    }

    /** Asks for the volume licence's registration number and looks it up. */
    private void showConnectDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_connect);
        EditText field = (EditText) dialog.findViewById(R.id.edit_text);
        field.setFilters(new InputFilter[] { new NewlineButtonFilter2(this, dialog) });
        dialog.findViewById(R.id.connectbutton).setOnClickListener(new ConnectClickListener(this, dialog));
        dialog.findViewById(R.id.cancelbutton).setOnClickListener(new DialogDismissListener5(this, dialog));
        dialog.show();
    }

    /** Keeps the licence the server sent, then tells the user before this device signs in to it. */
    private void storeRegistration(AnswerEntry answer) {
        settings.setRegiNumber(answer.text);
        settings.setActivationKey(answer.hint);
        settings.setRegistrationStatus(AppSettings.REGI_STATUS_THREE);
        resultState = 0;
        refresh();
        DialogHelper.showSimpleMessage(this, getString(R.string.STR_REGI_LABEL) + " " + answer.text,
                new AboutDialogCallback(this, answer));
    }

    /** Signs this device in to the licence unless it is listed already or the licence is full. */
    private void handleAnswer(AnswerEntry answer, String deviceId) {
        if (answer.hasOption(deviceId)) {
            refresh();
        } else if (answer.isPassing()) {
            signIn = new ExportHandler(this, getResources(), answer.text, deviceId, new AboutListener(this, null));
            signIn.start();
        } else {
            setResultState(this, 2);
        }
    }

    public static AboutScreenActivity getController(AboutScreenActivity activity) {
        return activity;
    }

    public static ProgressHandler getProgressIndicator(AboutScreenActivity activity) {
        return activity.lookup;
    }

    public static ProgressHandler invokeGetProgressHandler(AboutScreenActivity activity) {
        return activity.lookup;
    }

    public static void invokeSetProgressHandler(AboutScreenActivity activity, ProgressHandler handler) {
        activity.lookup = handler;
    }

    public static void setResultState(AboutScreenActivity activity, int state) {
        activity.resultState = state;
        activity.refresh();
    }

    public static void storeRegistration(AboutScreenActivity activity, AnswerEntry answer) {
        activity.storeRegistration(answer);
    }

    public static void invokeHandleAnswer(AboutScreenActivity activity, AnswerEntry answer, String deviceId) {
        activity.handleAnswer(answer, deviceId);
    }
}
