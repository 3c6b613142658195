/*
 * Handles a category choice. It makes the activity switch to the chosen category, then scrolls the
 * function list back to its first row and forces a redraw so the rows of the new category show.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanetro.dxtg.stg.control.android.InsertFunctionActivity;
import com.sellazo.docstogo.R;

public class FunctionSelectListener implements AdapterView.OnItemSelectedListener {
    final InsertFunctionActivity activity;
    
    public FunctionSelectListener(final InsertFunctionActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public void onItemSelected(AdapterView l, View parent,
            int pos, long id) {

        InsertFunctionActivity.selectCategory(activity, pos);
        
        ListView fnList =
            (ListView)activity.findViewById(
            R.id.insertFuncList);
        fnList.setSelection(0);
        fnList.invalidate();
        fnList.invalidateViews();
    }

    /**
     * When nothing is selected, the current category and the list stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView a){
    }
}
