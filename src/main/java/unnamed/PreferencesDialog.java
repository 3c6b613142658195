/*
 * Cell-format dialog. The constructor loads the current settings from the PlaybackController into
 * a PropertyTracker, and onCreate builds check boxes, spinners and color swatches from it. Each
 * control starts on the tracked value, or on an appended blank choice when the tracker's isChanged
 * bit for that property is set. On OK, saveSettings copies back only the controls whose changed,
 * checked or dirty flag is set, then passes the tracker to applyNumberFormat. sizeValues and
 * sizeLabels stay index-matched and can grow while the dialog is open, and the font spinner shows
 * a sorted copy of the names, converting indices by name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class PreferencesDialog extends Dialog {
    Context context;
    /**
     * Working copy: filled in the constructor, edited by saveSettings, then handed back to
     * settingsStore.
     */
    private PropertyTracker pendingSettings;
    private PlaybackController settingsStore;
    PreferencesCheckBoxHolder firstToggle;
    PreferencesCheckBoxHolder secondToggle;
    PreferencesCheckBoxHolder thirdToggle;
    PreferencesCheckBoxHolder fourthToggle;
    SpinnerHelper fontSizeSpinner;
    SpinnerHelper fontSpinner;
    SpinnerHelper ptSizeSpinner;
    SpinnerHelper tabSpinner;
    SpinnerHelper lineSpinner;
    SpinnerHelper alignSpinner;
    ColorSwatch fontColorPicker;
    ColorSwatch backColorPicker;
    /**
     * Point sizes in twentieths of a point (12.5 pt is 250). They must stay sorted for
     * binarySearchRange and index-matched with sizeLabels.
     */
    int[] sizeValues;
    String[] sizeLabels;
    int minPoints;
    /**
     * Upper size from resources, used as the size value behind the blank entry when bit 512 is
     * set.
     */
    private int maxPoints;
    /**
     * Names in the tracker's order, which getRowIndex and setRowIndex index into. sortedFontNames
     * is the case-insensitively sorted copy the spinner shows, possibly with a blank appended.
     */
    private String[] fontNames;
    private String[] sortedFontNames;

    CompoundButton.OnCheckedChangeListener checkChangedListener = new PreferencesCheckListener(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectionListener(this);

    public PreferencesDialog(Context ctx, PlaybackController ps) {
        super(ctx);
        context = ctx;
        settingsStore = ps;
        pendingSettings = new PropertyTracker();
        settingsStore.applyNumberFormatToSelection(pendingSettings);
        minPoints = context.getResources().getInteger(R.integer.stg_min_font_size);
        maxPoints = context.getResources().getInteger(R.integer.stg_max_font_size);
    }

    /**
     * Truncates pt to twentieths (12.5 gives 250) and returns its index. When the size is absent
     * it returns a negative value, which findOrInsertSize turns into the insertion point.
     */
    int findSizeIndex(double pt) {
        return ArrayUtils.binarySearchRange(sizeValues, (int) (pt * 20.0), 0, sizeValues.length);
    }

    /**
     * Maps an index into fontNames to the position of the first equal name in sortedFontNames,
     * falling back to 0 when no name matches.
     */
    private int findFontIndex(int nameIndex) {
        int result = 0;
        String fontName = this.fontNames[nameIndex];
        for (int idx = 0; idx < this.sortedFontNames.length; idx++) {
            if (fontName.equals(this.sortedFontNames[idx])) {
                return idx;
            }
        }
        return result;
    }

    PreferencesEntryListener colorChangeListener = new InputListener(this);
    View.OnClickListener clickListener = new DialogShowListener(this);

    /**
     * Writes each control into pendingSettings only if the user changed it, leaving the tracker's
     * other fields as loaded. It then pushes the whole tracker to settingsStore in one
     * applyNumberFormat call.
     */
    final void saveSettings() {
        int selection;

        if (this.firstToggle.checked) {
            this.pendingSettings.setStyleBit1(this.firstToggle.checkBox.isChecked());
        }
        if (this.secondToggle.checked) {
            this.pendingSettings.setStyleBit2(this.secondToggle.checkBox.isChecked());
        }
        if (this.fontSizeSpinner.changed) {
            // Positions 1 to 4 map to 128, 256, 512 and 1024, the inverse of initFontSizeSpinner.
            // Position 0, or any other position including an appended blank, stores 0.
            switch (this.fontSizeSpinner.spinner.getSelectedItemPosition()) {
                case 1:
                    selection = 128;
                    break;
                case 2:
                    selection = 256;
                    break;
                case 3:
                    selection = 512;
                    break;
                case 4:
                    selection = 1024;
                    break;
                default:
                    selection = 0;
                    break;
            }
            this.pendingSettings.setStyleBits(selection);
        }
        if (this.fontSpinner.changed) {
            // The spinner lists sorted names, so its position is converted back to the tracker's
            // order.
            this.pendingSettings.setRowIndex(originalFontIndex(this.fontSpinner.spinner.getSelectedItemPosition()));
        }
        if (this.ptSizeSpinner.changed) {
            // Converts back from twentieths: 250 becomes 12.5 pt.
            this.pendingSettings.setWidth(((double) this.sizeValues[this.ptSizeSpinner.spinner.getSelectedItemPosition()]) / 20.0d);
        }
        if (this.thirdToggle.checked) {
            this.pendingSettings.setStyleBit3(this.thirdToggle.checkBox.isChecked());
        }
        if (this.fontColorPicker.dirty) {
            // Stores the palette color value at the chosen index, not the index itself.
            this.pendingSettings.setColumnEnd(this.fontColorPicker.colors[this.fontColorPicker.selectedIndex]);
        }
        if (this.backColorPicker.dirty) {
            this.pendingSettings.setBorderBottom(this.backColorPicker.colors[this.backColorPicker.selectedIndex]);
        }
        if (this.tabSpinner.changed) {
            // Positions 1 to 3 pass through and everything else stores 0.
            switch (this.tabSpinner.spinner.getSelectedItemPosition()) {
                case 1:
                    selection = 1;
                    break;
                case 2:
                    selection = 2;
                    break;
                case 3:
                    selection = 3;
                    break;
                default:
                    selection = 0;
                    break;
            }
            this.pendingSettings.setBorderLeft(selection);
        }
        if (this.lineSpinner.changed) {
            // Only positions 0 and 1 pass through; every other position stores 2, matching
            // initLineSpinner's default.
            switch (this.lineSpinner.spinner.getSelectedItemPosition()) {
                case 0:
                    selection = 0;
                    break;
                case 1:
                    selection = 1;
                    break;
                default:
                    selection = 2;
                    break;
            }
            this.pendingSettings.setBorderTop(selection);
        }
        if (this.alignSpinner.changed) {
            switch (this.alignSpinner.spinner.getSelectedItemPosition()) {
                case 1:
                    selection = 1;
                    break;
                case 2:
                    selection = 2;
                    break;
                default:
                    selection = 0;
                    break;
            }
            this.pendingSettings.setBorderRight(selection);
        }
        if (this.fourthToggle.checked) {
            this.pendingSettings.setShaded(this.fourthToggle.checkBox.isChecked());
        }
        this.settingsStore.applyNumberFormat(this.pendingSettings);
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getTextSize returning pixels.
     */
    private void copyTextStyle(TextView source, TextView dest) {
        dest.setTextColor(source.getTextColors());
        dest.setTextSize(0, source.getTextSize());
    }

    /**
     * Returns the index of pt in sizeValues, first inserting the size and a label when it is
     * missing. Example: with values 160, 180, 200, 240 and pt 11, the key is 220 and the search
     * gives -4. Then -(-4 + 1) is 3, so 220 and "11.0 pt" go in at index 3.
     */
    int findOrInsertSize(double pt) {
        int key = (int) (20.0d * pt);
        int insertAt = ArrayUtils.binarySearchRange(this.sizeValues, key, 0, this.sizeValues.length);
        if (insertAt < 0) {
            int insertAt2 = (insertAt + 1) * -1;
            this.sizeValues = ArrayUtils.insertIntAt(this.sizeValues, key, insertAt2, true);
            String label = Double.toString(pt) + " pt";
            this.sizeLabels = (String[]) ArrayUtils.insertAt(this.sizeLabels, label, insertAt2, true);
            insertAt = insertAt2;
        }
        return insertAt;
    }

    /**
     * Inverse of findFontIndex: looks the sorted entry's name up in fontNames, returning 0 when
     * none matches.
     */
    private int originalFontIndex(int sortedIndex) {
        int result = 0;
        String fontName = this.sortedFontNames[sortedIndex];
        for (int idx = 0; idx < this.fontNames.length; idx++) {
            if (fontName.equals(this.fontNames[idx])) {
                return idx;
            }
        }
        return result;
    }

    /**
     * Starts on the position matching the tracker's style bits, or on an appended blank when
     * isChanged(64) is set.
     */
    private void initFontSizeSpinner() {
        String[] choices = this.context.getResources().getStringArray(R.array.stg_underline_choices);
        int startingIndex = 1;
        if (this.pendingSettings.isChanged(64)) {
            choices = (String[]) ArrayUtils.append(choices, "", true);
            startingIndex = choices.length - 1;
        } else {
            switch (this.pendingSettings.getStyleBits()) {
                case 128:
                    startingIndex = 1;
                    break;
                case 256:
                    startingIndex = 2;
                    break;
                case 512:
                    startingIndex = 3;
                    break;
                case 1024:
                    startingIndex = 4;
                    break;
                default:
                    startingIndex = 0;
                    break;
            }
        }
        this.fontSizeSpinner = new SpinnerHelper(this, R.id.stg_cell_underline, startingIndex, choices);
    }

    /**
     * Same scheme with bit 2 and getBorderLeft: values 1 to 3 keep their position, and any other
     * value starts at 0.
     */
    private void initTabSpinner() {
        int startingIndex;
        String[] choices = this.context.getResources().getStringArray(R.array.stg_horizontal_alignments);
        if (this.pendingSettings.isChanged(2)) {
            choices = (String[]) ArrayUtils.append(choices, "", true);
            startingIndex = choices.length - 1;
        } else {
            switch (this.pendingSettings.getBorderLeft()) {
                case 1:
                    startingIndex = 1;
                    break;
                case 2:
                    startingIndex = 2;
                    break;
                case 3:
                    startingIndex = 3;
                    break;
                default:
                    startingIndex = 0;
                    break;
            }
        }
        this.tabSpinner = new SpinnerHelper(this, R.id.stg_cell_horizontal, startingIndex, choices);
    }

    /**
     * Bit 4 adds the blank. Otherwise 0 and 1 keep their position, and every other value starts at
     * 2.
     */
    private void initLineSpinner() {
        int startingIndex;
        String[] choices = this.context.getResources().getStringArray(R.array.stg_vertical_alignments);
        if (this.pendingSettings.isChanged(4)) {
            choices = (String[]) ArrayUtils.append(choices, "", true);
            startingIndex = choices.length - 1;
        } else {
            switch (this.pendingSettings.getBorderTop()) {
                case 0:
                    startingIndex = 0;
                    break;
                case 1:
                    startingIndex = 1;
                    break;
                default:
                    startingIndex = 2;
                    break;
            }
        }
        this.lineSpinner = new SpinnerHelper(this, R.id.stg_cell_vertical, startingIndex, choices);
    }

    /**
     * Bit 2048 adds the blank. Border-right values 1 and 2 keep their position, and others start
     * at 0.
     */
    private void initAlignSpinner() {
        int startingIndex;
        String[] choices = this.context.getResources().getStringArray(R.array.stg_orientations);
        if (this.pendingSettings.isChanged(2048)) {
            choices = (String[]) ArrayUtils.append(choices, "", true);
            startingIndex = choices.length - 1;
        } else {
            switch (this.pendingSettings.getBorderRight()) {
                case 1:
                    startingIndex = 1;
                    break;
                case 2:
                    startingIndex = 2;
                    break;
                default:
                    startingIndex = 0;
                    break;
            }
        }
        this.alignSpinner = new SpinnerHelper(this, R.id.stg_cell_orientation, startingIndex, choices);
    }

    /**
     * The blank for bit 256 goes only on the sorted list. That list is then one longer than
     * fontNames, and its last position has no name in fontNames.
     */
    private void initFontSpinner() {
        int startingIndex;
        this.fontNames = this.pendingSettings.getLabels();
        this.sortedFontNames = new String[this.fontNames.length];
        System.arraycopy(this.fontNames, 0, this.sortedFontNames, 0, this.fontNames.length);
        ArrayUtils.sort(this.sortedFontNames, new CaseInsensitiveComparator2());
        if (this.pendingSettings.isChanged(256)) {
            this.sortedFontNames = (String[]) ArrayUtils.append(this.sortedFontNames, "", true);
            startingIndex = this.sortedFontNames.length - 1;
        } else {
            startingIndex = findFontIndex(this.pendingSettings.getRowIndex());
        }
        this.fontSpinner = new SpinnerHelper(this, R.id.stg_cell_font, startingIndex, this.sortedFontNames);
    }

    /**
     * Bit 512 appends maxPoints and a blank label together, so the arrays stay index-matched.
     * Otherwise the width is clamped to 1 to 409 pt (500 becomes 409, key 8180) and inserted when
     * the list lacks it.
     */
    private void initPtSizeSpinner() {
        int startingIndex;

        this.sizeValues = this.context.getResources().getIntArray(R.array.stg_point_size_values);
        this.sizeLabels = this.context.getResources().getStringArray(R.array.stg_point_size_labels);
        if (this.pendingSettings.isChanged(512)) {
            this.sizeValues = ArrayUtils.appendInt(this.sizeValues, this.maxPoints, true);
            this.sizeLabels = (String[]) ArrayUtils.append(this.sizeLabels, "", true);
            startingIndex = this.sizeValues.length - 1;
        } else {
            double ptFontSize = Math.max(Math.min(this.pendingSettings.getWidth(), 409.0d), 1.0d);
            startingIndex = findSizeIndex(ptFontSize);
            if (startingIndex < 0) {
                startingIndex = findOrInsertSize(ptFontSize);
            }
        }
        this.ptSizeSpinner = new SpinnerHelper(this, R.id.stg_cell_size, startingIndex, this.sizeLabels);
    }

    /**
     * Bit 1024 starts from color value 0 instead of the current one. Either way,
     * nearestPaletteIndex turns the color into a palette index.
     */
    private void initFontColorPicker() {
        int startingIndex;

        int[] colors = ColorPalette.getPalette();
        if (this.pendingSettings.isChanged(1024)) {
            startingIndex = 0;
        } else {
            startingIndex = this.pendingSettings.getColumnEnd();
        }
        startingIndex = ColorPalette.nearestPaletteIndex(startingIndex, colors);
        this.fontColorPicker = new ColorSwatch(this, R.id.stg_cell_text_color, startingIndex, colors);
    }

    /**
     * Bit 8 starts from a fixed color value; the palette lookup then picks the nearest entry.
     */
    private void initBackColorPicker() {
        int startingIndex;

        int[] colors = ColorPalette.getPalette();
        if (this.pendingSettings.isChanged(8)) {
            startingIndex = 16777215;
        } else {
            startingIndex = this.pendingSettings.getBorderBottom();
        }
        startingIndex = ColorPalette.nearestPaletteIndex(startingIndex, colors);
        this.backColorPicker = new ColorSwatch(this, R.id.stg_cell_fill_color, startingIndex, colors);
    }

    // Gives the option labels the same text color and size as the first check box.
    private void syncLabelStyles() {
        CheckBox template = (CheckBox) findViewById(R.id.stg_cell_bold);
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_underline_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_fill_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_font_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_size_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_text_color_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_horizontal_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_vertical_label));
        copyTextStyle(template, (TextView) findViewById(R.id.stg_cell_orientation_label));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the label styling, holders and
        // spinners all look up views from the inflated layout, so this order matters.
        requestWindowFeature(1);
        setContentView(R.layout.stg_format_cell);
        syncLabelStyles();
        this.firstToggle = new PreferencesCheckBoxHolder(this, R.id.stg_cell_bold, this.pendingSettings.isStyleBit1());
        this.secondToggle = new PreferencesCheckBoxHolder(this, R.id.stg_cell_italic, this.pendingSettings.isStyleBit2());
        this.thirdToggle = new PreferencesCheckBoxHolder(this, R.id.stg_cell_strikethrough, this.pendingSettings.isStyleBit3());
        this.fourthToggle = new PreferencesCheckBoxHolder(this, R.id.stg_cell_locked, this.pendingSettings.isShaded());
        initFontSizeSpinner();
        initFontSpinner();
        initPtSizeSpinner();
        initTabSpinner();
        initLineSpinner();
        // The orientation row is made visible only when isCompact is true; its spinner is built in
        // both cases.
        if (BuiltinFormatTable.isCompact()) {
            Spinner alignSpin = (Spinner) findViewById(R.id.stg_cell_orientation);
            alignSpin.setVisibility(View.VISIBLE);
            TextView alignText = (TextView) findViewById(R.id.stg_cell_orientation_label);
            alignText.setVisibility(View.VISIBLE);
        }
        initAlignSpinner();
        initFontColorPicker();
        initBackColorPicker();
        ((Button) findViewById(R.id.stg_format_cell_ok)).setOnClickListener(new ApplyDismissListener(this));
        ((Button) findViewById(R.id.stg_format_cell_cancel)).setOnClickListener(new PreferencesCancelListener(this));
    }
}
