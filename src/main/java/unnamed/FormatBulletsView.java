/*
 * Settings dialog with two checkboxes, two text fields, a dropdown, five spinners and three color
 * swatches. The constructor copies colors and flags from AppSettings into a CellStyle. onCreate
 * seeds every holder from that style and the app settings. saveOptions writes back only the
 * controls whose holders report a change, then tells the OptionsChangeHandler whether the border
 * color or the fifth spinner changed. The listener fields are shared by all holders of a kind.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

public class FormatBulletsView extends TextInputDialog {

	Context context2 = null;
	CheckBoxHolder gridCheckHolder = null;
	CheckBoxHolder rulerCheckHolder = null;
	DialogSpinnerHolder firstSpinnerHolder = null;
	DialogSpinnerHolder secondSpinnerHolder = null;
	ColorPicker backgroundColorHolder = null;
	DialogSpinnerHolder thirdSpinnerHolder = null;
	DialogSpinnerHolder fourthSpinnerHolder = null;
	ColorPicker textColorHolder = null;
	DialogSpinnerHolder fifthSpinnerHolder = null;
	ColorPicker borderColorHolder = null;
	/**
	 * Working copy of colors and flags. The swatches read left, top and right, and saveOptions
	 * updates those fields before writing flags.
	 */
	CellStyle options = null;
	private OptionsChangeHandler optionsChangeHandler = null;

	/**
	 * Initialised with the instance, before the constructor body and before onCreate builds the
	 * holders that attach these listeners.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new BulletsCheckListener(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener2 = new FormatBulletsSpinnerListener(this);
	View.OnClickListener clickListener = new ButtonClickListener(this);

	public FormatBulletsView(Context context, AppSettings appSettings, OptionsChangeHandler handler) {
		super(context, appSettings);
		this.context2 = context;
		this.optionsChangeHandler = handler;
		this.selectedIndex = 0;
		this.options = new CellStyle(appSettings.insColor, appSettings.delColor,
				appSettings.cmtColor, appSettings.fmtColor, appSettings.tco);
	}

	/**
	 * Skips two entries after position 7. For example, 8 maps to 10 and 3 stays 3.
	 */
	final int toStoredIndex(int index) {
		int result = index;
		if (index > 7) {
			result = index + 2;
		}
		return result;
	}

	/**
	 * Index 0 hides the swatch with View.GONE (8); any other index shows it with View.VISIBLE (0).
	 * setVisibility is called only when the state differs.
	 */
	void setSwatchVisibility(ColorPicker holder, int index) {
		int visibility = 0;
		if (index == 0) {
			visibility = 8;
		}
		if (visibility != holder.button.getVisibility()) {
			holder.button.setVisibility(visibility);
		}
	}

	/**
	 * Reverses toStoredIndex for stored values from 10 up: 10 maps to 8. Used to seed the indent
	 * spinner.
	 */
	private int toDisplayIndex(int index) {
		int result = index;
		if (index > 7) {
			result = index - 2;
		}
		return result;
	}

	/**
	 * Gives each label TextView the grid checkbox's text styling through the inherited
	 * copyTextStyle. The layout must already be inflated.
	 */
	private void bindCheckBoxes() {
		CheckBox gridBox = (CheckBox) findViewById(R.id.format_bullets_grid_checkbox);
		CheckBox rulerBox = (CheckBox) findViewById(R.id.format_bullets_ruler_checkbox);
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_api_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_pictures_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_xlk_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_bullet_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_indent_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_border_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_mode_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_port_text));
		copyTextStyle(gridBox, (TextView) findViewById(R.id.format_bullets_text_text));
	}

	protected void saveOptions() {
		boolean modified = false;

		// A checkbox value reaches the model only when its holder's checked flag is set.
		if (gridCheckHolder.checked) {
			this.model.setCompTab(gridCheckHolder.checkBox.isChecked());
		}

		if (rulerCheckHolder.checked) {
			model.setTapKey(rulerCheckHolder.checkBox.isChecked());
		}

		// Inherited steps save the dropdown selection and the two edit fields.
		super.applySelection();
		super.saveFields(
				R.id.format_bullets_api_editfield,
				R.id.format_bullets_xlk_editfield);

		// Each changed swatch writes its palette color to the model and to the matching CellStyle
		// field, and marks the flags for writing.
		if (backgroundColorHolder.changed) {
			model.setInsColor(ColorPalette.getPalette()[backgroundColorHolder.colorIndex]);
			this.options.left = ColorPalette.getPalette()[backgroundColorHolder.colorIndex];
			modified = true;
		}

		if (textColorHolder.changed) {
			model.setDelColor(ColorPalette.getPalette()[textColorHolder.colorIndex]);
			this.options.top = ColorPalette.getPalette()[textColorHolder.colorIndex];
			modified = true;
		}

		if (borderColorHolder.changed) {
			model.setCmtColor(ColorPalette.getPalette()[borderColorHolder.colorIndex]);
			this.options.right = ColorPalette.getPalette()[borderColorHolder.colorIndex];
			modified = true;
		}

		// A change to any color or spinner rewrites the flags. For example, touching only the
		// weight spinner still writes them.
		if (modified
				|| firstSpinnerHolder.changed
				|| thirdSpinnerHolder.changed
				|| secondSpinnerHolder.changed
				|| fourthSpinnerHolder.changed
				|| fifthSpinnerHolder.changed) {
			model.setTco(this.options.flags);
		}

		// The handler gets true only for a border color or fifth spinner change; any other edit
		// reports false.
		boolean colorOrStyleChanged = false;
		if (borderColorHolder.changed || fifthSpinnerHolder.changed) {
			colorOrStyleChanged = true;
		}

		optionsChangeHandler.onChanged(colorOrStyleChanged);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before bindCheckBoxes and every holder, since they look up views in this
		// layout.
		setContentView(R.layout.word_review_options);

		bindCheckBoxes();

		this.gridCheckHolder = new CheckBoxHolder(this,
				R.id.format_bullets_grid_checkbox,
				DocsToGoApp.getSettings().compTabEnabled);

		this.rulerCheckHolder = new CheckBoxHolder(this,
				R.id.format_bullets_ruler_checkbox,
				DocsToGoApp.getSettings().tapKey);

		createDropdown(
				R.id.format_bullets_xlk_toolbar_spinner,
				R.array.word_format_for_new_files);

		loadFields(
				R.id.format_bullets_api_editfield,
				R.id.format_bullets_xlk_editfield);

		// Positions come from the CellStyle: alignment directly, indent through toDisplayIndex,
		// and each boolean as 0 for true and 1 for false.
		this.firstSpinnerHolder = new DialogSpinnerHolder(this,
				R.id.format_bullets_alignment_spinner,
				this.options.getAlignment(),
				null, itemSelectedListener2);

		this.secondSpinnerHolder = new DialogSpinnerHolder(this,
				R.id.format_bullets_weight_spinner,
				this.options.isBold() ? 0 : 1,
				null, itemSelectedListener2);

		// Swatches start from options.left, top and right, which ColorPicker snaps to the nearest
		// palette entry.
		this.backgroundColorHolder = new ColorPicker(this,
				R.id.format_bullets_background_swatch,
				this.options.left);

		this.thirdSpinnerHolder = new DialogSpinnerHolder(this,
				R.id.format_bullets_indent_spinner,
				toDisplayIndex(this.options.getIndent()),
				null, itemSelectedListener2);

		this.fourthSpinnerHolder = new DialogSpinnerHolder(this,
				R.id.format_bullets_shrink_spinner,
				this.options.isShrinkToFit() ? 0 : 1,
				null, itemSelectedListener2);

		this.textColorHolder = new ColorPicker(this,
				R.id.format_bullets_text_swatch,
				this.options.top);

		this.fifthSpinnerHolder = new DialogSpinnerHolder(this,
				R.id.format_bullets_slant_spinner,
				this.options.isItalic() ? 0 : 1,
				null, itemSelectedListener2);

		this.borderColorHolder = new ColorPicker(this,
				R.id.format_bullets_border_swatch,
				this.options.right);

		((Button) findViewById(R.id.format_bullets_apply_btn)).setOnClickListener(
				new BulletsViewApplyListener(this));
		((Button) findViewById(R.id.format_bullets_cancel_btn)).setOnClickListener(
				new BulletsViewCancelListener(this));

	}

}
