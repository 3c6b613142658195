/*
 * Adds seven public settings to DocumentView, each numeric one starting at -1 and the flag
 * starting false.
 */
package unnamed;

public class ConfigState extends DocumentView
{
    public boolean enabled;

    public byte level2;

    public int offset2;

    public byte kind;

    public double scale2;

    public byte channel;

    public double threshold;

    public ConfigState()
    {
        enabled = false;
        level2 = -1;
        offset2 = -1;
        kind = -1;
        scale2 = -1.0D;
        channel = -1;
        threshold = -1.0D;
    }
}
