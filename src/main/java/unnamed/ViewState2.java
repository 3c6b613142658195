package unnamed;

/**
 * Plain holder; the flags start false and listener starts null.
 */
public final class ViewState2
{
    public Renderer listener;
    public boolean checked;
    public boolean enabled;
}
