/*
 * Click handler that makes the owning ProfileDialog save its profile; the clicked view is ignored.
 */
package unnamed;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final ProfileDialog owner;

    PrimaryClickListener(ProfileDialog pd) {
        this.owner = pd;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.saveProfile();
    }
}
