/*
 * Dialog without a title that shows one message, with an OK button whose InfoDialogOkListener
 * holds this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class InfoDialog extends Dialog
{
  String message;

  public InfoDialog(Context context, String message)
  {
    super(context);
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle previousState)
  {
    super.onCreate(previousState);
    // Feature 1 (no title) must be requested before setContentView.
    this.requestWindowFeature(1);
    this.setContentView(R.layout.info_dialog);
    TextView messageView = (TextView)this.findViewById(R.id.info_dialog_text);
    messageView.setText(this.message);
    Button okButton = (Button)this.findViewById(R.id.info_dialog_ok);
    InfoDialogOkListener okListener = new InfoDialogOkListener(this);
    okButton.setOnClickListener(okListener);
  }
}
