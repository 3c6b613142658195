/*
 * Builds, shows and returns a choice dialog with no title bar from the choicelist layout. It holds
 * a list of checkable items drawn from the given sources, an optional message line, and OK and
 * cancel buttons whose labels come from the caller. The OK button closes the dialog and the cancel
 * button cancels it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class DialogFactory
{
	public static Dialog createDialog(Context context, String title, String closeText, String cancelText, ChoiceSource choiceSources[])
	{
		Dialog d;
		try {

        	d = new Dialog(context);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	d.setContentView(R.layout.choicelist);
        	/* message is optional */
			if (title != null) {
				TextView dtv = (TextView)d.findViewById(R.id.ChoiceListDesc);
				dtv.setVisibility(View.VISIBLE);
        		dtv.setText(title);
			}

        	ListView   lv = (ListView)d.findViewById(R.id.ChoiceListSpinner);
        	// One listener object serves both the adapter and the list's item clicks.
        	CheckableItemClickListener cicl = new CheckableItemClickListener();
        	lv.setAdapter(new CheckableItemAdapter(context, choiceSources, cicl));
        	lv.setOnItemClickListener(cicl);

        	Button btn = (Button)d.findViewById(R.id.ChoiceListOkButton);
        	Button btnCancel = (Button)d.findViewById(R.id.ChoiceListCancelButton);
        	btn.setOnClickListener(new ChoiceListCloseListener(d));
			btn.setText(closeText);
            btnCancel.setOnClickListener(new DialogCancelClickListener(d));
        	btnCancel.setText(cancelText);

        	d.show();
		} catch (Throwable t) {
			d = null;
			t.printStackTrace();
		}
		return d;
	}
}
