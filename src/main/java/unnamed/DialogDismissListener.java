package unnamed;

import android.view.View;

/** Closes the hyperlink dialog without changing the link. */
class DialogDismissListener implements View.OnClickListener {
    final HyperlinkDialog owner;

    DialogDismissListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
