/*
 * Static logging switches and helpers. Only info produces output, handing tag and message to
 * android.util.Log at info level. The other log methods have empty bodies, so calling them has no
 * effect whatever the flag values.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.Stack;

public class DebugLog
{
	public static boolean enabled = false;

	public static boolean verbose = false;
	public static boolean traceEnabled = false;

	private static String logFileName = "AppDebugLog.txt";
	private static File logFile = null;
	private static int maxDepth = 3;
	private static String lineSeparator = "\r\n";
	private static Stack callStack = new Stack();
	private static IntStack lock = new IntStack();
	/**
	 * Captured once, when the class is first initialized.
	 */
	private static long startTime = System.currentTimeMillis();


	public static void logMessage(String text)
	{
	}

	public static void info(String tag, String message)
	{
		Log.i(tag, message);
	}

	public static void logIf(boolean test, Object t, String message)
	{
	}

	public static void logWithFlag(boolean stop, String message)
	{
	}


	public static void logWarning(String message)
	{
	}

	public static void logError(String message)
	{
	}
}
