package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity$MainField;

/**
 * Connects the slide show activity's field, slide view, bitmap cache and player to the
 * ActionHandler calls.
 */
public class SlideShowHost implements ActionHandler {
  final SlideShowToGoActivity activity;
  private Position pendingSlide;
  
  private SlideShowHost(SlideShowToGoActivity activity)
  {
      this.activity = activity;
      this.pendingSlide = null;
  }
  
  /**
   * The runnable argument is ignored.
   */
  public SlideShowHost(SlideShowToGoActivity slideShowToGoActivity, SlideShowSizeUpdateRunnable slideShowSizeUpdateRunnable)
  {
    this(slideShowToGoActivity);
  }

  @Override
  public void setListener(TileSlot slot)
  {
    // left and top receive the field's size, and right and bottom the slide's content size, not
    // edge coordinates.
    slot.left = this.activity.mainField.getWidth();
    slot.top = this.activity.mainField.getHeight();
    slot.right = SlideShowToGoActivity.getSlideView(this.activity).getContentWidth();
    slot.bottom = SlideShowToGoActivity.getSlideView(this.activity).getContentHeight();
    slot.bitmap = SlideShowToGoActivity.getBitmapCache(this.activity).getBitmap();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Applies the position captured by isEnabled, then clears it. Called without a prior
    // isEnabled, it passes null.
    SlideShowToGoActivity.getPlayer(this.activity).applyPosition(this.pendingSlide, enabled);
    this.pendingSlide = null;
  }

  @Override
  public boolean isEnabled()
  {
    // This has a side effect: it captures the player's current position for the next setEnabled
    // call.
    this.pendingSlide = SlideShowToGoActivity.getPlayer(this.activity).getCurrentPosition();
    return this.pendingSlide != null;
  }

  @Override
  public void reset()
  {
    // Resizes the player to the field's current size and the app's screen size.
    SlideShowPlayer player = SlideShowToGoActivity.getPlayer(this.activity);
    int width = this.activity.mainField.getWidth();
    int height = this.activity.mainField.getHeight();
    IntPair6 screenSize = DocsToGoApp.getInstance().getScreenSize(activity.getAppType());
    player.resize(width, height, screenSize);
  }

  @Override
  public boolean isBusy()
  {
    return SlideShowToGoActivity.isBusy(this.activity);
  }

  @Override
  public void release()
  {
    if (SlideShowToGoActivity$MainField.getPendingTask(activity.mainField) != null)
      SlideShowToGoActivity$MainField.getPendingTask(activity.mainField).cancel();
  }
}
