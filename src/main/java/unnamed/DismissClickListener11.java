package unnamed;

import android.view.View;

class DismissClickListener11 implements View.OnClickListener {
	final StatsDialog dialog;
	
	DismissClickListener11(StatsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// Only dismisses. The clicked view is ignored.
		dialog.dismiss();
	}
}
