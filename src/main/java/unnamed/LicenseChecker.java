/*
 * Counts the app's registration number as a valid key only when it is non-null, non-empty and does
 * not start with "423".
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class LicenseChecker
{
  public boolean hasValidKey()
  {
    ContextHolder holder = DocsToGoApp.getContextHolder();
    return (holder.regiNumber != null) && (holder.regiNumber.length() > 0) && (!holder.regiNumber.startsWith("423"));
  }
}
