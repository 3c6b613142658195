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
     * Any selection re-evaluates the locale check. INVISIBLE keeps the views' space, so the layout
     * does not shift.
     */
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (owner.isDefaultLocale())
        {
            owner.firstDependentView.setVisibility(View.VISIBLE);
            owner.secondDependentView.setVisibility(View.VISIBLE);
        } else
        {
            owner.firstDependentView.setVisibility(View.INVISIBLE);
            owner.secondDependentView.setVisibility(View.INVISIBLE);
        }
        ((SheetToGoActivity) owner.host.activity).onSettingsChanged();
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
