/*
 * Converts strings to upper or lower case with String's own methods. A check at class load tests
 * whether those methods map the plain ASCII alphabet one-to-one, and if they don't, both methods
 * convert char by char with Character instead.
 */
package unnamed;

public class CaseConverter
{

	private static boolean manualCase = false;

	public static String toUpper(String s)
	{
		if (manualCase)
		{
			StringBuffer stringbuffer = new StringBuffer(s);
			// Each char is replaced in place, so the result always has the input's length.
			for (int i = s.length()-1; i >= 0; i--)
			{
				stringbuffer.setCharAt(i, Character.toUpperCase(stringbuffer.charAt(i)));
			}
			return stringbuffer.toString();
		}
		return s.toUpperCase();
	}

	public static String toLower(String s)
	{
		if (manualCase)
		{
			StringBuffer stringbuffer = new StringBuffer(s);
			for (int i = s.length()-1; i >= 0; i--)
			{
				stringbuffer.setCharAt(i, Character.toLowerCase(stringbuffer.charAt(i)));
			}
			return stringbuffer.toString();
		}
		return s.toLowerCase();
	}

	static
	{
		if ("abcdefghijklmnopqrstuvwxyz".toUpperCase().equals("ABCDEFGHIJKLMNOPQRSTUVWXYZ") == false
				|| "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase().equals("abcdefghijklmnopqrstuvwxyz") == false
				|| "abcdefghijklmnopqrstuvwxyz".toLowerCase().equals("abcdefghijklmnopqrstuvwxyz") == false
				|| "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toUpperCase().equals("ABCDEFGHIJKLMNOPQRSTUVWXYZ") == false)
			manualCase = true;
	}
}
