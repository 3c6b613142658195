/*
 * Click handler for the sort dialog: it reads the chosen column and order from two radio groups,
 * applies them to the browser and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class SortOptionsClickListener
    implements View.OnClickListener
{
    final FileBrowserActivity activity;
    final Dialog dialog;

    public SortOptionsClickListener(FileBrowserActivity listener, Dialog dlg)
    {
        activity = listener;
        dialog = dlg;
    }

    public void onClick(View view)
    {
        RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.sort_column_group);
        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        int sortField = radioGroup.getCheckedRadioButtonId();
        RadioGroup sortOrder = (RadioGroup)dialog.findViewById(R.id.sort_order_group);
        int sortRadio = sortOrder.getCheckedRadioButtonId();

        // With no column chosen nothing is applied, but the dialog still closes; any order other
        // than the ascending button, including none, passes false.
        if (sortField != -1)
            FileBrowserActivity.invokeSetSortOrder(activity, RadioDialogs.indexForRadioId(sortField), sortRadio == R.id.sort_ascending);
        dialog.dismiss();
    }
}
