/*
 * Routes input, drawing and page navigation to one of three views chosen by state: 0 uses
 * primaryEngine, 1 uses secondaryEngine, 2 uses the PageViewer in gestures, and the initial -1
 * uses none. Only setState and restart change state; setState carries the current page over to the
 * new view, announces the change as event type 9 and redraws. The controller listens on the shared
 * ListenerRegistry for event types 2 and 10 and marks dirty when the page viewer needs redrawing,
 * which syncEngine clears. The constructor builds both engines and the viewer, and setPrimary or
 * initEngine can later replace the primary engine.
 */
package unnamed;

public class ViewController implements ValueListener
{
    public SlideEditor primaryEngine = null;
    private SlideEditor secondaryEngine = null;
    private PageViewer gestures = null;
    private GridModel screen = null;
    private DocumentInfo display = null;
    private int state = -1;
    // -1 and -2 select a fit mode, positive values scale the base size in thousandths
    private int zoomLevel = -1;
    private ListenerRegistry eventBus = null;
    private RenderConfig config = null;
    private int lastPosition = -1;
    private int lastScroll = -1;
    private boolean dirty = false;
    private int baseWidth = 400;
    private int baseHeight = 300;

    public ViewController( RenderConfig config )
    {
        this.config = config;
        this.display = config.palette;
        this.eventBus = this.display.getSettings();
        this.screen = config.layout;
        // Builds the primary engine in mode 0. The secondary below gets the same inputs except
        // lastEdit, which takes brushAccent instead of brushBackground, and it runs in mode 1.
        this.initEngine( config.layout, config.pen, this.display.getStorage(), this.display
                .getSettings(), config.width, config.brushForeground, config.brushBackground );
        RenderState secondaryState = new RenderState();
        secondaryState.document = config.layout;
        secondaryState.stylesheet = config.pen;
        secondaryState.selection = this.display.getStorage();
        secondaryState.viewState = this.display.getSettings();
        secondaryState.scale = config.width;
        secondaryState.pendingEdit = config.brushForeground;
        secondaryState.lastEdit = config.brushAccent;
        this.secondaryEngine = new SlideEditor( secondaryState );
        this.secondaryEngine.setMode( 1 );
        // The starting zoom comes from config.height, and restart reads it from there again.
        this.zoomLevel = config.height;
        this.gestures = new PageViewer( config.layout, this.display,
                config.paintPrimary, config.paintSecondary, config.stroke );
        // Takes the secondary engine off event types 1, 2 and 5 on the shared registry, so those
        // events are not delivered to it through this registry.
        this.eventBus.removeListener( 1, this.secondaryEngine );
        this.eventBus.removeListener( 2, this.secondaryEngine );
        this.eventBus.removeListener( 5, this.secondaryEngine );
        this.eventBus.addListener( 10, this );
        this.eventBus.addListener( 2, this );
        // Scales the 400 by 300 base size by the larger screen side over 320: a 480-pixel side
        // gives 1.5 and so 600 by 450, while sides up to 320 keep the defaults.
        int max = Math.max( this.display.getScreenHeight(), this.display.getScreenWidth() );

        if ( max > 320 )
        {
            float scale = ( float ) max / 320.0F;
            this.baseWidth = ( int ) ( 400.0F * scale );
            this.baseHeight = ( int ) ( 300.0F * scale );
        }
    }

    /**
     * Only -1, -2 and positive levels act, and 0 or other negatives leave the viewer as it is.
     * Level 1500 on a 400 by 300 base without the swap calls goToPosition(450, 600), height first.
     */
    private void applyZoom()
    {
        if ( this.zoomLevel == -1 )
        {
            this.gestures.fitToWidth();
        }
        else if ( this.zoomLevel == -2 )
        {
            this.gestures.resetView();
        }
        else if ( this.zoomLevel > 0 )
        {
            int width = this.baseWidth;
            int height = this.baseHeight;

            // When getTotal is at least getDepth, width and height trade places before scaling.
            if ( this.screen.getTotal() >= this.screen.getDepth() )
            {
                int swap = height;
                height = width;
                width = swap;
            }

            this.gestures.goToPosition( height * this.zoomLevel / 1000, width * this.zoomLevel / 1000 );
        }
    }

    public SlideEditor getPrimary()
    {
        return this.primaryEngine;
    }

