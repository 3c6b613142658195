package unnamed;

import android.view.View;

class OwnerClickListener implements View.OnClickListener
{
    final TextInputDialog2 owner;

    /**
     * Keeps the dialog so a click can be routed back to it.
     */
    OwnerClickListener(TextInputDialog2 owner)
    {
        this.owner = owner;
    }

    /**
     * Every click submits the input, whichever view was clicked.
     */
    public void onClick(View view)
    {
        owner.submitInput();
    }
}
