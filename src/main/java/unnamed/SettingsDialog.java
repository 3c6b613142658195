/*
 * Font formatting dialog that loads the current format into a FormatSettings through the Session,
 * shows it in check boxes, spinners and color pickers, and writes back only the controls whose
 * holder flag is set. The constructor hands prefs to resolveStyleAt and keeps the returned font
 * index. onCreate builds the views and holders in a fixed order. saveSettings copies touched
 * values into prefs and passes it to the session. A value of -2 in prefs leads each spinner to
 * show an extra empty entry, and an untouched control leaves its property as it was.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class SettingsDialog extends Dialog
{
  /**
   * Working format, passed to the session's resolveStyleAt in the constructor and read by every
   * init method; saveSettings writes the changes into it.
   */
  private FormatSettings prefs;
  /**
   * Index into labels of the current font as resolveStyleAt returned it, or -2 for none;
   * indexOfLabel turns it into a sorted position.
   */
  private int initialSort;
  SpinnerHolder languageSpinner;
  SpinnerHolder fontSizeSpinner;
  private Session settings;
  SettingsCheckBoxHolder pageNumbersOption;
  SettingsCheckBoxHolder headersOption;
  SettingsCheckBoxHolder lineBreakOption;
  SettingsCheckBoxHolder wordWrapOption;
  SettingsCheckBoxHolder boldOption;
  SettingsCheckBoxHolder italicOption;
  SettingsCheckBoxHolder underlineOption;
  SettingsCheckBoxHolder strikeOption;
  ColorPickerHolder colorSpinner;
  ColorPickerHolder backgroundSpinner;
  SettingsCheckBoxHolder hideImagesOption;
  SettingsCheckBoxHolder hideTablesOption;
  /**
   * labels keeps the item names in session order, while sortedLabels holds the same names sorted
   * ignoring case for display, possibly with an empty entry appended; the two index helpers map
   * between them.
   */
  private String[] labels;
  private String[] sortedLabels;
  SpinnerHolder sortSpinner;
  /**
   * Parallel arrays, where sizeNames[i] is the label shown for sizeValues[i]; both must change
   * together, as they do in findOrInsertSize.
   */
  int[] sizeValues;
  String[] sizeNames;
  SpinnerHolder sizeSpinner;
  int defaultFontSize;
  private int minFontSize;
  /**
   * Parallel arrays for the second size spinner, kept in step by findOrInsertFontSize.
   */
  int[] fontSizes;
  String[] fontSizeLabels;
  CompoundButton.OnCheckedChangeListener checkedChangeListener;
  AdapterView.OnItemSelectedListener itemSelectedListener;
  IntCallback colorChangeListener;
  IntCallback backgroundChangeListener;
  View.OnClickListener clickListener;
  Context context;

  public SettingsDialog(Context context, Session settings)
  {
    super(context);
    this.checkedChangeListener = new CheckChangeListener(this);
    this.itemSelectedListener = new SpinnerSelectListener(this);
    this.colorChangeListener = new SizeSelectListener(this);
    this.backgroundChangeListener = new AltSizeSelectListener(this);
    this.clickListener = new DialogClickListener(this);

    this.context = context;
    this.settings = settings;
    this.prefs = new FormatSettings();
    // prefs must exist before resolveStyleAt receives it; initialSort is fixed here, before
    // onCreate builds the font spinner.
    this.initialSort = this.settings.resolveStyleAt(this.prefs);
    this.defaultFontSize = this.context.getResources().getInteger(R.integer.word_custom_value);
    // minFontSize is the value placed under the empty size entry when prefs has no size.
    this.minFontSize = this.context.getResources().getInteger(R.integer.word_unset_value);
  }

  /**
   * Maps an index in labels to the position of the same string in sortedLabels, taking the first
   * match and falling back to 0. Example: labels {"Times", "arial", "Courier"} sort to {"arial",
   * "Courier", "Times"}, so index 0 gives 2.
   */
  private int indexOfLabel(int index)
  {
    String str = this.labels[index];
    for (int i = 0; i < this.sortedLabels.length; i++) {
      if (!str.equals(this.sortedLabels[i]))
        continue;
      return i;
    }
    return 0;
  }

  /**
   * Each setter runs only when its holder flag marks the control as touched, so properties left at
   * -2 stay unset. Spinner positions are turned back into values: the font position through
   * indexOfLabelReverse, and the sizes through their parallel value arrays.
   */
  final void saveSettings()
  {
    if (this.pageNumbersOption.checked)
      this.prefs.setPrimaryFlag(this.pageNumbersOption.checkBox.isChecked());
    if (this.headersOption.checked)
      this.prefs.setSecondaryFlag(this.headersOption.checkBox.isChecked());
    if (this.languageSpinner.changed)
      this.prefs.setLanguage(this.languageSpinner.spinner.getSelectedItemPosition());
    if (this.hideImagesOption.checked)
      this.prefs.setFlagBit17(this.hideImagesOption.checkBox.isChecked());
    if (this.hideTablesOption.checked)
      this.prefs.setFlagBit18(this.hideTablesOption.checkBox.isChecked());
    if (this.sortSpinner.changed)
      this.prefs.setFont(indexOfLabelReverse(this.sortSpinner.spinner.getSelectedItemPosition()));
    if (this.sizeSpinner.changed)
      this.prefs.setFontSize(this.sizeValues[this.sizeSpinner.spinner.getSelectedItemPosition()]);
    if (this.fontSizeSpinner.changed)
      this.prefs.setBidiFontSize(this.fontSizes[this.fontSizeSpinner.spinner.getSelectedItemPosition()]);
    // The two boxes share one mode. If either was touched, the mode becomes 1 when the first is
    // checked, otherwise 2 when the second is, otherwise 0, so the first wins when both are
    // checked.
    if ((this.lineBreakOption.checked) || (this.wordWrapOption.checked))
    {
      if (this.lineBreakOption.checkBox.isChecked())
        this.prefs.setMode(1);
      else if (this.wordWrapOption.checkBox.isChecked())
        this.prefs.setMode(2);
      else {
        this.prefs.setMode(0);
      }
    }
    if (this.boldOption.checked)
      this.prefs.setFlagBit2(this.boldOption.checkBox.isChecked());
    if (this.italicOption.checked)
      this.prefs.setFlagBit3(this.italicOption.checkBox.isChecked());
    if (this.underlineOption.checked)
      this.prefs.setFlagBit6(this.underlineOption.checkBox.isChecked());
    if (this.strikeOption.checked)
      this.prefs.setFlagBit7(this.strikeOption.checkBox.isChecked());
    // The picked palette entry is saved, not its index; the background picker is saved as shading
    // even when its start value came from the highlight.
    if (this.colorSpinner.selected)
      this.prefs.setColor(this.colorSpinner.colors[this.colorSpinner.currentIndex]);
    if (this.backgroundSpinner.selected)
      this.prefs.setShading(this.backgroundSpinner.colors[this.backgroundSpinner.currentIndex]);
    // prefs goes back to the session in one call, after all changes.
    this.settings.applyFormatSettings(this.prefs);
  }

  /**
   * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the source's pixel size carries over unchanged.
   */
  private void copyTextStyle(TextView source, TextView target)
  {
    target.setTextColor(source.getTextColors());
    target.setTextSize(0, source.getTextSize());
  }

  /**
   * Inverse of indexOfLabel: it maps a position in sortedLabels to an index in labels, taking the
   * first match and falling back to 0. In the example above, position 2 ("Times") gives 0, and the
   * appended empty entry gives 0 unless some label is empty.
   */
  private int indexOfLabelReverse(int index)
  {
    String str = this.sortedLabels[index];
    for (int i = 0; i < this.labels.length; i++) {
      if (!str.equals(this.labels[i]))
        continue;
      return i;
    }
    return 0;
  }

  private void initLanguageSpinner()
  {
    int i;
    String[] names = this.context.getResources().getStringArray(R.array.word_languages);

    // -2 means no value is set; an empty entry is shown for it
    if (this.prefs.getLanguage() == -2)
    {
      names = (String[])ArrayUtils.append(names, "", true);
      i = names.length - 1;
    }
    else {
      i = this.prefs.getLanguage();
    }
    // The spinner position and the language value are the same number, and saveSettings writes the
    // selected position back as the language.
    this.languageSpinner = new SpinnerHolder(this, R.id.word_font_language, i, names);
  }

  final int indexOfSize(int size)
  {
    return ArrayUtils.binarySearchRange(this.sizeValues, size, 0, this.sizeValues.length);
  }

  private void initSortSpinner()
  {
    int i;
    this.labels = new String[this.settings.getItemCount()];
    for (int j = 0; j < this.labels.length; j++) {
      this.labels[j] = this.settings.readLine(j);
    }
    this.sortedLabels = new String[this.labels.length];
    System.arraycopy(this.labels, 0, this.sortedLabels, 0, this.labels.length);

    // Only the copy is sorted, because labels must stay in session order for initialSort to index
    // it.
    ArrayUtils.sort(this.sortedLabels, new CaseInsensitiveComparator());

    if (this.initialSort == -2)
    {
      // With no font set, an empty entry is added last and selected.
      this.sortedLabels = ((String[])ArrayUtils.append(this.sortedLabels, "", true));
      i = this.sortedLabels.length - 1;
    }
    else {
      i = indexOfLabel(this.initialSort);
    }
    this.sortSpinner = new SpinnerHolder(this, R.id.word_font_name, i, this.sortedLabels);
  }

  // Sizes are kept in half points; a missing size is inserted in sorted order
  final int findOrInsertSize(int size)
  {
    int i = ArrayUtils.binarySearchRange(this.sizeValues, size, 0, this.sizeValues.length);
    if (i < 0) {
      // A negative result is taken as minus the insertion point minus one. For sizeValues {16, 20,
      // 24} and size 21, the search gives -3, so i becomes 2, and 21 is inserted there with the
      // label "10.5 pt".
      i++; i *= -1;
      this.sizeValues = ArrayUtils.insertIntAt(this.sizeValues, size, i, true);
      String str = Double.toString(size / 2.0D) + " pt";
      this.sizeNames = ((String[])ArrayUtils.insertAt(this.sizeNames, str, i, true));
    }
    return i;
  }

  private void initSizeSpinner()
  {
    int i;
    this.sizeValues = this.context.getResources().getIntArray(R.array.word_font_size_values);
    this.sizeNames = this.context.getResources().getStringArray(R.array.word_font_size_labels);

    if (this.prefs.getFontSize() == -2)
    {
      // When no size is set, minFontSize is appended with an empty label and selected.
      this.sizeValues = ArrayUtils.appendInt(this.sizeValues, this.minFontSize, true);
      this.sizeNames = ((String[])ArrayUtils.append(this.sizeNames, "", true));
      i = this.sizeValues.length - 1;
    }
    else {
      int j = this.prefs.getFontSize();
      // Stored sizes are clamped to 2..3276 half points before lookup, so 5000 selects or inserts
      // 3276, labelled "1638.0 pt".
      if (j > 3276) j = 3276;
      if (j < 2) j = 2;
      i = indexOfSize(j);
      if (i < 0)
      {
        i = findOrInsertSize(j);
      }
    }
    this.sizeSpinner = new SpinnerHolder(this, R.id.word_font_size, i, this.sizeNames);
  }

  final int indexOfFontSize(int size)
  {
    return ArrayUtils.binarySearchRange(this.fontSizes, size, 0, this.fontSizes.length);
  }

  private void initFontSizeSpinnerValues()
  {
    int i;
    // Loaded into its own fields, so insertions here and into sizeValues go to separate arrays.
    this.fontSizes = this.context.getResources().getIntArray(R.array.word_font_size_values);
    this.fontSizeLabels = this.context.getResources().getStringArray(R.array.word_font_size_labels);

    if (this.prefs.getBidiFontSize() == -2)
    {
      this.fontSizes = ArrayUtils.appendInt(this.fontSizes, this.minFontSize, true);
      this.fontSizeLabels = ((String[])ArrayUtils.append(this.fontSizeLabels, "", true));
      i = this.fontSizes.length - 1;
    }
    else {
      int j = this.prefs.getBidiFontSize();
      // Same clamp, lookup and insert as initSizeSpinner, against fontSizes.
      if (j > 3276) j = 3276;
      if (j < 2) j = 2;
      i = indexOfFontSize(j);
      if (i < 0)
      {
        i = findOrInsertFontSize(j);
      }
    }
    this.fontSizeSpinner = new SpinnerHolder(this, R.id.word_font_cs_size, i, this.fontSizeLabels);
  }

  final int findOrInsertFontSize(int size)
  {
    int i = ArrayUtils.binarySearchRange(this.fontSizes, size, 0, this.fontSizes.length);
    if (i < 0) {
      i++; i *= -1;
      this.fontSizes = ArrayUtils.insertIntAt(this.fontSizes, size, i, true);
      String str = Double.toString(size / 2.0D) + " pt";
      this.fontSizeLabels = ((String[])ArrayUtils.insertAt(this.fontSizeLabels, str, i, true));
    }
    return i;
  }

  private void initColorSpinner()
  {
    int[] palette = ColorPalette.getPalette();
    // An unset color (-2) becomes 0, and the value is then mapped to a nearest palette index.
    int i = this.prefs.getColor() == -2 ? 0 : this.prefs.getColor();
    i = ColorPalette.nearestPaletteIndex(i, palette);
    this.colorSpinner = new ColorPickerHolder(this, R.id.text_color_spinner, i, palette);
  }

  private void initBackgroundSpinner()
  {
    int i = 16777215;
    int[] palette = ColorPalette.getPalette();

    // The highlight is tried first, and a highlight of -1 falls back to shading; -2 in either
    // becomes 16777215 (0xFFFFFF) before the value is mapped to a palette index.
    i = this.prefs.getHighlight() == -2 ? 16777215 : this.prefs.getHighlight();

    if (i == -1)
    {
      i = this.prefs.getShading() == -2 ? 16777215 : this.prefs.getShading();
    }

    i = ColorPalette.nearestPaletteIndex(i, palette);
    this.backgroundSpinner = new ColorPickerHolder(this, R.id.word_font_background, i, palette);
  }

  private void applyTextStyles()
  {
    // The bold check box serves as the style source for the labels, which requires the layout to
    // be set first.
    CheckBox checkBox = (CheckBox)findViewById(R.id.word_font_bold);

    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_color_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_background_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_name_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_size_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_language_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_cs_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_cs_size_label));
    copyTextStyle(checkBox, (TextView)findViewById(R.id.word_font_cs_style_label));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.word_font_dialog);

    applyTextStyles();

    // Each holder binds a check box to its start state, and saveSettings writes it back through
    // its own setter; for example, the box read with hasFlagBit0 is saved with setPrimaryFlag, and
    // the one read with hasFlagBit1 with setSecondaryFlag.
    this.pageNumbersOption = new SettingsCheckBoxHolder(this, R.id.word_font_bold, this.prefs.hasFlagBit0());
    this.headersOption = new SettingsCheckBoxHolder(this, R.id.word_font_italic, this.prefs.hasFlagBit1());
    // Both mode boxes come from a single getMode value, so at most one starts checked.
    this.lineBreakOption = new SettingsCheckBoxHolder(this, R.id.word_font_superscript, this.prefs.getMode() == 1);
    this.wordWrapOption = new SettingsCheckBoxHolder(this, R.id.word_font_subscript, this.prefs.getMode() == 2);
    this.boldOption = new SettingsCheckBoxHolder(this, R.id.word_font_strike, this.prefs.hasFlagBit2());
    this.italicOption = new SettingsCheckBoxHolder(this, R.id.word_font_double_strike, this.prefs.hasFlagBit3());
    this.underlineOption = new SettingsCheckBoxHolder(this, R.id.word_font_small_caps, this.prefs.hasFlagBit6());
    this.strikeOption = new SettingsCheckBoxHolder(this, R.id.word_font_caps, this.prefs.hasFlagBit7());

    // The spinners are built after setContentView because their holders look up views by id.
    initLanguageSpinner();
    initSortSpinner();
    initSizeSpinner();
    initColorSpinner();
    initBackgroundSpinner();

    // These views are made visible only when BuiltinFormatTable.isCompact() is true.
    if (BuiltinFormatTable.isCompact())
    {
      ((TextView)findViewById(R.id.word_font_cs_label)).setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.word_font_cs_size_label)).setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.word_font_cs_size_unit)).setVisibility(View.VISIBLE);
      ((Spinner)findViewById(R.id.word_font_cs_size)).setVisibility(View.VISIBLE);
      ((CheckBox)findViewById(R.id.word_font_cs_bold)).setVisibility(View.VISIBLE);
      ((CheckBox)findViewById(R.id.word_font_cs_italic)).setVisibility(View.VISIBLE);
      ((ImageView)findViewById(R.id.word_font_cs_divider)).setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.word_font_cs_style_label)).setVisibility(View.VISIBLE);
    }

    // These holders and the spinner below are created even when their views stay hidden, because
    // saveSettings reads every holder without a null check.
    this.hideImagesOption = new SettingsCheckBoxHolder(this, R.id.word_font_cs_bold, this.prefs.hasFlagBit17());
    this.hideTablesOption = new SettingsCheckBoxHolder(this, R.id.word_font_cs_italic, this.prefs.hasFlagBit18());

    initFontSizeSpinnerValues();

    ((Button)findViewById(R.id.word_font_ok)).setOnClickListener(new DialogOkListener(this));
    ((Button)findViewById(R.id.word_font_cancel)).setOnClickListener(new DialogCancelListener(this));
  }
}
