/*
 * A fading overlay bar that holds zoom controls inflated from the layout named "ptg_toolbar". It
 * starts hidden. show(true) fades it in and then starts a timer, and a ToolBarHandler message
 * calls show(false) after the display time to fade it out. Calling show(true) while the bar is
 * visible restarts that timer and stops any fade that is running.
 */
package com.quanetro.dxtg.ptg.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

public class ToolBar extends RelativeLayout
{
   /**
    * Fade duration in milliseconds.
    */
   private static final int     ANIM_TIME      = 500;
   /**
    * Delay in milliseconds before the bar hides itself after it has fully faded in.
    */
   private static final int     DISP_TIME      = 3000;
   private ToolBarHandler       hideHandler    = new ToolBarHandler();
   private static final int     MSG_HIDE       = 1;
   public ZoomControls          zoomControls;

   public ToolBar(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates directly into this layout (attachToRoot is true), so findViewById below searches
      // the inflated children.
      inflater.inflate(ResourceHelper.getLayoutId("ptg_toolbar"), this, true); 
      zoomControls = (ZoomControls)findViewById(ResourceHelper.getViewId("ptg_zoom_controls"));

      // Starts hidden, so the first show(true) takes the fade-in path instead of the already-shown
      // path.
      setVisibility(View.GONE);
   }

   public void show(final boolean show)
   {
      if (show)
      {
         // Drops any pending auto-hide so the timer starts fresh from this call.
         hideHandler.removeMessages(MSG_HIDE);

         if (isShown())
         {
            // Detaches the listener first, so that clearing a running fade-out does not reach its
            // onAnimationEnd and set the bar to GONE while it should stay visible.
            if (getAnimation() != null)
               getAnimation().setAnimationListener(null);
            clearAnimation();
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);

            return;
         }
      }
      else
      {
         // Hiding a bar that is already not shown is a no-op, so a late MSG_HIDE does no harm.
         if (!isShown())
            return;
      }

      // Alpha runs 0→1 to show or 1→0 to hide.
      AlphaAnimation anim = new AlphaAnimation((show) ? 0 : 1, (show) ? 1 : 0);
      anim.setAnimationListener(new AnimationListener()
      {
         public void onAnimationStart(Animation animation)
         {
         }

         public void onAnimationRepeat(Animation animation)
         {
         }

         public void onAnimationEnd(Animation animation)
         {
            // When a fade-in ends, the hide timer is scheduled. When a fade-out ends, the bar is
            // removed from layout.
            if (show)
               hideHandler.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
            else
               setVisibility(View.GONE);
         }
      });

      // Must be visible during the fade-out as well, otherwise the animation would not be drawn.
      setVisibility(View.VISIBLE);
      anim.setDuration(ANIM_TIME);
      anim.startNow();
      startAnimation(anim);
   }

   /**
    * Created on the constructing thread's looper, so the delayed hide runs on the UI thread.
    */
   private class ToolBarHandler extends Handler
   {
      public void handleMessage(Message m)
      {
         switch (m.what)
         {
            case MSG_HIDE:
               show(false);
               break;
         }
      }
   }
}
