/*
 * Returns the number of pointers that the given MotionEvent carries.
 */
package unnamed;

import android.view.MotionEvent;

class TouchPointCounter
{
  final int countPointers(MotionEvent event)
  {
    return event.getPointerCount();
  }
}
