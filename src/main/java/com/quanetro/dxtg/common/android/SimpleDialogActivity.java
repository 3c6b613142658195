package com.quanetro.dxtg.common.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityFinisher;
import unnamed.DialogHelper;

/**
 * Shows one message, from any context, in a dialog of its own activity. Closing the dialog
 * finishes this activity and, when one was given, the activity that asked for the message.
 */
public class SimpleDialogActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";

    private static Activity callback;

    public static void show(Context context, String message, Activity finishWith) {
        callback = finishWith;
        Intent intent = new Intent(context, SimpleDialogActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The activity to finish with this one, or null. */
    public static Activity getCallback() {
        return callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.showSimpleMessage(this, getIntent().getStringExtra(EXTRA_MESSAGE), new ActivityFinisher(this));
    }
}
