package unnamed;

/**
 * Plain name/value holder; both fields start null.
 */
public class StringPair
{
    public String name;
    public String value;
}
