package unnamed;

import android.text.format.Time;

public class ExpiryChecker {
   // day of month, month (zero-based), year
   public static final int[] expiryDate = new int[]{19, 5, 2012};

   /**
    * Only levels 6, 9 and 22 can expire; all others return false. The set time is midnight, so any
    * moment after the start of the expiry day counts as expired.
    */
   public static boolean isExpired() {
      boolean result;
      if(Defaults.level != 6 && Defaults.level != 9 && Defaults.level != 22) {
         result = false;
      } else {
         long now = System.currentTimeMillis();
         Time current = new Time();
         current.set(now);
         Time expiry = new Time();
         expiry.set(expiryDate[0], expiryDate[1], expiryDate[2]);
         if(Time.compare(current, expiry) > 0) {
            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }
}