    /**
     * State 3 is folded into 2, so state never holds 3.
     */
    public void setState( int newState )
    {
        if ( newState == 3 )
        {
            newState = 2;
        }

        // The page is read before state changes because getCurrentPage asks whichever view the old
        // state selects; leaving state 1 gives page 0.
        int page = this.getCurrentPage();
        int previous = this.state;
        this.state = newState;
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.setAutoScroll( true );
                this.primaryEngine.scrollToOffset( page );
                this.gestures.stop();
                break;
            case 1:
                this.primaryEngine.setAutoScroll( false );
                this.secondaryEngine.init();
                this.secondaryEngine.scrollToOffset( page );
                this.gestures.stop();
                break;
            case 2:
                this.gestures.startPrefetch();
                this.primaryEngine.setAutoScroll( false );
                this.applyZoom();
                this.gestures.setCurrentPage( page );
                break;
        }

        // Listeners on event type 9 get the old state in width and the new state in height.
        ColorEntry change = new ColorEntry();
        change.width = previous;
        change.height = this.state;
        this.eventBus.notifyListeners( 9, change );
        // States outside 0 to 2 skip the switch but are still announced; syncEngine then does
        // nothing for them.
        this.syncEngine();
    }

    @Override
    public void onValue( int type, Sized value )
    {
        switch ( type )
        {
            case 2:
                if ( this.state == 2 )
                {
                    this.gestures.startPrefetch();
                }

                break;
            case 10:
                if ( this.state == 2 )
                {
                    switch ( value.size() )
                    {
                        case 10:
                            // Shows the overlay at full alpha once per page change, with the page
                            // remembered in lastPosition.
                            if ( this.gestures.getCurrentPage() != this.lastPosition )
                            {
                                this.gestures.setOverlayAlpha( 255 );
                                this.gestures.setShowOverlay( true );
                                this.lastPosition = this.gestures.getCurrentPage();
                            }

                            break;
                        case 11:
                            // A size of 11 must come with a TypeCodeItem or the cast throws.
                            // lastScroll moves only after a step of at least 10 or when enabled is
                            // set: from the initial -1, a count of 9 already qualifies.
                            TypeCodeItem item = ( TypeCodeItem ) value;

                            if ( item.count - this.lastScroll >= 10 || item.enabled )
                            {
                                this.lastScroll = item.count;
                            }

                            break;
                        case 12:
                            this.gestures.startAnimation();
                            break;
                    }

                    // Set for every type-10 event in state 2, unknown sizes included, until
                    // syncEngine redraws the viewer.
                    this.dirty = true;
                }

                break;
        }
    }

    /**
     * Replaces primaryEngine with a new engine in mode 0 with smooth scrolling off; the old engine
     * is not stopped here.
     */
    public void initEngine( GridModel document, RectCallback stylesheet, ObjectTypeCodec selection, ListenerRegistry viewState, int scale, Painter pendingEdit, Painter lastEdit )
    {
        RenderState engineState = new RenderState();
        engineState.document = document;
        engineState.stylesheet = stylesheet;
        engineState.selection = selection;
        engineState.viewState = viewState;
        engineState.scale = scale;
        engineState.pendingEdit = pendingEdit;
        engineState.lastEdit = lastEdit;
        this.config.width = scale;
        this.primaryEngine = new SlideEditor( engineState );
        this.primaryEngine.setMode( 0 );
        this.primaryEngine.setSmoothScroll( false );
    }

    public void setPrimary( SlideEditor editor )
    {
        this.primaryEngine = editor;
    }

    public void setPaused( boolean paused )
    {
        this.gestures.setAsyncLoad( paused );
    }

    /**
     * Sets state directly rather than through setState, so no type 9 event is sent and no page is
     * carried over. The viewer is started unless keepGestures is set, and always while state is
     * still -1. Editing or keepGestures selects state 0, otherwise 2; zoom returns to
     * config.height and scrollBy then applies the size.
     */
    public void restart( boolean editing, boolean keepGestures, int width, int height )
    {
        this.primaryEngine.setAutoScroll( editing || keepGestures );
        if ( !keepGestures || this.state == -1 )
        {
            this.gestures.start();
        }

        this.primaryEngine.init();
        if ( keepGestures || editing )
        {
            this.state = 0;
        }
        else
        {
            this.state = 2;
        }

        this.zoomLevel = this.config.height;
        this.primaryEngine.setZoomLimit( this.config.width );
        this.scrollBy( width, height );
    }

    public void dispatchTouch( Position position, boolean pressed )
    {
        if ( this.state == 0 )
        {
            this.primaryEngine.restoreView( position, pressed );
        }
    }

    /**
     * Only state 0 renders; any other state empties area and returns false. Like draw, commit and
     * tryFinishGesture it is synchronized, so these four never run at once on one controller.
     */
    public synchronized boolean render( SizedRect area )
    {
        boolean rendered = false;
        switch ( this.state )
        {
            case 0:
                rendered = this.primaryEngine.layoutSingle( area );
                break;
            default:
                area.setBounds( 0, 0, 0, 0 );
        }

        return rendered;
    }

    public void dispatchFrame( SizedRect area, SizedRect clip )
    {
        if ( this.state == 0 )
        {
            this.primaryEngine.layoutPair( area, clip );
        }
    }

    public boolean scrollBy( int width, int height )
    {
        // The returned flag reflects only the primary engine's resize. In state 2 the zoom is
        // applied again, the viewer redrawn and prefetching restarted.
        boolean changed = this.primaryEngine.resizeView( width, height );
        this.gestures.setViewSize( width, height );
        if ( this.state == 2 )
        {
            this.applyZoom();
            this.syncEngine();
            this.gestures.startPrefetch();
        }

        return changed;
    }

    /**
     * Goes to the primary engine's handleKey in state 0 and to the viewer's drag in state 2; other
     * states report false.
     */
    public boolean handleDrag( int x, int y, int action )
    {
        boolean handled;

        switch ( this.state )
        {
            case 0:
                handled = this.primaryEngine.handleKey( x, y, action );
                break;
            case 2:
                handled = this.gestures.drag( x, y );
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Goes to pressAt in state 0 and to beginDrag in state 2; other states report false.
     */
    public boolean handleFling( int x, int y, int velocityX, int velocityY )
    {
        boolean handled;

        switch ( this.state )
        {
            case 0:
                handled = this.primaryEngine.pressAt( x, y, velocityX, velocityY );
                break;
            case 2:
                handled = this.gestures.beginDrag( x, y );
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public Painter getViewport()
    {
        return this.primaryEngine.getCanvas();
    }

    public synchronized void draw( SizedRect area )
    {
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.setViewRect( area );
                break;
            default:
                area.setBounds( 0, 0, 0, 0 );
        }
    }

    /**
     * Equal values are skipped; otherwise the zoom is applied to the viewer whatever the state,
     * and then the active view is redrawn.
     */
    public void setZoom( int zoom )
    {
        if ( zoom != this.zoomLevel )
        {
            this.zoomLevel = zoom;
            this.applyZoom();
            this.syncEngine();
        }
    }

    public void setOffset( int x, int y )
    {
        this.gestures.zoomAt( x, y );
    }

    /**
     * Goes to handleMove in state 0 and to endDrag in state 2; other states report false.
     */
    public boolean handleTap( int x, int y, int action )
    {
        boolean handled;

        switch ( this.state )
        {
            case 0:
                handled = this.primaryEngine.handleMove( x, y, action );
                break;
            case 2:
                handled = this.gestures.endDrag( x, y );
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public Painter getContentBounds()
    {
        return this.primaryEngine.getBackCanvas();
    }

    /**
     * Moves the active view to page; in state 1 and other states only the redraw happens.
     */
    public void setPosition( int page )
    {
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.scrollToOffset( page );
                break;
            case 2:
                this.gestures.setCurrentPage( page );
        }

        this.syncEngine();
    }

    public boolean isInside( int x, int y )
    {
        return this.primaryEngine.isOutside( x, y );
    }

    public void applyAction( int x, int y, int code )
    {
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.applyCommand( x, y, code );
                break;
            case 1:
                this.secondaryEngine.applyCommand( x, y, code );
                break;
            case 2:
                // In state 2 the viewer scrolls and redraws only while DebugLog.verbose is false.
                if ( !DebugLog.verbose )
                {
                    this.gestures.onKeyScroll( x, y );
                    this.gestures.draw();
                }
        }

    }

    public void clearCaches()
    {
        this.primaryEngine.reset();
    }

    public void applyLayer( int layer )
    {
        if ( this.state == 0 )
        {
            this.primaryEngine.setDragUnit( layer );
        }
    }

    /**
     * In state 0 each nonzero delta scrolls on its own, with false for dx and true for dy. In
     * state 2 both deltas go to the viewer, which then redraws.
     */
    public void adjustOffsets( int dx, int dy )
    {
        switch ( this.state )
        {
            case 0:
                if ( dx != 0 )
                {
                    this.primaryEngine.scrollAxis( false, dx );
                }

                if ( dy != 0 )
                {
                    this.primaryEngine.scrollAxis( true, dy );
                }

                break;
            case 2:
                this.gestures.scrollBy( dx, dy );
                this.gestures.draw();
        }

    }

    public SizedRect getOverlay()
    {
        return this.primaryEngine.getBounds();
    }

    public void stopAnimations()
    {
        this.gestures.dispose();
    }

    /**
     * Stops both engines' renderers and the viewer, while flushEngine restarts only the primary
     * renderer.
     */
    public void releaseAll()
    {
        this.primaryEngine.stopRenderer();
        this.secondaryEngine.stopRenderer();
        this.gestures.stop();
    }

    public void flushEngine()
    {
        this.primaryEngine.startRenderer();
    }

    public int getState()
    {
        return this.state;
    }

    /**
     * When the primary engine cannot move on, the controller switches to the page viewer through
     * setState and counts the call as handled.
     */
    public synchronized boolean tryFinishGesture()
    {
        boolean handled = false;

        switch ( this.state )
        {
            case 0:
                handled = this.primaryEngine.moveCaretNext();
                if ( !handled )
                {
                    this.setState( 2 );
                    handled = true;
                }

                break;
            default:
                handled = false;
        }

        return handled;
    }

    public synchronized void commit()
    {
        if ( this.state == 0 )
        {
            this.primaryEngine.syncSelection();
        }
    }

    public void resumeEngine()
    {
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.moveCaretPrevious();
                break;
            case 1:
                this.secondaryEngine.moveCaretPrevious();
        }

    }

    public int getCursor()
    {
        return this.primaryEngine.getLimit();
    }

    public int getZoom()
    {
        return this.zoomLevel;
    }

    public int getBaseWidth()
    {
        return this.baseWidth;
    }

    public int getBaseHeight()
    {
        return this.baseHeight;
    }

    /**
     * Stops at the last page: with getSize 5, page 4 does not advance.
     */
    public void nextPage()
    {
        int page = this.getCurrentPage();

        if ( page + 1 < this.screen.getSize() )
        {
            ++page;
            this.setPosition( page );
        }
    }

    public void previousPage()
    {
        int page = this.getCurrentPage();

        if ( page > 0 )
        {
            --page;
            this.setPosition( page );
        }
    }

    /**
     * States 1 and -1 report page 0.
     */
    public int getCurrentPage()
    {
        int page = 0;

        switch ( this.state )
        {
            case 0:
                page = this.primaryEngine.getCurrentIndex();
                break;
            case 2:
            case 3:
                page = this.gestures.getCurrentPage();
        }

        return page;
    }

    public int getSelection()
    {
        return this.gestures.getBackgroundColor();
    }

    /**
     * Redraws the view for the current state; only the viewer's redraw clears dirty.
     */
    public void syncEngine()
    {
        switch ( this.state )
        {
            case 0:
                this.primaryEngine.redrawAll();
                break;
            case 1:
                this.secondaryEngine.redrawAll();
                break;
            case 2:
                this.gestures.draw();
                this.dirty = false;
        }
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * State 0 gives the primary engine's top margin, state 2 the viewer's getKind, and other
     * states 0; getRightEdge does the same with the bottom margin.
     */
    public int getLeftEdge()
    {
        return this.state == 0 ? this.primaryEngine.getTopMargin()
                : ( this.state == 2 ? this.gestures.getKind() : 0 );
    }

    public int getRightEdge()
    {
        return this.state == 0 ? this.primaryEngine.getBottomMargin()
                : ( this.state == 2 ? this.gestures.getKind() : 0 );
    }

    public void recycle()
    {
        if ( this.state == 0 )
        {
            this.primaryEngine.drawScrollbars();
        }
    }

    /**
     * Returns null outside state 0.
     */
    public Position getCurrentFrame()
    {
        return this.state == 0 ? this.primaryEngine.snapshotBounds() : null;
    }
}
