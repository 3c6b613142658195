package unnamed;

import android.view.View;

class ReplaceAllClickListener implements View.OnClickListener {

    final BaseDialog owner;

    ReplaceAllClickListener(final BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.saveInput();

        this.owner.findText = this.owner.findField.getText().toString();

        // Same flow as single replace but reports REPLACE_ALL; an empty find string leaves the
        // dialog open.
        if (this.owner.findText.length() > 0) {
            this.owner.replaceText = this.owner.replaceField.getText().toString();

            this.owner.dismiss();

            if (this.owner.listener != null) {
                this.owner.listener.onAction(SearchMode.REPLACE_ALL);
            }

        }
    }
}
