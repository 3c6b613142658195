package unnamed;

import android.view.KeyEvent;

class KeyModifiers {
    /**
     * Determines whether Ctrl is held for the event
     * @param event The key event
     * @return      If Ctrl is pressed for the key event
     */
	final boolean isCtrlDown(KeyEvent event)
	{
	    // Reads the modifier state stored in the event itself.
	    return event.isCtrlPressed();
	}
}
