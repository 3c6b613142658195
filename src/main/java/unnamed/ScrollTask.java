package unnamed;

import java.util.TimerTask;

/**
 * Timer task that animates the horizontal scroll position toward its target.
 */
class ScrollTask extends TimerTask {
    
    /** The view being scrolled. */
    final PageViewer owner;
    
    /** The record passed to listeners on each step. */
    private MarkerRecord event = new MarkerRecord();
    
    /** The ending scroll position. */
    private int targetScroll = 0;
    
    /**
     * Scrolls the view.
     * 
     * @param caller The page view for the event.
     */
    public ScrollTask(PageViewer caller) {
        owner = caller;
        
        // center the content when its width differs from the view
        if (owner.viewWidth != caller.layout.getWidth()) {
            // Half the width difference, negated: a view of 800 and a layout of 600 give -100.
            // Equal widths leave the target at 0.
            targetScroll = -((owner.viewWidth - caller.layout.getWidth()) >> 1);
        }
    }
    
    @Override
    public void run() {
        boolean truth = false;
        
        if (owner.scrollX == targetScroll) {
            // animation complete, cancel the timer
            owner.flinging = false;
            // TimerTask.cancel stops only this task; the Timer itself keeps running.
            super.cancel();
        }
        else {
            if (targetScroll < owner.scrollX) {
                truth = true;
            }
            
            if (truth) {
                // Moves at most 20 per tick and clamps, so the target is never overshot.
                owner.scrollX = Math.max(targetScroll, owner.scrollX - 20);
            }
            else {
                owner.scrollX = Math.min(targetScroll, owner.scrollX + 20);
            }
        }
        
        // Listeners are notified on every tick, including the one that ends the animation.
        owner.dispatcher.notifyListeners(10, event);
    }
}
