package com.quanetro.dxtg.ptg.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a page number and goes to the top of that page.
 */
public class GoToPageDialog
{
	private final Context ctx;
	private final RenderView renderView;

	public GoToPageDialog(Context ctx, RenderView renderView)
	{
		this.ctx = ctx;
		this.renderView = renderView;
	}

	public void show()
	{
		final EditText edit = new EditText(ctx);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setHint("1-" + renderView.getNumPages());
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ResourceHelper.getStringId("ptg_menu_go_to_page"));
		b.setMessage(ResourceHelper.getStringId("ptg_page_label"));
		b.setView(edit);
		b.setPositiveButton(ResourceHelper.getStringId("ptg_misc_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goTo(edit.getText().toString());
			}
		});
		b.setNegativeButton(ResourceHelper.getStringId("ptg_misc_cancel"), null);
		b.show();
	}

	void goTo(String pageStr)
	{
		int pageNum;
		try {
			pageNum = Integer.parseInt(pageStr.trim());
		}
		catch (NumberFormatException e) {
			pageNum = 0;
		}
		if (pageNum < 1 || pageNum > renderView.getNumPages())
			Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_invalid_page_num"), false);
		else
			renderView.gotoPage(pageNum, null, true, false, true);
	}
}
