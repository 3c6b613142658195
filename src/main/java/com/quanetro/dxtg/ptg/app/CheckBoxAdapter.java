/*
 * Lists options as checkboxes inside a dialog, with the default option pre-checked, and closes the
 * dialog as soon as the user picks a different option. The caller reads the chosen index
 * afterwards through getSelectedPos, which stays -1 if the dialog closed without a choice.
 */
package com.quanetro.dxtg.ptg.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener
{
	private Context ctx;
	private String[] list;
	private int defaultPos;
	private Dialog dlg;
	
	private int selectedPos = -1;

	public CheckBoxAdapter(Context ctx, Dialog dlg, int defaultPos, String[] list)
	{
		super(ctx, ResourceHelper.getLayoutId("ptg_checkbox_row"), list);
		this.ctx = ctx;
		this.dlg = dlg;
		this.defaultPos = defaultPos;
		this.list = list;
	}
	
	public int getSelectedPos()
	{
		return selectedPos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			convertView = inflater.inflate(ResourceHelper.getLayoutId("ptg_checkbox_row"), null);
		}
		
		CheckBox cb = (CheckBox)convertView.findViewById(android.R.id.checkbox);
		// The tag is set before setChecked, so on a recycled row that still has this listener
		// attached, any callback sees the new position. Such changes made while binding never
		// satisfy the selection test.
		cb.setTag(Integer.valueOf(position));
		cb.setText(list[position]);
		cb.setChecked(position == defaultPos);
		cb.setOnCheckedChangeListener(this);
						
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int pos = ((Integer)buttonView.getTag()).intValue();
		// Only unchecking the default row or checking any other row counts as a choice.
		if ((pos == defaultPos && !isChecked) || (pos != defaultPos && isChecked)) {
			selectedPos = pos;
			dlg.dismiss();
		}
	}
	
	public void onItemClick(int pos)
	{
		selectedPos = pos;
		dlg.dismiss();
	}
}
