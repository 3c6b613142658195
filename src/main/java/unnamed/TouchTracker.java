/*
 * Counts touch pointers through a helper that may fail to construct, in which case it reports -1.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchTracker {
	private static TouchPointCounter counter = null;

	static {
		try {
			counter = new TouchPointCounter();
		}
		catch (Throwable ignored) {
			counter = null;
		}
	}

	/**
	 * The result is -1 when the counter was not created or when counting throws.
	 */
	public static int getTouchId(MotionEvent event) {
		try {
			if (counter != null) {
				return counter.countPointers(event);
			}
		}
		catch (Throwable ignored) {
		}

		return -1;
	}
}
