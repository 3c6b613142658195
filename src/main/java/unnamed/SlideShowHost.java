package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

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
    slot.left = this.activity.slideView.getWidth();
    slot.top = this.activity.slideView.getHeight();
    slot.right = SlideShowToGoActivity.getSlideView(this.activity).getContentWidth();
    slot.bottom = SlideShowToGoActivity.getSlideView(this.activity).getContentHeight();
    slot.bitmap = SlideShowToGoActivity.getBitmapCache(this.activity).getBitmap();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Applies the position captured by isEnabled, then clears it. Called without a prior
    // isEnabled, it passes null.
    SlideShowToGoActivity.getPlayer(this.activity).setSnapshot(this.pendingSlide, enabled);
    this.pendingSlide = null;
  }

  @Override
  public boolean isEnabled()
  {
    // This has a side effect: it captures the player's current position for the next setEnabled
    // call.
    this.pendingSlide = SlideShowToGoActivity.getPlayer(this.activity).getSnapshot();
    return this.pendingSlide != null;
  }

  @Override
  public void reset()
  {
    // Lays the player out again at the field's current size and the zoom the settings keep.
    SlideShowController player = SlideShowToGoActivity.getPlayer(this.activity);
    int width = this.activity.slideView.getWidth();
    int height = this.activity.slideView.getHeight();
    player.insertAt(width, height, SlideShowToGoActivity.getOutlineScale(activity));
  }

  @Override
  public boolean isBusy()
  {
    return SlideShowToGoActivity.isBusy(this.activity);
  }

  @Override
  public void release()
  {
    if (SlideShowToGoActivity.MainField.getPendingTask(activity.slideView) != null)
      SlideShowToGoActivity.MainField.getPendingTask(activity.slideView).cancel();
  }
}
