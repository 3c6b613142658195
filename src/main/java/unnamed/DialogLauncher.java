/*
 * Static helpers that build and at once show a dialog, passing on the caller's BooleanCallback: an
 * AdInfoDialog, with or without a type argument, or a PromoDialog. Each call makes a new dialog,
 * and none is kept or returned.
 */
package unnamed;

import android.content.Context;

public class DialogLauncher {
    public static void showDialogOfType(Context context, int type, BooleanCallback callback) {
        AdInfoDialog dialog = new AdInfoDialog(context, type, callback);
        dialog.show();
    }
    public static void showDialog(Context context, BooleanCallback callback) {
        AdInfoDialog dialog = new AdInfoDialog(context, callback);
        dialog.show();
    }

    public static void showSecondaryDialog(Context context, BooleanCallback callback) {
        PromoDialog dialog = new PromoDialog(context, callback);
        dialog.show();
    }
}
