/*
 * Builds the sheet formatting dialog from the current sheet's Bookmark and writes a new Bookmark
 * back when changes are applied. onCreate must run first because it finds every view the other
 * methods use; until then the box and field references are null. applyChanges does not validate
 * the name itself, so validatePassword has to run before it for a rename to be checked. After
 * saving, applyChanges has the activity refresh its tabs and restart the document view. onCreate
 * also greys out the options to match the enable box.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

/**
 * Dialog that formats the current sheet: its name (the "password" field), its right-to-left flag
 * (the Bookmark's hidden flag, offered where the device has a right-to-left locale) and the
 * protection flag bits.
 * Everything is read from sheetPasswords when the dialog is created and written back only by
 * applyChanges.
 */
public class ProtectSheetDialog extends Dialog {
	/**
	 * Used only to load message and label strings.
	 */
	private Resources resources;
	private CheckBox encryptCheck;
	private EditText passwordField;
	private CheckBox enableCheck;
	private CheckBox flagCheckG;
	private CheckBox flagCheckH;
	private CheckBox flagCheckI;
	private CheckBox flagCheckJ;
	private CheckBox flagCheckK;
	private CheckBox flagCheckL;
	private CheckBox flagCheckM;
	private CheckBox flagCheckN;
	private CheckBox flagCheckO;
	private CheckBox flagCheckP;
	private CheckBox flagCheckQ;
	private CheckBox readOnlyCheck;

	/**
	 * Supplies and stores the current sheet's properties, and also checks permissions and names.
	 */
	private PlaybackController sheetPasswords;
	/**
	 * Its tabs and document view are refreshed after the properties are saved.
	 */
	private SheetToGoActivity activity;

	public ProtectSheetDialog(SheetToGoActivity acti, PlaybackController sheetPasswords, Resources res) {
		super(acti);
		this.resources = res;
		this.sheetPasswords = sheetPasswords;
		this.activity = acti;
	}

	/**
	 * Greys out every option box except the enable box itself. The name field and the right-to-left
	 * box are also left alone.
	 */
	final void setOptionsEnabled(boolean isEnabled) {
		flagCheckG.setEnabled(isEnabled);
		flagCheckH.setEnabled(isEnabled);
		flagCheckI.setEnabled(isEnabled);
		flagCheckJ.setEnabled(isEnabled);
		flagCheckK.setEnabled(isEnabled);
		flagCheckL.setEnabled(isEnabled);
		flagCheckM.setEnabled(isEnabled);
		flagCheckN.setEnabled(isEnabled);
		flagCheckO.setEnabled(isEnabled);
		flagCheckP.setEnabled(isEnabled);
		flagCheckQ.setEnabled(isEnabled);
		readOnlyCheck.setEnabled(isEnabled);
	}

