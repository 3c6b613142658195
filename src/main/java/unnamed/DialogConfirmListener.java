package unnamed;

import android.view.View;

/** The hyperlink dialog's delete: the link at the selection is removed, its text stays. */
class DialogConfirmListener implements View.OnClickListener {
    final HyperlinkDialog owner;

    DialogConfirmListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.callback.removeLink();
        owner.dismiss();
    }
}
