/*
 * Handles a tap on the function list. It takes the id and the name at the tapped position from the
 * activity's two arrays, puts them and the caller data into a result intent, and closes the
 * activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanetro.dxtg.stg.control.android.InsertFunctionActivity;

public class FunctionClickListener implements AdapterView.OnItemClickListener {
    final InsertFunctionActivity activity;
    
    public FunctionClickListener(final InsertFunctionActivity act) {
        super();
        activity = act;
    }
    
    @Override
    public void onItemClick(AdapterView l, View parent, 
            int pos, long id) {
        // The same pos indexes both arrays, so the id and name arrays must have the same length
        // and follow the list's row order.
        int fnNum = (InsertFunctionActivity.getFunctionIds(activity))[pos];
        String fnName = (InsertFunctionActivity.getFunctionNames(activity))[pos];

        Intent intent = new Intent();
        intent.putExtra(InsertFunctionActivity.EXTRA_FUNCTION_ID, fnNum);
        intent.putExtra(InsertFunctionActivity.EXTRA_FUNCTION_NAME, fnName);
        intent.putExtra(InsertFunctionActivity.EXTRA_CALLER_DATA,
                InsertFunctionActivity.getCallerData(activity));
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }

}
