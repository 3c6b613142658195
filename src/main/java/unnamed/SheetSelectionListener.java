package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

class SheetSelectionListener implements AdapterView.OnItemSelectedListener
{
    final OptionsDialog owner;

    SheetSelectionListener(OptionsDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Any selection re-evaluates the look-in check: only formulas can be replaced. INVISIBLE keeps the views' space, so the layout
     * does not shift.
     */
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (owner.isDefaultLocale())
        {
            owner.replaceButton.setVisibility(View.VISIBLE);
            owner.replaceAllButton.setVisibility(View.VISIBLE);
        } else
        {
            owner.replaceButton.setVisibility(View.INVISIBLE);
            owner.replaceAllButton.setVisibility(View.INVISIBLE);
        }
        ((SheetToGoActivity) owner.dialog.activity).onStartDocument();
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
