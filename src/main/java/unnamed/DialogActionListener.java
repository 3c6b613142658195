package unnamed;

import android.view.View;

/** The hyperlink dialog's OK: the link is checked and applied. */
class DialogActionListener implements View.OnClickListener {
    final HyperlinkDialog owner;

    DialogActionListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.submit();
    }
}
