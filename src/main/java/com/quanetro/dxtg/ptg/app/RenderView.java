package com.quanetro.dxtg.ptg.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetro.dxtg.ptg.android.JARCallbackDefinitions;
import com.quanetro.dxtg.ptg.blocker.BlockObj;
import com.quanetro.dxtg.ptg.blocker.ObjRange;
import com.quanetro.dxtg.ptg.blocker.PageRect;
import com.quanetro.dxtg.ptg.pdf.BadCatalogException;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;
import com.quanetro.dxtg.ptg.pdf.DamagedException;
import com.quanetro.dxtg.ptg.pdf.EncryptedException;
import com.quanetro.dxtg.ptg.pdf.OpenFileException;
import com.quanetro.dxtg.ptg.pdf.PDFError;
import com.quanetro.dxtg.ptg.render.RenderContext;
import com.quanetro.dxtg.ptg.render.XYPoint;
import com.quanetro.dxtg.ptg.render.XYRect;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Implements the rendering view
public class RenderView
    extends SurfaceView
    implements
        SurfaceHolder.Callback,
        TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener,
        SensorListener {
    // Constants
    
    public static final int CV_NONE      = 0;
    /**
     * Values for the cvrType argument of calcView. CV_OFFSET puts the page point cvrPt at the
     * client origin, CV_CENTER moves the page position that was under cvrPt to the client centre,
     * and CV_RELATIVE keeps that page position under cvrPt after the zoom change; any other value
     * leaves the scroll to calcView's mode-switch rules.
     */
    public static final int CV_CENTER    = 1;
    public static final int CV_OFFSET    = 2;
    public static final int CV_RELATIVE  = 3;
    
    /**
     * Modes passed to scrollDelta. They decide which inputs are dropped while the fling manager
     * runs, whether validateScroll may use its looser animated bounds (fling and touch modes), and
     * whether stopping at an edge flips to another page or screenful (keypad and trackball).
     */
    public static final int SH_NONE           = 0;
    public static final int SH_FLING_INITIAL  = 1;
    public static final int SH_FLING_SUBSEQUENT = 2;
    public static final int SH_FLING_FINAL    = 3;
    public static final int SH_KEYPAD         = 4;
    public static final int SH_TOUCH          = 5;
    public static final int SH_TRACKBALL      = 6;
    
    /**
     * Values of selectionMode. The three touch selecting modes make onTouchEvent consume every
     * event for the selection; the two trackball modes route arrow keys and trackball motion to
     * moveSelectionCursor; SM_TEXT_SELECTED and SM_IMAGE_SELECTED are the finished states set by
     * finishSelection.
     */
    public static final int SM_NONE                     = 0;
    public static final int SM_IMAGE_SELECTED           = 1;
    public static final int SM_TEXT_SELECTED            = 2;
    public static final int SM_TOUCH_SELECTING_IMAGE    = 3;
    public static final int SM_TOUCH_SELECTING_TEXT     = 4;
    public static final int SM_TOUCH_SELECTING_WORD     = 5;
    public static final int SM_TRACKBALL_POSITIONING_CURSOR = 6;
    public static final int SM_TRACKBALL_SELECTING_TEXT = 7;
    
    /**
     * Directions for getNextVisibleLink; activateLinkOnNonTouchEvent derives one from the dominant
     * axis of a key or trackball delta.
     */
    private static final int DIR_LEFT  = 1;
    private static final int DIR_UP    = 2;
    private static final int DIR_RIGHT = 3;
    private static final int DIR_DOWN  = 4;
    
    /**
     * Key code whose press starts accelerometer sensing when the hosting RenderScreen enables it,
     * and whose release stops sensing again.
     */
    private static final int KEYCODE_MAGIC           = 247;
    private static final int MIN_FREEHAND_SIZE       = 9;
    /**
     * onFling needs at least this speed on the dominant axis to flip pages and raises bounce-back
     * flings to at least this speed; accelerometer nudges reuse it as their fling speed.
     */
    private static final int MIN_FLING_VELOCITY      = 500;
    /**
     * A link rect counts as visible only when its on-screen overlap with the client area is more
     * than this many pixels both wide and high.
     */
    private static final int MIN_LINK_VISIBLE_WH     = 2;
    private static final int SCROLL_DIVISOR          = 10;
    private static final int SELECT_MIN_MOVE_AMOUNT  = 3;
    /**
     * States of ttsState. speakText sets TTS_ACTIVE; TTS_PENDING means the next page is being
     * brought in and continueTTS will resume speaking; TTS_NONE lets touch and trackball input
     * through again.
     */
    private static final int TTS_NONE      = 0;
    private static final int TTS_STARTING  = 1;
    private static final int TTS_ACTIVE    = 2;
    private static final int TTS_PENDING   = 3;
    /**
     * Milliseconds during which trackball scrolling is ignored after a step has jumped to another
     * page or screenful.
     */
    private static final int TRACKBALL_IGNORE_TIME   = 500;
    /**
     * Consecutive trackball steps in one direction that isTrackBallSlop needs before a page or
     * screenful jump is allowed; arrow keys also move the selection cursor by at least this many
     * pixels.
     */
    private static final int TRACKBALL_SLOP          = 3;
    /**
     * Pinch state: TZ_PINCH_ZOOMING starts on the first two-finger move and is cleared on
     * ACTION_UP.
     */
    private static final int TZ_NONE         = 0;
    private static final int TZ_PINCH_ZOOMING = 1;
    
    /**
     * A reading that differs from the baseline by more than SENSOR_THRESHLD on either axis starts
     * a fling of SENSOR_SPEED, checked at most once per SENSOR_INTERVAL milliseconds;
     * SENSOR_EXPAND scales both differences before the axes are compared.
     */
    private static final int SENSOR_EXPAND         = 60;
    private static final float SENSOR_THRESHLD    = 1.2f;
    private static final long SENSOR_INTERVAL      = 50;
    private static final int SENSOR_SPEED          = MIN_FLING_VELOCITY;

    // Fields
    private Context ctx;
    private Resources res;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; invalidate draws only while it is
     * true.
     */
    private boolean surfaceValid;
    
    /**
     * Shared document and view state, null until initView or openDocument runs; many methods
     * dereference it without a check.
     */
    private RenderState renderState;
    /**
     * Owns the search hits that drawFindResults draws; calcView recalculates its hit rects after
     * reflows.
     */
    private FindManager findManager;
    
    /**
     * Colour of find hits, replaceable with setFindColor; drawPageRect forces the alpha to opaque
     * for the border and to half for the fill.
     */
    private int findColor;
    /**
     * A single highlighted range drawn when the find manager is not in find mode; set by
     * scrollToLocation for text locations and by setFindRange, and cleared by gotoPage when the
     * page changes.
     */
    private ObjRange findRange;
    
    /**
     * Non-null while a load thread runs; the thread clears it in its finally block and closeDoc
     * joins it.
     */
    private Thread loadDocThread;
    /**
     * Non-null while links are being calculated, which stops calcLinks from starting a second
     * worker.
     */
    private Thread calcLinksThread;
    
    /**
     * When non-null, updatePageToast writes the page number here instead of showing pageToast.
     */
    private TextView pageNumCtrl;
    private PageNumControlHandler pageNumControlHandler;
    
    private Toast pageToast;
    
    /**
     * Non-null while a popup is showing; its dismiss listener sets it back to null. onTouchEvent
     * offers touches to it first, and backPressed uses it to cancel the selection.
     */
    private PopupBar popupBar;
    private ToolBar toolBar;
    private FindBar findBar;
    
    private Bitmap pageTurnBackBitmap;
    private Bitmap pageTurnForeBitmap;
    private RectF pageTurnForeRect;
    
    /**
     * Index of the highlighted link in linkRects, or -1; the pressed flag makes drawLink fill the
     * link instead of only outlining it.
     */
    private int activeLink;
    private boolean activeLinkPressed;
    private LinkRects linkRects;
    
    /**
     * historyEnabled gates saveHistory and navigateBack; history holds positions saved before link
     * jumps and is popped by the back key.
     */
    private boolean historyEnabled;
    private Stack<HistoryInfo> history;
    /**
     * Scroll position captured at ACTION_DOWN; onFling compares the page most visible here with
     * the current one to tell whether the drag already changed pages.
     */
    private XYPoint initialTouchDownScrollPos;
	/**
	 * Time of the last ACTION_DOWN; an ACTION_UP arriving later than the tap timeout asks for the
	 * selection popup to be reshown.
	 */
	private long initialTouchDownTime;
	
    /**
     * Signed counts of consecutive trackball steps per axis, maintained by isTrackBallSlop.
     */
    private int trackBallDeltaX;
    private int trackBallDeltaY;
    /**
     * Trackball scrolling is ignored until this time; set after a step jumped to a new page or
     * screenful.
     */
    private long ignoreTrackballUntilTime;
    
    private int touchZoomMode;
    /**
     * Pinch limits and running level, in zoom-level units in page mode and reading-level units in
     * read mode; the running level is multiplied by each distance ratio and clamped to these
     * limits.
     */
    private int touchZoomMinLevel;
    private int touchZoomMaxLevel;
    private int touchZoomCurrentLevel;
    /**
     * Finger distance in pixels at the previous move, so each move scales by its own ratio.
     */
    private int touchZoomCurrentDist;
    /**
     * Screen positions of the first two pointers during a pinch.
     */
    private Point touchZoomPt0;
    private Point touchZoomPt1;
    /**
     * Page-coordinate point between the fingers at pinch start; pinchZoom keeps it under its
     * current screen position.
     */
    private Point touchZoomCenterPt;
    
    private Point pageTurnCurPt;
    private Point pageTurnStartPt;
    private boolean pageTurning;
    
    private int selectionMode;
    /**
     * Fixed anchor of a text selection, in page coordinates.
     */
    private Point selectionPt0;
    /**
     * Moving end of a text selection, or the trackball cursor position, in page coordinates.
     */
    private Point selectionPt1;
    /**
     * Last touch point seen by onTouchEvent, in screen pixels.
     */
    private Point selectionPtEvent;
    /**
     * Screen offset from the finger to the grabbed selection end, so the end does not jump under
     * the finger when a handle is grabbed.
     */
    private Point selectionPtOffset;
    /**
     * Selected text range, or null.
     */
    private ObjRange selectionRange;
    /**
     * Selected image block, or null; it takes precedence over selectionRange in drawSelection and
     * finishSelection.
     */
    private BlockObj selectionBlockObj;
    
    /**
     * Handle bitmaps; when the left one is null drawSelectionHandles draws circular handles
     * instead and onTouchEvent uses the density-based hit radius.
     */
    private Bitmap selectionHandleLeft;
    private Bitmap selectionHandleRight;
    
    /**
     * Non-null only while sensing; stopSensing clears it so the next startSensing registers again
     * and takes a new baseline.
     */
    private SensorManager sensorManager;
    /**
     * When true, the next accelerometer reading becomes the baseline in sensorInitialX and
     * sensorInitialY.
     */
    private boolean sensorInitial;
    private float sensorInitialX;
    private float sensorInitialY;
    /**
     * Latest accelerometer readings on the two axes compared with the baseline.
     */
    private float sensorX;
    private float sensorY;
    /**
     * Uptime of the last tilt check, used to throttle checks to SENSOR_INTERVAL.
     */
    private long sensorLastGestureTime;
    
    /**
     * Detects taps, double taps, flings and scrolls; its own long press detection is turned off
     * and emulated with longPressHandler.
     */
    private GestureDetector gestureDetector;
    private Method awakenScrollBarsMethod;
    
    /**
     * Created by the first startTTS and kept for later sessions; cancelTTS only stops it.
     */
    private TextToSpeech tts;
    private int ttsState;
    /**
     * Requested orientation saved by onInit and restored by cancelTTS when ttsOrientationLocked is
     * set.
     */
    private int ttsOrientation;
    private boolean ttsOrientationLocked;
    private Toast ttsToast;
    private boolean ttsTracking;
    
    /**
     * Animates scrolls and flings; many paths stop it before changing the scroll themselves.
     */
    private FlingManager flingManager;
    /**
     * True while a double-tap zoom animation runs; onDraw hides the progress display meanwhile.
     */
    private boolean doubleTapZooming;
    
    /**
     * Set by onShowPress when it queues a long press message; the handler only acts while it is
     * set and clears it afterwards.
     */
    private boolean useLongPressPoint;
    /**
     * Receives the delayed message from onShowPress, whose obj is a copy of the press event.
     */
    private Handler longPressHandler;
    /**
     * While true, onTouchEvent ignores events until ACTION_UP; set by the long press handler when
     * no word is found.
     */
    private boolean longPressActive;
    
    /**
     * While false, syncVisiblePage leaves the current page alone; cleared at touch down and after
     * gotoLocation, set again on ACTION_UP and by scrollToLocation.
     */
    private boolean allowPageSync;
    
    // Constructors
    public RenderView(
        Context ctx,
        AttributeSet attrs) {
        // Call base class constructor
        super(ctx, attrs);

        // Cache the context and resources
        this.ctx = ctx;
        // Resources are kept for string lookups and bitmap decoding.
        res = ctx.getResources();
        
        // Create the fling manager
        flingManager = new FlingManager(this);
        // Page syncing is allowed until a touch or a location jump turns it off.
        allowPageSync = true;
        
        // Initialize the default find color
        findColor = 0xC000;
        
        // Initialize link rect data
        activeLink = -1;
        // No link is active, and no link rects exist until calcLinks fills them.
        linkRects = new LinkRects();
        
        // Initialize history data
        history = new Stack<HistoryInfo>();
        initialTouchDownScrollPos = new XYPoint();
        
        // Initialize trackball data
        trackBallDeltaX = 0;
        trackBallDeltaY = 0;
        
        // Initialize touch zooming data
        touchZoomMode = TZ_NONE;
        touchZoomPt0 = new Point();
        touchZoomPt1 = new Point();
        touchZoomCenterPt = new Point();
        
        // Initialize page turning data
        pageTurnCurPt = new Point();
        pageTurnStartPt = new Point();
        
        // Initialize selection data
        selectionMode = SM_NONE;
        selectionPt0 = new Point();
        selectionPt1 = new Point();
        selectionPtEvent = new Point();
        selectionPtOffset = new Point();
        
        // Initialize TTS data
        ttsState = TTS_NONE;
        
        // Get the holder and register for changes to its surface
        holder = getHolder();
        // Registering the callback lets surfaceCreated and surfaceDestroyed toggle surfaceValid,
        // which invalidate checks before locking the canvas.
        holder.addCallback(this);

        // Enable fading of the scroll bars
        setScrollbarFadingEnabled(true);
            
        // Enable the touch events
        setFocusableInTouchMode(true);
        
        // Create the toasts
        pageToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
        // The speech toast is created lazily by isTTSActive the first time it is needed.
        ttsToast = null;
        
        // Create the find manager object
        findManager = new FindManager(this);
        
        // Create the gesture detector
        gestureDetector = new GestureDetector(ctx, new SimpleOnGestureListener());
        // Long presses are emulated: onShowPress queues a message for longPressHandler after the
        // long press timeout, and touch handlers remove it on down, up, scroll and pinch.
        gestureDetector.setIsLongpressEnabled(false);
        
        // Create the long press handler
        longPressHandler = new Handler() {
            // Runs when the long press timeout elapses without the message being removed. If long
            // press selections are supported it clears any selection, and when text lies under the
            // press point it asks the renderer for the range at that point and enters
            // SM_TOUCH_SELECTING_WORD, so later moves reselect under the finger. If no text is
            // found, longPressActive stays true and onTouchEvent ignores the rest of the gesture
            // until ACTION_UP.
            @Override
            public void handleMessage(Message msg) {
                // Remove any selection objects
                if (renderState.supportsLongPressSelections) {
                    cancelSelection(true);
                    
                    // Flag long press active
                    longPressActive = true;
                    
                    // Select text at the press point
                    Point pagePt = null;
                    // msg.obj is the copy made with MotionEvent.obtain in onShowPress.
                    MotionEvent ev = (MotionEvent)msg.obj;
                    if (useLongPressPoint) {
                        pagePt = getPagePoint(renderState.pageNum, (int)ev.getX(), (int)ev.getY());
                    }
                    // pagePt is only computed when useLongPressPoint is set, and the && keeps the
                    // null point away from isTextAtPoint otherwise.
                    if (useLongPressPoint &&
                        renderState.pdfRender.isTextAtPoint(pagePt, renderState.readMode, renderState.pageNum)) {
                        selectionRange = renderState.pdfRender.getObjRangeFromPoints(pagePt, pagePt, false, renderState.readMode, true, renderState.pageNum);
                        // A long-press selection is not dragged from a handle, so no finger offset
                        // applies.
                        selectionPtOffset.set(0, 0);
                        selectionMode = SM_TOUCH_SELECTING_WORD;
                        
                        // Flag long press no longer active
                        longPressActive = false;
                        
                        // Repaint the screen
                        invalidate();
                    }
                }
                
                // Reset the use long press point flag
                useLongPressPoint = false;
            }
        };
        
        // Ensure the system is in a valid state to run the app
        Utils.performStartupChecks(ctx);
    }
    
    /**
     * Moves the link highlight one step in the direction of a key or trackball delta and returns
     * true only when a new link became active; callers scroll the page instead when it returns
     * false, which also happens at once when there are no links.
     */
    private boolean activateLinkOnNonTouchEvent(float dx, float dy) {
        // Determine if there are links
        boolean activated = false;
        if (linkRects.haveLinks()) {
            // Allow for rotation
            if (!renderState.readMode) {
                // In page mode the delta is turned back into unrotated page space because link
                // rects are page coordinates. At rotation 90 a right press (1, 0) becomes (0, -1)
                // and searches upward on the page; at 180 both signs flip; at 270 (1, 0) becomes
                // (0, 1). Read mode is never rotated.
                if (renderState.rotation == 90) {
                    float tempDx = dx;
                    dx = dy;
                    dy = -tempDx;
                }
                else if (renderState.rotation == 180) {
                    dx = -dx;
                    dy = -dy;
                }
                else if (renderState.rotation == 270) {
                    float tempDx = dx;
                    dx = -dy;
                    dy = tempDx;
                }
            }
            
            // Convert dx/dy into a direction
            int dir;
            // The larger magnitude wins and equal magnitudes count as vertical, so a diagonal
            // trackball move of (2, -2) searches upward.
            if (Math.abs(dx) > Math.abs(dy)) {
                dir = dx < 0 ? DIR_LEFT : DIR_RIGHT;
            }
            else {
                dir = dy < 0 ? DIR_UP : DIR_DOWN;
            }
            
            // Select the next link in the specified direction
            int link = getNextVisibleLink(activeLink, dir);
            // The pressed flag is cleared so the newly active link is outlined rather than filled.
            if (link != -1) {
                activeLink = link;
                activeLinkPressed = false;
                invalidate();
                activated = true;
            }
        }
        
        // Return the activated flag
        return activated;
    }
    
    /**
     * Drives trackball selection by clicks: the first click drops the anchor at the cursor and
     * starts extending from it, the second finishes the selection.
     */
    private void clickSelectionCursor() {
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR) {
            // Starting from a zero-length range lets moveSelectionCursor grow the selection from
            // the cursor position.
            selectionMode = SM_TRACKBALL_SELECTING_TEXT;
            selectionPt0.x = selectionPt1.x;
            selectionPt0.y = selectionPt1.y;
            
            // Repaint the screen
            invalidate();
        }
        else if (selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
            finishSelection();
        }
    }
    
    /**
     * Copies the selected text to the clipboard and confirms with a toast placed a quarter of the
     * client height below the centre; nothing happens when no text is selected or the clipboard
     * service is unavailable.
     */
    private void copySelection() {
        String selectedText = getSelectedText();
        if (selectedText != null) {
            ClipboardManager clipMan = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipMan != null) {
                clipMan.setText(selectedText);
                Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("ptg_text_copied"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, (getClientHeight() / 4));
                toast.show();
            }
        }
    }
    
    // Function for deleting the annot recover file.
    private void deleteAnnotRecoveryFile() {
    }
    
    /**
     * In find mode every hit is outlined and only the current hit is filled; outside find mode the
     * single findRange, if any, is drawn filled.
     */
    private void drawFindResults(Canvas canvas) {
        if (findManager.inFindMode()) {
            int curHitIndex = findManager.getHitIndex();
            int numHits = findManager.getNumHits();
            for (int hitIndex = 0; hitIndex < numHits; hitIndex++) {
                drawPageRect(
                    canvas,
                    findManager.getHitRect(hitIndex),
                    findColor,
                    hitIndex == curHitIndex);
            }
        }
        else if (findRange != null) {
            // The range is converted into page rects on every draw and drawPageRect maps them
            // through the current matrix, so the highlight follows zoom and scroll.
            PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(findRange, false, renderState.readMode, renderState.pageNum);
            if (pageRect != null) {
                drawPageRect(canvas, pageRect, findColor, true);
            }
        }
    }
    
    /**
     * Outlines the link at the given index, filled when pressed; -1 or an empty link list draws
     * nothing.
     */
    private void drawLink(
        Canvas canvas,
        int link,
        boolean pressed) {
        if (linkRects.haveLinks() && link != -1) {
            PageRect pageRect = linkRects.getRect(link);
            drawPageRect(canvas, pageRect, 0xE77921, pressed);
        }
    }
    
    private void drawMagnifier(Canvas canvas) {
    }
    
    /**
     * Draws one outline around all rects of a page rect, optionally filled. Each rect is mapped to
     * screen space and merged into a Region whose boundary path is stroked, so adjacent rects
     * share one outline instead of overlapping boxes.
     */
    private void drawPageRect(
        Canvas canvas,
        PageRect pageRect,
        int color,
        boolean filled) {
        // Get the path for the page rect
        Region region = new Region();
        Enumeration<?> rects = pageRect.rects.elements();
        Rect rect;
        Rect lastRect = null;
        while (rects.hasMoreElements()) {
            XYRect xyRect = (XYRect)rects.nextElement();
            Rect screenRect = getScreenRect(renderState.pageNum, xyRect);
            rect = screenRect;
            // When this rect overlaps the previous one horizontally it is stretched vertically to
            // reach it, so the lines of a multi-line hit join. A previous rect spanning y 100 to
            // 120 and a current one spanning 130 to 150 give top min(130, 120) = 120 and bottom
            // max(150, 100) = 150, closing the 10 pixel gap.
            if (lastRect != null &&
                screenRect.right >= lastRect.left &&
                screenRect.left <= lastRect.right) {
                int top = Math.min(screenRect.top, lastRect.bottom);
                int bottom = Math.max(screenRect.bottom, lastRect.top);
                rect = new Rect(screenRect.left, top, screenRect.right, bottom);
            }
            region.union(rect); 
            // The unstretched rect is remembered, so each bridge is measured from the original
            // bounds of the line before.
            lastRect = screenRect;
        }
        
        // Prepare the border style
        Paint paint = new Paint();
        // Multiply blending lets the page content show through the coloured border.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setColor(color);
        paint.setAlpha(255);
        // One scaled size of 3 serves as both the corner radius and the stroke width.
        int radius = Utils.calcScaledPixelSize(ctx, 3);
        paint.setPathEffect(new CornerPathEffect(radius));
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(radius);
        paint.setAntiAlias(true);

        // Get the path
        Path path = region.getBoundaryPath();
        
        // Draw the border
        canvas.drawPath(path, paint);
        
        // Draw the background if filled is requested
        if (filled) {
            // Prepare the background style
            paint.setXfermode(null);
            // The fill is drawn at half opacity without blending, over the border already drawn.
            paint.setAlpha(128);
            paint.setStyle(Style.FILL);
            
            // Draw the background
            canvas.drawPath(path, paint);
        }
    }
    
    /**
     * Highlights the current selection: an image block as one rectangle, or a text range as a
     * merged region with a border and, when resizing is supported, drag handles.
     */
    private void drawSelection(Canvas canvas) {
        if (selectionBlockObj != null) {
            // Initialize the paint object
            Paint paint = new Paint();
            paint.setColor(0xFFA8CDF1);
            paint.setStyle(Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            
            // Get the bbox rect
            XYRect xyRect = null;
            // Read mode uses the block's reflow coordinates and page mode its page coordinates;
            // either way the result is mapped by getScreenRect.
            if (renderState.readMode) {
                int x = selectionBlockObj.reflowXBegin;
                int y = selectionBlockObj.reflowYBegin;
                int w = selectionBlockObj.reflowXEnd - selectionBlockObj.reflowXBegin;
                int h = selectionBlockObj.reflowYEnd - selectionBlockObj.reflowYBegin;
                xyRect = new XYRect(x, y, w, h);
            }
            else {
                int x = selectionBlockObj.xBegin;
                int y = selectionBlockObj.yBegin;
                int w = selectionBlockObj.xEnd - selectionBlockObj.xBegin;
                int h = selectionBlockObj.yEnd - selectionBlockObj.yBegin;
                xyRect = new XYRect(x, y, w, h);
            }
            Rect rect = getScreenRect(renderState.pageNum, xyRect);
            
            // Draw the highlight
            canvas.drawRect(rect, paint);
        }
        else if (selectionRange != null) {
            PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(selectionRange, false, renderState.readMode, renderState.pageNum);
            // Only page rects of type 1 are drawn here; other types draw no selection.
            if (pageRect != null && pageRect.type == 1) {
                // Get the path for the page rect
                Region region = new Region();
                // The region is built in page coordinates and the finished boundary path is
                // transformed afterwards, unlike drawPageRect which maps each rect first, so no
                // bridging between lines happens here.
                Enumeration<?> rects = pageRect.rects.elements();
                while (rects.hasMoreElements()) {
                    XYRect xyRect = (XYRect)rects.nextElement();
                    region.union(
                        new Rect(
                            xyRect.x,
                            xyRect.y,
                            xyRect.x + xyRect.width,
                            xyRect.y + xyRect.height)); 
                }
                
                // Prepare the fill style
                Paint paint = new Paint();
                paint.setColor(0xFFA8CDF1);
                paint.setStyle(Style.FILL);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

                // Get the path
                Path path = region.getBoundaryPath();
                // The page matrix scales, rotates and translates the whole path into screen space
                // in one step.
                Matrix matrix = getMatrix(renderState.pageNum);
                path.transform(matrix);
                
                // Draw the background
                canvas.drawPath(path, paint);
                
                // Prepare the border style
                paint.setStyle(Style.STROKE);
                // The border reuses the same colour without blending, at the default stroke width.
                paint.setXfermode(null);
                
                // Draw the border
                canvas.drawPath(path, paint);
                
                // Draw the selection handles when appropriate
                if (renderState.supportsResizableSelections &&
                    selectionMode != SM_TOUCH_SELECTING_WORD &&
                    selectionMode != SM_TRACKBALL_SELECTING_TEXT) {
                    // Handles are hidden for long-press word selections and while a trackball
                    // selection is being extended.
                    drawSelectionHandles(canvas, pageRect);
                }
            }
        }
    }
    
    /**
     * Draws the trackball cursor bitmap centred on selectionPt1; the bitmap is decoded from
     * resources on every draw.
     */
    private void drawSelectionCursor(Canvas canvas) {
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
            selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
            // Get the selection cursor bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("ptg_cur_select_text"));
            
            // Position the bitmap and draw it onto the canvas
            Point pt = getScreenPoint(renderState.pageNum, selectionPt1.x, selectionPt1.y);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int left = pt.x - (width / 2);
            int top = pt.y - (height / 2);
            // At 90 and 270 degrees the bitmap is turned 90 degrees about its centre before being
            // moved into place; at 0 and 180 it is drawn upright.
            if (renderState.rotation == 0 || renderState.rotation == 180) {
                canvas.drawBitmap(bitmap, left, top, null);
            }
            else {
                Matrix matrix = new Matrix();
                matrix.postRotate(90, width / 2, height / 2);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }
    
    /**
     * Draws the start and end handles of a text selection. Bitmap handles are used when
     * selectionHandleLeft is set; otherwise filled circles of radius getSelectionHandleRadius are
     * drawn. The circle positions must stay in step with the hit points onTouchEvent computes on
     * ACTION_DOWN, or grabbing a handle stops working.
     */
    private void drawSelectionHandles(
        Canvas canvas,
        PageRect pageRect) {
        if (selectionHandleLeft != null) {
            // Set the paint object
            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setColor(0xFF2EA9FF);
            
            // Draw the selection bar and handle at the left/top
            XYRect wordXYRect = (XYRect)pageRect.rects.firstElement();
            // A 3 pixel bar runs down the left edge of the first rect from its top to its bottom
            // row, and the left bitmap sits at fixed pixel offsets above and left of the bar's
            // top.
            Point pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y);
            Point pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y + wordXYRect.height - 1);
            canvas.drawRect(pt0.x - 1.5f, pt0.y, pt0.x + 1.5f, pt1.y, paint);
            canvas.drawBitmap(selectionHandleLeft, pt0.x - 53, pt0.y - 43, paint);
            
            // Draw the selection bar and handle at the right/bottom
            wordXYRect = (XYRect)pageRect.rects.lastElement();
            pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y);
            pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y + wordXYRect.height - 1);
            canvas.drawRect(pt0.x - 1.5f, pt0.y, pt0.x + 1.5f, pt1.y, paint);
            // The right bitmap hangs below the bottom of the bar on the last rect's right edge.
            canvas.drawBitmap(selectionHandleRight, pt0.x - 18, pt1.y, paint);
        }
        else {
            // Get handle radius
            int radius = getSelectionHandleRadius();
            
            // Set the paint object
            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setColor(0xFFFF9900);
            
            // Draw the selection bar and handle at the left/top
            XYRect wordXYRect = (XYRect)pageRect.rects.firstElement();
            Point pt;
            // In page mode a non-zero writing mode for the first rect draws the bar along its top
            // edge and puts the handle one radius right of the top-right corner; otherwise the bar
            // runs down the left edge and the handle sits one radius above the top-left corner.
            if (!renderState.readMode && ((Integer)pageRect.wModes.firstElement()).intValue() != 0) {
                Point pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y);
                Point pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y);
                canvas.drawRect(pt0.x, pt0.y - 1.5f, pt1.x, pt0.y + 1.5f, paint);
                pt = new Point(pt1.x + radius, pt1.y);
            }
            else {
                Point pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y);
                Point pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y + wordXYRect.height - 1);
                canvas.drawRect(pt0.x - 1.5f, pt0.y, pt0.x + 1.5f, pt1.y, paint);
                pt = new Point(pt0.x, pt0.y - radius);
            }
            // The gradient centre is half a radius above the circle centre, so the two colours
            // shade the circle from top to bottom.
            paint.setShader(new RadialGradient(pt.x, pt.y - (radius / 2), radius, 0xFFFFCC00, 0xFFFF9900, Shader.TileMode.CLAMP));
            canvas.drawCircle(pt.x, pt.y, radius, paint);
            paint.setShader(null);
            
            // Draw the handle outline
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Style.STROKE);
            // The outline gets a shadow offset 2 pixels down, which is cleared so the next fill is
            // not shadowed.
            paint.setShadowLayer(2, 0, 2, 0xFF888888);
            paint.setStrokeWidth(2);
            canvas.drawCircle(pt.x, pt.y, radius, paint);
            paint.clearShadowLayer();
            
            // Draw the selection bar and handle at the right/bottom
            paint.setStyle(Style.FILL);
            paint.setColor(0xFFFF9900);
            wordXYRect = (XYRect)pageRect.rects.lastElement();
            // The end handle mirrors the start: for a non-zero writing mode a bar along the bottom
            // edge with the handle one radius left of the bottom-left corner, otherwise a bar down
            // the right edge with the handle one radius below the bottom-right corner.
            if (!renderState.readMode && ((Integer)pageRect.wModes.lastElement()).intValue() != 0) {
                Point pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x, wordXYRect.y + wordXYRect.height - 1);
                Point pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y + wordXYRect.height - 1);
                canvas.drawRect(pt0.x, pt0.y - 1.5f, pt1.x, pt0.y + 1.5f, paint);
                pt = new Point(pt0.x - radius, pt0.y);
            }
            else {
                Point pt0 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y);
                Point pt1 = getScreenPoint(renderState.pageNum, wordXYRect.x + wordXYRect.width - 1, wordXYRect.y + wordXYRect.height - 1);
                canvas.drawRect(pt0.x - 1.5f, pt0.y, pt0.x + 1.5f, pt1.y, paint);
                pt = new Point(pt1.x, pt1.y + radius);
            }
            paint.setShader(new RadialGradient(pt.x, pt.y - (radius / 2), radius, 0xFFFFCC00, 0xFFFF9900, Shader.TileMode.CLAMP));
            canvas.drawCircle(pt.x, pt.y, radius, paint);
            paint.setShader(null);
            
            // Draw the handle outline
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Style.STROKE);
            paint.setShadowLayer(2, 0, 2, 0xFF888888);
            paint.setStrokeWidth(2);
            canvas.drawCircle(pt.x, pt.y, radius, paint);
            paint.clearShadowLayer();
            paint.clearShadowLayer();
        }
    }
    
    /**
     * Turns an in-progress selection into its final state. An image selection always becomes
     * SM_IMAGE_SELECTED with the popup; a text selection becomes SM_TEXT_SELECTED when resizing is
     * supported and it is not a trackball selection, otherwise it is copied to the clipboard and
     * cancelled at once. With neither set nothing changes.
     */
    private void finishSelection() {
        if (selectionBlockObj != null) {
            selectionMode = SM_IMAGE_SELECTED;
            
            // Repaint the screen
            invalidate();
            
            // Show the select popup
            showSelectionPopup();
        }
        else if (selectionRange != null) {
            if (renderState.supportsResizableSelections && selectionMode != SM_TRACKBALL_SELECTING_TEXT) {
                selectionMode = SM_TEXT_SELECTED;
                
                // Repaint the screen
                invalidate();
                
                // Show the select popup
                showSelectionPopup();
            }
            else {
                // Perform the default action for text selection which copies it to the clipboard
                copySelection();
                
                // Cancel the selection
                cancelSelection(true);
            }
        }
    }
    
    /**
     * Height available for content; because isOverlayingScrollBars returns true, it currently
     * equals getHeight().
     */
    private int getClientHeight() {
        // Determine the client height
        int clientHeight = getHeight();

        // If the app does not overlay the scrollbars and a horizontal scrollbar is present, then subtract the horizontal scrollbar height
        if (!isOverlayingScrollBars() && renderState != null && renderState.horzScroll) {
            clientHeight -= getHorizontalScrollbarHeight();
        }
        
        // Return the client height
        return clientHeight;
    }
    
    /**
     * Width available for content; because isOverlayingScrollBars returns true, it currently
     * equals getWidth().
     */
    private int getClientWidth() {
        // Determine the client width
        int clientWidth = getWidth();

        // If the app does not overlay the scrollbars and a vertical scrollbar is present, then subtract the vertical scrollbar width
        if (!isOverlayingScrollBars() && renderState != null && renderState.vertScroll) {
            clientWidth -= getVerticalScrollbarWidth();
        }
        
        // Return the client width
        return clientWidth;
    }
    
    private XYRect getDrawingPathBBox() {
        XYRect bbox = null;
        
        return bbox;
    }
    
    /**
     * Returns the lowest-index link that is visible on screen, or -1; getNextVisibleLink(int)
     * continues from it.
     */
    private int getFirstVisibleLink(){
        if (linkRects.haveLinks()) {
            int numLinks = linkRects.size();
            for (int link = 0; link < numLinks; link++) {
                if (isLinkVisible(link)) {
                    return link;
                }
            }
        }
        return -1;
    }
    
    /**
     * Zoom level at which the given rect fills the view, capped at the last entry of zoomLevels so
     * a small rect cannot zoom past the table.
     */
    private int getFitZoomLevel(XYRect rect) {
        int pageW = rect.width;
        int pageH = rect.height;
        int zoomLevel = renderState.rc.calcFitZoomLevel(pageW, pageH);
        int maxZoom = renderState.zoomLevels[renderState.zoomLevels.length - 1];
        if (zoomLevel > maxZoom) {
            zoomLevel = maxZoom;
        }
        return zoomLevel;
    }
    
    /**
     * Returns the first visible link, in index order, with a rect containing the event point, or
     * -1. Rects are mapped with the current page matrix, so the test is done in screen pixels.
     */
    private int getLinkFromEvent(MotionEvent ev) {
        if (renderState.rc != null) {
            // Initialize the return value to indicate no link found
            int link = -1;
            
            // Iterate through the visible page rects looking for one that contains the event point
            float evX = ev.getX();
            float evY = ev.getY();
            Matrix matrix = getMatrix(renderState.pageNum);
            RectF rectF = new RectF();
            for (link = getFirstVisibleLink(); link != -1; link = getNextVisibleLink(link)) {
                PageRect pageRect = linkRects.getRect(link);
                Enumeration<?> xyRects = pageRect.rects.elements();
                while(xyRects.hasMoreElements()) {
                    XYRect xyRect = (XYRect)xyRects.nextElement();
                    matrix.mapRect(rectF, xyRect.getRectF());
                    if (rectF.contains(evX, evY)) {
                        return link;
                    }
                }
            }
            
            // No link found
            return -1;
        }
        return -1;
    }
    
    // Builds the matrix that maps page coordinates to screen coordinates
    private Matrix getMatrix(int pageNum) {
        // In read mode reflowed content is already in device pixels, so only the page offset and
        // scroll are applied. In page mode user units are scaled by the device to user DPI ratio,
        // rotated about the origin, then translated; rotation moves the page into zero or negative
        // coordinates, which adding the devRect width or height shifts back. At 90 degrees (x, y)
        // becomes (-y, x), so x is zero or negative until devRect.width is added.
        XYRect devRect = renderState.rc.getDevRect(pageNum);
        Matrix matrix = new Matrix();
        if (renderState.readMode) {
            matrix.postTranslate(devRect.x - renderState.scroll.x, devRect.y - renderState.scroll.y);
        }
        else {
            matrix.postScale(
                (float)renderState.rc.hDevDPI / renderState.rc.hUserDPI,
                (float)renderState.rc.vDevDPI / renderState.rc.vUserDPI);
            matrix.postRotate(renderState.rotation);
            if (renderState.rotation == 0) {
                matrix.postTranslate(devRect.x - renderState.scroll.x, devRect.y - renderState.scroll.y);
            }
            else if (renderState.rotation == 90) {
                matrix.postTranslate(devRect.x + devRect.width - renderState.scroll.x, devRect.y - renderState.scroll.y);
            }
            else if (renderState.rotation == 180) {
                matrix.postTranslate(devRect.x + devRect.width - renderState.scroll.x, devRect.y + devRect.height - renderState.scroll.y);
            }
            else if (renderState.rotation == 270) {
                matrix.postTranslate(devRect.x - renderState.scroll.x, devRect.y + devRect.height - renderState.scroll.y);
            }
        }
        return matrix;
    }
    
    // Returns the next view level in the zoom direction, or -1 if there is none
    private int getNewViewLevel(int viewLevel, boolean zoomIn) {
        // Chooses the level list for the current mode and substitutes the current level when -1 is
        // passed.
        int[] viewLevels;
        if (renderState.readMode) {
            viewLevels = renderState.readingLevels;
            if (viewLevel == -1) {
                viewLevel = renderState.readingLevel;
            }
        }
        else {
            viewLevels = getSortedZoomPercents();
            if (viewLevel == -1) {
                viewLevel = renderState.zoomLevel;
            }
        }
        // Zooming in returns the first entry above the current level, searching from index 1. With
        // levels {800, 1250, 1500, 3000} and a current level of 1300, zooming in returns 1500;
        // from 3000 it returns -1.
        if (zoomIn) {
            for (int level = 1; level < viewLevels.length; level++) {
                if (viewLevels[level] > viewLevel) {
                    return viewLevels[level];
                }
            }
        }
        else {
            // Zooming out scans down from the second-to-last entry. In page mode reaching index 0
            // returns the special whole-page level 0 instead of the computed value: with the same
            // levels a current level of 1000 zooms out to 0, and 800 returns -1.
            for (int level = viewLevels.length - 2; level >= 0; level--) {
                if (viewLevels[level] < viewLevel) {
                    return !renderState.readMode && level == 0 ? 0 : viewLevels[level];
                }
            }
        }
        return -1;
    }

    /**
     * Returns the next visible link after the given index, or -1; passing -1 also returns -1, so a
     * walk has to start from getFirstVisibleLink.
     */
    private int getNextVisibleLink(int link){
        int nextLink = -1;
        if (linkRects.haveLinks() && link != -1) {
        	int numLinks = linkRects.size();
        	for (int loopLink = link + 1; loopLink < numLinks; loopLink++) {
        		if (isLinkVisible(loopLink)) {
        			return loopLink;
        		}
        	}
        }
        
        return nextLink;
    }
    
    // Finds the next visible link from the specified link in the specified direction
    private int getNextVisibleLink(int link, int dir) {
        // Picks the visible link nearest to the given one in a direction, preferring links on the
        // same line or column over closer links elsewhere. The reference is the first visible rect
        // of the given link, in page coordinates.
        if (!linkRects.haveLinks()) {
            return -1;
        }
        
        // Initialize the next link values
        int subsequentLink = -1;
        int nextLink = -1;
        
        // Sentinel for an unknown reference edge; the best distances start at the same value so
        // any real distance beats them.
        int badVal = Integer.MAX_VALUE;
        int bestSubsequentLinkDist = Integer.MAX_VALUE;
        int bestNextLinkDist = Integer.MAX_VALUE;
        
        // Ensure the array has entries
        int numLinks = linkRects.size();
        if (numLinks == 0) {
            // No next link
            return -1;
        }
        
        // Get the active link
        int actLeft = badVal;
        int actRight = badVal;
        int actTop = badVal;
        int actBottom = badVal;
        // With no active link, or one without a visible rect, right and down measure from a
        // zero-size rect at the page origin so every link further right or down qualifies; left
        // and up keep the sentinel edges.
        if (link == -1) {
        	if (dir == DIR_RIGHT || dir == DIR_DOWN) {
        		actLeft = 0;
        		actRight = 0;
        		actTop = 0;
        		actBottom = 0;
        	}
        }
        else {
        	PageRect linkRect = linkRects.getRect(link);
        	Vector<XYRect> active = getVisibleRects(linkRect);
        	if (active.size() == 0) {
        		if (dir == DIR_RIGHT || dir == DIR_DOWN) {
        			actLeft = 0;
        			actRight = 0;
        			actTop = 0;
        			actBottom = 0;
        		}
        	}
        	else {
	        	// Only the first visible rect of a multi-rect link serves as the reference.
	        	XYRect rect = active.elementAt(0);
	            actLeft = rect.x;
	            actRight = rect.x + rect.width;
	            actTop = rect.y;
	            actBottom = rect.y + rect.height;
        	}
        }
        
        // Iterate through the links and look for the next link in the specified direction and line
        if (dir == DIR_LEFT || dir == DIR_RIGHT) {
        	// Horizontal moves take each visible candidate's first rect and require it to lie
        	// wholly past the reference: for left its right edge must be left of the reference's
        	// left edge, for right its left edge must be right of the reference's right edge.
        	for (int loopLink = 0; loopLink < numLinks; loopLink++) {
            	PageRect pageRect = linkRects.getRect(loopLink);

                // Get the link bounds
            	if (!isLinkVisible(loopLink)) {
            		continue;
            	}
            	XYRect rect = (XYRect)pageRect.rects.elementAt(0);
                int loopLeft = rect.x;
                int loopRight = rect.x + rect.width;

                // Determine the distance from the active link taking into account the specified direction
                int linkDist;
                if (dir == DIR_LEFT) {
                    linkDist = actLeft - loopRight;
                }
                else {
                    linkDist = loopLeft - actRight;
                }
                
                // Ignore links which are not in the chosen direction
                if (linkDist <= 0) {
                    continue;
                }

                // If the loop link is within line of the active link...
                if (rect.y < actBottom && actTop < rect.y + rect.height) {
                    // Update the subsequent link if its distance is better than the best distance
                    if (linkDist < bestSubsequentLinkDist) {
                        bestSubsequentLinkDist = linkDist;
                        subsequentLink = loopLink;
                    }
                }
                // If the loop link is not within line of the active link...
                else {
                    // Don't cross lines if too far
                	int lineSep = Math.abs(rect.y - actTop);
                    // A link on another line is accepted only when the gap between the tops is
                    // under half the horizontal distance and under 450; its score doubles the gap.
                    // A reference spanning x 100 to 200 and a candidate starting at x 300 with its
                    // top 40 lower give distance 100, 40 < 50, and score 80 + 100 = 180.
                    if (lineSep < (linkDist / 2) && lineSep < 450) {
                    	int candidateDist = (lineSep * 2) + linkDist;
                    	if (candidateDist < bestNextLinkDist) {
	                    	bestNextLinkDist = candidateDist;
	                        nextLink = loopLink;
                    	}
                    }
                }
            }
        }
        else {
            // Vertical moves look through each candidate's visible rects and use the first one
            // that lies in the chosen direction.
            for (int loopLink = 0; loopLink < numLinks; loopLink++) {
        		Vector<XYRect> visibleLinkRectXYRects = getVisibleRects(linkRects.getRect(loopLink));
        		int numVisible = visibleLinkRectXYRects.size();
        		if (numVisible <= 0) {
        			continue;
        		}
            	int linkDist = Integer.MIN_VALUE;
        		XYRect checkThisRect = null;
            	for (int vis = 0; vis < numVisible; vis ++) {
            		checkThisRect = visibleLinkRectXYRects.elementAt(vis);
                    int checkBottom = checkThisRect.y + checkThisRect.height;
                    // In page mode the distance is measured between tops; in read mode moving down
                    // runs from the reference top to the candidate bottom and moving up from the
                    // reference bottom to the candidate top, so a rect that only partly extends
                    // beyond the reference still counts.
                    if (dir == DIR_DOWN) {
                        if (renderState.readMode) {
                    		linkDist = checkBottom - actTop;
                    	}
                        else {
                    		linkDist = checkThisRect.y - actTop;
                    	}
                    }
                    else {
                        if (renderState.readMode) {
                        	linkDist = actBottom - checkThisRect.y;
                        }
                        else {
                        	linkDist = actTop - checkThisRect.y;
                        }
                    }
                    
                    // Stop at the first rect in the specified direction
                    if (linkDist > 0) {
                    	break;
                    }
            	}
            	
                // Ignore links which are not in the specified direction
            	if (linkDist <= 0) {
            		continue;
            	}
            	
            	// In read mode a candidate still overlapping the reference vertically is skipped
            	// when it starts at or left of the reference's left edge (moving down) or at or
            	// right of it (moving up).
            	if (renderState.readMode) {
            		if (dir == DIR_DOWN) {
            			if (actBottom > checkThisRect.y &&
            				actLeft >= checkThisRect.x) {
                        	continue; // moving down on an inside line; not a valid jump to next line
            			}
            		}
            		else {
            			if (actTop < checkThisRect.y + checkThisRect.height &&
            				actLeft <= checkThisRect.x) {
                        	continue; // moving up on an inside line; not a valid jump to next line
            			}
            		}
            	}
            	
                // If the loop link is within line of the active link...
                if (checkThisRect.x < actRight &&
                	actLeft < checkThisRect.x + checkThisRect.width) {
                    // Update the subsequent link if its distance is better than the best subsequent distance
                    if (linkDist < bestSubsequentLinkDist) {
                    	bestSubsequentLinkDist = linkDist;
                        subsequentLink = loopLink;
                    }
                }
                // If the loop link is not within line of the active link...
                else if (linkDist < bestNextLinkDist) {
                    // Update the next link if its distance is better than the best distance
                    bestNextLinkDist = linkDist;
                    nextLink = loopLink;
                }
            }
        }

        // If a subsequent link was found, override the next link with it
        if (subsequentLink != -1) {
            // A same-line or same-column candidate always wins over a closer one elsewhere.
            nextLink = subsequentLink;
        }
        
        return nextLink;
    }
    
    /**
     * Returns the text of the selected range as the renderer reports it, or null with no selection
     * or no page rect.
     */
    private String getSelectedText() {
        if (selectionRange != null) {
            PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(selectionRange, true, renderState.readMode, renderState.pageNum);
            if (pageRect != null) {
                return pageRect.str;
            }
        }
        return null;
    }
    
    /**
     * The radius scales with screen density: at 240 DPI it is 10 pixels.
     */
    private int getSelectionHandleRadius() {
        int screenDPI = getScreenDPI();
        return screenDPI / 24;
    }
    
    /**
     * Builds the page-mode list used for zoom stepping: the whole-page level first, the fit-width
     * level only when it is more than 200 above that, then the configured levels after the first
     * that exceed fit width plus 200. Whole page 900, fit width 1250 and configured levels 1000,
     * 1500 and 3000 after the first entry give {900, 1250, 1500, 3000}.
     */
    private int[] getSortedZoomPercents() {
        Vector<Integer> sortedPercentVec = new Vector<Integer>();
        int wholePageZoomLevel = renderState.rc.calcWholePageZoomLevel();
        int fitWidthZoomLevel = renderState.rc.calcFitWidthZoomLevel();
        sortedPercentVec.addElement(wholePageZoomLevel);
        if (fitWidthZoomLevel > wholePageZoomLevel + 200) {
            sortedPercentVec.addElement(fitWidthZoomLevel);
        }
        int lastZoomLevel = fitWidthZoomLevel + 200;
        for (int zl = 1; zl < renderState.zoomLevels.length; zl++) {
            int level = renderState.zoomLevels[zl];
            if (level > lastZoomLevel) {
                sortedPercentVec.addElement(renderState.zoomLevels[zl]);
            }
        }
        int[] sortedPercentArr = new int[sortedPercentVec.size()];
        for (int zl = 0; zl < sortedPercentArr.length; zl++) {
            sortedPercentArr[zl] = sortedPercentVec.elementAt(zl);
        }
        return sortedPercentArr;
    }
    
    /**
     * Returns the text to speak, never null. In read mode it is the text inside the current screen
     * area, or the area one screen further along the layout direction when nextScreenful is true;
     * in page mode it is the whole page's text.
     */
    private String getTextToSpeak(boolean nextScreenful) {
        // Get the text
        String text = null;
        if (renderState.readMode) {
            // Get the specified screenful's text
            int width = getWidth();
            int height = getHeight();
            Point pagePt0 = null;
            Point pagePt1 = null;
            // Vertical layouts take the next screen below and horizontal layouts the next screen
            // to the right; onUtteranceCompleted asks for it right after starting the animated
            // scroll to that screen.
            if (renderState.rc.isVerticalLayout()) {
                if (nextScreenful) {
                    pagePt0 = getPagePoint(renderState.pageNum, 0, (float)height);
                    pagePt1 = getPagePoint(renderState.pageNum, width, height * 2);
                }
                else {
                    pagePt0 = getPagePoint(renderState.pageNum, 0, 0);
                    pagePt1 = getPagePoint(renderState.pageNum, width, height);
                }
            }
            else {
                if (nextScreenful) {
                    pagePt0 = getPagePoint(renderState.pageNum, (float)width, 0);
                    pagePt1 = getPagePoint(renderState.pageNum, width * 2, height);
                }
                else {
                    pagePt0 = getPagePoint(renderState.pageNum, 0, 0);
                    pagePt1 = getPagePoint(renderState.pageNum, width, height);
                }
            }
            // Both screen corners are converted to page coordinates and the renderer returns the
            // range they span.
            ObjRange selection = renderState.pdfRender.getObjRangeFromPoints(pagePt0, pagePt1, true, renderState.readMode, false, renderState.pageNum);
            if (selection != null) {
                PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(selection, true, renderState.readMode, renderState.pageNum);
                text = pageRect.str;
            }
        }
        else {
            // Get the entire page's text
            text = renderState.pdfRender.getPageText(renderState.pageNum);
        }
        
        // Return the text and empty string if it is null
        return text != null && text.length() > 0 ? text : "";
    }
    
    // PageRect rects are page-relative; the returned rects are those that are visible on the screen
    private Vector<XYRect> getVisibleRects(PageRect pageRect) {
        // Initialize the visible rect vector
        Vector<XYRect> visibleXYRects = new Vector<XYRect>();
        
        // Do nothing if a render context is not available
        if (renderState.rc == null) {
            // Without a render context nothing can be mapped, so the result is empty.
            return visibleXYRects;
        }

        // Get the client area
        RectF clientRectF = new RectF(0, 0, getClientWidth(), getClientHeight());

        // Get the page matrix
        Matrix matrix = getMatrix(renderState.pageNum);

        // Iterate through the link rects...
        RectF rectF = new RectF();
        // Each rect is mapped to screen space and intersected with the client rect; intersect
        // stores the overlap in clientRectF, and the size test reads that overlap before the
        // page-relative rect is kept.
        Vector<XYRect> pageRectXYRects = pageRect.rects;
        int numPageRects = pageRectXYRects.size();
        for (int pageRectIndex = 0; pageRectIndex < numPageRects; pageRectIndex++) {
            XYRect pageRectXYRect = pageRectXYRects.elementAt(pageRectIndex);
            matrix.mapRect(rectF, pageRectXYRect.getRectF());
            
            // Only use this XYRect if it intersects the client area
            if (clientRectF.intersect(rectF)) {
                // Ignore the XYRect if is is too small
                if (clientRectF.width() > MIN_LINK_VISIBLE_WH && clientRectF.height() > MIN_LINK_VISIBLE_WH) {
                    // Add a link to the link vector
                    visibleXYRects.addElement(pageRectXYRect);
                }
            }
        }
        
        return visibleXYRects;
    }
    
    /**
     * For example a stored level of 1 returns whatever calcFitWidthZoomLevel computes for the
     * current view size, while levels above 2 are returned unchanged.
     */
    private int getZoomLevel() {
        // Translate any of the specialized zoom types (whole page, fit width, fit height) to their actual zoom level
        return renderState.zoomLevel == 0
            ? renderState.rc.calcWholePageZoomLevel()
            : renderState.zoomLevel == 1
            ? renderState.rc.calcFitWidthZoomLevel()
            : renderState.zoomLevel == 2
            ? renderState.rc.calcFitHeightZoomLevel()
            : renderState.zoomLevel;
    }
    
    /**
     * Follows a link: type 3 page rects become a LinkTarget and jump inside the document with
     * history saved, type 4 page rects open their string as a URI, and other types do nothing.
     */
    private void goToLink(int link) {
    	PageRect pageRect = linkRects.getRect(link);

        // Navigate to the link
        if (pageRect.type == 3) {
            LinkTarget linkTarget = new LinkTarget(pageRect.link, renderState.pdfRender);
            // Location type 9 is the scaled user coordinate point handled by scrollToLocation;
            // invalid targets are ignored.
            if (linkTarget.isValid()) {
                // Goto the specified location
                gotoLocation(linkTarget.getPageNum(), 9, linkTarget.getScrollPoint(), true);
            }
        }
        else if (pageRect.type == 4) {
            gotoURI(pageRect.str);
        }
    }

    /**
     * True in page mode with a single-page layout, where scrolling snaps to page edges and flings
     * flip pages.
     */
    private boolean inFlingToPageMode() {
        return renderState != null &&
               !renderState.readMode &&
               renderState.rc != null &&
               renderState.rc.isSinglePageLayout();
    }
    
    /**
     * True in read mode with a single-page layout, where scrolling moves by whole screenfuls
     * between reflow positions.
     */
    private boolean inFlingToReadMode() {
        return renderState != null &&
               renderState.readMode &&
               renderState.rc != null &&
               renderState.rc.isSinglePageLayout();
    }
    
    /**
     * True when page mode is at fit height, through the special level 2 or a numeric level equal
     * to the computed fit-height level; the special levels 0 and 1 are excluded. When two fit
     * modes compute the same number more than one of these tests can be true, and onDraw checks
     * whole page, then width, then height.
     */
    private boolean isFitHeightZoomLevel() {
        return !renderState.readMode &&
               renderState.zoomLevel != 0 &&
               renderState.zoomLevel != 1 &&
               (renderState.zoomLevel == 2 ||
                renderState.zoomLevel == renderState.rc.calcFitHeightZoomLevel());
    }
    
    /**
     * True when page mode is at fit width, through the special level 1 or a numeric level equal to
     * the computed fit-width level.
     */
    private boolean isFitWidthZoomLevel() {
        return !renderState.readMode &&
               renderState.zoomLevel != 0 &&
               renderState.zoomLevel != 2 &&
               (renderState.zoomLevel == 1 ||
                renderState.zoomLevel == renderState.rc.calcFitWidthZoomLevel());
    }
    
    /**
     * True when any rect of the link, mapped to screen space, overlaps the client area by more
     * than MIN_LINK_VISIBLE_WH in both directions; clientRectF is replaced by each overlap found,
     * and the size test reads it.
     */
    private boolean isLinkVisible(int link) {
        if (renderState.rc != null &&
        	linkRects.haveLinks() &&
            link != -1) {
	        // Indicate whether the rect is visible by iterating through the link rects looking for one that intersects the client area and is large enough
        	RectF clientRectF = new RectF(0, 0, getClientWidth(), getClientHeight());
	    	Matrix matrix = getMatrix(renderState.pageNum);
	    	RectF rectF = new RectF();
	    	Enumeration<?> xyRects = linkRects.getRect(link).rects.elements();
	    	while (xyRects.hasMoreElements()) {
	    		// Get the XYRect rectF
	    		XYRect xyRect = (XYRect)xyRects.nextElement();
	    		matrix.mapRect(rectF, xyRect.getRectF());

	    		// Only use this XYRect if it intersects the client area
	    		if (clientRectF.intersect(rectF)) {
	    			// Ignore the XYRect if is is too small
	    			if (clientRectF.width() > MIN_LINK_VISIBLE_WH &&
	    				clientRectF.height() > MIN_LINK_VISIBLE_WH) {
	    				return true;
	    			}
	    		}
	    	}
        }
    	return false;
    }
    
    private boolean isOrientationLandscape() {
        // Return true if the display is landscape
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * Returning true means scrollbars are drawn over the content, so client sizes equal view sizes
     * and getScrollbarWH returns 0.
     */
    private boolean isOverlayingScrollBars() {
        return true;
    }
    
    /**
     * Pinch zoom is enabled exactly when Utils reports multitouch support.
     */
    private boolean isPinchZoomSupported() {
        return true & Utils.isMultitouchSupported();
    }
    
    private boolean isPointInSelection(int x, int y) {
        if (selectionRange != null) {
            PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(selectionRange, false, renderState.readMode, renderState.pageNum);
            Enumeration<?> rects = pageRect.rects.elements();
            while (rects.hasMoreElements()) {
                XYRect xyRect = (XYRect)rects.nextElement();
                if (getScreenRect(renderState.pageNum, xyRect).contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Filters small trackball movements before a page or screenful jump. Each step grows that
     * axis's signed counter, a reversal restarts it from zero, and the move is slop while any
     * moving axis has fewer than TRACKBALL_SLOP steps. Three rightward steps give counts 1 and 2,
     * both slop, then 3, which passes and resets both counters. Other modes are never slop and
     * also reset the counters.
     */
    private boolean isTrackBallSlop(
        int mode,
        int dx,
        int dy) {
        boolean isSlop = false;
        if (mode == SH_TRACKBALL) {
            if (dx > 0) {
                if (trackBallDeltaX < 0) {
                    trackBallDeltaX = 0;
                }
                trackBallDeltaX++;
            }
            else if (dx < 0) {
                if (trackBallDeltaX > 0) {
                    trackBallDeltaX = 0;
                }
                trackBallDeltaX--;
            }
            if (dy > 0) {
                if (trackBallDeltaY < 0) {
                    trackBallDeltaY = 0;
                }
                trackBallDeltaY++;
            }
            else if (dy < 0) {
                if (trackBallDeltaY > 0) {
                    trackBallDeltaY = 0;
                }
                trackBallDeltaY--;
            }
            if (dx != 0 && Math.abs(trackBallDeltaX) < TRACKBALL_SLOP ||
                dy != 0 && Math.abs(trackBallDeltaY) < TRACKBALL_SLOP) {
                isSlop = true;
            }
        }
        if (!isSlop) {
            trackBallDeltaX = trackBallDeltaY = 0;
        }
        return isSlop;
    }
    
    private boolean isTraditionalZoomSupported() {
        return true;
    }
    
    /**
     * True when page mode is at whole page, through the special level 0 or a numeric level equal
     * to the computed whole-page level.
     */
    private boolean isWholePageZoomLevel() {
        return !renderState.readMode &&
               renderState.zoomLevel != 1 &&
               renderState.zoomLevel != 2 &&
               (renderState.zoomLevel == 0 ||
                renderState.zoomLevel == renderState.rc.calcWholePageZoomLevel());
    }
    
    /**
     * Moves the trackball cursor by a screen-pixel delta, keeping it on the page. The move is made
     * in screen space so arrows follow the rotated display, then the point is converted back to
     * page coordinates and clamped at 0.
     */
    private void moveSelectionCursor(int dx, int dy) {
        // Update selectionPt1 based on the dx/dy values
        Point pt = getScreenPoint(renderState.pageNum, selectionPt1.x, selectionPt1.y);
        pt.x += dx;
        pt.y += dy;
        Point pagePt = getPagePoint(renderState.pageNum, pt.x, pt.y);
        // The upper clamp uses the width and height of getUserRect, swapped at 90 and 270 degrees.
        XYRect userRect = renderState.rc.getUserRect(renderState.pageNum, false);
        if (pagePt.x < 0) {
            pagePt.x = 0;
        }
        if (pagePt.y < 0) {
            pagePt.y = 0;
        }
        if (renderState.rotation == 0 || renderState.rotation == 180) {
            if (pagePt.x > userRect.width) {
                pagePt.x = userRect.width;
            }
            if (pagePt.y > userRect.height) {
                pagePt.y = userRect.height;
            }
        }
        else {
            if (pagePt.x > userRect.height) {
                pagePt.x = userRect.height;
            }
            if (pagePt.y > userRect.width) {
                pagePt.y = userRect.width;
            }
        }
        selectionPt1.x = pagePt.x;
        selectionPt1.y = pagePt.y;
        
        // If selecting text update the selection range
        if (selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
            // While extending, the range is recomputed from the fixed anchor to the new cursor
            // point.
            selectionRange = renderState.pdfRender.getObjRangeFromPoints(selectionPt0, selectionPt1, false, renderState.readMode, false, renderState.pageNum);
        }
        
        // Scroll the page if necessary
        if (pt.x < 0 || pt.x > getClientWidth()) {
            // When the moved cursor leaves the client area the view scrolls by the same delta, and
            // validateScroll keeps the result in range.
            renderState.scroll.x += dx;
        }
        if (pt.y < 0 || pt.y > getClientHeight()) {
            renderState.scroll.y += dy;
        }
        validateScroll(false);
        invalidate();
    }
    
    /**
     * Restores the most recent saved position. The caller must know history is not empty, because
     * Stack.pop throws on an empty stack; backPressed checks this first.
     */
    private void navigateBack() {
        if (historyEnabled) {
            // Get the history object
            HistoryInfo historyInfo = history.pop();
            
            // Restore the read mode state
            renderState.readMode = historyInfo.readMode;
            if (renderState.readMode) {
                renderState.readingLevel = historyInfo.viewLevel;
                // In read mode the page-relative scroll is also stored as a type 6 location, which
                // scrollToLocation applies as an offset from the page origin; gotoPage below also
                // receives it as a CV_OFFSET point.
                renderState.location.set(6, new XYPoint(historyInfo.scroll));
            }
            else {
                renderState.zoomLevel = historyInfo.viewLevel;
            }
            
            // Navigate to the history's page and scroll position
            gotoPage(historyInfo.pageNum, historyInfo.scroll, false, false, true);
            
            // Restore the active link
            activeLink = historyInfo.activeLink;

            invalidate();
        }
    }
    
    /**
     * Applies one pinch step: the running level is multiplied by the distance ratio and clamped,
     * so a level of 1000 and fingers moving from 200 to 260 pixels apart give 1300. The method is
     * synchronized, so only one step at a time updates the level.
     */
    private synchronized void pinchZoom(float scale) {
        touchZoomCurrentLevel = Math.round((float)touchZoomCurrentLevel * scale);
        if (touchZoomCurrentLevel < touchZoomMinLevel) {
            touchZoomCurrentLevel = touchZoomMinLevel;
        }
        else if (touchZoomCurrentLevel > touchZoomMaxLevel) {
            touchZoomCurrentLevel = touchZoomMaxLevel;
        }
        
        // Read mode only has discrete reading levels, so the running level is snapped to the
        // nearest one, and the reflow and redraw run only when that level changes.
        if (renderState.readMode) {
            // Determine which tier the new read mode level is in
            int nearestReadingLevel = renderState.readingLevel;
            int nearestReadingLevelDist = Integer.MAX_VALUE;
            for (int viewLevel = 0; viewLevel < renderState.readingLevels.length; viewLevel++) {
                int dist = Math.abs(renderState.readingLevels[viewLevel] - touchZoomCurrentLevel);
                if (dist < nearestReadingLevelDist) {
                    nearestReadingLevelDist = dist;
                    nearestReadingLevel = renderState.readingLevels[viewLevel];
                }
            }
            
            // If the nearest reading level has changed,
            // recalculate the view and redraw the reflow text
            if (nearestReadingLevel != renderState.readingLevel) {
                calcView(true, nearestReadingLevel, null, 0);
                renderState.rc.reset(true);
                renderState.rc.drawPages(null, renderState.scroll, getPageMsg(), true);
            }
        }
        else {
            if (touchZoomCurrentLevel != renderState.zoomLevel) {
                // In page mode the view is recalculated around the page point that lay between the
                // fingers at pinch start, keeping it under its current screen position.
                Point screenPt = getScreenPoint(renderState.pageNum, touchZoomCenterPt.x, touchZoomCenterPt.y);
                calcView(false, touchZoomCurrentLevel, new XYPoint(screenPt.x, screenPt.y), CV_RELATIVE);
                invalidate();
            }
        }
        
    }
    
    /**
     * Records the current position before a jump. The scroll is stored relative to the page's
     * device rect so it still fits after the layout changes; scroll (0, 5200) with the page at y
     * 5000 is saved as (0, 200).
     */
    private void saveHistory() {
        if (historyEnabled) {
            // Add history for the current position
            XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
            XYPoint orgin = new XYPoint(renderState.scroll.x - devRect.x, renderState.scroll.y - devRect.y);
            history.push(
                new HistoryInfo(
                    renderState.pageNum,
                    renderState.readMode,
                    renderState.readMode ? renderState.readingLevel : renderState.zoomLevel,
                    orgin,
                    activeLink));
        }
    }
    
    /*
     * Scrolls to the specified page number
     * @param newPageNum
     * @param animate whether to animate the scroll
     * @return true if scrolled, false otherwise
     */
    private boolean scrollToPage(int newPageNum, boolean animate) {
        // dx and dy are the amounts to subtract from the scroll position; the fling manager
        // receives the same values.
        boolean scrolled = false;
        int dx = 0;
        int dy = 0;
        XYRect devRect = renderState.rc.getDevRect(newPageNum);
        // In page-snapping mode the target depends on the page size along the layout axis. A page
        // narrower than the client is centred; a later page aligns the client's leading edge with
        // the page's leading edge minus the overshoot; staying on the same page moves only when
        // the view is past the trailing limit or before the leading limit; every other case,
        // including an earlier page, aligns the client's trailing edge with the page's trailing
        // edge plus overshoot.
        if (inFlingToPageMode()) {
            if (renderState.rc.isHorizontalLayout()) {
                int overshootX = renderState.rc.getOvershootX();
                int clientWidth = getClientWidth();
                // With the page at x 1000, width 800, overshoot 20, client 600 and scroll 900,
                // prevDx = 900 - 1000 + 20 = -80, so a later page ends at scroll 980; nextDx = 900
                // + 600 - 1000 - 800 - 20 = -320, so an earlier page ends at 1220.
                int prevDx = renderState.scroll.x - devRect.x + overshootX;
                int nextDx = (renderState.scroll.x + clientWidth) - devRect.x - devRect.width - overshootX;
                dx = nextDx;
                if (devRect.width <= clientWidth) {
                    // Centring: a page 400 wide at x 1000 in a 600 wide client gives dx = scroll -
                    // 900, which ends at scroll 900.
                    dx = renderState.scroll.x - (devRect.x - (clientWidth - devRect.width) / 2);
                }
                else if (newPageNum > renderState.pageNum) {
                    dx = prevDx;
                }
                else if (newPageNum == renderState.pageNum && nextDx <= 0) {
                    dx = prevDx < 0 ? prevDx : 0;
                }
            }
            else {
                int overshootY = renderState.rc.getOvershootY();
                int clientHeight = getClientHeight();
                int prevDy = renderState.scroll.y - devRect.y + overshootY;
                int nextDy = (renderState.scroll.y + clientHeight) - devRect.y - devRect.height - overshootY;
                dy = nextDy;
                if (devRect.height <= clientHeight) {
                    dy = renderState.scroll.y - (devRect.y - (clientHeight - devRect.height) / 2);
                }
                else if (newPageNum > renderState.pageNum) {
                    dy = prevDy;
                }
                else if (newPageNum == renderState.pageNum && nextDy <= 0) {
                    dy = prevDy < 0 ? prevDy : 0;
                }
            }
        }
        else {
            // Outside page snapping the scroll ends at the page's top-left minus the layout
            // padding, leaving the padding visible before the page.
            dx = (renderState.scroll.x - devRect.x) + renderState.rc.getPagePadX();
            dy = (renderState.scroll.y - devRect.y) + renderState.rc.getPagePadY();
        }
        if (dx != 0 || dy != 0) {
            // Animate the scroll if appropriate
            if (animate) {
            	// The animated scroll hands the delta to the fling manager with a third argument
            	// of 500.
            	flingManager.start(dx, dy, 500);
            }
            else {
            	renderState.scroll.x -= dx;
            	renderState.scroll.x -= dy;
            }
            scrolled = true;
        }
        
        // Return the scrolled flag
        return scrolled;
    }
    
    private void showAnnotPopup() {
    }
    
    private void showDrawingPopup() {
    }
    
    private void showPointPopup() {
    }
    
    /**
     * Places the popup beside the visible part of the selected text: the anchor is the top centre
     * of the highest visible rect and the float point the bottom centre of the lowest. Nothing is
     * shown when no selected rect intersects the client area or no popup exists.
     */
    private void showRangePopup() {
        Rect viewRect = new Rect(0, 0, getClientWidth(), getClientHeight());
        
        // Get the left/top most (anchor) and right/bottom most (float) points
        // of the selected rectangles and give those points to the popup bar
        boolean intersects = false;
        // Starting the anchor at the bottom and the float point at the top means the first visible
        // rect replaces both.
        int xAnchor = viewRect.centerX();
        int yAnchor = getClientHeight();
        int xFloat = viewRect.centerX();
        int yFloat = 0;
        Enumeration<?> rects = renderState.pdfRender.getPageRectFromObjRange(selectionRange, false, renderState.readMode, renderState.pageNum).rects.elements();
        while (rects.hasMoreElements()) {
            XYRect xyRect = (XYRect)rects.nextElement();
            Rect rect = getScreenRect(renderState.pageNum, xyRect);
            // Rect.intersect clips the rect to the view, so the chosen points lie inside the
            // visible area.
            if (rect.intersect(viewRect)) {
                intersects = true;
                if (rect.top < yAnchor) {
                    xAnchor = rect.centerX();
                    yAnchor = rect.top;
                }
                if (rect.bottom > yFloat) {
                    xFloat = rect.centerX();
                    yFloat = rect.bottom;
                }
            }
        }
        if (intersects && popupBar != null) {
            // Position the popup window
            Point anchorPt = new Point(xAnchor, yAnchor);
            Point floatPt = new Point(xFloat, yFloat);
            
            // Clear the popup bar when it is dismissed
            popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Clearing the field on dismiss is what isPopupBarVisible and onTouchEvent rely on
                // to know the popup is gone.
                @Override
                public void onDismiss() {
                    popupBar = null;
                }
            });
            
            // Show the popup bar
            popupBar.show(anchorPt, floatPt);
        }
    }
    
    private void speakText(String text) {
        // Start speaking the text
        tts.setOnUtteranceCompletedListener(this);
        // QUEUE_FLUSH below drops anything still queued; the utterance id is what makes the engine
        // report completion to onUtteranceCompleted, which chains the next screenful or page.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("utteranceId", "UID");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        
        // Indicate that speech is in progress
        ttsState = TTS_ACTIVE;
    }
    
    /**
     * Registers for accelerometer updates at UI rate once; a second call while registered does
     * nothing.
     */
    private void startSensing() {
        if (sensorManager == null) {
            // Set to receive accelerometer events
            sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_UI);
            
            // Initialize the baseline sensor x & y
            sensorInitial = true;
        }
    }
    
    private void stopSensing() {
        if (sensorManager != null) {
            // Stop listening to the sensor
            sensorManager.unregisterListener(this);

            // Clear the sensor manager so it can be created again if needed again
            sensorManager = null;
        }
    }
    
    /**
     * Makes the page most visible at the current scroll the current page and returns false when
     * that changed pages, after gotoPage has already recalculated the view; performZoom skips its
     * zoom in that case. Does nothing while allowPageSync is false.
     */
    private boolean syncVisiblePage() {
        boolean returnVal = true;
        if (renderState != null && renderState.rc != null && allowPageSync) {
            int mostVisiblePage = renderState.rc.getMostVisiblePage(renderState.scroll);
            if (mostVisiblePage != renderState.pageNum) {
                gotoPage(mostVisiblePage, null, false, false, true);
                returnVal = false;
            }
        }
        
        // Return false if the page was changed
        return returnVal;
    }
    
    /**
     * Shows the page position either in the page number control for 3 seconds, replacing any
     * pending hide message, or in a toast at the view's top-left.
     */
    private void updatePageToast(int pageNum) {
        if (pageNumCtrl != null) {
            pageNumCtrl.setText(Integer.toString(pageNum) + "/" + Integer.toString(getNumPages()));
            pageNumCtrl.setVisibility(View.VISIBLE);
            pageNumControlHandler.removeMessages(1);
            pageNumControlHandler.sendEmptyMessageDelayed(1, 3000);
        }
        else if (pageToast != null) {
            // Get the page message
            String pageMsg = Utils.replace(Utils.replace(res.getString(ResourceHelper.getStringId("ptg_misc_page")), "%1", Integer.toString(pageNum)), "%2", Integer.toString(getNumPages()));
            
            // Place the toast in the upper left corner of the control
            pageToast.setText(pageMsg);
            // The toast's vertical offset is the view's top on screen minus the top of the visible
            // window frame, which lines it up with the view's top edge.
            Rect appFrame = new Rect();
            ((Activity)ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(appFrame);
            int[] fitLoc = new int[2];
            getLocationOnScreen(fitLoc);
            pageToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, fitLoc[1] - appFrame.top);

            // Show the toast
            pageToast.show();
        }
    }
    
    /**
     * Each zoom button is enabled only when getNewViewLevel finds a further level in that
     * direction.
     */
    private void updateZoomControls() {
        if (toolBar != null) {
            toolBar.zoomControls.setIsZoomInEnabled(getNewViewLevel(-1, true) != -1);
            toolBar.zoomControls.setIsZoomOutEnabled(getNewViewLevel(-1, false) != -1);
        }
    }
    
    /**
     * Clamps the scroll. By default each axis runs from 0 to the scroll range minus the client
     * size, never below 0. The animate flag selects the looser bounds used while a fling or drag
     * is in progress.
     */
    private void validateScroll(boolean animate) {
        XYPoint scrollRange = renderState.rc.getScrollRange();
        int clientWidth = getClientWidth();
        int clientHeight = getClientHeight();
        int minX = 0;
        int maxX = Math.max(0, scrollRange.x - clientWidth);
        int minY = 0;
        int maxY = Math.max(0, scrollRange.y - clientHeight);
        if (inFlingToReadMode()) {
            // Calculate min/max
            XYPoint scroll1 = renderState.rc.getFirstReflowPos();
            // While animating in screenful mode the scroll may range over every reflow position,
            // from the first to the last.
            if (animate) {
                // Set the min/max flinging window
                XYPoint scroll2 = renderState.rc.getLastReflowPos();
                minX = scroll1.x;
                minY = scroll1.y;
                maxX = scroll2.x;
                maxY = scroll2.y;
            }
            else {
                // Snap to the current screenful
                if (renderState.rc.isVerticalLayout()) {
                    // Otherwise it snaps to the last reflow position at or before the current
                    // scroll by making min and max equal: positions at y 0, 800 and 1600 with
                    // scroll 1000 give 800.
                    maxY = scroll1.y;
                    XYPoint prevScroll = scroll1;
                    XYPoint nextScroll = renderState.rc.getNextReflowPos(prevScroll);
                    while (nextScroll != null) {
                        if (nextScroll.y <= renderState.scroll.y) {
                            maxY = nextScroll.y;
                        }
                        prevScroll = nextScroll;
                        nextScroll = renderState.rc.getNextReflowPos(prevScroll);
                    }
                    minY = maxY;
                }
                else {
                    maxX = scroll1.x;
                    XYPoint prevScroll = scroll1;
                    XYPoint nextScroll = renderState.rc.getNextReflowPos(prevScroll);
                    while (nextScroll != null) {
                        if (nextScroll.x <= renderState.scroll.x) {
                            maxX = nextScroll.x;
                        }
                        prevScroll = nextScroll;
                        nextScroll = renderState.rc.getNextReflowPos(prevScroll);
                    }
                    minX = maxX;
                }
            }
        }
        else if (inFlingToPageMode() && !animate) {
            // In page-snapping mode when not animating, only the layout axis is pinned: a page
            // narrower than the client is centred, a view before the leading edge minus overshoot
            // is pinned there, and a view past the trailing edge plus overshoot is pinned there;
            // otherwise the default range applies.
            XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
            if (renderState.rc.isHorizontalLayout()) {
                int overshootX = renderState.rc.getOvershootX();
                // A page 400 wide at x 1000 in a 600 wide client pins scroll.x to 1000 - (600 -
                // 400) / 2 = 900.
                if (devRect.width <= clientWidth) {
                    // Limit the scroll to no movement
                    minX = devRect.x - (clientWidth - devRect.width) / 2;
                    maxX = devRect.x - (clientWidth - devRect.width) / 2;
                }
                else if (devRect.x - overshootX > renderState.scroll.x) {
                    // Limit the scroll to within the current page
                    minX = devRect.x - overshootX;
                    maxX = devRect.x - overshootX;
                }
                else if (devRect.x + devRect.width + overshootX < renderState.scroll.x + clientWidth) {
                    // Limit the scroll to within the current page
                    minX = devRect.x + devRect.width + overshootX - clientWidth;
                    maxX = devRect.x + devRect.width + overshootX - clientWidth;
                }
            }
            else {
                int overshootY = renderState.rc.getOvershootY();
                if (devRect.height <= clientHeight) {
                    // Limit the scroll to no movement
                    minY = devRect.y - (clientHeight - devRect.height) / 2;
                    maxY = devRect.y - (clientHeight - devRect.height) / 2;
                }
                else if (devRect.y - overshootY > renderState.scroll.y) {
                    // Limit the scroll to within the current page
                    minY = devRect.y - overshootY;
                    maxY = devRect.y - overshootY;
                }
                else if (devRect.y + devRect.height + overshootY < renderState.scroll.y + clientHeight) {
                    // Limit the scroll to within the current page
                    minY = devRect.y + devRect.height + overshootY - clientHeight;
                    maxY = devRect.y + devRect.height + overshootY - clientHeight;
                }
            }
        }
        
        // Bound scrolling to the calculated min/max values
        if (renderState.scroll.x < minX) {
            renderState.scroll.x = minX;
        }
        else if (renderState.scroll.x > maxX) {
            renderState.scroll.x = maxX;
        }
        if (renderState.scroll.y < minY) {
            renderState.scroll.y = minY;
        }
        else if (renderState.scroll.y > maxY) {
            renderState.scroll.y = maxY;
        }
    }
    
    // method used for adding annotations
    void addAnnotation(int page, String iconType, String stateType, int allowedInteractions) {
    }

    public boolean areAnnotationsVisible(int pageNum) {
        boolean annotsVisible = false;
        return annotsVisible;
    }
    
    /**
     * Handles the back key in priority order: close the selection popup, close the find bar, stop
     * speech, go back in history, and finally close the document. Only the last step reports
     * false, and closeDocWithSave(true) ends in closeDoc(true), which finishes the activity and
     * calls System.exit.
     */
    public boolean backPressed() {
        // Set the return value
        boolean handled = true;
        
        // Cancelling the selection also hides the popup through hidePopupBar.
        if (popupBar != null) {
            cancelSelection(false);
            cancelSelectedObject(true);
        }
        else if (findBar != null && findBar.isShown()) {
            findBar.close();
        }
        else if (cancelTTS()) {
        }
        else if (!history.empty()) {
            navigateBack();
        }
        else {
            handled = closeDocWithSave(true) ? false : true;
        }
        
        // Return the handled flag
        return handled;
    }
    
    /**
     * Calculates the links in the current page
     */
    public void calcLinks() {
        // Runs only after the page has been linkified and when no calculation is in progress. The
        // link list is emptied first so stale links are neither drawn nor hit while the worker
        // runs.
        if (renderState.pageLinkified && calcLinksThread == null) {
            // Erase any existing link rects
            linkRects.setRects(null);
            
            // Spawn a thread to calculate the link rects and replace <linkRects> with them when they have been calculated
            calcLinksThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The worker reads readMode and pageNum when it runs, not when it was
                        // started.
                        Vector<?> rects = renderState.pdfRender.getLinkRects(renderState.readMode, renderState.pageNum);
                        linkRects.setRects(rects);
                        // When links arrive while a link is active, the PDF handler is notified
                        // with code 18 for the current page.
                        if (linkRects.haveLinks() && activeLink != -1) {
                            renderState.ph.pdfUpdate(18, renderState.pageNum);
                        }
                    }
                    catch (Exception e) {
                    }
                    catch (OutOfMemoryError e) {
                    }
                    finally {
                        // Exceptions and out-of-memory errors leave the list empty, and this
                        // finally block always clears the field so a later call can start again.
                        calcLinksThread = null;
                    }
                }
            };
            calcLinksThread.start();
        }
    }
    
    /**
     * Recalculates the layout for a mode and level and repositions the scroll. It records how the
     * old view related to the page, rebuilds the render context with calcReflow or calcPage, tells
     * the renderer about mode or zoom changes, decides which scrollbars are needed, places the
     * scroll according to cvrType, refreshes find hits and links, and clamps the scroll. The
     * popup, zoom controls and speech are updated even when a step throws.
     */
    public void calcView(
        boolean readMode,
        int preferredZoomLevel,
        XYPoint cvrPt,
        int cvrType) {
        try {
            // Save the previous readMode
            boolean oldReadMode = renderState.readMode;
            float[] anchor = null;
            Integer reflowLineOffset2 = null;
            
            // Set the new readMode and zoomLevel
            boolean forceRedraw = false;
            // forceRedraw is set by a mode switch or, in page mode, by a new zoom level; it
            // triggers setPdfPageZoom below. A new reading level alone does not set it.
            renderState.readMode = readMode;
            if (oldReadMode != renderState.readMode) {
                forceRedraw = true;
            }
            if (renderState.readMode) {
                renderState.readingLevel = preferredZoomLevel;
            }
            else {
                if (preferredZoomLevel != renderState.zoomLevel) {
                    forceRedraw = true;
                }
                renderState.zoomLevel = preferredZoomLevel;
            }
            
            // Update the anchor
            renderState.rc.reset(true);
            // Read to read without a point: remember where the page sits on screen, as the
            // distance of its top from the client top when visible, otherwise as minus the
            // distance from its bottom to the client bottom. A top at 120 is kept as 120; with a
            // client 1000 high and the bottom at 300 it is kept as -700.
            if (renderState.readMode && oldReadMode && cvrPt == null) {
                XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
                int top = devRect.y - renderState.scroll.y;
                int bottom = devRect.y + devRect.height - renderState.scroll.y;
                int clientHeight = getClientHeight();
                if (top >= 0 && top < clientHeight) {
                    reflowLineOffset2 = new Integer(top);
                }
                else if (bottom >= 0 && bottom < clientHeight) {
                    reflowLineOffset2 = new Integer(-(clientHeight - bottom));
                }
            }
            else if (!renderState.readMode && !oldReadMode && renderState.rc.hDevDPI != 0 && cvrPt != null) {
                // Page to page with a point: remember the point's fractional position on the page
                // before the layout changes, skipped while hDevDPI is 0. cvrPt (540, 960), scroll
                // (0, 2000) and a page rect at x 0, y 1800, 1080 by 1400 give (0.5, about 0.829).
                XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
                float pageX = (float)(cvrPt.x + renderState.scroll.x - devRect.x) / (float)(devRect.width);
                float pageY = (float)(cvrPt.y + renderState.scroll.y - devRect.y) / (float)(devRect.height);
                anchor = new float[] { pageX, pageY };
            }
            
            // Rebuild the render context
            if (renderState.readMode) {
                // Reflow uses the full view size, reduced by scrollbar sizes only when scrollbars
                // are not overlaid.
                int clientWidth = getWidth();
                int clientHeight = getHeight();
                if (!isOverlayingScrollBars()) {
                    if (renderState.rc.isHorizontalLayout()) {
                        clientHeight -= getHorizontalScrollbarHeight();
                    }
                    if (renderState.rc.isVerticalLayout()) {
                        clientWidth -= getVerticalScrollbarWidth();
                    }
                }
                renderState.rc.calcReflow(renderState.readingLevel, renderState.pageNum, clientWidth, clientHeight, renderState.pageBlocked);
            }
            else {
                renderState.rc.calcPage(renderState.zoomLevel, renderState.pageNum);
            }
            
            // Update the page zoom if the view mode or zoom level changed
            if (forceRedraw) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Screen metrics go to the renderer with the user and device DPI, whether the page
                // is text only, and the mode.
                renderState.pdfRender.setPdfPageZoom(
                    renderState.pageNum,
                    renderState.rc.hUserDPI,
                    renderState.rc.vUserDPI,
                    renderState.rc.hDevDPI,
                    renderState.rc.vDevDPI,
                    metrics.widthPixels,
                    metrics.heightPixels,
                    renderState.pdfRender.isTextOnly(renderState.pageNum),
                    renderState.readMode);
            }
            
            // Determine which scroll bars are needed
            XYPoint scrollRange = renderState.rc.getScrollRange();
            // A scrollbar is needed when the content exceeds the view on that axis. If only one is
            // needed, the other is added when the first would take enough room to make the content
            // overflow; with getScrollbarWH at 0 that test never adds one.
            int clientHeight = getHeight();
            int clientWidth = getWidth();
            renderState.horzScroll = scrollRange.x > clientWidth;
            renderState.vertScroll = scrollRange.y > clientHeight;
            if (renderState.horzScroll != renderState.vertScroll) {
                if (renderState.horzScroll && scrollRange.y > clientHeight - getScrollbarWH()) {
                    renderState.vertScroll = true;
                }
                else if (renderState.vertScroll && scrollRange.x > clientWidth - getScrollbarWH()) {
                    renderState.horzScroll = true;
                }
            }

            // Scroll to the current location
            XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
            // CV_OFFSET puts the page point cvrPt at the client origin in either mode; gotoPage
            // relies on this for its offset and for the negative page padding.
            if (cvrPt != null && cvrType == CV_OFFSET) {
                renderState.scroll.x = devRect.x + cvrPt.x;
                renderState.scroll.y = devRect.y + cvrPt.y;
            }
            else {
                // Scroll as appropriate
                if (renderState.readMode) {
                    // A pending location is applied only while renderState.pageBlocked is true;
                    // otherwise it stays in renderState.location for a later layout.
                    if (renderState.location.getType() != 0 && renderState.pageBlocked) {
                        // Go to the specified location
                        scrollToLocation();
                    }
                    else if (reflowLineOffset2 != null) {
                        // The remembered offset is reapplied to the reflowed page: scroll.y = page
                        // top - 120 keeps the top at 120, and the -700 case puts the bottom back
                        // at 300 in a 1000 high client.
                        int reflowLineOffset = reflowLineOffset2.intValue();
                        if (reflowLineOffset >= 0) {
                            renderState.scroll.y = devRect.y - reflowLineOffset;
                        }
                        else {
                            renderState.scroll.y = devRect.y + devRect.height - reflowLineOffset - getClientHeight();
                        }
                    }
                    else if (!oldReadMode) {
                        // Entering read mode without a remembered offset starts at the page's
                        // top-left minus the padding.
                        renderState.scroll.x = devRect.x - renderState.rc.getPagePadX();
                        renderState.scroll.y = devRect.y - renderState.rc.getPagePadY();
                    }
                }
                else {
                    if (renderState.location.getType() != 0 && renderState.pageBlocked) {
                        // Go to the specified location
                        scrollToLocation();
                    }
                    else if (anchor != null) {
                        // CV_CENTER moves the remembered page position to the client centre;
                        // CV_RELATIVE keeps it under cvrPt. Continuing the example, a new page
                        // rect at y 2700 that is 1620 wide and 2100 high gives CV_RELATIVE scroll
                        // (270, 3480).
                        if (cvrType == CV_CENTER) {
                            renderState.scroll.x = (int)(devRect.x + anchor[0] * devRect.width - getClientWidth() / 2);
                            renderState.scroll.y = (int)(devRect.y + anchor[1] * devRect.height - getClientHeight() / 2);
                        }
                        else if (cvrType == CV_RELATIVE) {
                            renderState.scroll.x = (int)(devRect.x + anchor[0] * devRect.width - cvrPt.x);
                            renderState.scroll.y = (int)(devRect.y + anchor[1] * devRect.height - cvrPt.y);
                        }
                    }
                    else if (oldReadMode) {
                        // Leaving read mode starts at the page's top-left minus the padding.
                        renderState.scroll.x = devRect.x - renderState.rc.getPagePadX();
                        renderState.scroll.y = devRect.y - renderState.rc.getPagePadY();
                    }
                }
            }

            // Recalculate find hits
            if (findManager.inFindMode() &&
                findManager.getNumHits() > 0 &&
                (renderState.readMode || oldReadMode != renderState.readMode)) {
                // Hit rects are recomputed after a reflow or mode switch, and the current hit is
                // brought into view without reloading the page.
                String searchStr = findManager.getCurText();
                if (searchStr != null && searchStr.length() > 0) {
                    findManager.calcHitRects(searchStr);
                    ensureVisible(findManager.getHitRect(findManager.getHitIndex()), false);
                }
            }
            
            // Calculate the links
            if (!linkRects.haveLinks() || renderState.readMode || oldReadMode != renderState.readMode) {
                // Links are recomputed when none are known, after each read-mode layout and on a
                // mode switch; calcLinks itself still waits for pageLinkified.
                calcLinks();
            }
            
            // Validate the scroll
            validateScroll(false);
            
            // Update the render context's scroll
            renderState.rc.updateScroll(renderState.scroll);
        }
        catch (Exception e) {
            // Layout failures are printed and swallowed, and the steps after the try still run.
            e.printStackTrace();
        }
        
        // Hide the select popup if it is shown
        hidePopupBar();
        
        // Update the zoom controls
        updateZoomControls();
        
        // Continue TTS if appropriate
        continueTTS();
    }
    
    /*
     * Indicates if the specified document can be saved.
     */
    public boolean canSave(boolean draw) {
        // True only with a render state, the draw flag set, a temp file and a source URI.
        boolean canSave = true;
        if (renderState == null ||
            !draw ||
            renderState.tempFile == null ||
            renderState.uri == null) {
            canSave = false;
        }
        return canSave;
    }
    
    void cancelSelectedObject(boolean redrawAfter) {
    }
    
    /**
     * Clears any selection and redraws when asked; the popup is hidden even when nothing was
     * selected.
     */
    public void cancelSelection(boolean redrawAfter) {
        if (selectionMode != SM_NONE) {
            selectionMode = SM_NONE;
            selectionBlockObj = null;
            selectionRange = null;
            
            // Repaint the screen
            if (redrawAfter) {
                postInvalidate();
            }
        }
        
        // Hide the select popup if it is shown
        hidePopupBar();
    }
    
    /**
     * Stops speech in progress and undoes what onInit set up: the requested orientation is
     * restored and the screen may turn off again. Returns true when speech was active, which
     * backPressed uses to consume the key. The engine is kept for reuse.
     */
    public boolean cancelTTS() {
        boolean cancelled = false;
        if (ttsState != TTS_NONE) {
            // Clear the tts state
            ttsState = TTS_NONE;
            
            // Ensure the toast is removed
            if (ttsToast != null) {
                ttsToast.cancel();
            }
            
            // Stop any existing TextToSpeech engine immediately but don't release resources
            if (tts != null) {
                tts.stop();
            }
            
            // Unlock the orientation
            if (ttsOrientationLocked) {
                Activity activity = (Activity)ctx;
                activity.setRequestedOrientation(ttsOrientation);
                ttsOrientationLocked = false;
            }
            
            // Allow the screen to be turned off
            setKeepScreenOn(false);
            
            // Indicate the TTS engine was active
            cancelled = true;
        }
        return cancelled;
    }
    
    void checkReshowSelectionPopup() {
        // Posted to run after the current event, so it sees the fling state that results from this
        // gesture. The popup is reshown only for a finished text selection with no popup and no
        // fling.
        post(new Runnable() {
            @Override
            public void run() {
                if (selectionMode == SM_TEXT_SELECTED &&
                    popupBar == null &&
                    !flingManager.isFlinging()) {
                    showSelectionPopup();
                }
            }
        });
    }
    
    /**
     * Closes the document 
     */
    public void closeDoc(boolean quit) {
        // Stop flinging
        flingManager.stop();
        
        // Wait for the loadDoc thread to finish
        if (loadDocThread != null) {
            // Releases the document in dependency order: stop animation, cancel and wait for the
            // load thread, wait for the link thread, stop the accelerometer, save the recent
            // position while the render context still exists, then free the render context, close
            // the renderer, delete the temp file and close the handler. docCancelled also makes
            // later loadDoc calls do nothing.
            renderState.docCancelled = true;
            // Each worker clears its own field in a finally block, so the field can become null
            // between the check and join; the NullPointerException catch covers that.
            try {
                loadDocThread.join();
            }
            catch (InterruptedException e) { }
            catch (NullPointerException e) { }
        }
        
        // Wait for the calcLinks thread to finish
        if (calcLinksThread != null) {
            try {
                calcLinksThread.join();
            }
            catch (InterruptedException e) { }
            catch (NullPointerException e) { }
        }
        
        // Stop sensing accelerometer
        stopSensing();

        // Cancel the pageToast
        if (pageToast != null) {
            pageToast.cancel();
        }
        
        // Save the recent state information
        saveRecent();
        
        // Delete the document resources
        if (renderState != null) {
            if (renderState.rc != null) {
                renderState.rc.reset(true);
                renderState.rc.recycle();
            }
            if (renderState.pdfRender != null) {
                // Close the document
                renderState.pdfRender.close();
                renderState.pdfRender = null;
            }
            if (renderState.tempFile != null) {
                // Delete the temp file
                try {
                    // The boolean result of delete is not checked, and tempFile is cleared unless
                    // a SecurityException is thrown.
                    renderState.tempFile.delete();
                    renderState.tempFile = null;
                }
                catch (SecurityException e) { }
            }
            if (renderState.ph != null) {
                renderState.ph.close();
                renderState.ph = null;
            }
            renderState.docLoaded = false;
        }
        
        // Finish the activity if <quit> specified
        if (quit) {
            // With quit set the activity finishes with RESULT_OK and then System.exit(0) ends the
            // process, so nothing after it runs.
            Activity activity = (Activity)ctx;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        
        // Kill the VM if quitting
        if (quit) {
            System.exit(0);
        }
    }
    
    /**
     * Closes the document
     * @return true
     */
    public boolean closeDocWithSave(boolean quitAfter) {
        // Always returns true; backPressed turns that into an unhandled result.
        closeDoc(quitAfter);
        return true;
    }
    
    @Override
    protected int computeHorizontalScrollExtent() {
        // Extent, offset and range feed the View scrollbar drawing: extent is the client size,
        // offset the scroll position, and range stays 0 until a document is loaded with a render
        // context.
        return getClientWidth();
    }
    
    @Override
    protected int computeHorizontalScrollOffset() {
        return renderState != null ? renderState.scroll.x : 0;
    }
    
    @Override
    protected int computeHorizontalScrollRange() {
        return renderState != null && renderState.docLoaded && renderState.rc != null ? renderState.rc.getScrollRange().x : 0;
    }
    
    @Override
    protected int computeVerticalScrollExtent() {
        return getClientHeight();
    }
    
    @Override
    protected int computeVerticalScrollOffset() {
        return renderState != null ? renderState.scroll.y : 0;
    }
    
    @Override
    protected int computeVerticalScrollRange() {
        return  renderState != null && renderState.docLoaded && renderState.rc != null ? renderState.rc.getScrollRange().y : 0;
    }
    
    /**
     * Continue text to speech in progress if the app is still loading a
     * reflow screenful
     */
    public void continueTTS() {
        // Resumes speech that onUtteranceCompleted left pending while the next page came in;
        // calcView calls it at the end of each layout.
        if (ttsState == TTS_PENDING && renderState.pageBlocked) {
            // Resume speaking
            speakText(getTextToSpeak(false));
        }
    }
    
    public void doSave() {
        // Send a save request to the calling application
        Intent intent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
        // Asks the host application to save by starting an activity with the callback action,
        // reason code 4 and the document path; a missing receiver shows the exception text in an
        // alert.
        intent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 4);
        intent.putExtra(JARCallbackDefinitions.EXTRA_SAVEAS_PATH_KEY, renderState.pathName);
        try {
            ctx.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Utils.showAlertDlg(ctx, e.toString(), false);
        }
    }
    
    public void doSaveAs(
        File tempFile,
        File saveFile) {
    }
    
    public void ensureVisible(
        PageRect pageRect,
        boolean allowRedraw) {
        // Scrolls so the first rect of a page rect is in view; null does nothing. Any running
        // fling is stopped first so it cannot move the view away again.
        flingManager.stop();
        if (pageRect != null) {
            XYRect targetXYRect = (XYRect)pageRect.rects.elementAt(0);
            Rect screenRect = getScreenRect(renderState.pageNum, targetXYRect);
            // In screenful mode the rect's top-left is moved to the client origin and
            // validateScroll then snaps to the screenful at or before it.
            if (inFlingToReadMode()) {
                renderState.scroll.x += screenRect.left;
                renderState.scroll.y += screenRect.top;
                validateScroll(false);
            }
            else {
                // Center the target rect horizontally and vertically
                int clientWidth = getClientWidth();
                int clientHeight = getClientHeight();
                // Elsewhere the rect is centred with an animated scroll: a 1080 wide client and a
                // rect centred at x 900 give dx = 540 - 900 = -360, increasing scroll.x by 360.
                int dx = clientWidth / 2 - screenRect.centerX();
                int dy = clientHeight / 2 - screenRect.centerY();
                
                // Constrain the scrolling to the screen
                if (inFlingToPageMode()) {
                    // In page-snapping mode horizontal movement is limited so neither page edge
                    // comes inside the client: no horizontal move when the page is narrower than
                    // the client, otherwise the left or right edge stops at the client edge.
                    // Vertical movement is not limited here.
                    XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
                    if (devRect.width <= clientWidth) {
                        // Constrain scrolling left/right if the window is wider than the page
                        dx = 0;
                    }
                    else {
                        // Constrain scrolling left/right if the left edge of the page is visible
                        if (devRect.x + dx - renderState.scroll.x > 0) {
                            dx = renderState.scroll.x - devRect.x;
                        }
                        // Constrain scrolling left/right if the right edge of the page is visible
                        else if (devRect.x + devRect.width + dx - renderState.scroll.x < clientWidth) {
                            dx = clientWidth - (devRect.x + devRect.width - renderState.scroll.x);
                        }
                    }
                }

                if (dx != 0 || dy != 0) {
                    flingManager.start(dx, dy, 500);
                }
            }
            
            // Reload the screen if appropriate
            if (allowRedraw && renderState.pdfRender.isTextOnly(renderState.pageNum)) {
                // Text-only pages are reloaded through gotoPage when a redraw is allowed;
                // otherwise a redraw is enough.
                gotoPage(renderState.pageNum, null, false, false, true);
            }
            else {
                postInvalidate();
            }
        }
    }
    
    public int getBackgroundColor() {
        return Color.GRAY;
    }
    
    public Drawable getBackgroundDrawable() {
        return null;
    }
    
	// returns reference to the findBar If one does not exist, null is returned
    public FindBar getFindBar() {
        return findBar;
    }
    
    public FindManager getFindManager(){
        return findManager;
    }
    
    public ObjRange getFindRange() {
        // Return the current findRange
        return findRange;
    }
    
    public int getNumPages() {
        return renderState.getNumPages();
    }
    
    public int getOrientationZoomLevel() {
        return renderState.rc.calcDefaultZoomLevel();
    }
    
    public String getPageMsg() {
        // Initialize the message string id
        int msgStringId = -1;
        
        // Set the message string id based on the document and page status
        if (!renderState.docLoaded) {
        }
        else if (renderState.pdfRender.isPageBlank(renderState.pageNum)) {
            // Returns the status message drawn over the page, checked in the order blank page,
            // page error, and read mode unavailable for bitmap-drawn pages; null when none applies
            // or the document is not loaded.
            msgStringId = ResourceHelper.getStringId("ptg_msg_blank_page");
        }
        else if (renderState.pdfRender.isPageError(renderState.pageNum)) {
            msgStringId = ResourceHelper.getStringId("ptg_msg_err_loading_page");
        }
        else if (renderState.readMode && renderState.pdfRender.getDrawWithBitmap(renderState.pageNum)) {
            msgStringId = ResourceHelper.getStringId("ptg_msg_no_read_mode");
        }
        
        // Return the message
        return msgStringId != -1 ? res.getString(msgStringId) : null;
    }
    
    public int getPageNum() {
        return renderState.pageNum;
    }
    
    public Point getPagePoint(
        int pageNum,
        float screenX,
        float screenY) {
        // Transform <pt> from screen coordinates to page coordinates
        float screenPts[] = new float[] { screenX, screenY };
        // Inverts the page matrix to map screen pixels to page coordinates, rounded to whole
        // units. In page mode with rotation 0, a scale of 2, the page at device (0, 100) and no
        // scroll, screen point (200, 300) maps to (100, 100).
        Matrix matrix = getMatrix(pageNum);
        Matrix matrixCopy = new Matrix();
        // invert writes into matrixCopy and leaves the page matrix itself unchanged.
        matrix.invert(matrixCopy);
        matrixCopy.mapPoints(screenPts);
        return new Point(Math.round(screenPts[0]), Math.round(screenPts[1]));
    }
    
    Point getPagePoint(
        int pageNum,
        MotionEvent ev) {
        return getPagePoint(pageNum, ev.getX(), ev.getY());
    }
    
    public Rect getPageRect(
        int pageNum,
        XYRect xyRect) {
        // Maps a rect from screen pixels back to page coordinates with the inverted matrix,
        // rounded to whole units.
        Matrix matrix = getMatrix(pageNum);
        Matrix matrixCopy = new Matrix();
        matrix.invert(matrixCopy);
        RectF rectF = xyRect.getRectF();
        matrixCopy.mapRect(rectF);
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }
    
    public RenderState getRenderState() {
        return renderState;
    }
    
    public int getScreenDPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 160 times the display density, rounded: a density of 1.5 gives 240.
        return Math.round(160 * metrics.density);
    }
    
    Point getScreenPoint(
        int pageNum,
        float pageX,
        float pageY) {
        // Transform <pt> from page coordinates to screen coordinates
        float screenPts[] = new float[] { pageX, pageY };
        // Maps a page point through the page matrix to screen pixels, rounded.
        Matrix matrix = getMatrix(pageNum);
        matrix.mapPoints(screenPts);
        return new Point(Math.round(screenPts[0]), Math.round(screenPts[1]));
    }
    
    public Rect getScreenRect(
        int pageNum,
        XYRect xyRect) {
        // Maps a page-relative rect to screen pixels; mapRect returns the bounding box, so rotated
        // rects stay axis-aligned.
        Matrix matrix = getMatrix(pageNum);
        RectF rectF = xyRect.getRectF();
        matrix.mapRect(rectF);
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }
    
    public int getScrollbarWH() {
        // Always 0 while scrollbars are overlaid.
        return isOverlayingScrollBars() ? 0 : getVerticalScrollbarWidth();
    }
    
    public ToolBar getToolBar() {
        return toolBar;
    }
    
    /*
     * Goes to the specified location on the specified page
     */
    public void gotoLocation(
        int pageNum,
        int type,
        Object obj,
        boolean saveHist) {
        // Add the current position to history if appropriate
        if (saveHist) {
            // History is saved before the location changes so back returns to where the jump
            // started. allowPageSync is cleared only after gotoPage returns, so syncVisiblePage
            // keeps the target page until the next ACTION_UP or until scrollToLocation consumes
            // the location.
            saveHistory();
        }
        
        // Set the specified location
        renderState.location.set(type, obj);
        
        // Goto the page
        gotoPage(pageNum, null, false, false, true);
        
        // Keep gotoLocation pages from syncing
        allowPageSync = false;
    }
    
    /*
     * Goes to the specified page
     */
    public void gotoPage(
        int newPageNum,
        XYPoint offset,
        boolean topOfPage,
        boolean redrawAll,
        boolean forceReflow) {
        // Switches to a page and loads it. On a change, per-page state is reset: find range,
        // selection, active link and link rects, page flags, and in a fit-pages layout the zoom
        // returns to the special whole-page level. The find manager pauses unless redrawAll is
        // set.
        boolean pageChanged = renderState.pageNum != newPageNum;
        
        // Switch to the new page
        if (pageChanged) {
            // Initialize the page properties
            findRange = null;
            cancelSelection(false);
            cancelSelectedObject(false);
            if (!redrawAll && findManager.inFindMode()) {
                // Pause the find manager
                findManager.pause();
            }
            activeLink = -1;
            activeLinkPressed = false;
            linkRects.setRects(null);
            // The reset to level 0 is skipped while pageNum is still 0.
            if (!renderState.readMode && renderState.pageNum != 0 && renderState.rc.isFitPagesLayout()) {
                renderState.zoomLevel = 0;
            }
            renderState.pageBlocked = false;
            renderState.pageFinished = false;
            renderState.pageOptimized = false;
            renderState.pageLinkified = false;
            renderState.pageNum = newPageNum;

            // Show the page toast
            updatePageToast(newPageNum);
        }
            
        // Recalculate the view
        XYPoint anchorPt = offset;
        // topOfPage passes the negative padding as a CV_OFFSET point, putting the page's top-left
        // at the padding offset inside the client; a null offset falls through to calcView's
        // default positioning.
        if (topOfPage) {
            // Scroll to the left/top
            anchorPt = new XYPoint(-renderState.rc.getPagePadX(), -renderState.rc.getPagePadY());
        }
        calcView(
            renderState.readMode,
            renderState.readMode ? renderState.readingLevel : renderState.zoomLevel,
            anchorPt,
            CV_OFFSET);
        // Progress 0 shows the indeterminate indicator while the page loads.
        updateProgress(0);
        
        // Load the page
        int locationType = renderState.location.getType();
        // The page is requested text-only in read mode, for a full redraw, for pages the renderer
        // marks text-only, and for the text, range and rect locations of types 2, 3 and 4.
        boolean textOnly =
            (renderState.readMode ||
             redrawAll ||
             !redrawAll &&
             renderState.pdfRender.isTextOnly(newPageNum) ||
             locationType == 2 ||
             locationType == 3 ||
             locationType == 4);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // postInvalidate below draws synchronously, so the new page state is drawn before gotoPage
        // returns.
        renderState.pdfRender.loadPdfPage(
            newPageNum,
            renderState.rc.hUserDPI,
            renderState.rc.vUserDPI,
            renderState.rc.hDevDPI,
            renderState.rc.vDevDPI,
            metrics.widthPixels,
            metrics.heightPixels,
            redrawAll,
            renderState.readMode,
            textOnly);
            
        // Redraw the view
        postInvalidate();
        
		// update siblings if appropriate
		if (forceReflow) {
			updateSiblingViews(false);
		}
    }
    
    public void gotoURI(String uri) {
        // Open the link URI
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ctx.startActivity(intent);
    }
    
    public void hidePopupBar() {
        // Dismissing fires the listener set in showRangePopup, when one was set, which clears
        // popupBar.
        if (popupBar != null) {
            popupBar.dismiss();
        }
    }
    
    public void initView(
        Uri uri,
        String docTitle,
        String pathName,
        File tempFile,
        int openFileFlag,
        int encodingMask,
        boolean isFirstGenPrivate,
        boolean isHuffDictPrivate,
        boolean isJBIG2Private,
        boolean isJPXPrivate,
        boolean isTTSupported) {
        
        // Initialize the render state
        renderState = new RenderState(encodingMask, isFirstGenPrivate, isHuffDictPrivate, isJBIG2Private, isJPXPrivate, isTTSupported);
        // Creates a fresh render state, PDF handler and renderer for a document; the file itself
        // is opened later by loadDoc, which onDraw starts because docPending is set.
        renderState.uri = uri;
        renderState.docTitle = docTitle;
        renderState.pathName = pathName;
        renderState.tempFile = tempFile;
        renderState.docPending = true;
        
        // Initialize the PDF handler 
        renderState.ph = new PDFHandler(this, renderState);
        
        // Determine the maximum allowable size for a buffer
        ActivityManager actMan = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Cache sizes come from the app's memory class, capped at 48 MB and counted in decimal
        // megabytes. A class of 32 gives an inflate cache of 32,000,000 / 3 = 10,666,666 bytes, a
        // gray cache of 5,333,333 bytes and a large-heap flag, since 32 is at least 24; the buffer
        // cache is fixed at 500,000 bytes.
        int maxHeapSizeMB = actMan.getMemoryClass();
        if (maxHeapSizeMB > 48) {
            maxHeapSizeMB = 48;
        }
        boolean isLargeHeap = maxHeapSizeMB >= 24 ? true : false;
        int mb = 1000 * 1000;
        int inflateCacheMax = maxHeapSizeMB * mb / 3;
        int grayCacheMax = maxHeapSizeMB * mb / 6;
        int bufferCacheMax = 500 * 1000;
        
        // Initialize the PDF renderer
        renderState.pdfRender = new CpdfRender(
            renderState.rgxFontDict,
            inflateCacheMax,
            openFileFlag,
            bufferCacheMax,
            grayCacheMax,
            isLargeHeap);
        // History is off while links are enabled and on afterwards.
        historyEnabled = false;
        renderState.pdfRender.enableLinks(true);
        historyEnabled = true;
    }
    
    @Override
    public void invalidate() {
        Canvas canvas = null;
        // Draws immediately instead of scheduling a redraw: the surface canvas is locked, onDraw
        // runs while holding the holder lock, and the canvas is posted in finally. Nothing happens
        // while the surface is invalid. Because postInvalidate forwards here too, callers on
        // worker threads draw on their own thread.
        if (surfaceValid) {
            try {
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                    onDraw(canvas);
                }
            }
            finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    public boolean isPopupBarVisible() {
        return popupBar != null;
    }
    
    public boolean isReadingView() {
        return renderState.readMode;
    }
    
    public boolean isTTSActive(boolean showMsg) {
        // Return the TTS state
        boolean isActive = true;
        // Returns whether speech is in progress and, when showMsg is set, shows the cancel-audio
        // toast; touch and trackball handlers call it to swallow input during speech.
        if (ttsState != TTS_NONE) {
            if (showMsg) {
                // Create the cancel audio toast
                if (ttsToast == null) {
                    ttsToast = Toast.makeText(ctx, res.getString(ResourceHelper.getStringId("ptg_misc_cancel_audio")), Toast.LENGTH_LONG);
                    ttsToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Show the cancel audio toast
                ttsToast.show();
            }
        }
        else {
            isActive = false;
        }
        return isActive;
    }
    
    public boolean isTextSelected() {
        // Return the state of the selection
        return selectionMode == SM_TEXT_SELECTED;
    }
    
    /**
     * Loads the document
     * @param pathName defines the path of the document to load
     * @param password defines the user password to apply to an encrypted PDF
     */
    public void loadDoc(
        final String pathName,
        final String password) {
        // Does nothing once closeDoc has cancelled the document. The file is opened on a worker
        // thread, and failures become string ids reported to the PDF handler with code 1.
        if (!renderState.docCancelled) {
            // Spawn a thread to open the document not on the UI thread
            loadDocThread = new Thread() {
                @Override
                public void run() {
                    // Initialize the document error flag
                    renderState.docError = false;
                    
                    int msgStringId = -1;
                    try {
                        // Code 2 is sent to the handler before the file is opened.
                        renderState.ph.pdfUpdate(2, 0);
                        // A null path is reported as out of memory.
                        if (pathName != null) {
                            renderState.pdfRender.loadFile(pathName, password, renderState.ph);
                        }
                        else {
                            msgStringId = ResourceHelper.getStringId("ptg_err_out_of_memory");
                        }
                    }
                    catch (BadCatalogException e) { msgStringId = ResourceHelper.getStringId("ptg_err_bad_catalog"); }
                    catch (DamagedException e) { msgStringId = ResourceHelper.getStringId("ptg_err_damaged_file"); }
                    catch (EncryptedException e)  {
                        // The non-standard security handler flag is consumed here so a later load
                        // starts clean.
                        if (PDFError.nonStandardSecurityHandler) {
                            msgStringId = ResourceHelper.getStringId("ptg_err_non_standard_security_handler");
                            PDFError.nonStandardSecurityHandler = false;
                        }
                        else {
                            // Encrypted files request a password with code 4 when supported; no
                            // error message is sent in that case.
                            if (renderState.supportsProtectedDocuments) {
                                // Request a password
                                renderState.ph.pdfUpdate(4, 0);
                            }
                            else {
                                // The password protected document feature is not supported by this application
                                msgStringId = ResourceHelper.getStringId("ptg_err_password_not_supported");
                            }
                        }
                    }
                    catch (OpenFileException e) { msgStringId = ResourceHelper.getStringId("ptg_err_open_file"); }
                    catch (Exception e) {
                        // Generic failures are reported only while the renderer still exists;
                        // closeDoc sets it to null.
                        if (renderState.pdfRender != null) {
                            msgStringId = ResourceHelper.getStringId("ptg_err_open_unknown");
                        }
                    }
                    catch (OutOfMemoryError e) { msgStringId = ResourceHelper.getStringId("ptg_err_out_of_memory"); }
                    finally {
                        // The thread field is cleared before any error is posted.
                        loadDocThread = null;
                        
                        // Send the error message to the main thread
                        if (msgStringId != -1) {
                            renderState.ph.pdfUpdate(1, msgStringId);
                        }
                    }
                }
            };
            loadDocThread.start();
        }
    }
    
    @Override
    public void onAccuracyChanged(
        int sensor,
        int accuracy) {
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Do nothing if the view is zero sized
        int width = getWidth();
        int height = getHeight();
        // Draws the document when loaded, otherwise a black background that may start loading or
        // show a load error; a zero-sized view draws nothing.
        if (width > 0 && height > 0) {
            // If a render context is available, then draw the view by invoking
            // the one in it
            if (renderState != null && renderState.docLoaded && renderState.rc != null) {
                // Recreate the render context if the size or rotation has changed
                if (renderState.pdfRender != null &&
                    renderState.rc.bm != null &&
                   (renderState.rc.bm.getWidth() != width || renderState.rc.bm.getHeight() != height || renderState.rc.getRotation() != renderState.rotation)) {
                    // If fit to height or fit to width then recalculate the zoom level from those modes
                    boolean fitWholePage = isWholePageZoomLevel();
                    // When the view size or rotation no longer matches the render context bitmap,
                    // the context is rebuilt. The fit modes are read from the old context first so
                    // the new layout can keep fitting the same way; this is also how the 1 by 1
                    // context made by openDocument is replaced on the first real draw.
                    boolean fitWidth = isFitWidthZoomLevel();
                    boolean fitHeight = isFitHeightZoomLevel();
                    int requestedZoomLevel = renderState.zoomLevel;
                    if (renderState.rc.bm.getWidth() > 1 && renderState.rc.bm.getHeight() > 1) {
                        if (fitWholePage) {
                            renderState.rc.calcWholePageZoomLevel();
                        }
                        else if (fitWidth) {
                            renderState.rc.calcFitWidthZoomLevel();
                        }
                        else if (fitHeight) {
                            renderState.rc.calcFitHeightZoomLevel();
                        }
                    }

                    // Create a new render context
                    renderState.rc.recycle();
                    // The new context uses the current view size, screen DPI, rotation, layout and
                    // background.
                    renderState.rc = new RenderContext(
                        renderState.ph,
                        renderState.pdfRender,
                        width,
                        height,
                        getScreenDPI(),
                        getScrollbarWH(),
                        renderState.rotation,
                        renderState.layout,
                        getBackgroundColor(),
                        getBackgroundDrawable());
                    
                    // Recompute the zoom level and redraw all of the cached pages
                    int layoutZoomLevel = renderState.readMode ? renderState.readingLevel : fitWholePage ? 0 : fitWidth ? 1 : fitHeight ? 2 : Math.max(renderState.zoomLevel, renderState.rc.calcWholePageZoomLevel());
                    // Fit modes are passed as their special levels 0, 1 and 2; any other page-mode
                    // level is raised to at least the new whole-page level.
                    calcView(renderState.readMode, layoutZoomLevel, null, CV_OFFSET);
                    
                    // Center the current page if it is no longer the most visible
                    // page or the zoom is fit to height
                    if (renderState.rc.getMostVisiblePage(null) != renderState.pageNum || fitHeight) {
                        // After the rebuild the current page is centred when another page has
                        // become the most visible one or when fitting height.
                        XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
                        renderState.scroll.x = (devRect.x + devRect.width / 2) - getClientWidth() / 2;
                        renderState.scroll.y = (devRect.y + devRect.height / 2) - getClientHeight() / 2;
                    }
                    validateScroll(false);
                    
                    // Update the render context's scroll in case the calling application is about to refer to it before the canvas is drawn again
                    renderState.rc.updateScroll(renderState.scroll);

                    // Cancel the selection since it would be too difficult to adjust it
                    cancelSelection(false);
                }
                
                // Instruct the render context to draw the page
                boolean showProgress = !doubleTapZooming && (renderState.readMode || renderState.pageFinished || !renderState.pdfRender.getUseBitmapForProgress());
                // Progress is hidden during a double-tap zoom; otherwise it depends on read mode,
                // page completion and the renderer's progress setting. The overlays follow in
                // order, so later ones appear on top.
                renderState.rc.drawPages(canvas, renderState.scroll, getPageMsg(), showProgress);
                drawFindResults(canvas);
                drawLink(canvas, activeLink, activeLinkPressed);
                drawSelection(canvas);
                drawSelectionCursor(canvas);
                drawMagnifier(canvas);
            }
            // Else draw an empty shell
            else {
                // Clear the view
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                Rect rect = new Rect(0, 0, width, height);
                canvas.drawRect(rect, paint);
                
                // Determine whether to load the doc again
                if (renderState == null) {
                }
                else if (renderState.docPending) {
                    // Clear the pending flag
                    renderState.docPending = false;
                    
                    // Try to load the doc again
                    if (renderState.docLoaded) {
                        // docPending is consumed on the first empty draw: an already loaded
                        // document notifies the handler with code 3, otherwise loading starts.
                        renderState.ph.pdfUpdate(3, 0);
                    }
                    else {
                        loadDoc(renderState.pathName, null);
                    }
                }
                else if (renderState.docError) {
                    // Draw a loading error message
                    int msgStringId = ResourceHelper.getStringId("ptg_msg_err_loading_file");
                    // The load error message is drawn across the whole view.
                    Utils.drawMsg(canvas, rect, res.getString(msgStringId));
                }
            }
        }
    }
    
    @Override
    public void onInit(int status) {
        // Called by the engine after startTTS creates it, or directly on later starts. On success
        // it speaks the current screen, saves the requested orientation and pins it to the current
        // landscape or portrait orientation, and keeps the screen on; cancelTTS undoes both.
        if (status == TextToSpeech.SUCCESS) {
            speakText(getTextToSpeak(false));
            
            // Lock the screen orientation while TTS is in progress
            Activity activity = (Activity)ctx;
            ttsOrientation = activity.getRequestedOrientation();
            int orientation = res.getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ttsOrientationLocked = true;
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ttsOrientationLocked = true;
            }
            
            // Force the screen to stay on while TTS is in progress
            setKeepScreenOn(true);
        }
    }
    
    @Override
    public boolean onKeyDown(
        int keyCode,
        KeyEvent event) {
        // Process the event
        boolean handled = true;
        // Keys are processed only with a loaded document; otherwise they go to the base class.
        if (renderState != null && renderState.docLoaded) {
            switch (keyCode) {
                // Enter and centre click the trackball cursor or press the active link; the link
                // is followed on key up in onKeyUp.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    // Either position the cursor or finish selecting text if
                    // trackball selection is in progress or activate a link
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        clickSelectionCursor();
                    }
                    else if (activeLink != -1) {
                        activeLinkPressed = true;
                        invalidate();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        // Arrow keys move the trackball cursor by the repeat count but at least
                        // TRACKBALL_SLOP pixels, so holding a key speeds it up: the seventh repeat
                        // moves 7 pixels.
                        moveSelectionCursor(
                            -Math.max(event.getRepeatCount(), TRACKBALL_SLOP),
                            0);
                    }
                    else {
                        // Outside cursor mode an arrow first tries the next link in that direction
                        // and otherwise scrolls by a tenth of the client size.
                        if (!activateLinkOnNonTouchEvent(-1, 0)) {
                            scrollDelta(-getClientWidth() / 10, 0, SH_KEYPAD);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        moveSelectionCursor(
                            0,
                            -Math.max(event.getRepeatCount(), TRACKBALL_SLOP));
                    }
                    else {
                        if (!activateLinkOnNonTouchEvent(0, -1)) {
                            scrollDelta(0, -getClientHeight() / 10, SH_KEYPAD);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        moveSelectionCursor(
                            Math.max(event.getRepeatCount(), TRACKBALL_SLOP),
                            0);
                    }
                    else {
                        if (!activateLinkOnNonTouchEvent(1, 0)) {
                            scrollDelta(getClientWidth() / 10, 0, SH_KEYPAD);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        moveSelectionCursor(
                            0,
                            Math.max(event.getRepeatCount(), TRACKBALL_SLOP));
                    }
                    else {
                        if (!activateLinkOnNonTouchEvent(0, 1)) {
                            scrollDelta(0, getClientHeight() / 10, SH_KEYPAD);
                        }
                    }
                    break;
                }
                // Start sensing device shakes
                case KEYCODE_MAGIC: {
                    // The magic key starts shake sensing when the host screen enables it and is
                    // also passed to the base class.
                    if (((RenderScreen)ctx).isMagicEnabled()) {
                        startSensing();
                    }
                    handled = super.onKeyDown(keyCode, event);
                    break;
                }
                default: {
                    handled = super.onKeyDown(keyCode, event);
                }
            }
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        // Return the handled flag
        return handled;
    }
    
    @Override
    public boolean onKeyUp(
        int keyCode,
        KeyEvent event) {
        if (renderState != null) {
            // Releasing the magic key stops sensing; volume up clears ttsTracking; releasing enter
            // or centre on an active link clears the pressed look and follows it.
            if (keyCode == KEYCODE_MAGIC) {
                // Stop sensing device shakes
                stopSensing();
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                ttsTracking = false;
            }
            else if (activeLink != -1) {
                // Determine which link was pressed
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    activeLinkPressed = false;
                    invalidate();
                    goToLink(activeLink);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        // Stop finding
        if (findManager.inFindMode() && findManager.isFinding()) {
            // A running search is stopped and the page reloaded before state is saved, and the
            // recent position is stored.
            findManager.stop();
            gotoPage(renderState.pageNum, null, false, false, true);
        }

        // Cancel the pageToast
        if (pageToast != null) {
            pageToast.cancel();
        }
        
        // Save the recent information
        saveRecent();

        // Send the message to the super class
        return super.onSaveInstanceState();
    }
    
    @Override
    public void onSensorChanged(
        int sensor,
        float[] values) {
        // Handle ACCELEROMETER events
        
        if (sensorManager != null) {
            // Nudges the view by tilt while sensing is on. The first reading after startSensing is
            // the baseline; later readings are compared with it at most every SENSOR_INTERVAL
            // milliseconds, and when either axis differs by more than SENSOR_THRESHLD a fling of
            // SENSOR_SPEED starts along the dominant axis.
            if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
                if (sensorInitial) {
                    sensorInitialX = values[0];
                    sensorInitialY = values[1];
                    sensorInitial = false;
                }

                sensorX = values[0];
                sensorY = values[1];
            }
            
            // The time check runs on every callback while sensing, whatever the sensor.
            long now = SystemClock.uptimeMillis();
            if (now - sensorLastGestureTime > SENSOR_INTERVAL) {
                sensorLastGestureTime = 0;
                if (Math.abs(sensorX - sensorInitialX) > SENSOR_THRESHLD ||
                    Math.abs(sensorY - sensorInitialY) > SENSOR_THRESHLD) {
                    int nudgeDeltaX = (int)((sensorX - sensorInitialX) * SENSOR_EXPAND);
                    int nudgeDeltaY = (int)((sensorY - sensorInitialY) * SENSOR_EXPAND);
                    // The horizontal axis wins only when it exceeds the vertical by a quarter.
                    // Baseline (0, 5) and reading (2, 5.5) give nudges 120 and 30; 120 > 37.5, so
                    // a fling of (-500, 0) starts. Horizontal flings take the opposite sign of the
                    // tilt and vertical ones the same sign.
                    if (Math.abs(nudgeDeltaX) > Math.abs(nudgeDeltaY) * 1.25) {
                        int sign = nudgeDeltaX <= 0 ? -1 : 1;
                        flingManager.start(-sign * SENSOR_SPEED, 0);
                    }
                    else {
                        int sign = nudgeDeltaY <= 0 ? -1 : 1;
                        flingManager.start(0, sign * SENSOR_SPEED);
                    }
                }
                sensorLastGestureTime = now;
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Process the event
        boolean handled = true;
        // Touches are routed in priority order: no document, speech in progress, an active long
        // press, the popup, selection handles, the selection modes, and finally the gesture
        // detector with pinch zoom and page snapping.
        if (renderState == null || !renderState.docLoaded) {
            handled = false;
        }
        else if (isTTSActive(true)) {
            // Swallow the event
        }
        else {
            // Get the action
            int action = ev.getAction();
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            selectionPtEvent.set(x, y);
            
            // Track touches so they can be used to avoid showing a potential select popup during a fling
            if (action == MotionEvent.ACTION_DOWN) {
                // Page syncing is suspended for the length of the touch and allowed again on
                // ACTION_UP.
                allowPageSync = false;
                initialTouchDownTime = System.currentTimeMillis();
                // The start scroll lets onFling tell whether the drag already crossed into another
                // page.
                initialTouchDownScrollPos.x = renderState.scroll.x;
                initialTouchDownScrollPos.y = renderState.scroll.y;
            }
            else if(action == MotionEvent.ACTION_UP) {
            	allowPageSync = true;
            }
            
            // After a long press that found no word, the rest of the gesture is ignored until
            // ACTION_UP ends it.
            if (longPressActive) {
                if (action == MotionEvent.ACTION_UP) {
                    longPressActive = false;
                }
            }
            else {
                // Cancel any pending long press
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || touchZoomMode != TZ_NONE) {
                    // Pending long presses are cancelled on down, on up and during a pinch.
                    longPressHandler.removeMessages(0);
                }
                
                // Allow the popup to eat the event
                if (popupBar != null) {
                    // The popup gets the first chance at the event; a copy is moved into the
                    // popup's own coordinates using the raw screen position minus the popup's
                    // screen location.
                    int[] popupLoc = new int[2];
                    popupBar.getContentView().getLocationOnScreen(popupLoc);
                    MotionEvent popupEv = MotionEvent.obtain(ev);
                    popupEv.setLocation(
                        ev.getRawX() - (float)popupLoc[0],
                        ev.getRawY() - (float)popupLoc[1]);
                    if (popupBar.getContentView().onTouchEvent(popupEv)) {
                        return true;
                    }
                }
                
                // Handle touches on the selection handles
                if (action == MotionEvent.ACTION_DOWN) {
                    // Touching during trackball selection switches to touch selection; the event
                    // then falls through to the SM_TOUCH_SELECTING_TEXT branch below, which
                    // restarts the selection at the touch point.
                    if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                        selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                        selectionMode = SM_TOUCH_SELECTING_TEXT;
                        cancelSelectedObject(false);
                        hidePopupBar();
                        invalidate();
                    }
                    else if (selectionMode == SM_TEXT_SELECTED && renderState.supportsResizableSelections) {
                        // Bitmap handles use a fixed 13 pixel radius, circular handles the
                        // density-based radius.
                        int handleRadius = selectionHandleLeft != null ? 13 : getSelectionHandleRadius();
                        PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(selectionRange, false, renderState.readMode, renderState.pageNum);
                        if (pageRect.rects.size() > 0) {
                            XYRect rect = (XYRect)pageRect.rects.firstElement();
                            // These handle positions match drawSelectionHandles: one radius above
                            // the start's top-left for horizontal text or right of its top-right
                            // for vertical text, and one radius below the end's bottom-right or
                            // left of its bottom-left.
                            boolean startHorizontal = renderState.readMode || ((Integer)pageRect.wModes.firstElement()).intValue() == 0;
                            Point ptStart = startHorizontal
                                ? getScreenPoint(renderState.pageNum, rect.x, rect.y)
                                : getScreenPoint(renderState.pageNum, rect.x + rect.width, rect.y);
                            ptStart = startHorizontal
                                ? new Point(ptStart.x, ptStart.y - handleRadius)
                                : new Point(ptStart.x + handleRadius, ptStart.y);
                            XYRect lastRect = (XYRect)pageRect.rects.lastElement();
                            boolean endHorizontal = renderState.readMode || ((Integer)pageRect.wModes.lastElement()).intValue() == 0;
                            Point ptEnd = endHorizontal
                                ? getScreenPoint(renderState.pageNum, lastRect.x + lastRect.width, lastRect.y + lastRect.height)
                                : getScreenPoint(renderState.pageNum, lastRect.x, lastRect.y + lastRect.height);
                            ptEnd = endHorizontal
                                ? new Point(ptEnd.x, ptEnd.y + handleRadius)
                                : new Point(ptEnd.x - handleRadius, ptEnd.y);

                            // Determine the distance from the event point to each handle
                            double distStart = Math.sqrt((x - ptStart.x) * (x - ptStart.x) + (y - ptStart.y) * (y - ptStart.y));
                            // A touch within four radii grabs that handle, so with a radius of 10
                            // a touch 35 pixels from the start handle grabs it; the start handle
                            // is tested first.
                            double distEnd = Math.sqrt((x - ptEnd.x) * (x - ptEnd.x) + (y - ptEnd.y) * (y - ptEnd.y));

                            // Determine which end was hit
                            if (distStart <= handleRadius * 4) {
                                // Anchor selectionPt0 at the last rect and drag selectionPt1 from the first rect
                                if (startHorizontal) {
                                    // Dragging the start handle anchors selectionPt0 at the far
                                    // end of the last rect and moves selectionPt1 from the start
                                    // of the first rect, so the range is recomputed from the other
                                    // end.
                                    selectionPt0.x = lastRect.x + lastRect.width;
                                    selectionPt0.y = lastRect.y + lastRect.height / 2;
                                    selectionPt1.x = rect.x;
                                    selectionPt1.y = rect.y + rect.height / 2;
                                }
                                else {
                                    selectionPt0.x = lastRect.x + lastRect.width / 2;
                                    selectionPt0.y = lastRect.y + lastRect.height;
                                    selectionPt1.x = rect.x + rect.width / 2;
                                    selectionPt1.y = rect.y;
                                }

                                // Determine the point offset between the screen point and the actual point
                                Point pt = getScreenPoint(renderState.pageNum, selectionPt1.x, selectionPt1.y);
                                // The offset keeps the selection end where it was instead of
                                // jumping under the finger; each move adds it back.
                                selectionPtOffset.x = pt.x - x;
                                selectionPtOffset.y = pt.y - y;
                                
                                // Begin selecting from the start point
                                selectionMode = SM_TOUCH_SELECTING_TEXT;
                                hidePopupBar();
                                // Returning here skips the SM_TOUCH_SELECTING_TEXT down branch,
                                // which would reset both points.
                                return true;
                            }
                            else if (distEnd <= handleRadius * 4) {
                                // Anchor selectionPt0 at the first rect and drag selectionPt1 from the last rect
                                if (endHorizontal) {
                                    // Dragging the end handle anchors selectionPt0 at the start of
                                    // the first rect and moves selectionPt1 from the end of the
                                    // last rect.
                                    selectionPt0.x = rect.x;
                                    selectionPt0.y = rect.y + rect.height / 2;
                                    selectionPt1.x = lastRect.x + lastRect.width;
                                    selectionPt1.y = lastRect.y + lastRect.height / 2;
                                }
                                else {
                                    selectionPt0.x = rect.x + rect.width / 2;
                                    selectionPt0.y = rect.y;
                                    selectionPt1.x = lastRect.x + lastRect.width / 2;
                                    selectionPt1.y = lastRect.y + lastRect.height;
                                }

                                // Determine the point offset between the screen point and the actual point
                                Point pt = getScreenPoint(renderState.pageNum, selectionPt1.x, selectionPt1.y);
                                selectionPtOffset.x = pt.x - x;
                                selectionPtOffset.y = pt.y - y;
                                
                                // Begin selecting from the end point
                                selectionMode = SM_TOUCH_SELECTING_TEXT;
                                hidePopupBar();
                                return true;
                            }
                        }
                    }
                }
                
                // Image selection picks the image under the finger on down, drops it if the finger
                // moves onto something else, and finishes on up; every event is consumed.
                if (selectionMode == SM_TOUCH_SELECTING_IMAGE) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Select the image at the touch point
                        Point pagePt = getPagePoint(renderState.pageNum, ev);
                        selectionBlockObj = renderState.pdfRender.getImageBlockObjFromPoint(pagePt, renderState.readMode, renderState.pageNum);
                        if (selectionBlockObj != null) {
                            // Update the screen to show the selection
                            invalidate();
                        }
                    }
                    else if (action == MotionEvent.ACTION_MOVE) {
                        if (selectionBlockObj != null) {
                            // Clear the image selection if it does not apply to the touch point
                            Point pagePt = getPagePoint(renderState.pageNum, ev);
                            // The selection is dropped when the block under the finger is a
                            // different object.
                            if (selectionBlockObj != renderState.pdfRender.getImageBlockObjFromPoint(pagePt, renderState.readMode, renderState.pageNum)) {
                                // Update the screen to hide the selection
                                selectionBlockObj = null;
                                invalidate();
                            }
                        }
                    }
                    else if (action == MotionEvent.ACTION_UP) {
                        finishSelection();
                    }
                    
                    // Handled the event (by swallowing it)
                    handled = true;
                }
                else if (selectionMode == SM_TOUCH_SELECTING_TEXT) {
                    // Determine the selection range start point
                    if (action == MotionEvent.ACTION_DOWN) {
                        // A fresh text selection starts as an empty range at the touch point.
                        Point pagePt = getPagePoint(renderState.pageNum, ev);
                        selectionPt0.x = selectionPt1.x = pagePt.x;
                        selectionPt0.y = selectionPt1.y = pagePt.y;
                    }
                    // Determine the selection range end point and determine the object range from the 2 points
                    else if (action == MotionEvent.ACTION_MOVE) {
                        // The finger offset is added so a grabbed handle follows the finger's
                        // motion rather than snapping to it.
                        Point pagePt = getPagePoint(renderState.pageNum, x + selectionPtOffset.x, y + selectionPtOffset.y);
                        selectionPt1.x = pagePt.x;
                        selectionPt1.y = pagePt.y;
            			selectionRange = renderState.pdfRender.getObjRangeFromPoints(
            				selectionPt0,
            				selectionPt1,
                            false,
                            renderState.readMode,
                            false,
                            renderState.pageNum);
            			invalidate();
            		}
                    // Determine the finished selection
                    else if (action == MotionEvent.ACTION_UP) {
                        // Lifting with no range ends selection mode without finishing.
                        if (selectionRange != null) {
                            finishSelection();
                        }
                        else {
                            selectionMode = SM_NONE;
                            postInvalidate();
                        }
                    }
                    
                    // Handled the event (by swallowing it)
                    handled = true;
                }
                else if (selectionMode == SM_TOUCH_SELECTING_WORD) {
                    // Word selection reselects under each move point; lifting finishes it, or ends
                    // the mode when nothing was found.
                    if (action == MotionEvent.ACTION_MOVE) {
                        Point pagePt = getPagePoint(renderState.pageNum, ev);
                        selectionRange = renderState.pdfRender.getObjRangeFromPoints(pagePt, pagePt, false, renderState.readMode, true, renderState.pageNum);
                        invalidate();
                    }
                    else if (action == MotionEvent.ACTION_UP) {
                        if (selectionRange != null) {
                            finishSelection();
                        }
                        else {
                            selectionMode = SM_NONE;
                            postInvalidate();
                        }
                    }
                    
                    // Handled the event (by swallowing it)
                    handled = true;
                }
                else {
                    // If not in pinch zoom mode, allow the gesture detector an
                    // opportunity to process the event.
                    if (touchZoomMode == TZ_NONE) {
                        // The gesture detector is bypassed while pinching so two-finger moves are
                        // not taken as scrolls or flings.
                        gestureDetector.onTouchEvent(ev);
                    }
                    
                    // Handle a ACTION_UP
                    if (action == MotionEvent.ACTION_UP) {
                        // Show the tool bar if not pinch zooming
                        if (toolBar != null && touchZoomMode == TZ_NONE && getAnimation() == null) {
                            // The tool bar is shown after a plain touch, not after a pinch or
                            // while an animation is set on the view.
                            toolBar.show(true);
                        }
                        
                        // Clear the touch zoom state
                        if (touchZoomMode != TZ_NONE) {
                            touchZoomMode = TZ_NONE;
                            invalidate();
                        }
                        
                        // Scroll to the most visible page if scrolling in page mode
                        if (inFlingToPageMode()) {
                            // Scroll to the specified page and redraw if appropriate
                            if (!flingManager.isFlinging()) {
                                // In page-snapping mode with no fling running, the view snaps to
                                // the most visible page; when no snap was needed but that page is
                                // not current, the current page is synced instead.
                                int newPageNum = renderState.rc.getMostVisiblePage(renderState.scroll);
                                boolean redraw = !scrollToPage(newPageNum, true);
                                if (redraw && renderState.pageNum != newPageNum) {
                                    syncVisiblePage();
                                }
                            }
                        } 
                        else {
                			// Other layouts only make the most visible page current.
                			syncVisiblePage();
                		}
                        
                        // Check if a dragged selection popup should be shown
                        if (System.currentTimeMillis() - initialTouchDownTime > ViewConfiguration.getTapTimeout()) {
                            // A press longer than the tap timeout may have been a drag that hid
                            // the popup, so a reshow is checked after the fling state settles.
                            checkReshowSelectionPopup();
                        }
                    }
                    // Handle ACTION_MOVE
                    else if (action == MotionEvent.ACTION_MOVE && isPinchZoomSupported()) {
                        try {
                            // Pinch needs two pointers; exceptions from pointer access are
                            // swallowed.
                            if (ev.getPointerCount() > 1) {
                                // Update the zoom points
                                touchZoomPt0.x = (int)ev.getX(0);
                                touchZoomPt1.x = (int)ev.getX(1);
                                touchZoomPt0.y = (int)ev.getY(0);
                                touchZoomPt1.y = (int)ev.getY(1);
                                // Finger distance in whole pixels: pointers at (100, 100) and
                                // (400, 500) are 500 apart.
                                int newDist = (int)Math.sqrt(Math.pow((touchZoomPt1.x - touchZoomPt0.x), 2) + Math.pow((touchZoomPt1.y - touchZoomPt0.y), 2));
                                
                                // Start pinch zoom mode if not already active
                                if (touchZoomMode == TZ_NONE) {
                                    // Get the center point between the two touches
                                    XYPoint pt = new XYPoint((touchZoomPt0.x + touchZoomPt1.x) / 2, (touchZoomPt0.y + touchZoomPt1.y) / 2);
                                    
                                    // Go to the page under the zoom center if appropriate
                                    final int pageNum = renderState.rc.getPageFromPoint(pt);
                                    // A pinch centred on another page first makes that page
                                    // current, so the zoom centre is taken in its coordinates.
                                    if (pageNum != renderState.pageNum) {
                                        // Scroll to the specified page
                                        gotoPage(pageNum, null, false, false, true);
                                    }

                                    // Set the zoom center
                                    touchZoomCenterPt = getPagePoint(renderState.pageNum, (float)pt.x, pt.y);
                                    touchZoomCurrentDist = newDist;
                                    
                                    // Initialize the min/max zoom level range and current zoom level
                                    if (renderState.readMode) {
                                        // Limits come from the reading level table in read mode,
                                        // and from the whole-page level up to the largest
                                        // configured zoom in page mode.
                                        touchZoomMinLevel = renderState.readingLevels[0];
                                        touchZoomMaxLevel = renderState.readingLevels[renderState.readingLevels.length - 1];
                                        touchZoomCurrentLevel = renderState.readingLevel;
                                    }
                                    else {
                                        touchZoomMinLevel = renderState.rc.calcWholePageZoomLevel();
                                        touchZoomMaxLevel = renderState.zoomLevels[renderState.zoomLevels.length - 1];
                                        // getZoomLevel turns the special fit levels into numbers
                                        // so the ratio can scale them.
                                        touchZoomCurrentLevel = getZoomLevel();
                                    }
                                    
                                    // Change the mode to pinch zooming
                                    touchZoomMode = TZ_PINCH_ZOOMING;
                                    
                                    // Hide the tool bar
                                    if (toolBar != null) {
                                        toolBar.show(false);
                                    }
                                }
                                // Pinch zoom if currently pinch zooming
                                else if (touchZoomMode == TZ_PINCH_ZOOMING) {
                                    // Zoom the page
                                    float scale = (float)newDist / (float)touchZoomCurrentDist;
                                    // Each move scales by the ratio to the previous distance, so
                                    // ratios compound: 300 to 330 to 363 pixels gives 1.1 twice,
                                    // about 1.21 overall.
                                    pinchZoom(scale);
                                    touchZoomCurrentDist = newDist;
                                }
                            }
                        }
                        catch (Exception e) { }
                    }
                    
                    // Handled the event
                    handled = true;
                }
            }
        }
        
        // Return the handled flag
        return handled;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Process the event
        boolean handled;
        // Trackball input is swallowed during speech and passed to the base class until a document
        // is loaded.
        if (isTTSActive(true)) {
            handled = true;
        }
        else if (renderState == null || !renderState.docLoaded) {
            handled = super.onTrackballEvent(ev);
        }
        else {
            // Motion is scaled by the event precision into whole steps.
            int dx = (int)(ev.getX() * ev.getXPrecision());
            int dy = (int)(ev.getY() * ev.getYPrecision());
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                    selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
                    moveSelectionCursor(dx, dy);
                }
                else {
                    // Outside cursor mode the trackball first moves between links and otherwise
                    // scrolls one twentieth of the smaller client dimension per step; with a
                    // smaller dimension of 480 pixels each step scrolls 24.
                    if (!activateLinkOnNonTouchEvent(ev.getX(), ev.getY())) {
                        int distance = Math.min(getClientWidth(), getClientHeight()) / 20;
                        scrollDelta(dx * distance, dy * distance, SH_TRACKBALL);
                    }
                }
                
                // Handled the ACTION_MOVE event
                handled = true;
            }
            else if (ev.getAction() == MotionEvent.ACTION_DOWN &&
                (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR ||
                 selectionMode == SM_TRACKBALL_SELECTING_TEXT)) {
                // Pressing the trackball during cursor selection acts like a centre click.
                clickSelectionCursor();

                // Handled the ACTION_DOWN event
                handled = true;
            }
            else {
                handled = super.onTrackballEvent(ev);
            }
        }
        
        // Return the handled flag
        return handled;
    }
    
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Called by the speech engine when an utterance ends; the continuation runs on the UI
        // thread because it scrolls and redraws.
        if (ttsState != TTS_NONE) {
            // Play the next screenful
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In read mode the next screenful on the page is scrolled to and spoken; the
                    // text is taken one screen ahead of the current scroll, which is where the
                    // animated scroll has just started heading.
                    if (renderState.readMode) {
                        if (renderState.rc.getNextReflowPos(renderState.scroll) != null) {
                            scrollScreenful(true, false);
                            String text = getTextToSpeak(true);
                            speakText(text);
                        }
                        // else go to the next page in read mode
                        else if (renderState.pageNum < getNumPages()) {
                            // At the end of a page scrollScreenful moves to the next page, and
                            // TTS_PENDING lets continueTTS speak once that page's layout is ready.
                            scrollScreenful(true, false);
                            ttsState = TTS_PENDING;
                        }
                        else {
                          cancelTTS();
                        }
                    }
                    
                    // not in read mode
                    else {
                        // In page mode the state becomes pending before scrolling toward the next
                        // page; after the last page speech stops.
                        if (renderState.pageNum < getNumPages()) {
                            ttsState = TTS_PENDING;
                            scrollToPage(renderState.pageNum + 1, true);
                        }
                        else {
                          cancelTTS();
                        }
                    }
                }
            });
        }
    }
    
    /*
     * Opens a document from a URI or, if no URI is given, from a random access file.
     * 
     * @return the PDF renderer of the opened document
     */
    public CpdfRender openDocument(
        Object listener,
        Object uriHandler,
        RandomAccessFile inStream,
        Uri uri,
        String password,
        int pageNum,
        int openFileFlag,
        int fillColor,
        Drawable backgroundDrawable)
        throws
            BadCatalogException,
            DamagedException,
            EncryptedException,
            OpenFileException,
            Exception,
            OutOfMemoryError {
        // Initialize the render state
        if (uri != null) {
            // Opens the document synchronously on the calling thread instead of through loadDoc; a
            // URI supplies the title and path, otherwise the random access file is read. The fixed
            // arguments to initView are passed unchanged.
            initView(uri, uri.getLastPathSegment(), uri.getPath(), null, openFileFlag, 65538, false, false, false, false, false);
            renderState.pageNum = pageNum;

            // Open the document
            renderState.pdfRender.loadFile(renderState.pathName, password, null);
        }
        else {
            initView(null, null, null, null, openFileFlag, 65538, false, false, false, false, false);
            renderState.pageNum = pageNum;

            // Open the document
            renderState.pdfRender.loadFile(inStream, password, null);
        }
        // The handler observes the renderer only from here, since loadFile received null.
        renderState.pdfRender.setPdfObserver(renderState.ph);
        // The document is marked loaded and not pending so onDraw draws it instead of loading
        // again. The render context is made at least 1 by 1 because the view may not be laid out
        // yet; onDraw rebuilds it at the real size on the first draw.
        renderState.docLoaded = true;
        renderState.docPending = false;
        
        // Create the render context
        renderState.rc = new RenderContext(
            renderState.ph,
            renderState.pdfRender,
            Math.max(getWidth(), 1),
            Math.max(getHeight(), 1),
            getScreenDPI(),
            getScrollbarWH(),
            renderState.rotation,
            renderState.layout,
            fillColor,
            backgroundDrawable);
        
        // Notify the handler that the doc is ready
        renderState.ph.pdfUpdate(3, 0);
        
        // Return the pdf render
        return renderState.pdfRender;
    }
    
    public void performZoom(int zoomLevel) {
        // Zooms about the client centre without animation, but only when syncVisiblePage did not
        // change pages first. The special fit-width level 1 is replaced by its computed value
        // before use.
        if (syncVisiblePage()) {
            // Translate fit width into its actual zoom level
            if (zoomLevel == 1) {
                zoomLevel = renderState.rc.calcFitWidthZoomLevel();
            }
            calcView(renderState.readMode, zoomLevel, new XYPoint(getClientWidth() / 2, getClientHeight() / 2), CV_CENTER);
            invalidate();
        }
    }
    
    public void performZoom(
        final int zoomLevel,
        final Point pagePt) {
        // Animates a zoom toward zoomLevel while keeping a page point fixed on screen. Each frame
        // is posted to the view's queue and recalculates the view with CV_RELATIVE at the point's
        // current screen position.
        final int oldZoomLevel = getZoomLevel();
        final long startTime = System.currentTimeMillis();
        doubleTapZooming = true;
        // The renderer priority is set to 1 for the animation and the previous value is restored
        // on the last frame.
        final int oldPriority = renderState.pdfRender.setPriority(1);
        final DecelerateInterpolator decel = new DecelerateInterpolator();
        post(new Runnable() {
            @Override
            public void run() {
                // Only continue if the document is still open
                if (renderState != null && renderState.pdfRender != null) {
                    // Get the animation time index
                    long nowTime = System.currentTimeMillis();
                    // Time runs over 375 ms; without the bitmap cache the zoom jumps straight to
                    // the end.
                    float timeIndex = renderState.pdfRender.isBitmapCacheEnabled() ? Math.min(1.0f, (float)(nowTime - startTime) / 375.0f) : 1.0f;
                    
                    // Zoom the view based on the time index
                    float timeIndexIntermediate = decel.getInterpolation(timeIndex);
                    // The decelerate curve is 1 - (1 - t)^2, so halfway through the 375 ms it
                    // covers 75 percent: zooming from 1000 to 3000 reaches about 2500.
                    int preferredZoomLevel = zoomLevel > oldZoomLevel
                        ? oldZoomLevel + (int)((zoomLevel - oldZoomLevel) * timeIndexIntermediate)
                        : oldZoomLevel - (int)((oldZoomLevel - zoomLevel) * timeIndexIntermediate);
                    Point screenPt = getScreenPoint(renderState.pageNum, pagePt.x, pagePt.y);
                    calcView(renderState.readMode, preferredZoomLevel, new XYPoint(screenPt.x, screenPt.y), CV_RELATIVE);
                    
                    // Frames repost themselves until the interpolated time reaches 1.
                    if (timeIndexIntermediate < 1.0f) {
                        // Redraw the view
                        postInvalidate();
                    
                        // Continue the animation
                        post(this);
                    }
                    else {
                        doubleTapZooming = false;
                        // Redraw the view
                        postInvalidate();
                        
                        // Check if a selection popup should be reshown
                        checkReshowSelectionPopup();
                        
                        renderState.pdfRender.setPriority(oldPriority); 
                        
                    }
                }
            }
        });
    }
    
    public void performZoom(XYRect xyRect) {
        // Zooms so a rect fills the view, animating about its centre; read mode is left unchanged.
        if (!renderState.readMode) {
            // Get the zoom level and zoom to the specified point
            int zoomLevel = getFitZoomLevel(xyRect);
            Point pagePt = new Point(xyRect.x + xyRect.width / 2, xyRect.y + xyRect.height / 2);
            performZoom(zoomLevel, pagePt);
        }
    }
    
    @Override
    public void postInvalidate() {
        // Forwards to the synchronous invalidate, so redraws requested from other threads also
        // draw at once on those threads.
        invalidate();
    }
    
    public void redrawAnnotations() {

    }
    
    public void rotate(int rotation) {
        
        // Adds a rotation delta and wraps into 0 to 359 degrees: 270 + 180 gives 90 and 0 - 90
        // gives 270; a delta of 360 or more in magnitude is wrapped only once. The redraw lets
        // onDraw see a rotation that differs from the render context and rebuild it.
        renderState.rotation = renderState.rotation + rotation;
        if (renderState.rotation < 0) {
            renderState.rotation = 360 + renderState.rotation;
        }
        else if (renderState.rotation >= 360) {
            renderState.rotation = renderState.rotation - 360;
        }
        invalidate();
    }
    
    public void saveRecent() {
        // Only save preferences if the render state, document and render context are fully loaded
        if (renderState != null && renderState.supportsRecentDocuments && renderState.docLoaded && renderState.rc != null && renderState.pathName != null && renderState.tempFile == null) {
            // Stores the reopening position only for documents opened from a path rather than a
            // temp file, once fully loaded, and when the app supports recent documents.
            RecentDocuments.RecentDocumentInfo recentDocInfo = new RecentDocuments.RecentDocumentInfo();
            recentDocInfo.pathName = renderState.pathName;
            recentDocInfo.pageNum = renderState.pageNum;
            recentDocInfo.readMode = renderState.readMode;
            if (renderState.readMode) {
                recentDocInfo.viewLevel = renderState.readingLevel;
            }
            else if (renderState.rc != null && renderState.zoomLevel == renderState.rc.calcFitWidthZoomLevel()) {
                // A zoom equal to the computed fit-width level is stored as the special level 1,
                // so reopening uses fit width rather than the numeric level.
                recentDocInfo.viewLevel = 1;
            }
            else{
                recentDocInfo.viewLevel = renderState.zoomLevel;
            }
            recentDocInfo.startLineLoc = -1;
            XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
            // The scroll is saved relative to the page origin, as in saveHistory.
            recentDocInfo.xScroll = renderState.scroll.x - devRect.x;
            recentDocInfo.yScroll = renderState.scroll.y - devRect.y;
            recentDocInfo.rotation = renderState.rotation;
            
			// Add the information to the recent documents
            RecentDocuments.add(ctx, recentDocInfo);
        }
    }
    
    public boolean scrollDelta(
        int dx,
        int dy,
        int mode) {
        // Moves the view by a delta and returns true when anything scrolled. Keypad input is
        // ignored during a fling, and trackball input during a fling or the ignore window; the
        // popup is hidden first.
        boolean scrolled = false;
        if (renderState != null && renderState.rc != null) {
            hidePopupBar();
            if (mode != SH_KEYPAD || !flingManager.isFlinging()) {
                if (mode != SH_TRACKBALL || !flingManager.isFlinging() && System.currentTimeMillis() >= ignoreTrackballUntilTime) {
                    boolean isFling = mode == SH_FLING_INITIAL || mode == SH_FLING_SUBSEQUENT || mode == SH_FLING_FINAL;
                    
                    // In reading mode, determine whether the scroll moves to the previous/next screenful
                    boolean flingNext = false;
                    boolean flingPrev = false;
                    // In screenful mode, inputs other than flings and touches look ahead first:
                    // the dominant axis decides whether a next or previous screenful exists.
                    // Vertical layouts use only vertical deltas; horizontal layouts accept either
                    // axis.
                    if (!isFling && mode != SH_TOUCH && inFlingToReadMode()) {
                        if (renderState.rc.isVerticalLayout()) {
                            if (Math.abs(dy) > Math.abs(dx)) {
                                if (dy > 0) {
                                    flingNext = scrollScreenful(true, true);
                                }
                                else {
                                    flingPrev = scrollScreenful(false, true);
                                }
                            }
                        }
                        else {
                            if (Math.abs(dx) > Math.abs(dy)) {
                                if (dx > 0) {
                                    flingNext = scrollScreenful(true, true);
                                }
                                else {
                                    flingPrev = scrollScreenful(false, true);
                                }
                            }
                            else if (Math.abs(dy) > Math.abs(dx)) {
                                if (dy > 0) {
                                    flingNext = scrollScreenful(true, true);
                                }
                                else {
                                    flingPrev = scrollScreenful(false, true);
                                }
                            }
                        }
                    }
                    
                    // If the scroll would take to the previous/next screenful
                    if (flingNext || flingPrev) {
                        // Skip any trackball slop
                        if (!isTrackBallSlop(mode, dx, dy)) {
                            // Stop the fling manager and scroll to the screenful
                            flingManager.stop();
                            // Unless the trackball is still within its slop, the fling stops, the
                            // screenful is scrolled to, and trackball input pauses for
                            // TRACKBALL_IGNORE_TIME.
                            scrollScreenful(flingNext, false);
                            ignoreTrackballUntilTime = System.currentTimeMillis() + TRACKBALL_IGNORE_TIME;
                            scrolled = true;
                        }
                    } else {
                        
                        // The old position is kept to detect edges and page changes.
                        XYPoint prevScroll = new XYPoint(renderState.scroll);
                        
                        // Scroll by the delta amount and validate the result
                        renderState.scroll.x += dx;
                        renderState.scroll.y += dy;
                        // Flings and drags use validateScroll's animated bounds, which allow
                        // moving beyond the current screenful or page.
                        validateScroll(isFling || mode == SH_TOUCH);
                        
                        // If scrolled to an edge and the direction is beyond that edge
                        // then scroll to the previous or next page
                        if (inFlingToPageMode() && 
                        	(mode == SH_KEYPAD || mode == SH_TRACKBALL))
                        {
                            // When a key or trackball step in page-snapping mode is stopped at a
                            // page edge on its dominant axis, it flips to the neighbouring page
                            // instead: at the right edge a right press leaves scroll.x unchanged,
                            // and with dx > 0 the next page is chosen unless this is the last
                            // page.
                            int newPageNum = -1;
                        	if (prevScroll.x == renderState.scroll.x) {
                                // Scrolling mostly horizontally
                        		if (Math.abs(dx) > Math.abs(dy)) {
	                                if (dx > 0 && renderState.pageNum < getNumPages()) {
	                                	newPageNum = renderState.pageNum + 1;
	                                }
	                                else if (dx < 0 && renderState.pageNum > 1){
	                                	newPageNum = renderState.pageNum - 1;
	                                }
                        		}
                        	}
                        	if (prevScroll.y == renderState.scroll.y) {
                                // Scrolling mostly vertically
                        		if (Math.abs(dy) > Math.abs(dx)) {
	                                if (dy > 0 && renderState.pageNum < getNumPages()) {
	                                	newPageNum = renderState.pageNum + 1;
	                                }
	                                else if (dy < 0 && renderState.pageNum > 1) {
	                                	newPageNum = renderState.pageNum - 1;
	                                }
                        		}
                        	}
                            if (newPageNum != -1) {
								// The method returns here whether or not the slop check allowed
								// the flip, so the redraw below is skipped.
								if (!isTrackBallSlop(mode, dx, dy)) {
									// Stop the fling manager and scroll to the page
									flingManager.stop();
									scrollToPage(newPageNum, true);
									ignoreTrackballUntilTime = System
											.currentTimeMillis()
											+ TRACKBALL_IGNORE_TIME;
									scrolled = true;

								}
                            	return scrolled;
                            }
                        }
                        
                        // If the scroll position has changed
                        if (prevScroll.x != renderState.scroll.x || prevScroll.y != renderState.scroll.y) {
                            // Repaint the screen
                            postInvalidate();
                            
                            // Show the scroll bars if appropriate
                            if (isOverlayingScrollBars()) {
                                // Overlaid scrollbars fade, so they are woken on each scroll.
                                awakenScrollBars();
                            }
    
                            // If pages have been scrolled past...                    
                            int prevPageNum = renderState.rc.getMostVisiblePage(prevScroll);
                            int newPageNum = renderState.rc.getMostVisiblePage(renderState.scroll);
                            if (newPageNum != prevPageNum) {
                                // Update the page toast/number control
                                updatePageToast(newPageNum);
                                if (mode == SH_KEYPAD || mode == SH_TRACKBALL) {
                                	syncVisiblePage();
                                }
                            }
                            
                            // Return true if the window was scrolled
                            scrolled = true;
                        }
                        else {
                            // Check if the selection popup should be reshown
                            if (mode == SH_FLING_FINAL) {
                                // When a fling's last step moved nothing, the selection popup may
                                // be shown again.
                                checkReshowSelectionPopup();
                            }

                            // Sync the current page when appropriate
                            if (!inFlingToReadMode() && mode != SH_FLING_INITIAL && mode != SH_TOUCH) {
                                // A delta that moved nothing syncs the page, except in screenful
                                // mode, on a fling's first step, or for touches.
                                syncVisiblePage();
                            }
                        }
                    }
                }
            }
        }
        return scrolled;
    }
    
    public boolean scrollScreenful(
        boolean forward,
        boolean isLookahead) {
        boolean scrolled = false;
        // Moves one screenful forward or back in reflowed text, or crosses to the neighbouring
        // page at either end. With isLookahead set it only reports whether such a move exists,
        // which scrollDelta uses before committing.
        XYPoint anchorPt = forward ? renderState.rc.getNextReflowPos(renderState.scroll) : renderState.rc.getPrevReflowPos(renderState.scroll);
        // The animated scroll covers the difference between the current scroll and the next or
        // previous reflow position.
        if (anchorPt != null) {
            // Scroll to the next screen in the document
            if (!isLookahead) {
                // Animate the scroll
                flingManager.start(renderState.scroll.x - anchorPt.x, renderState.scroll.y - anchorPt.y, 500);
            }
            scrolled = true;
        }
        else if (forward && renderState.pageNum < getNumPages()) {
            // Go to the top of the next page
            if (!isLookahead) {
                // Past the last screenful the next page opens at its top (location type 8), and
                // before the first the previous page opens at its bottom (type 5), without saving
                // history.
                gotoLocation(renderState.pageNum + 1, 8, null, false);
            }
            scrolled = true;
        }
        else if (!forward && renderState.pageNum > 1) {
            // Go to the bottom of the previous page
            if (!isLookahead) {
                gotoLocation(renderState.pageNum - 1, 5, null, false);
            }
            scrolled = true;
        }
        // A move that actually happened clears the active link.
        if (!isLookahead && scrolled) {
            activeLink = -1;
        }
        return scrolled;
    }
    
    public void scrollToLocation() {
        // Get the location type
        int locationType = renderState.location.getType();
        // Applies the pending location to the scroll and then clears it; type 0 means nothing is
        // pending.
        if (locationType != 0) {
            // Scroll to the location
            XYRect devRect = renderState.rc.getDevRect(renderState.pageNum);
            // Rect locations: in read mode the rect is converted to its reflowed rect and only the
            // layout axis scrolls; in page mode the rect's top-left is scrolled to a border of 10
            // scaled pixels from the client corner.
            if (locationType == 1 || locationType == 7 || locationType == 4) {
                // Rect locations (4 is a text rect, 1 is an image rect)
                XYRect reflowXYRect = renderState.location.getRect();
                if (renderState.readMode) {
                    // Get the page rect and scroll to it
                    Vector<XYRect> xyRects = new Vector<XYRect>();
                    xyRects.add(reflowXYRect);
                    PageRect pageRect = null;
                    if (locationType == 4) {
                        // Type 4 rects go through the text conversion and type 1 rects through the
                        // image conversion.
                        pageRect = renderState.pdfRender.getPageRectFromTextRects(xyRects, false, renderState.readMode, renderState.pageNum);
                    }
                    else if (locationType == 1) {
                        pageRect = renderState.pdfRender.getPageRectFromImageRects(xyRects, renderState.readMode, renderState.pageNum);
                    }
                    if (pageRect != null && pageRect.rects != null) {
                        XYRect xyRect = (XYRect)pageRect.rects.firstElement();
                        Rect rect = getScreenRect(renderState.pageNum, xyRect);
                        if (renderState.rc.isVerticalLayout()) {
                            renderState.scroll.y = devRect.y + rect.top;
                        }
                        else {
                            renderState.scroll.x = devRect.x + rect.left;
                        }
                    }
                }
                else {
                    // Get the upper/left point and scroll to it leaving a border
                    int border = Utils.calcScaledPixelSize(ctx, 10);
                    Point screenPt = getScreenPoint(renderState.pageNum, reflowXYRect.x, reflowXYRect.y);
                    // scrollDelta adds the rect's screen position minus the border, so the rect
                    // lands at the border: a rect at screen (400, 700) with a 15 pixel border
                    // scrolls by (385, 685).
                    scrollDelta(screenPt.x - border, screenPt.y - border, SH_NONE);
                }
            }
            else if (locationType == 8) {
                // Top of the page
                if (renderState.rc.isVerticalLayout()) {
                    renderState.scroll.y = devRect.y;
                }
                else {
                    renderState.scroll.x = devRect.x;
                }
            }
            else if (locationType == 5) {
                // Bottom of the page
                if (renderState.rc.isVerticalLayout()) {
                    // Bottom of page aligns the page's bottom or right edge with the view's full
                    // height or width.
                    renderState.scroll.y = devRect.y + devRect.height - getHeight();
                }
                else {
                    renderState.scroll.x = devRect.x + devRect.width - getWidth();
                }
            }
            else if (locationType == 6) {
                // Point relative to the page
                XYPoint reflowPt = (XYPoint)renderState.location.getPoint();
                // The stored point is an offset from the page origin, as navigateBack stores it.
                renderState.scroll.x = devRect.x + reflowPt.x;
                renderState.scroll.y = devRect.y + reflowPt.y;
            }
            else if (locationType == 3) {
                // Object range
                ObjRange objRange = renderState.location.getRange();
                // The renderer converts the range to an offset; read mode scrolls only along the
                // layout axis, page mode scrolls until that point reaches the client origin.
                XYPoint pagePt = renderState.pdfRender.getScrollOffset(objRange, renderState.pageNum, renderState.readMode);
                if (renderState.readMode) {
                    if (renderState.rc.isVerticalLayout()) {
                        renderState.scroll.y = devRect.y + pagePt.y;
                    }
                    else {
                        renderState.scroll.x = devRect.x + pagePt.x;
                    }
                }
                else {
                    Point screenPt = getScreenPoint(renderState.pageNum, pagePt.x, pagePt.y);
                    scrollDelta(screenPt.x, screenPt.y, SH_NONE);
                }
            }
            else if (locationType == 9) {
                // Point in scaled user coordinates
                XYPoint userPt = (XYPoint)renderState.location.getPoint();
                // The user point is first converted to device coordinates; read mode then asks for
                // the reflowed offset, and page mode scrolls the point to the client origin.
                XYPoint pagePt = renderState.pdfRender.cvtScaledUserToDev(userPt.x, userPt.y, renderState.pageNum);
                if (renderState.readMode) {
                    XYPoint reflowPt = renderState.pdfRender.getScrollOffset(pagePt, renderState.pageNum, renderState.readMode);
                    if (renderState.rc.isVerticalLayout()) {
                        renderState.scroll.y = devRect.y + reflowPt.y;
                    }
                    else {
                        renderState.scroll.x = devRect.x + reflowPt.x;
                    }
                }
                else {
                    Point screenPt = getScreenPoint(renderState.pageNum, pagePt.x, pagePt.y);
                    scrollDelta(screenPt.x, screenPt.y, SH_NONE);
                }
            }
            else if (locationType == 2) {
                // "<index>:<text>" of the text occurrence to show
				String linkStr = (String)renderState.location.getString();
				// Only the first colon splits the string, so the text may itself contain colons; a
				// non-numeric index makes Integer.parseInt throw.
				int index = linkStr.indexOf(':');
				int linkIndex = Integer.parseInt(linkStr.substring(0, index));
				String linkText = linkStr.substring(index + 1);
				
				// Get the page's text and find the specified text in it
				String pageText = renderState.pdfRender.getPageText(renderState.pageNum);
				if (pageText != null) {
					// Pattern.LITERAL matches the text as written, without regex meaning, and case
					// is ignored. The string "2:cat" highlights the third occurrence, counting
					// from 0.
					Pattern pattern = Pattern.compile(linkText, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
					Matcher matcher = pattern.matcher(pageText);
					int index2 = 0;
					while (matcher.find()) {
						if (index2 == linkIndex) {
							// Find the specified text's rect and ensure that it is visible
							findRange = new ObjRange(matcher.start(), matcher.end() - 1);
							// The match becomes findRange with an inclusive end index, which
							// drawFindResults shows outside find mode; ensureVisible may reload a
							// text-only page.
							PageRect pageRect = renderState.pdfRender.getPageRectFromObjRange(findRange, false, renderState.readMode, renderState.pageNum);
							ensureVisible(pageRect, true);
							break;
						}
						index2++;
					}
				}
            }
            
            // A consumed location allows page syncing again, and the scroll is clamped after the
            // jump.
            allowPageSync = true;
            // Clear the location
            renderState.location.reset();
            
            // Validate the scroll
            validateScroll(false);
        }
    }
    
    public void selectAll() {
        int clientHeight = getHeight();
        int clientWidth = getWidth();
        Point pageUpperLeft = new Point(0, 0);
        // Selects everything on the current page by spanning from (0, 0) to the largest int point,
        // then finishes like any other selection; an empty page shows an alert.
        Point pageLowerRight = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        selectionRange = renderState.pdfRender.getObjRangeFromPoints(pageUpperLeft, pageLowerRight, true, renderState.readMode, false, renderState.pageNum);
        if (selectionRange != null) {
            finishSelection();
        }
        else {
            // No content to select, display an alert
            Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_misc_no_selection"), false);
        }
    }
    
    public void setDrawMode(int drawMode) {
    }
    
    public void setFindBar(FindBar findBar) {
        // Save the specified findBar
        if (findBar != null) {
            // The find bar is kept and initialised with this view; null is ignored and leaves any
            // previous bar in place.
            this.findBar = findBar;
            this.findBar.init(this);
        }
    }

    /*
     * Sets the color used for find page rects
     *
     * @param color defines the color to use when highlighting the found text
     */
    public void setFindColor(int color) {
        // Save the specified color
        this.findColor = color;
    }
    
    public void setFindRange(ObjRange findRange) {
        // Save the findRange
        this.findRange = findRange;
    }
    
    public void setPageNumControl(TextView pageNumCtrl) {
        if (pageNumCtrl != null) {
            pageNumCtrl.setVisibility(View.GONE);
        }
    }
    
    public void setReadMode(boolean readMode) {
        // Set read mode
        if (!readMode) {
            // Switching back to page mode first raises the zoom to at least the whole-page level.
            // CV_NONE with no point lets calcView place the scroll at the page's top-left after a
            // mode switch.
            renderState.zoomLevel = Math.max(renderState.zoomLevel, renderState.rc.calcWholePageZoomLevel());
        }
        
        calcView(readMode, readMode ? renderState.readingLevel : renderState.zoomLevel, null, CV_NONE);
        invalidate();
    }
    
    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        this.toolBar.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't let the auto hide timer hide the zoom controls right after the user pressed zoom in
                RenderView.this.toolBar.show(true);
                zoomIn();
            }
        });
        this.toolBar.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't let the auto hide timer hide the zoom controls right after the user pressed zoom out
                RenderView.this.toolBar.show(true);
                zoomOut();
            }
        });
    }
    
    void showSelectionPopup() {
    }
    
    public void startSelection(int mode) {
        // Cancel the selection
        cancelSelection(true);
        
        // Set the selection mode
        selectionMode = mode;
        
        // Initalize the selection points
        if (mode == SM_TRACKBALL_POSITIONING_CURSOR) {
            Point pagePt = getPagePoint(renderState.pageNum, getClientWidth() / 2, getClientHeight() / 2);
            selectionPt0.x = selectionPt1.x = pagePt.x;
            selectionPt0.y = selectionPt1.y = pagePt.y;
        }
        
        // Clear the active link
        activeLink = -1;
        
        // Repaint the screen
        invalidate();
    }
    
    public void startTTS() {
        // Initialize a text to speech engine to speak the text
        if (tts == null) {
            tts = new TextToSpeech(ctx, this);
        }
        else {
            onInit(TextToSpeech.SUCCESS);
        }
    }
    
    @Override
    public void surfaceChanged(
        SurfaceHolder holder,
        int format,
        int width,
        int height) {
        invalidate();
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceValid = true;
        invalidate();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceValid = false;
    }
    
    public void updateProgress(int progressPercent) {
        if (renderState != null && ctx != null) {
            Activity activity = (Activity)ctx;
            if (renderState.supportsCustomTitle) {
                if (renderState.supportsProgressBar) {
                    ProgressBar progressBar = (ProgressBar)activity.findViewById(ResourceHelper.getViewId("ptg_progress_horizontal"));
                    if (progressPercent == -1 ||
                        progressPercent == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    else if (progressPercent > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progressPercent * 100);
                    }
                }
                if (renderState.supportsIndeterminateProgress) {
                    ProgressBar progressBar = (ProgressBar)activity.findViewById(ResourceHelper.getViewId("ptg_progress_circular"));
                    if (progressPercent == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    else if (progressPercent == -1 ||
                        progressPercent == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
            else {
                if (renderState.supportsProgressBar) {
                    if (progressPercent == -1) {
                        activity.setProgressBarVisibility(false);
                    }
                    else if (progressPercent > 0) {
                        activity.setProgress(progressPercent * 100);
                    }
                }
                if (renderState.supportsIndeterminateProgress) {
                    if (progressPercent == 0) {
                        activity.setProgressBarIndeterminateVisibility(true);
                    }
                    else if (progressPercent == -1 ||
                        progressPercent == 100) {
                        activity.setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        }
    }
    
    public void updateSiblingViews(boolean forceAutoScroll) {
    }
    
    public void zoomIn() {
        int viewLevel = getNewViewLevel(-1, true);
        if (viewLevel != -1) {
            performZoom(viewLevel);
        }
    }
    
    public void zoomOut() {
        int viewLevel = getNewViewLevel(-1, false);
        if (viewLevel != -1) {
            performZoom(viewLevel);
        }
    }
    
    // History info class
    private class HistoryInfo {
        public int pageNum;
        public boolean readMode;
        public int viewLevel;
        public XYPoint scroll;
        public int activeLink;
        
        HistoryInfo(
            int pageNum,
            boolean readMode,
            int viewLevel,
            XYPoint scroll,
            int activeLink) {
            this.scroll = new XYPoint();
            this.pageNum = pageNum;
            this.readMode = readMode;
            this.viewLevel = viewLevel;
            this.scroll = scroll;
            this.activeLink = activeLink;
        }
    }
    
    // Link rect array class
    private class LinkRects {
        private Vector rects;
        
        LinkRects() {
        }
        
        synchronized PageRect getRect(int link) {
            if (rects == null) {
                XYRect xyRect = new XYRect(0, 0, 0, 0);
                Vector<XYRect> xyRects = new Vector<XYRect>();
                xyRects.addElement(xyRect);
                return new PageRect(xyRects, 0);
            }
            link = link >= rects.size() ? rects.size() - 1 : link;
            return (PageRect)rects.elementAt(link);
        }
        
        synchronized boolean haveLinks() {
            return rects != null && !rects.isEmpty();
        }
        
        synchronized void setRects(Vector rects) {
            // Erase any existing link rects
            if (this.rects != null) {
                this.rects.clear();
                this.rects = null;
            }
            
            // Save the new link rects
            this.rects = rects;
        }
        
        synchronized int size() {
            return rects == null ? 0 : rects.size();
        }
    }

    // Page num control handler
    private class PageNumControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (pageNumCtrl != null) {
                pageNumCtrl.setVisibility(View.GONE);
            }
        }
    }
    
    // Gesture listener for the view
    private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean singleTapUpHandledEvent;
        
        public SimpleOnGestureListener() {
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            boolean handled = false;
            if (renderState != null) {
                // Zoom out if currently zoomed in, otherwise zoom in
                if (!renderState.readMode) {
                    int oldZoomLevel = getZoomLevel();
                    final int pageNum = renderState.rc.getPageFromPoint(new XYPoint((int)ev.getX(), (int)ev.getY()));
                    Point pagePt = getPagePoint(pageNum, ev);
                    int newZoomLevel = renderState.rc.calcWholePageZoomLevel();
                    if (pageNum != renderState.pageNum) {
                        // Scroll to the specified page
                        gotoPage(pageNum, null, false, false, true);
                    }
                    
                    // Perform the zoom level change
                    int preferredZoomLevel = oldZoomLevel < 7500 ? 7500 : newZoomLevel;
                    performZoom(preferredZoomLevel, pagePt);
                }
                
                // Handled the double tap event
                handled = true;
            }
            
            // Return the handled flag
            return handled;
        }
        
        @Override
        public boolean onDoubleTapEvent(MotionEvent ev) {
            return super.onDoubleTapEvent(ev);
        }
        
        @Override
        public boolean onDown(MotionEvent ev) {
            if (!inFlingToReadMode())
            {
            flingManager.stop();
            }
            return true;
        }
        
        @Override
        public boolean onFling(
            MotionEvent downEvent,
            MotionEvent moveEvent,
            float xVel,
            float yVel) {
            // Handle the fling if a render context is available
            boolean handled;
            if (renderState != null && renderState.docLoaded) {
                int minDx = Integer.MIN_VALUE;
                int minDy = Integer.MIN_VALUE;
                int maxDx = Integer.MAX_VALUE;
                int maxDy = Integer.MAX_VALUE;
                if (inFlingToReadMode()) {
                    // Just scroll to the next or previous screenful when appropriate.
                	if (renderState.rc.isVerticalLayout() && Math.abs(yVel) > Math.abs(xVel)) {
                		scrollScreenful(yVel < 0, false);
                	}
                	else if (renderState.rc.isHorizontalLayout() && Math.abs(xVel) > Math.abs(yVel)) {
                		scrollScreenful(xVel < 0, false);
                	}
                    
                    // Fling was handled
                    handled = true;
                }
                else {
                    if (inFlingToPageMode()) {
                        // Scroll to the target page if different than during the
                        // initial ACTION_DOWN event
                        final int targetPageNum = renderState.rc.getMostVisiblePage(renderState.scroll);
                        final int startPageNum = renderState.rc.getMostVisiblePage(initialTouchDownScrollPos);
                        if (targetPageNum != startPageNum) {
                            scrollToPage(targetPageNum, true);
                            return true;
                        }
                        
                        // Get the initial page dev rect and the target scroll
                        // position
                        XYRect startDevRect = renderState.rc.getDevRect(startPageNum);
                        if (renderState.rc.isHorizontalLayout()) {
                            int clientWidth = getClientWidth();
                            int overshootX = renderState.rc.getOvershootX();
                            int nextDx = renderState.scroll.x + clientWidth - startDevRect.x - startDevRect.width - overshootX;
                            int prevDx = renderState.scroll.x - startDevRect.x + overshootX;

                            // If the page edge was already reached, then
                            // move to the prev/next page in the appropriate direction
                            boolean pastLeft = initialTouchDownScrollPos.x - startDevRect.x <= 0;
                            boolean pastRight = initialTouchDownScrollPos.x + clientWidth - startDevRect.x - startDevRect.width >= 0;
                            if (Math.abs(xVel) > Math.abs(yVel) &&
                                Math.abs(xVel) >= MIN_FLING_VELOCITY) {
                                if (pastLeft &&
                                    xVel > 0 &&
                                    prevDx <= 0 &&
                                    startPageNum > 1) {
                                    scrollToPage(startPageNum - 1, true);
                                    return true;
                                }
                                else if (pastRight && xVel < 0 && nextDx >= 0 && startPageNum < getNumPages()) {
                                    scrollToPage(startPageNum + 1, true);
                                    return true;
                                }
                            }

                            // Build the fling accordingly
                            if (startDevRect.width < clientWidth) {
                                minDx = renderState.scroll.x - (startDevRect.x - (clientWidth - startDevRect.width) / 2);
                                if (minDx < 0) {
                                    maxDx = Integer.MAX_VALUE;
                                    xVel = Math.min(-MIN_FLING_VELOCITY, minDx * 5);
                                }
                                else if (minDx > 0) {
                                    maxDx = minDx;
                                    minDx = Integer.MIN_VALUE;
                                    xVel = Math.max(MIN_FLING_VELOCITY, maxDx * 5);
                                }
                                else {
                                    minDx = 0;
                                    maxDx = 0;
                                }
                            }
                            else {
                                if (nextDx >= 0) {
                                    minDx = Integer.MIN_VALUE;
                                    maxDx = nextDx;
                                    xVel = Math.max(MIN_FLING_VELOCITY, maxDx * 5);
                                }
                                else if (prevDx <= 0) {
                                    minDx = prevDx;
                                    maxDx = Integer.MAX_VALUE;
                                    xVel = Math.min(-MIN_FLING_VELOCITY, minDx * 5);
                                }
                                else {
                                    minDx = nextDx;
                                    maxDx = prevDx;
                                }
                            }
                        }
                        else {
                            int clientHeight = getClientHeight();
                            int overshootY = renderState.rc.getOvershootY();
                            int nextDy = renderState.scroll.y + clientHeight - startDevRect.y - startDevRect.height - overshootY;
                            int prevDy = renderState.scroll.y - startDevRect.y + overshootY;
                            
                            // If the page edge was already reached, then
                            // move to the prev/next page in the appropriate direction
                            boolean pastTop = initialTouchDownScrollPos.y - startDevRect.y <= 0;
                            boolean pastBottom = initialTouchDownScrollPos.y + clientHeight - startDevRect.y - startDevRect.height >= 0;
                            if (Math.abs(yVel) > Math.abs(xVel) && Math.abs(yVel) >= MIN_FLING_VELOCITY) {
                                if (pastTop && yVel > 0 && prevDy <= 0 && startPageNum > 1) {
                                    scrollToPage(startPageNum - 1, true);
                                    return true;
                                }
                                else if (pastBottom && yVel < 0 && nextDy >= 0 && startPageNum < getNumPages()) {
                                    scrollToPage(startPageNum + 1, true);
                                    return true;
                                }
                            }

                            // Build the fling accordingly
                            if (startDevRect.height < clientHeight) {
                                minDy = renderState.scroll.y - (startDevRect.y - (clientHeight - startDevRect.height) / 2);
                                if (minDy < 0) {
                                    maxDy = Integer.MAX_VALUE;
                                    yVel = Math.min(-MIN_FLING_VELOCITY, minDy * 5);
                                }
                                else if (minDy > 0) {
                                    maxDy = minDy;
                                    minDy = Integer.MIN_VALUE;
                                    yVel = Math.max(MIN_FLING_VELOCITY, maxDy * 5);
                                }
                                else {
                                    minDy = 0;
                                    maxDy = 0;
                                }
                            }
                            else {
                                if (nextDy >= 0) {
                                    minDy = Integer.MIN_VALUE;
                                    maxDy = nextDy;
                                    yVel = Math.max(MIN_FLING_VELOCITY, maxDy * 5);
                                }
                                else if (prevDy <= 0) {
                                    minDy = prevDy;
                                    maxDy = Integer.MAX_VALUE;
                                    yVel = Math.min(-MIN_FLING_VELOCITY, minDy * 5);
                                }
                                else {
                                    minDy = nextDy;
                                    maxDy = prevDy;
                                }
                            }
                        }
                    }
                    
                    // Invoke the fling manager's fling method
                    flingManager.start((int)xVel, (int)yVel, minDx, maxDx, minDy, maxDy);
                    
                    // Fling was handled
                    handled = true;
                }
            }
            else {
                // Fling was not handled
                handled = false;
            }
            
            // Return the handled flag
            return handled;
        }
        
        @Override
        public void onLongPress(MotionEvent ev) {
            // Don't do anything here. This is handled in onShowPress.
        }
        
        @Override
        public boolean onScroll(
            MotionEvent downEvent,
            MotionEvent moveEvent,
            float xDistance,
            float yDistance) {
            // Scroll the page if a render context is available
            boolean handled = false;
            longPressHandler.removeMessages(0);
            if (renderState != null && !inFlingToReadMode()) {
                // Clear any active link
                if (activeLink != -1) {
                    activeLink = -1;
                    activeLinkPressed = false;
                    invalidate();
                }
                
                // Scroll the page when appropriate
                if (renderState.docLoaded) {
                    scrollDelta((int)xDistance, (int)yDistance, SH_TOUCH);
                }
                
                // Scroll was handled
                handled = true;
            }
           
            return handled;
        }
        
        @Override
        public void onShowPress(MotionEvent ev) {
            boolean redraw = false;
            
            // Get the link and set flags accordingly
            int link = getLinkFromEvent(ev);
            if (link != activeLink) {
                activeLink = link;
                redraw = true;
            }
            
            // If the press is on a link activate the link. If not, wait a bit
            // before looking for a selectable object under the press event.
            if (activeLink != -1) {
                activeLinkPressed = true;
                redraw = true;
            }
            else {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = MotionEvent.obtain(ev);
                useLongPressPoint = true;
                longPressHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
            }

            // Repaint the screen if appropriate
            if (redraw) {
                invalidate();
            }
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // Set the return value
            boolean handled;
            
            // If a render context is available, then handle taps resulting from nonlink gestures
            if (renderState == null || renderState.rc == null) {
                // No display (tap was rejected)
                handled = false;
            }
            else {
                // Process the tap
                if (singleTapUpHandledEvent) {
                    singleTapUpHandledEvent = false;
                }
                else if (renderState.supportsResizableSelections && (popupBar != null || selectionMode != SM_NONE)) {
                    // Clear the selection
                    cancelSelection(true);
                    cancelSelectedObject(true);
                }
                else {
                    // Goto the tapped page
                    int tappedPageNum = renderState.rc.getPageFromPoint(new XYPoint((int)ev.getX(), (int)ev.getY()));
                    if (tappedPageNum != renderState.pageNum) {
                        gotoPage(tappedPageNum, null, false, false, true);
                    }
                }
                
                // Handled tapping
                handled = true;
            }
            return handled;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            boolean handled;
            if (activeLinkPressed && activeLink != -1 && activeLink == getLinkFromEvent(ev)) {
                activeLinkPressed = false;
                singleTapUpHandledEvent = true;
                invalidate();
                goToLink(activeLink);
                
                // Handled link tap
                handled = true;
            }
            else {
                handled = super.onSingleTapUp(ev);
            }
            return handled;
        }
    }
}
