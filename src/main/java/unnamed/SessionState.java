package unnamed;

/**
 * Per-session fields. zoomLevel starts at 1000, and the resolvers and models start null.
 */
public class SessionState {
    public boolean dirty = false;
    public int zoomLevel = 1000;
    public Document2 fileInfo;
    public DrawingContext fontResolver = null;
    public DrawingContext colorResolver = null;
    public CellStyle helper = null;
    public RunProperties contentModel = null;
    public RangeListener pageSetup;
    public ListenerRegistry pageView;
    public TypedObjectFactory printer;
}
