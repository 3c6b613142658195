/*
 * Paragraph-format dialog built on a ParagraphFormat that the constructor fills from the Session
 * through visitRuns. onCreate seeds each spinner holder or adapter from it, treating
 * Integer.MAX_VALUE as unset. applySettings copies each flagged control back into the same object,
 * then hands it to Session.applyFormat only if some step wrote. The indent picker depends on the
 * special-indent spinner, and the spacing picker on the line-spacing spinner, which fixes their
 * init order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class ScreenHost extends Dialog {

	Context context;
	private Session settings;
	/**
	 * Working copy of the paragraph properties. Every init step reads it and every apply step
	 * writes into it.
	 */
	ParagraphFormat printSettings;
	SpinnerSelectionListener listener;
	Resources resources;

	// Spinner group wrappers — created during init methods
	ParagraphSpinnerHolder orientationSpinner;
	ParagraphSpinnerHolder scaleSpinner;
	ParagraphSpinnerHolder qualitySpinner;
	ParagraphSpinnerHolder modeSpinner;

	FilteredListAdapter topMarginGroup;
	FilteredListAdapter leftMarginGroup;
	FilteredListAdapter fitGroup;
	FilteredListAdapter rightMarginGroup;
	FilteredListAdapter bottomMarginGroup;
	UnitSpinnerAdapter copiesPicker;

	// Constants loaded from resources
	final int topIndex;
	final int bottomIndex;
	/**
	 * List positions read from integer resources. Init steps pick initial selections with them and
	 * apply steps compare spinner positions against them, so they must match the order of the
	 * matching string arrays.
	 */
	final int fitBothIndex;
	private final int fitWidthIndex;
	private final int fitHeightIndex;
	final int customScaleIndex;
	final int defaultQuality;
	final int halfQuality;
	final int doubleQuality;
	final int lowQualityIndex;
	final int highQualityIndex;
	final int normalQualityIndex;
	static String defaultText = "";

	public ScreenHost(Context context, Session settings) {
		super(context);
		this.context = context;
		this.settings = settings;

		printSettings = new ParagraphFormat();
		this.settings.visitRuns(printSettings);

		listener = new SpinnerSelectionListener(this);

		// Load index constants from resources
		resources = this.context.getResources();
		topIndex = resources.getInteger(R.integer.word_custom_value);
		bottomIndex = resources.getInteger(R.integer.word_unset_value);
		fitBothIndex = resources.getInteger(R.integer.word_special_none);
		fitWidthIndex = resources.getInteger(R.integer.word_special_first_line);
		fitHeightIndex = resources.getInteger(R.integer.word_special_hanging);
		customScaleIndex = resources.getInteger(R.integer.word_special_unset);
		defaultQuality = resources.getInteger(R.integer.word_spacing_single);
		halfQuality = resources.getInteger(R.integer.word_spacing_one_and_half);
		doubleQuality = resources.getInteger(R.integer.word_spacing_double);
		lowQualityIndex = resources.getInteger(R.integer.word_spacing_at_least);
		highQualityIndex = resources.getInteger(R.integer.word_spacing_exactly);
		normalQualityIndex = resources.getInteger(R.integer.word_spacing_multiple);
	}

	/**
	 * Stored justification becomes the initial position. The spinner is marked unset when the
	 * stored value is Integer.MAX_VALUE.
	 */
	private void initOrientation() {
		int justification = printSettings.getJustification();

		if (printSettings.getPageBreakFlag() == 1) {
			// With the page-break flag set, values 0 and 2 are shown swapped
			if (justification == 2 || justification == 0) {
				// Example: a stored 2 selects position 0 and a stored 0 selects position 2, while
				// 1 passes through.
				if (justification != 0) {
					justification = 0;
				} else {
					justification = 2;
				}
			}
		}

		orientationSpinner = new ParagraphSpinnerHolder(this,
				R.id.screen_host_orientation_spinner,
				resources.getStringArray(R.array.word_alignments),
				justification,
				printSettings.getJustification() == Integer.MAX_VALUE);
	}

	/**
	 * Binds mrg_top_spinner to the first-line indent using the shared indent arrays and a
	 * MeasureConverter. initLeftMargin does the same for the start offset.
	 */
	private void initTopMargin() {
		topMarginGroup = new FilteredListAdapter(this,
				R.id.mrg_top_spinner,
				resources.getStringArray(R.array.word_indent_labels),
				resources.getIntArray(R.array.word_indent_values),
				printSettings.getFirstLineIndent(),
				printSettings.getFirstLineIndent() == Integer.MAX_VALUE,
				new MeasureConverter(this));
	}

	private void initLeftMargin() {
		leftMarginGroup = new FilteredListAdapter(this,
				R.id.mrg_bottom_spinner,
				resources.getStringArray(R.array.word_indent_labels),
				resources.getIntArray(R.array.word_indent_values),
				printSettings.getStartOffset(),
				printSettings.getStartOffset() == Integer.MAX_VALUE,
				new MeasureConverter(this));
	}

	/**
	 * Unset only when both indents are Integer.MAX_VALUE.
	 */
	private void initFit() {
		boolean unset = (printSettings.getLeftIndent() == Integer.MAX_VALUE
				&& printSettings.getRightIndent() == Integer.MAX_VALUE);

		int fitIndex = fitBothIndex;
		if (!unset) {
			// Example: left 720 with right 0 gives fitWidthIndex, and left 0 with right 360 gives
			// fitHeightIndex. Both nonzero or both zero stay at fitBothIndex.
			if (printSettings.getLeftIndent() != 0 && printSettings.getRightIndent() == 0) {
				fitIndex = fitWidthIndex;
			} else if (printSettings.getRightIndent() != 0 && printSettings.getLeftIndent() == 0) {
				fitIndex = fitHeightIndex;
			}
		}

		scaleSpinner = new ParagraphSpinnerHolder(this,
				R.id.mrg_right_spinner,
				resources.getStringArray(R.array.word_special_indents),
				fitIndex,
				unset);
	}

	/**
	 * Must run after initFit, because it reads scaleSpinner's position.
	 */
	private void initFitGroup() {
		boolean disablePicker;
		boolean unset;
		int leftMargin;

		int selected = scaleSpinner.spinner.getSelectedItemPosition();
		// Both positions show 0 with the picker disabled; only customScaleIndex also marks it
		// unset. fitWidthIndex shows the left indent, and any other position shows the right
		// indent.
		if (selected == fitBothIndex || selected == customScaleIndex) {
			disablePicker = true;
			unset = (selected == customScaleIndex);
			leftMargin = 0;
		} else {
			disablePicker = false;
			unset = false;
			if (selected == fitWidthIndex) {
				leftMargin = printSettings.getLeftIndent();
			} else {
				leftMargin = printSettings.getRightIndent();
			}
		}

		fitGroup = new FilteredListAdapter(this,
				R.id.mrg_left_spinner,
				resources.getStringArray(R.array.word_indent_labels),
				resources.getIntArray(R.array.word_indent_values),
				leftMargin,
				unset,
				new MeasureConverter(this));

		if (disablePicker) {
			fitGroup.setPickerEnabled(false);
		}
	}

	/**
	 * Binds paper_source to the end offset using the spacing arrays and a PointSizeConverter.
	 * initBottomMargin does the same for after-spacing.
	 */
	private void initRightMargin() {
		rightMarginGroup = new FilteredListAdapter(this,
				R.id.paper_source,
				resources.getStringArray(R.array.word_spacing_labels),
				resources.getIntArray(R.array.word_spacing_values),
				printSettings.getEndOffset(),
				printSettings.getEndOffset() == Integer.MAX_VALUE,
				new PointSizeConverter(this));
	}

	private void initBottomMargin() {
		bottomMarginGroup = new FilteredListAdapter(this,
				R.id.num_copies,
				resources.getStringArray(R.array.word_spacing_labels),
				resources.getIntArray(R.array.word_spacing_values),
				printSettings.getAfterSpacing(),
				printSettings.getAfterSpacing() == Integer.MAX_VALUE,
				new PointSizeConverter(this));
	}

	private void initQuality() {
		int lineHeight = printSettings.getLineHeight();
		boolean unset = (lineHeight == Integer.MAX_VALUE);
		int defaultIndex = 0;

		if (!unset) {
			// For kind 0 the line height is measured in steps of 240. A value of 240 or 0 picks
			// defaultQuality, 360 picks halfQuality and 480 picks doubleQuality. Any other value,
			// such as 300, keeps normalQualityIndex.
			if (printSettings.getBulletKind() == 0) {
				defaultIndex = normalQualityIndex;
				double lh = printSettings.getLineHeight();
				if (lh / 240.0 == 1.0 || lh == 0.0) {
					defaultIndex = defaultQuality;
				} else if (lh / 240.0 == 1.5) {
					defaultIndex = halfQuality;
				} else if (lh / 240.0 == 2.0) {
					defaultIndex = doubleQuality;
				}
			} else if (printSettings.getBulletKind() == 1) {
				defaultIndex = lowQualityIndex;
			} else if (printSettings.getBulletKind() == 2) {
				defaultIndex = highQualityIndex;
			}
		}

		qualitySpinner = new ParagraphSpinnerHolder(this,
				R.id.note_printing,
				resources.getStringArray(R.array.word_line_spacings),
				defaultIndex,
				unset);
	}

	/**
	 * Must run after initQuality, because it reads qualitySpinner.
	 */
	private void initCopies() {
		int lineHeight = printSettings.getLineHeight();
		boolean unset = (lineHeight == Integer.MAX_VALUE);
		int selectedItemPosition = qualitySpinner.spinner.getSelectedItemPosition();
		boolean showCustom = false;
		if (!unset && (selectedItemPosition == lowQualityIndex || selectedItemPosition == highQualityIndex)) {
			showCustom = true;
		}

		// Mode 1 applies only to a set line height at lowQualityIndex or highQualityIndex; every
		// other case uses mode 2.
		int mode;
		if (showCustom) {
			mode = 1;
		} else {
			mode = 2;
		}

		copiesPicker = new UnitSpinnerAdapter(this, mode);
	}

	/**
	 * Selects the position equal to the page-break flag. The spinner is marked unset when that
	 * flag is Integer.MAX_VALUE.
	 */
	private void initMode() {
		modeSpinner = new ParagraphSpinnerHolder(this,
				R.id.scale_spinner,
				resources.getStringArray(R.array.word_keep_together),
				printSettings.getPageBreakFlag(),
				printSettings.getPageBreakFlag() == Integer.MAX_VALUE);
	}

	/**
	 * Threads the accumulated flag through every step in a fixed order and commits once. applyFit
	 * and applyCopies read scaleSpinner and qualitySpinner, and applyMode reads modeSpinner, so
	 * onCreate must have run.
	 */
	public void applySettings() {
		boolean apply = false;
		apply = applyTopMargin(apply);
		apply = applyLeftMargin(apply);
		apply = applyFit(apply);
		apply = applyRightMargin(apply);
		apply = applyBottomMargin(apply);
		apply = applyCopies(apply);
		apply = applyMode(apply);
		apply = applyOrientation(apply);

		if (apply) {
			settings.applyFormat(printSettings);
		}
	}

	private boolean applyTopMargin(boolean changed) {
		boolean result = changed;
		// An unchanged picker leaves its setting untouched. items2 maps the spinner position to the
		// stored value.
		if (topMarginGroup.suppressChange) {
			printSettings.setFirstLineIndent(
					topMarginGroup.items2[topMarginGroup.spinner.getSelectedItemPosition()]);
			result = true;
		}
		return result;
	}

	private boolean applyLeftMargin(boolean changed) {
		boolean result = changed;
		if (leftMarginGroup.suppressChange) {
			result = true;
			printSettings.setStartOffset(
					leftMarginGroup.items2[leftMarginGroup.spinner.getSelectedItemPosition()]);
		}
		return result;
	}

	/**
	 * One picker value goes to both indents for fitBothIndex, to the left for fitWidthIndex and to
	 * the right for fitHeightIndex. Any other position writes no indent but still reports a
	 * change.
	 */
	private boolean applyFit(boolean changed) {
		boolean result = changed;
		if (fitGroup.suppressChange) {
			int value = fitGroup.items2[fitGroup.spinner.getSelectedItemPosition()];
			result = true;
			if (scaleSpinner.spinner.getSelectedItemPosition() == fitBothIndex) {
				printSettings.setLeftIndent(value);
				printSettings.setRightIndent(value);
			} else if (scaleSpinner.spinner.getSelectedItemPosition() == fitWidthIndex) {
				printSettings.setLeftIndent(value);
			} else if (scaleSpinner.spinner.getSelectedItemPosition() == fitHeightIndex) {
				printSettings.setRightIndent(value);
			}
		}
		return result;
	}

	private boolean applyRightMargin(boolean changed) {
		boolean result = changed;
		if (rightMarginGroup.suppressChange) {
			result = true;
			printSettings.setEndOffset(
					rightMarginGroup.items2[rightMarginGroup.spinner.getSelectedItemPosition()]);
		}
		return result;
	}

	private boolean applyBottomMargin(boolean changed) {
		boolean result = changed;
		if (bottomMarginGroup.suppressChange) {
			result = true;
			printSettings.setAfterSpacing(
					bottomMarginGroup.items2[bottomMarginGroup.spinner.getSelectedItemPosition()]);
		}
		return result;
	}

	/**
	 * Also runs when only qualitySpinner is flagged, so changing the spacing kind rewrites the
	 * line height with the picker's current value.
	 */
	private boolean applyCopies(boolean changed) {
		boolean result = changed;
		if (copiesPicker.suppressChange || qualitySpinner.suppressChange) {
			// Kind codes mirror initQuality. lowQualityIndex writes kind 1 and highQualityIndex
			// writes kind 2. Every other position, including defaultQuality, halfQuality and
			// doubleQuality, writes kind 0.
			if (qualitySpinner.spinner.getSelectedItemPosition() == lowQualityIndex) {
				int value = copiesPicker.items2[copiesPicker.spinner.getSelectedItemPosition()];
				printSettings.setLineHeight(1, value);
			} else if (qualitySpinner.spinner.getSelectedItemPosition() == highQualityIndex) {
				int value = copiesPicker.items2[copiesPicker.spinner.getSelectedItemPosition()];
				printSettings.setLineHeight(2, value);
			} else {
				int value = copiesPicker.items2[copiesPicker.spinner.getSelectedItemPosition()];
				printSettings.setLineHeight(0, value);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Position 0 clears keep-together and 1 sets it. Any other position writes nothing, yet the
	 * step still reports a change.
	 */
	private boolean applyMode(boolean changed) {
		boolean result = changed;
		if (modeSpinner.suppressChange) {
			switch (modeSpinner.spinner.getSelectedItemPosition()) {
				case 0:
					printSettings.setKeepTogether(false);
					break;
				case 1:
					printSettings.setKeepTogether(true);
					break;
				default:
					break;
			}
			result = true;
		}
		return result;
	}

	private boolean applyOrientation(boolean changed) {
		boolean result = changed;
		if (orientationSpinner.suppressChange) {
			int selectedItemPosition = orientationSpinner.spinner.getSelectedItemPosition();
			// The swap undoes itself, so an unchanged value round-trips: a stored 0 shows as 2 and
			// is written back as 0.
			if (printSettings.getPageBreakFlag() == 1
					&& (selectedItemPosition == 0 || selectedItemPosition == 2)) {
				// With the page-break flag set, values 0 and 2 are stored swapped
				if (selectedItemPosition != 0) {
					selectedItemPosition = 0;
				} else {
					selectedItemPosition = 2;
				}
			}
			printSettings.setJustification(selectedItemPosition);
			result = true;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView precedes every init step and findViewById. The init calls keep initFit
		// before initFitGroup and initQuality before initCopies.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.word_paragraph_dialog);

		// Initialize all controls
		initOrientation();
		initTopMargin();
		initLeftMargin();
		initFit();
		initFitGroup();
		initRightMargin();
		initBottomMargin();
		initQuality();
		initCopies();

		// OK and Cancel buttons
		((Button) findViewById(R.id.screen_host_ok_button)).setOnClickListener(
				new ApplyClickListener(this));
		((Button) findViewById(R.id.screen_host_cancel_button)).setOnClickListener(
				new CloseClickListener(this));

		// Compact UI adjustments
		if (BuiltinFormatTable.isCompact()) {
			((TextView) findViewById(R.id.screen_host_top_margin_text)).setText(
					R.string.STR_INDENT_BEFORE_TEXT);
			((TextView) findViewById(R.id.screen_host_left_margin_text)).setText(
					R.string.STR_INDENT_AFTER_TEXT);
		}

		// Compact layouts make the mode label and scale_spinner visible. initMode runs afterwards
		// in every layout and binds scale_spinner.
		if (BuiltinFormatTable.isCompact()) {
			((TextView) findViewById(R.id.screen_host_mode_text)).setVisibility(View.VISIBLE);
			((Spinner) findViewById(R.id.scale_spinner)).setVisibility(View.VISIBLE);
		}

		initMode();
	}
}
