/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class DismissOnClick implements View.OnClickListener
{
    final ToGoActivity activity;
    final Dialog dialog;
    
    public DismissOnClick(ToGoActivity t, Dialog v)
    {
        activity = t;
        dialog = v; 
    }
    
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();   
    }
}
