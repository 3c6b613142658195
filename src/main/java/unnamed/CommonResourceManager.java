package unnamed;

import java.io.InputStream;

public abstract class CommonResourceManager
{
  private static CommonResourceManager instance;

  /**
   * Creates the instance on first use and returns the same object afterwards.
   */
  public static CommonResourceManager getInstance()
  {
    if (instance == null) {
      instance = createInstance();
    }

    return instance;
  }

  // Tries the known platform implementations in turn
  private static CommonResourceManager createInstance()
  {
    CommonResourceManager manager;
    try {
      manager = (CommonResourceManager)Class.forName("com.quanetro.dxtg.common.resmgr.blackberry.BlackBerryCommonResourceManager").newInstance();
    } catch (Exception firstError) {
      try {
        manager = (CommonResourceManager)Class.forName("unnamed.AndroidResourceProvider").newInstance();
      } catch (Exception secondError) {
        try {
          manager = (CommonResourceManager)Class.forName("com.quanetro.pub.library.BlackBerryPUBResourceManager").newInstance();
        } catch (Exception thirdError) {
          try {
            manager = (CommonResourceManager)Class.forName("com.quanetro.dxtg.dtsync.resmgr.blackberry.BlackberryDTSyncResourceManager").newInstance();
          }
          catch (Exception lastError)
          {
            // Only the last failure is wrapped; the earlier exceptions are discarded.
            throw new DocsToGoException(lastError);
          } } }
    }
    return manager;
  }

  public abstract String getString(int id);

  protected abstract void onLog(int code, String title, String message);

  public abstract String getDescription(int id);

  public abstract InputStream openAsset(int id);

  /**
   * Type 0 logs labels 1 and 2, type 1 logs labels 3 and 4. Any other type uses label 0 for both
   * title and message.
   */
  public void reportError(int type)
  {
    int i = 0;
    int j = 0;
    switch (type) {
    case 0:
      i = 1;
      j = 2;
      break;
    case 1:
      i = 3;
      j = 4;
      break;
    }

    onLog(0, getString(i), getString(j));
  }
}
