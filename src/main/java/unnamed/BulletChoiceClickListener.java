/*
 * Makes the bullet buttons act as a single-choice group: on a click it clears the selection on
 * every item held by the owner's activity, selects the clicked view, and then has the activity
 * refresh its check boxes.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;

class BulletChoiceClickListener implements View.OnClickListener {
    final BulletButton owner;

    BulletChoiceClickListener(BulletButton bulletbutton) {
        owner = bulletbutton;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < FormatBulletsActivity.getBulletItems(owner.activity).size(); i++) {
            ((BulletButton) FormatBulletsActivity.getBulletItems(owner.activity).elementAt(i)).setBulletSelected(false);
        }

        ((BulletButton) view).setBulletSelected(true);
        FormatBulletsActivity.refreshCheckBoxes(owner.activity);
    }
}
