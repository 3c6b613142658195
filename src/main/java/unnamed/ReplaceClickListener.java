package unnamed;

import android.view.View;

class ReplaceClickListener implements View.OnClickListener {

    final BaseDialog owner;

    ReplaceClickListener(final BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.saveInput();

        this.owner.findText = this.owner.findField.getText().toString();

        // An empty find string does nothing: the dialog stays open and the listener is not told.
        if (this.owner.findText.length() > 0) {
            this.owner.replaceText = this.owner.replaceField.getText().toString();

            this.owner.dismiss();

            if (this.owner.listener != null) {
                this.owner.listener.onAction(SearchMode.REPLACE);
            }

        }

    }
}
