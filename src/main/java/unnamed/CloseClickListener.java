/*
 * Click handler that only dismisses the host screen, without applying any settings.
 */
package unnamed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ScreenHost host;

    CloseClickListener(ScreenHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.dismiss();
    }
}
