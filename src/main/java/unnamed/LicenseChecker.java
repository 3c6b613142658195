package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class LicenseChecker
{
  public boolean hasValidKey()
  {
    ContextHolder holder = DocsToGoApp.getContextHolder();
    // Null, empty, and keys with this prefix are all reported as invalid.
    return (holder.registrationKey != null) && (holder.registrationKey.length() > 0) && (!holder.registrationKey.startsWith("423"));
  }
}
