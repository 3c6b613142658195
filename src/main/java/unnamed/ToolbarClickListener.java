/*
 * Click handler that cancels the owning ProfileDialog; the clicked view is ignored.
 */
package unnamed;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final ProfileDialog owner;

    ToolbarClickListener(ProfileDialog pd) {
        this.owner = pd;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.cancelDialog();
    }
}
