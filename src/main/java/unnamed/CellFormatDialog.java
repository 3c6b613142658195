/*
 * Dialog for editing a cell's number format, kept in an ItemStyle that the format model detects on
 * construction. onCreate inflates the layout, wires each spinner and checkbox to a listener, then
 * shows or hides each option group for the current format kind (settings.row) and draws a preview.
 * Listeners call back into refreshUi, the read methods, refreshVariantSpinner and updatePreview,
 * which copy control values into settings. Only visible controls are read, so values from hidden
 * groups stay as they were. The OK listener's path ends in applySettings, which writes settings
 * back to the model and hands the model to the PlaybackController.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class CellFormatDialog extends Dialog {
    private TextView previewText;
    private int defaultTextColor;
    private ViewGroup headerGroup;
    private TextView headerText;
    private Spinner formatSpinner;
    private Spinner numberSpinner;
    private Spinner styleSpinner;
    private Spinner variantSpinner;
    private Spinner layoutSpinner;
    private CheckBox optionCheckBox;
    private CheckBox flagCheckBox;
    private TextView variantLabel;
    private ViewGroup numberGroup;
    private ViewGroup styleGroup;
    private ViewGroup variantGroup;
    private ViewGroup layoutGroup;
    /**
     * Working copy of the format being edited. row selects the format kind and picks which groups
     * are visible; the other fields hold per-kind options.
     */
    ItemStyle settings;
    private CellFormatter formatModel;
    private Context context;
    private Resources resources;
    private PlaybackController settingsSaver;
    /**
     * Variant index to select for each format kind, indexed by settings.row, so row must stay
     * below 12. Entries never written stay 0, the first variant.
     */
    int[] savedVariantIndices = new int[12];

    public CellFormatDialog(Context context, CellFormatter formatModel, PlaybackController settingsSaver, Resources resources) {
        super(context);
        this.context = context;
        this.formatModel = formatModel;
        settings = this.formatModel.detectFormat();
        // Seeds the detected kind's slot with its detected variant, so updateVariantGroup
        // reselects it when the dialog opens.
        this.savedVariantIndices[settings.row] = settings.indent;
        this.resources = resources;
        this.settingsSaver = settingsSaver;
    }

    /**
     * Needs the content view already set, since every lookup is a findViewById on the inflated
     * layout.
     */
    private void initViews() {
        // Preview text view
        previewText = (TextView) findViewById(R.id.format_custom_preview_text);
        // Captured before any setTextColor call, so updatePreview can fall back to the layout's
        // own color.
        defaultTextColor = previewText.getTextColors().getDefaultColor();

        // Header group
        headerGroup = (ViewGroup) findViewById(R.id.format_custom_header_group);
        headerText = (TextView) findViewById(R.id.format_custom_header_text);

        // Format spinner - populated from string array R.array.format_dialog_typespinner
        formatSpinner = (Spinner) findViewById(R.id.format_custom_format_spinner);
        ArrayAdapter<CharSequence> formatAdapter = ArrayAdapter.createFromResource(this.context,
                R.array.format_dialog_typespinner, android.R.layout.simple_spinner_item);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);
        // Selecting the detected kind here, before the listener is attached, keeps the listener
        // from seeing this initial selection.
        formatSpinner.setSelection(this.settings.row);
        formatSpinner.setOnItemSelectedListener(new ItemRefreshListener(this));

        // Number spinner - from string array R.array.format_dialog_numberspinner
        numberSpinner = (Spinner) findViewById(R.id.format_custom_number_spinner);
        ArrayAdapter<CharSequence> numberAdapter = ArrayAdapter.createFromResource(context,
                R.array.format_dialog_numberspinner, android.R.layout.simple_spinner_item);
        numberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numberSpinner.setAdapter(numberAdapter);
        numberSpinner.setOnItemSelectedListener(new NumberSpinnerListener(this));

        // Style spinner
        styleSpinner = (Spinner) findViewById(R.id.format_custom_style_spinner);
        // One style name per built-in format, taken by index, so spinner positions map straight to
        // the model's indices.
        String[] formatNames = new String[formatModel.getBuiltinCount()];
        for (int i = 0; i < formatNames.length; i++) {
            formatNames[i] = formatModel.getLabel(i);
        }

        ArrayAdapter<String> styleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, formatNames);
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(styleAdapter);
        styleSpinner.setOnItemSelectedListener(new StyleSelectListener(this));

        // Option checkbox
        optionCheckBox = (CheckBox) findViewById(R.id.format_custom_option_checkbox);
        optionCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(this));

        // Flag checkbox
        flagCheckBox = (CheckBox) findViewById(R.id.format_custom_flag_checkbox);
        flagCheckBox.setChecked(settings.wrapped);
        flagCheckBox.setOnCheckedChangeListener(new FlagCheckListener(this));

        // Variant spinner
        variantSpinner = (Spinner) findViewById(R.id.format_custom_variant_spinner);
        // No adapter is set here; refreshVariantSpinner builds it once the kind and width are
        // known.
        variantSpinner.setOnItemSelectedListener(new ValueSelectListener(this));
        variantLabel = (TextView) findViewById(R.id.format_custom_variant_label);

        // Layout spinner
        layoutSpinner = (Spinner) findViewById(R.id.format_custom_layout_spinner);
        ArrayAdapter<String> layoutAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, formatModel.getFormatNames());
        layoutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layoutSpinner.setAdapter(layoutAdapter);
        layoutSpinner.setOnItemSelectedListener(new IndexSelectListener(this));

        // Group views
        numberGroup = (ViewGroup) findViewById(R.id.format_custom_number_group);
        styleGroup = (ViewGroup) findViewById(R.id.format_custom_style_group);
        variantGroup = (ViewGroup) findViewById(R.id.format_custom_variant_group);
        layoutGroup = (ViewGroup) findViewById(R.id.format_custom_layout_group);

        // Dialog buttons
        Button cancelButton = (Button) findViewById(R.id.format_custom_cancel);
        cancelButton.setOnClickListener(new CellFormatCloseListener(this));

        Button okButton = (Button) findViewById(R.id.format_custom_ok);
        okButton.setOnClickListener(new CellFormatApplyListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.STR_MENU_FORMAT_NUMBER);
        setContentView(R.layout.format_custom_dialog);

        initViews();
        refreshAll();
        updatePreview();
    }

    /**
     * Rebuilds the variant list for the current kind and width, asking the model for one label per
     * variant built from the other settings. The old position is read before setAdapter, because a
     * new adapter resets the selection. It is restored only when asked and still in range: an old
     * position of 3 with a new count of 2 is dropped.
     */
    final void refreshVariantSpinner(boolean preserveSelection) {
        if (variantGroup.getVisibility() == View.VISIBLE) {
            int variantCount = this.formatModel.countFormats(this.settings.row, this.settings.width);
            String[] variants = new String[variantCount];
            int selectedIndex = this.variantSpinner.getSelectedItemPosition();

            for (int i = 0; i < variantCount; ++i) {
                variants[i] = this.formatModel.formatByKind(this.settings.row, i, this.settings.column, this.settings.merged, this.settings.height, this.settings.width);
            }

            ArrayAdapter<String> variantAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, variants);
            variantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.variantSpinner.setAdapter(variantAdapter);

            if (preserveSelection && selectedIndex >= 0 && selectedIndex < variantCount) {
                variantSpinner.setSelection(selectedIndex, false);
            }
        }
    }

    final void refreshAll() {
        // updateVariantGroup runs first, and each step decides visibility from settings alone, so
        // the steps do not depend on one another's view state.
        updateVariantGroup();
        updateNumberSpinner();
        updateStyleSpinner();
        updateOptionCheckBox();
        updateLayoutSpinner();
        updateFlagCheckBox();
    }

    private void updateFlagCheckBox() {
        // The flag box is shown only for the kind and width combinations the model marks as
        // special; when hidden, applySettings clears wrapped.
        if (this.formatModel.isSpecialCase(this.settings.row, this.settings.width)) {
            this.flagCheckBox.setVisibility(View.VISIBLE);
            this.flagCheckBox.setChecked(this.settings.wrapped);
        } else {
            this.flagCheckBox.setVisibility(View.GONE);
        }
    }

    private void updateLayoutSpinner() {
        if (this.formatModel.isMultiLocale(this.settings.row)) {
            this.layoutGroup.setVisibility(View.VISIBLE);
            this.layoutSpinner.setSelection(this.settings.width);
        } else {
            this.layoutGroup.setVisibility(View.GONE);
        }
    }

    private void updateVariantGroup() {
        // The group is shown only when the model reports at least one variant. Kinds 1 and 2 label
        // it as negative-number styles, and every other kind labels it as list types.
        if (this.formatModel.countFormats(this.settings.row, this.settings.width) > 0) {
            this.variantGroup.setVisibility(View.VISIBLE);
            switch (this.settings.row) {
                case 1:
                case 2:
                    this.variantLabel.setText(this.resources.getString(R.string.STR_NUMBER_FORMAT_NEGATIVE_NUMBERS));
                    break;
                default:
                    this.variantLabel.setText(this.resources.getString(R.string.STR_NUMBER_FORMAT_LIST_TYPE));
                    break;
            }

            // The list is rebuilt without keeping the spinner's position, and then the kind's
            // saved index is selected instead.
            this.refreshVariantSpinner(false);
            this.variantSpinner.setSelection(this.savedVariantIndices[this.settings.row]);
        } else {
            this.variantGroup.setVisibility(View.GONE);
        }

    }

    private void updateOptionCheckBox() {
        if (this.formatModel.isStandardKind(this.settings.row)) {
            this.optionCheckBox.setVisibility(View.VISIBLE);
            this.optionCheckBox.setChecked(this.settings.merged);
        } else {
            this.optionCheckBox.setVisibility(View.GONE);
        }
    }

    private void updateStyleSpinner() {
        if (this.formatModel.isFractionKind(this.settings.row)) {
            this.styleGroup.setVisibility(View.VISIBLE);
            this.styleSpinner.setSelection(this.settings.height);
        } else {
            this.styleGroup.setVisibility(View.GONE);
        }
    }

    private void updateNumberSpinner() {
        if (this.formatModel.isDateKind(this.settings.row)) {
            this.numberGroup.setVisibility(View.VISIBLE);
            this.numberSpinner.setSelection(this.settings.column);
        } else {
            this.numberGroup.setVisibility(View.GONE);
        }
    }

    private void updateHeader() {
        // Hides the header first, so any kind other than 0 or 9 ends with it gone.
        this.headerGroup.setVisibility(View.GONE);

        if (this.settings.row == 0) {
            this.headerGroup.setVisibility(View.VISIBLE);
            this.headerText.setText(R.string.STR_NO_SPECIFIC_FORMAT);
        } else if (this.settings.row == 9) {
            this.headerGroup.setVisibility(View.VISIBLE);
            this.headerText.setText(R.string.STR_TEXT_FORMAT_CELLS);
        }
    }

    /**
     * A flag left over from a kind that hid the checkbox is cleared, so a stale wrapped value is
     * not written. The model must be updated before it is passed to the saver.
     */
    final void applySettings() {
        if (flagCheckBox.getVisibility() == View.GONE) {
            settings.wrapped = false;
        }

        formatModel.setFormatChars(settings);
        settingsSaver.applyTextStyle(formatModel);
    }

    final void updatePreview() {
        // formatValue fills the buffer with the preview text and returns a color, where 0 means
        // use the default color.
        StringBuffer value = new StringBuffer();
        int color = formatModel.formatValue(settings, value);
        previewText.setText(value);
        if (color == 0) {
            color = defaultTextColor;
        }

        // Forces full alpha so a color returned without an alpha byte is still visible; 0x00FF0000
        // becomes 0xFFFF0000.
        color |= 0xff000000;
        previewText.setTextColor(color);
        previewText.invalidate();
    }

    /**
     * The new kind is read before refreshAll so visibility follows it. readControls then runs last
     * and picks up the values just set on the controls that are now visible.
     */
    final void refreshUi() {
        readFormatSpinner();
        refreshAll();
        updateHeader();
        readControls();
    }

    private void readControls() {
        readFormatSpinner();
        readVariantSpinner();
        readNumberSpinner();
        readStyleSpinner();
        readOptionCheckBox();
    }

    private void readFormatSpinner() {
        settings.row = formatSpinner.getSelectedItemPosition();
    }

    final void readVariantSpinner() {
        if (variantGroup.getVisibility() == View.VISIBLE) {
            settings.indent = variantSpinner.getSelectedItemPosition();
        }
    }

    final void readNumberSpinner() {
        if (numberGroup.getVisibility() == View.VISIBLE) {
            // Numeric text from the number array is parsed as an integer; an entry that is not
            // digits would throw NumberFormatException.
            String columnText = (String) numberSpinner.getSelectedItem();
            settings.column = Integer.parseInt(columnText);
        }
    }

    final void readStyleSpinner() {
        if (styleGroup.getVisibility() == View.VISIBLE) {
            settings.height = styleSpinner.getSelectedItemPosition();
        }
    }

    final void readOptionCheckBox() {
        if (optionCheckBox.getVisibility() == View.VISIBLE) {
            settings.merged = optionCheckBox.isChecked();
        }
    }
}
