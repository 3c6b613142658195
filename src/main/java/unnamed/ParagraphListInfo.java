package unnamed;

/**
 * Plain holder; the flags start false and listener starts null.
 */
public final class ParagraphListInfo
{
    public Renderer listener;
    public boolean checked;
    public boolean enabled;
}
