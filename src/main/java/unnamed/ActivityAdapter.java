/*
 * Holds an activity and answers each registration-finished callback by doing nothing.
 */
package unnamed;

import com.quanetro.dxtg.ptg.android.JARCallbackActivity;

public class ActivityAdapter implements RegistrationListener {

   final JARCallbackActivity activity;

   public ActivityAdapter(JARCallbackActivity activity0) {
      this.activity = activity0;
   }

   @Override
   public void onRegistrationFinished() {
   }
}
