/*
 * Times a section in milliseconds, only for modes other than 0, 1 and 2 and only while
 * DebugLog.verbose is false. startTiming runs the garbage collector and sleeps one second before
 * recording the start; stopTiming logs the elapsed time.
 */
package unnamed;

class TimeProfiler
{
  private static long lastTime;

  private TimeProfiler()
  {
  }

  static void startTiming(int mode)
  {
    if (DebugLog.verbose) {
      return;
    }

    if (mode == 0 || mode == 1 || mode == 2) {
      return;
    }

    try {
      System.gc();
      Thread.sleep(1000L);
    }
    catch (InterruptedException e) {
    }

    lastTime = System.currentTimeMillis();
  }

  static void stopTiming(int mode)
  {
    if (!DebugLog.verbose) {
      String message = "Translation Time = " + (System.currentTimeMillis() - lastTime) + " milliseconds";
      if (mode != 0 && mode != 1 && mode != 2) {
        DebugLog.logMessage(message);
      }
    }
  }

  static
  {
    lastTime = 0L;
  }
}
