/*
 * Shows a modal confirmation dialog built from the confirm_dialog layout, with text resource ids
 * for title, message and both buttons. Each button's listener receives the callback and the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class ConfirmDialogHelper {
	public static void showConfirmDialog(Context context, int titleId, int messageId, int confirmButtonLabel, int cancelButtonLabel, boolean buttonsVertical, DialogHost callback) {
		try {
			Dialog dialog = new Dialog(context);
			// Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or
			// the platform throws.
			dialog.requestWindowFeature(1);
			dialog.setContentView(R.layout.confirm_dialog);

			TextView titleView = (TextView)dialog.findViewById(R.id.dialog_title);
			titleView.setText(titleId);

			TextView messageView = (TextView)dialog.findViewById(R.id.confirm_dialog_message);
			messageView.setText(messageId);

			Button confirmButton = (Button)dialog.findViewById(R.id.confirm_dialog_confirm);
			confirmButton.setText(confirmButtonLabel);
			confirmButton.setOnClickListener(new ResetDialogClickListener(callback, dialog));

			Button cancelButton = (Button)dialog.findViewById(R.id.confirm_dialog_cancel);
			cancelButton.setText(cancelButtonLabel);
			cancelButton.setOnClickListener(new CommitDialogClickListener(callback, dialog));

			// Orientation 1 is vertical, and width -1 is MATCH_PARENT, so stacked buttons span the
			// dialog.
			if (buttonsVertical) {
				((LinearLayout)dialog.findViewById(R.id.confirm_dialog_buttons)).setOrientation(1);

				ViewGroup.LayoutParams confirmLayout = confirmButton.getLayoutParams();
				confirmLayout.width = -1;
				confirmButton.setLayoutParams(confirmLayout);

				ViewGroup.LayoutParams cancelLayout = cancelButton.getLayoutParams();
				cancelLayout.width = -1;
				cancelButton.setLayoutParams(cancelLayout);
			}

			dialog.show();
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}
}
