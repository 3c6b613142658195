/*
 * Runnable that, when run, shows the stored message in a simple dialog, using the application
 * instance as the dialog's context.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.SimpleDialogActivity;

final class ErrorDialogRunnable implements Runnable {

    final String message;
    
    ErrorDialogRunnable(String message) {
        this.message = message;
    }
    
    @Override
    public void run() {
        SimpleDialogActivity.show(DocsToGoApp.getInstance(), 
                message, null);
    }
    
}
