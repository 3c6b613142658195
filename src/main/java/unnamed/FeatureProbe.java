/*
 * Reports whether an optional feature is available: a static block tries to load a class by name
 * and ignores any failure, then isSupported asks provider, when set, for its check.
 */
package unnamed;

public abstract class FeatureProbe {
   protected static FeatureProbe provider = null;

   static
   {
      try
      {
         // Load the optional provider class, if present.
         Class.forName("com.quanetro.dxtg.common.sync.blackberry.BBFSInfoProvider");         //$NON-NLS-1$
      }
      catch (Throwable t)
      {
          // not supported
      }
   }

   public static boolean isSupported()
   {
      boolean isSupported = false;
      if (provider != null)
      {
         // Any Throwable from the check, errors included, leaves the result false instead of
         // propagating.
         try
         {
            isSupported = provider.checkSupported();
         }
         catch (Throwable t)
         {
            // not supported
         }
      }
      return isSupported;
   }

   protected abstract boolean checkSupported();
}
