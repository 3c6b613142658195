/*
 * Callback2 whose invoke reopens the input dialog for the owning InputCommitListener's activity
 * through SheetToGoActivity.callShowInputDialog.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

class DismissCallback implements Callback2 {
    final InputCommitListener owner;

    DismissCallback(InputCommitListener owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        SheetToGoActivity.callShowInputDialog(this.owner.activity);
    }
}
