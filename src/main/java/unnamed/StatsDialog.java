/*
 * Dialog without a title bar. It fills the bounds_dialog layout from a WordCounts and wires the
 * close button to a StatsCloseListener built with this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.sellazo.docstogo.R;

/**
 * Shows the four edges of a WordCounts as numbers with a close button. The values are read once, when
 * the dialog is created.
 */
public class StatsDialog extends Dialog
{
	private WordCounts stats;

	public StatsDialog(Context context, WordCounts stats)
	{
		super(context);
		this.stats = stats;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android refuses a window feature request after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bounds_dialog);

		// The layout must contain all four number views and the close button, since each found
		// view is used without a null check.
		TextView left_num = (TextView)findViewById(R.id.boundsdialog_left_num);
		TextView top_num = (TextView)findViewById(R.id.boundsdialog_top_num);
		TextView right_num = (TextView)findViewById(R.id.boundsdialog_right_num);
		TextView bottom_num = (TextView)findViewById(R.id.boundsdialog_bottom_num);

		left_num.setText(String.valueOf(stats.left));
		top_num.setText(String.valueOf(stats.top));
		right_num.setText(String.valueOf(stats.right));
		bottom_num.setText(String.valueOf(stats.bottom));

		Button button = (Button)findViewById(R.id.boundsdialog_close);
		button.setOnClickListener(new StatsCloseListener(this));
	}
}
