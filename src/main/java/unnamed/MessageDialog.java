/*
 * Dialog titled with the cell-contents string. It shows a message and, only when detail is
 * non-empty, a second text inside a group that it makes visible. OK gets a MessageDialogOkListener
 * holding this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sellazo.docstogo.R;
import android.view.View;

public class MessageDialog extends Dialog
{
  private String message;
  private String detail;

  public MessageDialog(Context context, String message, String detail)
  {
    super(context);
    this.message = message;
    this.detail = detail;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.setTitle(R.string.STR_CELL_CONTENTS);
    this.setContentView(R.layout.message_detail_dialog);
    TextView textView = (TextView)this.findViewById(R.id.message_detail_text);
    textView.setText(this.message);
    boolean wasAvailable = false;
    // A null or empty detail leaves the detail group with whatever visibility the layout gives it;
    // only the branch below sets it to VISIBLE.
    if (this.detail != null && this.detail.length() > 0) {
      wasAvailable = true;
    }

    if (wasAvailable) {
      ViewGroup detailGroup = (ViewGroup)this.findViewById(R.id.message_detail_group);
      textView = (TextView)this.findViewById(R.id.message_detail_detail);
      textView.setText(this.detail);
      detailGroup.setVisibility(View.VISIBLE);
    }

    Button okButton = (Button)this.findViewById(R.id.message_detail_ok);
    MessageDialogOkListener okListener = new MessageDialogOkListener(this);
    okButton.setOnClickListener(okListener);
  }
}
