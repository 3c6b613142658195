package unnamed;

import android.view.View;

/**
 * Dismisses the StatsDialog it was built with on any click.
 */
class StatsCloseListener implements View.OnClickListener {
	final StatsDialog dialog;
	
	StatsCloseListener(StatsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
