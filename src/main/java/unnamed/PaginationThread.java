package unnamed;

/**
 * Background thread that paginates and renders the pages of a document.
 */
class PaginationThread extends Thread implements OnValueChangeFilter {
    
    /**
     * The model to use during the layout.
     */
    private GridModel document = null;

    /**
     * The source document.
     */
    private DocumentInfo source = null;

    /**
     * The object that performs paging of the document being rendered.
     */
    private RowColumnEditor paginator = null;

    /**
     * The repository for broadcast listeners.
     */
    private ListenerRegistry listener = null;
    
    /**
     * Progress meter for the loading.
     */
    private ValueMessage progress = new ValueMessage();

    /**
     * Starting page for pagination.
     */
    private int pageStart = 0;

    /**
     * Ending page for pagination.
     */
    private int pageEnd = 0;

    /**
     * Flag indicating that the layout has been canceled.
     */
    private boolean cancelled = false;
    
    /**
     * Constructor.
     */
    public PaginationThread(GridModel document, DocumentInfo source, int pageStart, int pageEnd) {
        this.document = document;
        this.source = source;
        this.paginator = this.source.getFontManager();
        this.listener = this.source.getSettings();
        this.pageStart = pageStart;
        this.pageEnd = pageEnd;
    }
    
    /**
     * Cancels the pagination.
     */
    public synchronized void cancel() {
        // Takes effect at the next check in run or in accept.
        cancelled = true;
    }
    
    @Override
    public boolean accept(int value, boolean flag) {
        // This object is passed to the renderer as its filter, so a cancel is also seen inside the
        // renderer.
        return !cancelled;
    }
    
    @Override
    public void run() {
        try {
            // Initialize painting components.
            RenderSink output = source.createBitmap(pageStart, pageEnd);
            Painter painter = source.createRenderer(output);

            // Initialize pagination components.
            GridRenderer renderer = new GridRenderer(document, output, painter, source.getFileAccess(), this, source, false);
            renderer.startLayout();
            renderer.setSize(pageStart, pageEnd);
            int pageW = renderer.scaledWidth();
            int pageH = renderer.scaledHeight();
            int totalPages = document.getSize();

            // The percent is integer math: page 3 of 8 reports 37. With zero pages the loop never
            // runs, so there is no division by zero.
            for (int i = 0; i < totalPages && !cancelled; i += 1) {
                // Update progress meter.
                progress.value = 100 * i / totalPages;
                listener.notifyListeners(12, progress);
                if (cancelled) {
                    break;
                }
                
                // Paginate the page.
                if (!paginator.isEditable(i, pageW, pageH)) {
                    // Pages the paginator reports as editable are skipped without rendering.
                    renderer.goToPage(i, 0, 0);
                    // Stop when cancelled or when the page could not be rendered.
                    if (cancelled || !paginator.onRemove(i, output, 0, 0, pageW, pageH)) {
                        break;
                    }
                }

            }
            
            // Indicate layout completion.
            progress.value = 100;
            // This is sent after a cancel or an early break too, so listeners always see 100 on a
            // normal exit.
            listener.notifyListeners(12, progress);

        } catch (Throwable t) {
            // In verbose mode the error text is stored and completion is reported. Otherwise only
            // the text is rethrown, without the original throwable as cause.
            if (DebugLog.verbose) {
                RevisionLabels.label = t.toString();
                progress.value = 100;
                listener.notifyListeners(12, progress);
            } else {
                throw new RuntimeException(t.toString());
            }
        }
    }
    
}
