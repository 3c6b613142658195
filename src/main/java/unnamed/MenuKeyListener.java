/*
 * Lets a hardware keyboard use the menu key as a modifier. While the menu key is held, other key
 * presses and releases go to the activity's handlers. Releasing the menu key opens the options
 * menu only if no combination was consumed in between. The listener acts only while the cached
 * configuration says the hardware keyboard is not hidden, so refreshKeyboardState must be called
 * after configuration changes.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class MenuKeyListener implements View.OnKeyListener {

  private boolean menuKeyDown;
  private boolean menuKeyHandled;

  public void refreshKeyboardState() {
    int oldKeyboardState = lastKeyboardState;
    lastKeyboardState =
        activity.getResources().getConfiguration().hardKeyboardHidden;
    if (oldKeyboardState != lastKeyboardState) {
      // A keyboard change during a press drops the held-menu state, so a stale press cannot
      // capture later keys.
      menuKeyDown = false;
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    if (lastKeyboardState == Configuration.HARDKEYBOARDHIDDEN_NO) {
      switch (event.getAction()) {
      case KeyEvent.ACTION_DOWN:
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
          menuKeyDown = true;
          menuKeyHandled = false;
          handled = true;
          break;

        default:
          if (menuKeyDown) {
            handled = activity.handleKeyDown(keyCode, event);
          }
          break;
        }

        break;

      case KeyEvent.ACTION_UP:
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
          if (!menuKeyHandled) {
            activity.openOptionsMenu();
          }

          menuKeyDown = false;
          menuKeyHandled = false;
          handled = true;
          break;

        default:
          if (menuKeyDown) {
            handled = activity.handleKeyUp(keyCode, event);
            // Keeps the result of the latest combination, so the menu key's release opens the menu
            // only when that key-up was not handled.
            menuKeyHandled = handled;
          }
          break;
        }
        break;

      case KeyEvent.ACTION_MULTIPLE:
        break;
      }
    }
    return handled;
  }

  public MenuKeyListener(ToGoActivity activity) {
    this.activity = activity;
    refreshKeyboardState();
  }

  final ToGoActivity activity;
  private int lastKeyboardState;
}
