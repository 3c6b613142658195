/*
 * A dialog with two check boxes, two spinners, two text inputs and three buttons, all bound from
 * its layout, that carries its values from one instance to the next. The constructor copies the
 * saved values of an earlier instance. initViews builds the views and, when the inherited restored
 * flag is set, puts those values back. saveInput reads the views into the fields again. initViews
 * must run before saveInput or isDefaultLocale, because both read the views it binds.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import com.sellazo.docstogo.R;

public class OptionsDialog extends BaseDialog
{

  private CheckBox keepBackup;
  private CheckBox autoSave;
  private Spinner formatSpinner;
  private Spinner localeSpinner;
  final SearchOptionsDialog dialog;
  protected boolean backupOn, autoSaveOn;
  protected String formatValue;
  protected String localeValue;

  public OptionsDialog(SearchOptionsDialog source,
                       OptionsDialog defaultVals,
                       Context context,
                       ValueChangeListener listener)
  {
    super(source,defaultVals,context,listener);
    dialog = source;
    // A null defaultVals leaves the flags false and the strings null.
    if (defaultVals != null)
    {
      backupOn = defaultVals.backupOn;
      autoSaveOn = defaultVals.autoSaveOn;
      formatValue = defaultVals.formatValue;
      localeValue = defaultVals.localeValue;
    }
  }

  /**
   * Position of the first adapter item whose text equals str exactly, or -1 when none does.
   */
  private int findPosition(Spinner s, String str)
  {
    SpinnerAdapter adap = s.getAdapter();
    int count = adap.getCount();
    for (int i = 0; i < count; i++)
    {
      String str2 = (String)adap.getItem(i);
      if (str2.compareTo(str) == 0) return i;
    }
    return -1;
  }

  @Override
  public void initViews()
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.stg_find_dialog);
    keepBackup = (CheckBox)findViewById(R.id.stg_find_match_case);
    autoSave = (CheckBox)findViewById(R.id.stg_find_entire_cell);
    formatSpinner = (Spinner)findViewById(R.id.stg_find_within);
    localeSpinner = (Spinner)findViewById(R.id.stg_find_look_in);
    firstInput = (EditText)findViewById(R.id.stg_find_what);
    secondInput = (EditText)findViewById(R.id.stg_find_replace_with);
    findButton = (Button)findViewById(R.id.stg_find_button);
    replaceButton = (Button)findViewById(R.id.stg_find_replace_button);
    replaceAllButton = (Button)findViewById(R.id.stg_find_replace_all_button);
    // Both spinners take their items from array resources and use the platform's simple item and
    // drop-down layouts; only localeSpinner gets a selection listener.
    ArrayAdapter<CharSequence> adapter =
        ArrayAdapter.createFromResource(dialog.activity,R.array.stg_find_within,android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    formatSpinner.setAdapter(adapter);
    adapter = ArrayAdapter.createFromResource(dialog.activity,
      R.array.stg_find_look_in,android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    localeSpinner.setAdapter(adapter);
    localeSpinner.setOnItemSelectedListener(new SheetSelectionListener(this));
    // The check boxes and texts come back directly; each spinner is set to the position of its
    // stored string among its items.
    if (restored)
    {
      keepBackup.setChecked(backupOn);
      autoSave.setChecked(autoSaveOn);
      firstInput.setText(firstText);
      secondInput.setText(secondText);
      localeSpinner.setSelection(findPosition(localeSpinner,localeValue));
      formatSpinner.setSelection(findPosition(formatSpinner,formatValue));
    }
  }

  @Override
  public void saveInput()
  {
    backupOn = keepBackup.isChecked();
    autoSaveOn = autoSave.isChecked();
    // Spinner values are kept as item text, which findPosition later matches exactly.
    formatValue = formatSpinner.getSelectedItem().toString();
    localeValue = localeSpinner.getSelectedItem().toString();
  }

  protected boolean isDefaultLocale()
  {
    // True only when the selected item's text equals the STR_FIND_DIALOG_LOOK_IN_FORMULAS string
    // exactly.
    String str = localeSpinner.getSelectedItem().toString();
    String str2 = dialog.resources.getString(R.string.STR_FIND_DIALOG_LOOK_IN_FORMULAS);
    if (str.compareTo(str2) == 0) return true;
    else return false;
  }
}
