/*
 * Static wrapper that reports whether a key event has Ctrl held, answering false whenever the
 * helper could not be created or throws.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyEventFilter {
	private static KeyModifiers handler = null;
	
	static
	{
		// Any Throwable during construction, including linkage errors, leaves handler null instead
		// of failing class loading.
		try {
			handler = new KeyModifiers();
		} catch (Throwable ex) {
			handler = null;
		}
	}
	
	public static boolean dispatchKeyEvent(KeyEvent ev) {	
		boolean ret = false;
		
		try {
			if(handler != null)
			{
				ret = handler.isCtrlDown(ev);
			}
		}
		catch (Throwable ex) {
			ret = false;		
		}
		
		return ret;
	}

}
