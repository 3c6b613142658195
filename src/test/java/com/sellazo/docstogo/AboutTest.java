package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.AboutScreenActivity;
import com.sellazo.docstogo.stubs.WebcommStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Started as ActivityHelper.launchAbout starts it. */
    private AboutScreenActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutScreenActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        return Robolectric.buildActivity(AboutScreenActivity.class, intent).setup().get();
    }

    private static String text(AboutScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndUnregisteredStateAndItsRegisterLinkAsksForRegistration() {
        AboutScreenActivity activity = open();
        assertTrue(text(activity, R.id.about_version), text(activity, R.id.about_version).endsWith("1.0 (1)"));
        assertEquals("Unregistered", text(activity, R.id.about_registration));
        activity.findViewById(R.id.about_register).performClick();
        // ActivityHelper.onActivityResult opens the registration screen on result 11.
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeLicenceLookupRefusedByTheServerLeavesTheAppUnregistered() throws Exception {
        WebcommStandIn server = new WebcommStandIn();
        System.setProperty("webcomm.host", server.getHost());
        try {
            AboutScreenActivity activity = open();
            activity.findViewById(R.id.about_activate).performClick();
            Dialog connect = ShadowDialog.getLatestDialog();
            ((EditText) connect.findViewById(R.id.edit_text)).setText("4234605-0843");
            connect.findViewById(R.id.connectbutton).performClick();
            for (int i = 0; i < 100 && !activity.findViewById(R.id.about_state).isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("No license was found for this device.", text(activity, R.id.about_state));
            assertEquals("Unregistered", text(activity, R.id.about_registration));
        } finally {
            System.clearProperty("webcomm.host");
            server.stop();
        }
    }
}
