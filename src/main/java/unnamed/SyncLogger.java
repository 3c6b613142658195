/*
 * Static log entry point that forwards each message to instance's write when instance is set and
 * drops it otherwise; the static block tries to load a named class and ignores any failure.
 */
package unnamed;

public abstract class SyncLogger
{
  protected static SyncLogger instance;

  public SyncLogger()
  {
  }

  public static synchronized void log(String message)
  {
    if (instance != null) {
      instance.write(message);
    }

  }

  protected abstract void write(String message);

  static
  {
    instance = null;

    try {
      Class.forName("com.quanetro.dxtg.common.sync.blackberry.BBSyncLogger");
    }
    catch (Throwable throwable) {
    }

  }
}
