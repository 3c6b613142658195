package unnamed;

/**
 * A day name in its short and long forms; both fields start null.
 */
public class StringPair
{
    public String shortName;
    public String longName;
}
