/*
 * Drives a decelerating fling by reposting itself to the view and passing per-frame x and y steps
 * to updatePosition. start derives a constant deceleration from screen density and scroll
 * friction, then the duration, the total distance and how the speed splits between the axes. run
 * computes the distance at the elapsed time, subtracts what was already covered, and stops once
 * the time or the distance runs out, or when updatePosition throws.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public abstract class FlingAnimator implements Runnable
{
	private View view;
	private int startVelocity;
	private int duration;
	private float deceleration;
	private long startTime;
	private int maxDistance, distanceCovered;
	private float xScale;
	private float yScale;
	private int maxX;
	private int maxY;
		
	public FlingAnimator(int velocity, int dx, int dy, Activity activity, View view)
	{
		this.view = view;
		start(velocity, dx, dy, activity);
	}
	
	public void cancel()
	{
		startVelocity = 0;
		duration = 0;
		view.removeCallbacks(this);
	}
	
	public abstract void updatePosition(int x, int y);
	
	public void start(int velocity, int dx, int dy, Activity activity)
	{
		deceleration = activity.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * ViewConfiguration.getScrollFriction();
		startVelocity = velocity;
		// Time to stop in milliseconds: velocity 2000 against deceleration 1000 gives 2000 ms, and
		// maxDistance below is then 2000.
		duration = (int)(startVelocity * 1000 / deceleration);
		
		startTime = AnimationUtils.currentAnimationTimeMillis();
		// With zero velocity both scales fall back to 1, since dividing by it is not possible.
		xScale = startVelocity == 0 ? 1 : (float)dx/startVelocity;
		yScale = startVelocity != 0 ? (float)dy/startVelocity : 1;
		maxDistance = (int)(startVelocity*startVelocity/(2.0f*deceleration));
		distanceCovered = 0;
		maxX = view.getWidth() * 2/3;
		maxY = view.getHeight() * 2/3;
		view.post(this);		
	}
	
    public void run()
    {
        int time = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (time < duration)
        {
            float seconds = time/1000.0f;
			float icd = startVelocity * seconds - deceleration * seconds * seconds/2.0f;
			float cd = icd - distanceCovered;
			int dx = Math.round(xScale * cd);
			int dy = Math.round(yScale * cd);
			
			// Each step is capped at two thirds of the view size, and each cap adds 100 ms to
			// duration.
			if (dx > maxX)
			{
				dx = maxX;
				duration += 100;
			}
			if (dy > maxY)
			{
				dy = maxY;
				duration += 100;
			}
            
            try
            {
            	updatePosition(dx, dy);
            }
            catch (Throwable e)
            {
            	e.printStackTrace();
            	cancel();
            }
			
			// The running total keeps only whole units, so the fraction dropped here is counted
			// again in the next frame's cd.
			distanceCovered = (int)(distanceCovered + cd);
        }
        if (time < duration && distanceCovered < maxDistance)
        {
        	view.post(this);
        }
        else
        {
        	cancel();
        }
    }
}
