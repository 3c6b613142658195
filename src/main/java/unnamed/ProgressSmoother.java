package unnamed;

/** the ProgressSmoother maps the progress of a sub-step onto its share of an overall
 *  progress range and reports the result to a parent.
 */
public class ProgressSmoother implements FloatPredicate {
   private float step = 0;
   private float progress = 0;
   private float reported = 0;

   private int total = 0;
   private int threshold = 0;
   private int lastIndex = 0;

   private FloatPredicate target;

   public ProgressSmoother( FloatPredicate parent ) {
      target = parent;
      reset();
   }

   public int percent() {
      // Completed steps plus the whole current step.
      return (int)(progress + step );
   }

   public void setRange( int bound, int increment ) {
      if( increment < 0 )
         increment = 0;

      if( bound < 0 )
         bound = 0;

      total = bound;
      threshold = increment;
      lastIndex = 0;
   }

   /** request an update using the supplied progress value
    * @param p float fraction of completion of the current step*/
   @Override
   public boolean accept( float p ) {
      // The fraction is scaled by total; with total 100, p 0.25 gives index 25.
      return advanceTo((int)(total * p));
   }

   public boolean advanceTo( int index ) {
      boolean result = false;
      // Reports only when index has moved at least threshold since the last report. Example:
      // progress 40, step 20, total 100, index 50 gives 50, sent as 0.5.
      if( index >= lastIndex + threshold && total > 0 ) {
         float temp = progress + ( index * step ) / total;
         result = target.accept( temp / 100F );
         lastIndex = index;
      }
      return result;
   }

   public void finish() {
      target.accept( 1 );
   }

   public void addStep( float value ) {
      if( value < 0 )
         value = 0;

      if( value > 100F )
         value = 100F;

      // Folds the finished step into progress. The parent is told only once progress has moved
      // more than half a point since the last report.
      progress += step;

      if( progress - reported > 0.5 ) {
         target.accept( progress / 100F );
         reported = progress;
      }

      // Clamps the new step so that progress plus step never exceeds 100.
      if( progress + value > 100F )
         value = 100F - progress;

      step = value;
      lastIndex = 0;
   }

   public void reset() {
      target.accept(0);
      step = reported = progress = 0;
      // Defaults: total 100, with a report every 10 index units.
      total = 100;
      threshold = 10;
      lastIndex = 0;
   }
}
