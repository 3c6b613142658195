/*
 * Handles the replace-all button of a BaseDialog. It saves the input and reads the search text.
 * When that text is not empty, it also reads the replacement, dismisses the dialog and reports
 * REPLACE_ALL to any value listener.
 */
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

        this.owner.firstText = this.owner.firstInput.getText().toString();

        if (this.owner.firstText.length() > 0) {
            this.owner.secondText = this.owner.secondInput.getText().toString();

            this.owner.dismiss();

            if (this.owner.valueListener != null) {
                this.owner.valueListener.onValueChanged(SearchMode.REPLACE_ALL);
            }

        }
    }
}
