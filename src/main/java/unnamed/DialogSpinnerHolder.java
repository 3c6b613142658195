package unnamed;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class DialogSpinnerHolder {

	final TextInputDialog dialog;
	public boolean changed;
	public Spinner spinner;
	public int selection;

	/**
	 * binds to the spinner with this id inside the dialog; with s null the spinner's current
	 * adapter is kept
	 */
	public DialogSpinnerHolder( TextInputDialog textinputdialog, int id,
			int sel, String[] s, AdapterView.OnItemSelectedListener listener ) {

		this.dialog = textinputdialog;
		spinner = (Spinner) textinputdialog.findViewById(id);
		selection = sel;
		changed = false;
		spinner.setId(id);
		if ( s != null ) {
			// the adapter needs a list, so the array is copied element by element
			java.util.List list = new ArrayList();
			for ( int i = 0; i < s.length; i++ ) {
				list.add( s[i] );
			}

			ArrayAdapter arrayadapter = new ArrayAdapter(
					textinputdialog.context, android.R.layout.simple_spinner_item, list );
			arrayadapter
					.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
			spinner.setAdapter( arrayadapter );
		}
		// selection is applied before the listener is attached
		spinner.setSelection( sel );
		spinner.setOnItemSelectedListener(listener);
	}
}
