package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.sellazo.docstogo.stubs.WebcommStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RegistrationHandler;
import unnamed.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** Opens the registration screen as ActivityHelper.launchRegistration does and walks a first
     *  start's screens (upgrade notice, email confirmation) to the form. */
    private RegistrationUserInfoScreenActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationUserInfoScreenActivity.class);
        intent.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", false);
        RegistrationUserInfoScreenActivity activity =
                Robolectric.buildActivity(RegistrationUserInfoScreenActivity.class, intent).setup().get();
        activity.findViewById(R.id.RegiUpgradeResetButton).performClick();
        activity.findViewById(R.id.confirmNextBtn).performClick();
        return activity;
    }

    private static void fill(RegistrationUserInfoScreenActivity activity, String first, String last, String email) {
        ((EditText) activity.findViewById(R.id.firstNameField)).setText(first);
        ((EditText) activity.findViewById(R.id.lastNameField)).setText(last);
        ((EditText) activity.findViewById(R.id.emailField)).setText(email);
        activity.findViewById(R.id.RegiFormSubmitBtn).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void formNamesEachMissingFieldAndRejectsABadEmail() {
        RegistrationUserInfoScreenActivity activity = openForm();
        fill(activity, "", "Doe", "");
        assertEquals("Please enter your first name and email.\nOK\n", dialogText());
        fill(activity, "Jane", "Doe", "jane@example");
        assertTrue(dialogText().startsWith("The email address is invalid."));
    }

    @Test
    public void fullFormReachesTheServerAndShowsItsRefusal() throws Exception {
        WebcommStandIn server = new WebcommStandIn();
        System.setProperty("webcomm.host", server.getHost());
        try {
            RegistrationUserInfoScreenActivity activity = openForm();
            fill(activity, "Jane", "Doe", "jane.doe@mail.example");
            String text = "";
            for (int i = 0; i < 100 && !text.contains("The registration server reported an error."); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                text = dialogText();
            }
            assertTrue(text, text.contains("The registration server reported an error."));
            // The dialog's details button shows the server's own message.
            ShadowDialog.getLatestDialog().findViewById(R.id.registration_error_details).performClick();
            assertEquals(WebcommStandIn.REGISTRATION_REFUSED + ": " + WebcommStandIn.REFUSAL_MESSAGE + "\nOK\n", dialogText());
            // Nothing was registered.
            assertEquals("", DocsToGoApp.getSettings().regiNumber);
            assertEquals("", DocsToGoApp.getSettings().activationKey);
        } finally {
            System.clearProperty("webcomm.host");
            server.stop();
        }
    }

    /** A step the worker thread delivers after cancel() (the screen closing) finds no worker and does nothing. */
    @Test
    public void stepArrivingAfterCancelDoesNothing() {
        RegistrationUserInfoScreenActivity activity = openForm();
        RegistrationHandler handler = new RegistrationHandler(activity, activity.getResources(), "", activity, new UserInfo());
        handler.cancel();
        handler.accept(0);
        handler.accept(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", dialogText());
    }
}
