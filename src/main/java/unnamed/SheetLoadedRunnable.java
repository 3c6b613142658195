package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

public class SheetLoadedRunnable implements Runnable {

	final Throwable error;
	final SheetToGoActivity activity;

	public SheetLoadedRunnable(SheetToGoActivity sheettogoactivity, Throwable throwable) {
		activity = sheettogoactivity;
		error = throwable;
	}

	public void run() {
		try {
			// Nothing is done when loading failed.
			if (error == null) {
				if (activity.documentController.isLimited()) {
					SheetToGoActivity.setFadeTask(activity,new FadeOutTask(activity, (SheetToGoActivity.ScreenLayout) activity.findViewById(R.id.progress_root)));
					// Starts the fade task after 1000 ms and repeats it every 100 ms.
					SheetToGoActivity.getScheduler(activity).schedule(SheetToGoActivity.getFadeRunnable(activity), 1000L, 100L);
					SheetToGoActivity.getProgressView(activity).setVisibility(View.VISIBLE);
				} else {
					SheetToGoActivity.getProgressView(activity).setVisibility(View.GONE);
				}
				SheetToGoActivity.attachField(activity,activity.sheetField);
				// Editing is allowed only when the document is neither limited nor protected.
				if (!activity.documentController.isLimited() && !activity.documentController.isProtected()) {
					activity.documentController.setEditable(true);
				} else {
					activity.documentController.setEditable(false);
				}
				activity.contentView.setVisibility(View.VISIBLE);
				SheetToGoActivity.finishSetup(activity);
				SheetToGoActivity.getFileHelper(activity).update();
				
				// Static flag, set from whether the pending path is in the GDocs directory.
				DocumentHandler.enabled = StoragePaths2.isInGDocsDir(SheetToGoActivity.getPendingPath(activity));
				activity.isTooLarge();
			}
		} catch (Throwable throwable1) {
			throwable1.printStackTrace();
		}
	}
}
