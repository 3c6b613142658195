/*
 * Timer task that fades a PageViewer's overlay while it is not rendering. Each idle run lowers the
 * alpha by 30, clamped at 0 (e.g. 50, 20, 0), and hides the overlay and cancels itself once it
 * reaches 0. Each idle run notifies listeners with code 10.
 */
package unnamed;

import java.util.TimerTask;

final class IdleTimeoutTask extends TimerTask
{
  private PageViewer player;
  private ListenerRegistry callback;

  public IdleTimeoutTask(PageViewer player, ListenerRegistry callback)
  {
    this.player = null;
    this.callback = null;
    this.player = player;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    if (!this.player.isRenderBusy()) {
      int alpha = this.player.getOverlayAlpha();
      int newAlpha = Math.max(0, alpha - 30);
      if (newAlpha == 0) {
        this.player.setShowOverlay(false);
        this.cancel();
      }
      else {
        this.player.setOverlayAlpha(newAlpha);
      }

      this.callback.notifyListeners(10, new MarkerRecord());
    }

  }
}
