package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Title-less dialog (feature 1 is Window.FEATURE_NO_TITLE) showing one message and an OK button.
 */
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
    this.requestWindowFeature(1);
    this.setContentView(2130903101);
    TextView messageView = (TextView)this.findViewById(2131427607);
    messageView.setText(this.message);
    Button okButton = (Button)this.findViewById(2131427608);
    InfoDialogOkListener okListener = new InfoDialogOkListener(this);
    okButton.setOnClickListener(okListener);
  }
}
