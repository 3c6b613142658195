package unnamed;

/**
 * What Session hands to a new TextDocumentView: the document model and the listener it reports ranges
 * to (both the word model), the object pool, the listener registry, the view width (lineLimit, 1000
 * unless set) and the compatibility flag the layout uses (fastMode), the two drawing surfaces, the
 * previous view's selection (baseline, null on the first view) and the layout settings
 * (styleConfig).
 */
public class SessionState {
    public boolean fastMode = false;
    public int lineLimit = 1000;
    public WordDocumentModel document;
    public DrawingContext canvas = null;
    public DrawingContext buffer = null;
    public CellStyle styleConfig = null;
    public RunProperties baseline = null;
    public RangeListener highlighter;
    public ListenerRegistry dispatcher;
    public TypedObjectFactory pool;
}
