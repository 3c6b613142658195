/*
 * Dialog that asks for grid rows and columns; each field takes at most two characters and is
 * prefilled with 2. submit reads and trims both fields. A valid size of up to 120 cells goes
 * straight to the Session's setGridSize and closes the dialog. A larger size first goes through a
 * confirmation dialog. Invalid input shows an error message and leaves this dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import com.sellazo.docstogo.R;

public class GridSizeDialog extends Dialog
{
  private Context context;
  Session listener;

  public GridSizeDialog(Context context, Session listener)
  {
    super(context);
    this.context = context;
    this.listener = listener;
  }

  final void submit()
  {
    EditText edit = (EditText)this.findViewById(R.id.word_grid_rows);
    String input = edit.getText().toString().trim();
    edit = (EditText)this.findViewById(R.id.word_grid_columns);
    String input2 = edit.getText().toString().trim();

    int val1;
    int val2;
    // A non-number in either field, including an empty one, throws here and leaves both values 0,
    // which the check below rejects.
    try {
      val1 = Integer.valueOf(input);
      val2 = Integer.valueOf(input2);
    }
    catch (NumberFormatException e) {
      val1 = 0;
      val2 = 0;
    }

    // Rows from 1 to 99 (the two-character limit) and columns from 1 to 63 pass; e.g. 10 by 64
    // falls to the error message.
    if (!input.equals("") && !input2.equals("") && input.length() != 0 && input2.length() != 0 && val1 > 0 && val2 > 0 && val2 <= 63) {
      // e.g. 11 by 11 = 121 cells needs confirmation. ConfirmDialogListener carries both sizes,
      // and this dialog is not dismissed here.
      if (val1 * val2 > 120) {
        Resources resources = this.context.getResources();
        String message = resources.getString(R.string.STR_ACTION_MAY_TAKE_A_WHILE);
        ConfirmDialogListener confirmListener = new ConfirmDialogListener(this, val1, val2);
        DialogHelper.showOptionsDialog(this.context, message, confirmListener);
      }
      else {
        this.listener.setGridSize(val1, val2);
        this.dismiss();
      }
    }
    else {
      Resources resources = this.context.getResources();
      String message = resources.getString(R.string.STR_ROWS_COLUMNS_GREATER_THAN_ZERO);
      DialogHelper.showSimpleMessage(this.context, message, (Callback2)null);
    }
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, which removes the title bar; it has to be requested
    // before setContentView.
    this.requestWindowFeature(1);
    this.setContentView(R.layout.word_grid_size);
    EditText editRows = (EditText)this.findViewById(R.id.word_grid_rows);
    EditText editCols = (EditText)this.findViewById(R.id.word_grid_columns);
    InputFilter[] rowFilters = new InputFilter[]{new InputFilter.LengthFilter(2)};
    InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(2)};
    editRows.setFilters(rowFilters);
    editCols.setFilters(filters);
    editRows.setText("2");
    editCols.setText("2");
    Button okButton = (Button)this.findViewById(R.id.word_grid_ok);
    GridSizeOkListener okListener = new GridSizeOkListener(this);
    okButton.setOnClickListener(okListener);
    Button cancelButton = (Button)this.findViewById(R.id.word_grid_cancel);
    GridSizeCancelListener cancelListener = new GridSizeCancelListener(this);
    cancelButton.setOnClickListener(cancelListener);
  }
}