	/**
	 * Returns true without any checks when the name is unchanged. Otherwise permission 4 is
	 * required, and validateSheetName must return 0. A result of 3 and any other nonzero result show
	 * different messages, but both reject.
	 */
	final boolean validatePassword() {
		boolean ok = true;
		if (passwordChanged()) {
			if (sheetPasswords.isFlagSetEx(4)) {
				String pwd = passwordField.getText().toString();
				int idx = sheetPasswords.validateSheetName(pwd, sheetPasswords.getCurrentSheet());
				if (idx == 3) {
					DialogHelper.showSimpleMessage(getContext(), this.resources.getString(R.string.STR_DUPLICATE_SHEET_NAME), (Callback2) null);
				} else if (idx != 0) {
					DialogHelper.showSimpleMessage(getContext(), this.resources.getString(R.string.STR_INVALID_SHEET_NAME), (Callback2) null);
				}
				if (idx != 0) {
					ok = false;
				}
			} else {
				// Without permission 4 any rename is refused with the protected-workbook message,
				// even when the name is valid.
				DialogHelper.showSimpleMessage(getContext(), this.resources.getString(R.string.STR_PROTECTED_WORKBOOK_ACTION), (Callback2) null);
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Loads a fresh Bookmark for the current sheet and compares its name with the field, ignoring
	 * case. A change from "Sheet1" to "SHEET1" therefore counts as unchanged, so it is neither
	 * validated nor saved.
	 */
	private boolean passwordChanged() {
		Bookmark bm = new Bookmark();
		String pwd = passwordField.getText().toString();
		sheetPasswords.setCurrentSheetProperties(bm);
		return bm.getName().compareToIgnoreCase(pwd) != 0;
	}

	/**
	 * Starts from the sheet's loaded bookmark, so the name and the right-to-left flag keep their
	 * stored values unless they are changed. The flag word, by contrast, is rebuilt entirely from
	 * the boxes.
	 */
	final void applyChanges() {
		Bookmark bookmark = new Bookmark();
		int flags = 0;
		String pwd = passwordField.getText().toString();
		sheetPasswords.setCurrentSheetProperties(bookmark);
		// passwordChanged loads its own bookmark, so the test is made against the stored name and
		// not this copy.
		if (passwordChanged()) {
			bookmark.setName(pwd);
		}
		// The right-to-left box is only read when it is shown; otherwise the loaded value is
		// saved unchanged.
		if (BuiltinFormatTable.isCompact()) {
			bookmark.setHidden(encryptCheck.isChecked());
		}
		// Bits are enable 1, the option boxes 2 to 2048 and readOnlyCheck 16384. For example,
		// enable plus the sort box gives 1 | 2048 = 2049.
		if (enableCheck.isChecked()) {
			flags = flags | 1;
		}
		if (flagCheckG.isChecked()) {
			flags = flags | 2;
		}
		if (flagCheckH.isChecked()) {
			flags = flags | 4;
		}
		if (flagCheckI.isChecked()) {
			flags = flags | 8;
		}
		// K takes 16 and J takes 32, the same pairing onCreate reads, so loading and saving map
		// each box to the same bit.
		if (flagCheckK.isChecked()) {
			flags = flags | 16;
		}
		if (flagCheckJ.isChecked()) {
			flags = flags | 32;
		}
		if (flagCheckL.isChecked()) {
			flags = flags | 64;
		}
		if (flagCheckM.isChecked()) {
			flags = flags | 128;
		}
		if (flagCheckN.isChecked()) {
			flags = flags | 256;
		}
		if (flagCheckO.isChecked()) {
			flags = flags | 512;
		}
		if (flagCheckP.isChecked()) {
			flags = flags | 1024;
		}
		if (flagCheckQ.isChecked()) {
			flags = flags | 2048;
		}
		if (readOnlyCheck.isChecked()) {
			flags = flags | 16384;
		}
		// Any bit not set above, such as 4096 or 8192, is written as 0.
		bookmark.setFlags(flags);
		sheetPasswords.setSheetProperties(bookmark);
		// Both calls run only after setSheetProperties, so they see the saved bookmark.
		activity.refreshTabs();
		activity.onStartDocument();
	}

	/**
	 * Loads the current sheet's bookmark once and sets each box from its flag word with the same
	 * masks applyChanges writes. For example, flags 3 check the enable box and the first option
	 * box.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle(R.string.STR_FORMAT_SHEET);
		setContentView(R.layout.stg_format_sheet);
		Bookmark bm = new Bookmark();
		sheetPasswords.setCurrentSheetProperties(bm);
		int flg = bm.getFlags();
		((TextView) findViewById(R.id.stg_sheet_name_label)).setText(this.resources.getString(R.string.STR_SHEET_NAME) + ":");
		this.passwordField = (EditText) findViewById(R.id.stg_sheet_name);
		// The field is filled from getSheetName, while passwordChanged compares against the loaded
		// bookmark name.
		this.passwordField.setText(sheetPasswords.getSheetName(sheetPasswords.getCurrentSheet()));
		this.encryptCheck = (CheckBox) findViewById(R.id.stg_sheet_rtl);
		// The right-to-left box is shown and set only when isCompact is true; otherwise this code
		// leaves its visibility and state alone.
		if (BuiltinFormatTable.isCompact()) {
			this.encryptCheck.setVisibility(View.VISIBLE);
			this.encryptCheck.setChecked(bm.isHidden());
		}
		this.enableCheck = (CheckBox) findViewById(R.id.stg_protect);
		this.enableCheck.setChecked((flg & 1) != 0);
		this.enableCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
		((Button) findViewById(R.id.stg_format_sheet_ok)).setOnClickListener(new ProtectSheetOkListener(this));
		((Button) findViewById(R.id.stg_format_sheet_cancel)).setOnClickListener(new ProtectSheetCancelListener(this));
		this.flagCheckG = (CheckBox) findViewById(R.id.stg_protect_select_locked);
		this.flagCheckH = (CheckBox) findViewById(R.id.stg_protect_select_unlocked);
		this.flagCheckI = (CheckBox) findViewById(R.id.stg_protect_format_cells);
		this.flagCheckJ = (CheckBox) findViewById(R.id.stg_protect_format_rows);
		this.flagCheckK = (CheckBox) findViewById(R.id.stg_protect_format_columns);
		this.flagCheckL = (CheckBox) findViewById(R.id.stg_protect_insert_columns);
		this.flagCheckM = (CheckBox) findViewById(R.id.stg_protect_insert_rows);
		this.flagCheckN = (CheckBox) findViewById(R.id.stg_protect_insert_hyperlinks);
		this.flagCheckO = (CheckBox) findViewById(R.id.stg_protect_delete_columns);
		this.flagCheckP = (CheckBox) findViewById(R.id.stg_protect_delete_rows);
		this.flagCheckQ = (CheckBox) findViewById(R.id.stg_protect_sort);
		this.readOnlyCheck = (CheckBox) findViewById(R.id.stg_protect_edit_objects);
		this.flagCheckG.setChecked((flg & 2) != 0);
		this.flagCheckH.setChecked((flg & 4) != 0);
		this.flagCheckI.setChecked((flg & 8) != 0);
		this.flagCheckJ.setChecked((flg & 32) != 0);
		this.flagCheckK.setChecked((flg & 16) != 0);
		this.flagCheckL.setChecked((flg & 64) != 0);
		this.flagCheckM.setChecked((flg & 128) != 0);
		this.flagCheckN.setChecked((flg & 256) != 0);
		this.flagCheckO.setChecked((flg & 512) != 0);
		this.flagCheckP.setChecked((flg & 1024) != 0);
		this.flagCheckQ.setChecked((flg & 2048) != 0);
		this.readOnlyCheck.setChecked((flg & 16384) != 0);
		// This must run last, after every box has been found, or it would reach null fields.
		setOptionsEnabled(this.enableCheck.isChecked());
	}
}
