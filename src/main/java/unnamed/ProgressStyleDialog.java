/*
 * Android ProgressDialog that carries a style field, starting at the horizontal bar style.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

class ProgressStyleDialog extends ProgressDialog {
	int style = ProgressDialog.STYLE_HORIZONTAL;

	public ProgressStyleDialog(Context context) {
		super(context);
	}
}
