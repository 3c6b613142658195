package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * Both paths report one choice and dismiss dialog, which must be set first. Checkbox changes,
 * including unchecks, report the button's id.
 */
public abstract class OptionSelectListener implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	Dialog dialog;

	/**
	 * An option has been selected.
	 * 
	 * @param optionId
	 *            The id of the option selected
	 */
	public abstract void onSelected(int optionId);

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		onSelected(buttonView.getId());
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		onSelected(position);
		dialog.dismiss();
	}
}
