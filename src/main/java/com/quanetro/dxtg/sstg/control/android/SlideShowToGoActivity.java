package com.quanetro.dxtg.sstg.control.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

import java.util.Timer;
import java.util.Vector;

import unnamed.AndroidCanvas;
import unnamed.AppEnvironment;
import unnamed.BlinkTimerTask;
import unnamed.BooleanCallback;
import unnamed.ContextMenuTask;
import unnamed.DataBuffer;
import unnamed.ListDialogFactory;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DocumentController;
import unnamed.EmptyInputFilter;
import unnamed.ErrorResult;
import unnamed.FeatureGate;
import unnamed.FileTypes;
import unnamed.FileUtils;
import unnamed.Interval;
import unnamed.InvalidateTask;
import unnamed.MainFieldMenuListener;
import unnamed.OptionsActivity;
import unnamed.PageRenderer;
import unnamed.PendingCheckTask;
import unnamed.PostProgressUpdate;
import unnamed.SizedRect;
import unnamed.RenderSink;
import unnamed.ScaledTextCanvas;
import unnamed.ShowErrorRunnable;
import unnamed.Sized;
import unnamed.SlideShowHost;
import unnamed.SlideShowOptionListener;
import unnamed.SlideShowPageListener;
import unnamed.SlideShowScaleListener;
import unnamed.SlideShowSizeUpdateRunnable;
import unnamed.SlideShowZoomListener;
import unnamed.SlideTextWatcher;
import unnamed.SlideShowController;
import unnamed.ToGoPromptDialog;
import unnamed.ViewRefresher;

/**
 * The slideshow screen. It shows a presentation one slide at a time (the slide view) or as the
 * text outline of its slides, which can be edited (the outline view, with the notes view beside
 * it), through the controller SlideShowController builds over the slide engine. The controller's view
 * states are 0 outline, 1 notes and 2 slide view; its modes are 0 closed, 1 loading, 2 and 6
 * laying out, 3 read only, 4 ready and 5 saving.
 */
public class SlideShowToGoActivity extends ToGoActivity {

    /** The zoom levels the settings keep for this app are percentages times this unit. */
    private static final int ZOOM_UNIT = 12;
    /** Slide view zoom that fits the whole slide into the view. */
    private static final int ZOOM_FIT_PAGE = -2;
    /** Engine events that change what the view shows: the document, the caret, the modes, the pages. */
    private static final int[] REDRAW_EVENTS = { 2, 3, 4, 8, 9, 10 };

    private AppEnvironment environment;
    private SlideShowController presenter;
    /** The screens the view shows: the slide viewer's and the outline editors'. */
    private AndroidCanvas screenCanvas;
    private AndroidCanvas outlineCanvas;
    public MainField slideView;
    /** Shows the old picture scaled while the outline is laid out again at a new zoom. */
    private PageRenderer pageRenderer;
    private ToGoPromptDialog findBar;
    private Runnable viewRefresher = new ViewRefresher(this);
    private int[] zoomValues;
    private int[] zoomIds;
    /** 1 once a zoom has been picked from the list in this session; zoomId is its label. */
    private int zoomMode = 0;
    private int zoomId = 0;
    private boolean fullScreen = false;

    /**
     * A slide title as the lists show it: line and paragraph breaks and tabs become spaces, and
     * the ends are trimmed.
     */
    public static String toDisplayString(String text) {
        StringBuffer shown = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            shown.append(c < ' ' ? ' ' : c);
        }
        return shown.toString().trim();
    }

    public static MainField getSlideView(SlideShowToGoActivity activity) {
        return activity.slideView;
    }

    /** The screen of the current view: the slide viewer's in the slide view, else the outline's. */
    public static AndroidCanvas getBitmapCache(SlideShowToGoActivity activity) {
        return activity.presenter.getCurrentRow() == 2 ? activity.screenCanvas : activity.outlineCanvas;
    }

    public static SlideShowController getPlayer(SlideShowToGoActivity activity) {
        return activity.presenter;
    }

    public static SlideShowController getController(SlideShowToGoActivity activity) {
        return activity.presenter;
    }

    public static SlideShowController getSlideShowView(SlideShowToGoActivity activity) {
        return activity.presenter;
    }

    public static SlideShowController getPresenter(SlideShowToGoActivity activity) {
        return activity.presenter;
    }

    public static MainField getRedrawState(SlideShowToGoActivity activity) {
        return activity.slideView;
    }

    public static MainField getLayoutController(SlideShowToGoActivity activity) {
        return activity.slideView;
    }

    public static boolean isBusy(SlideShowToGoActivity activity) {
        return activity.isBusy();
    }

    /** Loaded means the controller is past loading and not closed or saving. */
    public static boolean isLoaded(SlideShowToGoActivity activity) {
        return activity.isNotLoaded();
    }

    public static boolean isInputLocked(SlideShowToGoActivity activity) {
        return activity.presenter.isReadOnly();
    }

    /**
     * A soft keyboard may change text anywhere in the field, so its edits are placed by offset;
     * a hardware keyboard only types at the caret.
     */
    public static boolean usesStyledEdit(SlideShowToGoActivity activity) {
        return activity.isHardwareKeyboardHidden();
    }

    public static BooleanCallback getLockedFeatureMessage(SlideShowToGoActivity activity) {
        return activity.navigator;
    }

    public static int[] getZoomValues(SlideShowToGoActivity activity) {
        return activity.zoomValues;
    }

    /** The zoom labels, in percent, in the order of the zoom values. */
    public static int[] getZoomIds(SlideShowToGoActivity activity) {
        return activity.zoomIds;
    }

    public static int getZoomUnit() {
        return ZOOM_UNIT;
    }

    public static void setZoomMode(SlideShowToGoActivity activity, int mode, int id) {
        activity.zoomMode = mode;
        activity.zoomId = id;
    }

    public static void attachView(SlideShowToGoActivity activity, MainField field) {
        field.layoutWidth = field.getWidth();
        field.layoutHeight = field.getHeight();
        field.requestFocus();
        activity.onStartDocument();
    }

    public static void showError(SlideShowToGoActivity activity, Throwable error) {
        activity.handleThrowable(error);
    }

    /*
     * The field's menu (MainFieldMenuListener) names its items by the ids of the strings they show;
     * each command below says which item runs it.
     */

    /** STR_MENU_UNDO: the last edit of the slide text is undone. */
    public static void zoomToFit(SlideShowToGoActivity activity) {
        activity.presenter.scrollToCaret();
        activity.onStartDocument();
    }

    /** STR_MENU_REDO. */
    public static void zoomToActualSize(SlideShowToGoActivity activity) {
        activity.presenter.outdent();
        activity.onStartDocument();
    }

    /** STR_MENU_CUT: copied as below, then the selected text is deleted. */
    public static void zoomOut(SlideShowToGoActivity activity) {
        showLastSlide(activity);
        activity.presenter.cutToBuffer();
        activity.onStartDocument();
    }

    /** STR_MENU_COPY: the text of the slide at the caret goes to the clipboard. */
    public static void showLastSlide(SlideShowToGoActivity activity) {
        getClipboard(activity).setText(activity.presenter.copySelection());
    }

    /** STR_MENU_PASTE: the clipboard's text is typed in at the caret. */
    public static void showNextSlide(SlideShowToGoActivity activity) {
        CharSequence text = getClipboard(activity).getText();
        if (text != null && text.length() > 0) {
            activity.presenter.insertBuffer(new StringBuffer(text));
            activity.onStartDocument();
        }
    }

    private static ClipboardManager getClipboard(SlideShowToGoActivity activity) {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** STR_MENU_ZOOM. */
    public static void showNotesView(SlideShowToGoActivity activity) {
        activity.showZoomList();
    }

    /** STR_SELECTION_MODE: the caret keys extend the selection instead of moving the caret. */
    public static void showSelectMode(SlideShowToGoActivity activity) {
        activity.slideView.selectionMode = true;
    }

    /** STR_TOGGLE_KEYBOARD. */
    public static void showSlideView(SlideShowToGoActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
    }

    /** STR_MENU_EDITOUTLINEVIEW: the outline shows, for its text to be edited, or the slides again. */
    public static void setFullScreen(SlideShowToGoActivity activity, boolean editing) {
        activity.showView(editing ? 0 : 2);
    }

    /** STR_MENU_GOTOSLIDE. */
    public static void showFind(SlideShowToGoActivity activity) {
        activity.showGoToSlide();
    }

    /** STR_MENU_NEXT_SLIDE. */
    public static void showFirstSlide(SlideShowToGoActivity activity) {
        activity.presenter.selectAll();
        activity.onStartDocument();
    }

    /** STR_MENU_PREV_SLIDE. */
    public static void showPreviousSlide(SlideShowToGoActivity activity) {
        activity.presenter.previousPage();
        activity.onStartDocument();
    }

    /** STR_MENU_SAVE: the presentation is written back to its file. */
    public void toggleEditMode() {
        finishEditing();
        openFileSafely();
    }

    private void showView(int state) {
        finishEditing();
        presenter.setIndex(state);
        onStartDocument();
    }

    /** Full screen shows the slide view alone, without title bar or ad. */
    private void showFullScreen(boolean on) {
        fullScreen = on;
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActionBar().hide();
            findViewById(R.id.togo_ad_container).setVisibility(View.GONE);
            showView(2);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActionBar().show();
            updateAdVisibility();
        }
    }

    private void showFindBar() {
        if (findBar == null) {
            findBar = new ToGoPromptDialog(this, presenter);
        }
        findViewById(R.id.sstg_find_bar).setVisibility(View.VISIBLE);
        findBar.startTask();
    }

    /** Ends the text entry: select mode is left and the typed text is committed. */
    public void finishEditing() {
        slideView.selectionMode = false;
        presenter.commitIfActive();
        slideView.resetInput();
    }

    /** The slides were reordered: the show starts again at the first slide. */
    public void refreshSlides() {
        presenter.setIndent(0);
        onStartDocument();
    }

    public void refresh() {
        presenter.flushIfPending();
        slideView.invalidate();
    }

    public int getLicenseState() {
        return getDocumentType();
    }

    /** Readies the screen for a document just loaded. */
    public void prepareView() {
        setTitle(getTitleString());
        slideView.setFocusableInTouchMode(true);
        onStartDocument();
    }

    /** Resizes the controller to the view and redraws; a view not laid out yet is left alone. */
    public void openBrowser(boolean create) {
        if (slideView.getWidth() != 0 && slideView.getHeight() != 0) {
            try {
                presenter.setCaret(slideView.getWidth(), slideView.getHeight());
                attachView(this, slideView);
            } catch (Throwable t) {
                handleThrowable(t);
            }
        }
    }

    /**
     * The answer yes to STR_DELETE_SLIDE_CONFIRM (SlideShowOptionListener): the current slide is
     * deleted. True while slides are left.
     */
    public boolean checkFileIntegrity() {
        presenter.syncCaret();
        return presenter.getLineLength() > 0;
    }

    /** A long press in the slide view opens the screen's menu instead of the field's. */
    public void onMenuRequested(MainField field) {
        openOptionsMenu();
    }

    private void showGoToSlide() {
        Vector titles = presenter.getLines();
        String[] labels = new String[titles.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (i + 1) + ".  " + toDisplayString(new String((char[]) titles.elementAt(i)));
        }
        ListDialogFactory.showStringList(this, resources.getString(R.string.STR_MENU_GOTOSLIDE), labels,
                presenter.getCaretPosition(), 2, new SlideShowPageListener(this));
    }

    /**
     * The slide view zooms the slide; the outline zooms its text, and that zoom is kept in the
     * settings.
     */
    private void showZoomList() {
        String[] labels = new String[zoomIds.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = zoomIds[i] + "%";
        }
        String title = resources.getString(R.string.STR_MENU_ZOOM);
        if (presenter.getCurrentRow() == 2) {
            ListDialogFactory.showStringList(this, title, labels, indexOfValue(zoomValues, presenter.getSelectionEnd()), 1, new SlideShowZoomListener(this));
        } else {
            int current = zoomMode == 1 ? zoomId : getOutlineZoom() / ZOOM_UNIT;
            ListDialogFactory.showStringList(this, title, labels, indexOfValue(zoomIds, current), 1, new SlideShowScaleListener(this));
        }
    }

    private void reorderSlides() {
        finishEditing();
        OrderSlidesActivity.pendingShow = presenter;
        OrderSlidesActivity.slideShowActivity = this;
        startActivity(new Intent(this, OrderSlidesActivity.class));
    }

    private int getOutlineZoom() {
        return zoomValues[indexOfValue(zoomValues, DocsToGoApp.getSettings().getZoom(getDocumentType()))];
    }

    /** The outline's zoom as the text canvases take it: thousandths, 1000 for 100%. */
    public static int getOutlineScale(SlideShowToGoActivity activity) {
        return activity.getOutlineZoom() * 10 / ZOOM_UNIT;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sstg_main);
        slideView = (MainField) findViewById(R.id.sstg_slide_view);
        zoomValues = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
        zoomIds = new int[zoomValues.length];
        for (int i = 0; i < zoomValues.length; i++) {
            zoomIds[i] = zoomValues[i] / ZOOM_UNIT;
        }

        environment = new AppEnvironment();
        presenter = new SlideShowController(environment, this);
        // The canvases are as large as the screen's longer side, so they hold the view in either
        // orientation.
        int side = Math.max(environment.getScreenWidth(), environment.getScreenHeight());
        screenCanvas = (AndroidCanvas) environment.createBitmap(side, side);
        outlineCanvas = (AndroidCanvas) environment.createBitmap(side, side);
        RenderSink slideCanvas = environment.createBitmap(side, side);
        // The outline editors write their text to their screen and measure it in the background
        // through text canvases of their own, at the outline's zoom; the slide viewer renders a
        // slide into slideCanvas with the engine's painter and copies it to the screen.
        int scale = getOutlineScale(this);
        presenter.initModel(new ScaledTextCanvas(outlineCanvas, environment.getSettings(), scale),
                environment.createRenderer(slideCanvas),
                new ScaledTextCanvas((AndroidCanvas) environment.createBitmap(side, side), environment.getSettings(), scale),
                new ScaledTextCanvas((AndroidCanvas) environment.createBitmap(side, side), environment.getSettings(), scale),
                screenCanvas, slideCanvas, scale, ZOOM_FIT_PAGE);
        presenter.setFlag(DocsToGoApp.getSettings().useCache);
        environment.getSettings().addListener(5, this);
        for (int i = 0; i < REDRAW_EVENTS.length; i++) {
            environment.getSettings().addListener(REDRAW_EVENTS[i], this);
        }
        slideView.attach(this, presenter);
        pageRenderer = new PageRenderer(this, new SlideShowHost(this, null));
    }

    /** The field's menu items, whose titles are marked while their feature is locked. */
    @Override
    protected void initDocumentUi() {
        int[] fieldItems = { R.string.STR_CANCEL_SELECTION, R.string.STR_MENU_SAVE, R.string.STR_MENU_UNDO, R.string.STR_MENU_REDO, R.string.STR_MENU_CUT, R.string.STR_MENU_COPY, R.string.STR_MENU_PASTE,
                R.string.STR_MENU_ZOOM, R.string.STR_SELECTION_MODE, R.string.STR_TOGGLE_KEYBOARD, R.string.STR_MENU_EDITOUTLINEVIEW, R.string.STR_MENU_GOTOSLIDE, R.string.STR_MENU_NEXT_SLIDE, R.string.STR_MENU_PREV_SLIDE };
        for (int i = 0; i < fieldItems.length; i++) {
            secondaryMenuIds.add(Integer.valueOf(fieldItems[i]));
        }
        // The slide commands FeatureGate knows are checked before they run.
        menuItemIds.add(Integer.valueOf(R.id.pres_menu_insert_slide));
        menuItemIds.add(Integer.valueOf(R.id.pres_menu_dup_slide));
        menuItemIds.add(Integer.valueOf(R.id.pres_menu_delete_slide));
        menuItemIds.add(Integer.valueOf(R.id.pres_menu_undo));
        menuItemIds.add(Integer.valueOf(R.id.pres_menu_redo));
    }

    @Override
    public void onValue(int type, Sized value) {
        if (type == 5) {
            ErrorResult result = (ErrorResult) value;
            if (result.error == null) {
                updateProgress(result.code);
            } else {
                runOnUiThread(new ShowErrorRunnable(this, result.error));
            }
        } else {
            runOnUiThread(viewRefresher);
        }
    }

    @Override
    public void updateProgress(int progress) {
        runOnUiThread(new PostProgressUpdate(this, progress));
    }

    @Override
    public void onError(Throwable error) {
        runOnUiThread(new SlideShowSizeUpdateRunnable(this, error));
        super.onError(error);
    }

    @Override
    public void loadPath(String path) {
        slideView.setPending(true);
        super.loadPath(path);
    }

    /** Redraws the view, after the engine or a command changed what it shows. */
    @Override
    public void onStartDocument() {
        if (pageRenderer.isBusy() && !isBusy(this)) {
            pageRenderer.finish(false);
        }
        slideView.updateInputState();
        slideView.invalidate();
    }

    /** Steps the zoom of the current view one level: 1 in, 2 out. */
    @Override
    public void onZoomButton(int direction) {
        if (isFeatureEnabled(direction)) {
            int index = currentZoomIndex() + (direction == 1 ? -1 : 1);
            if (presenter.getCurrentRow() == 2) {
                new SlideShowZoomListener(this).onSelected(index);
            } else {
                new SlideShowScaleListener(this).onSelected(index);
            }
        }
    }

    private int currentZoomIndex() {
        int zoom = presenter.getCurrentRow() == 2 ? presenter.getSelectionEnd() : getOutlineZoom();
        return indexOfValue(zoomValues, zoom);
    }

    /** The levels run from the largest: 1 (in) stops at the first, 2 (out) at the last. */
    @Override
    protected boolean isFeatureEnabled(int featureId) {
        int index = currentZoomIndex();
        return (featureId != 1 || index != 0) && (featureId != 2 || index != zoomValues.length - 1);
    }

    @Override
    protected void attachZoom(ZoomControls zoomControls, RelativeLayout.LayoutParams layoutParams) {
        ((RelativeLayout) findViewById(R.id.sstg_root)).addView(zoomControls, layoutParams);
    }

    @Override
    public void onStartCompleted() {
        findViewById(R.id.sstg_find_bar).setVisibility(View.GONE);
        findBar.stopTask();
        slideView.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sstg_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean loaded = isLoaded(this);
        int state = presenter.getCurrentRow();
        setMenuItemVisible(menu, R.id.sstg_slide_view, state != 2);
        setMenuItemVisible(menu, R.id.sstg_outline_view, state == 2);
        setMenuItemVisible(menu, R.id.sstg_notes_view, state == 0);
        setMenuItemEnabled(menu, R.id.sstg_next_slide, loaded);
        setMenuItemEnabled(menu, R.id.sstg_previous_slide, loaded);
        setMenuItemEnabled(menu, R.id.sstg_go_to_slide, loaded);
        setMenuItemEnabled(menu, R.id.sstg_reorder_slides, loaded);
        setMenuItemEnabled(menu, R.id.sstg_find, loaded);
        setMenuItemEnabled(menu, R.id.pres_menu_insert_slide, loaded);
        setMenuItemEnabled(menu, R.id.pres_menu_dup_slide, loaded);
        setMenuItemEnabled(menu, R.id.pres_menu_delete_slide, loaded);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        try {
            if (isInMenuList(item.getItemId()) && !FeatureGate.isAllowed(getDocumentType(), FeatureGate.resolveTarget(item.getItemId()))) {
                DialogLauncher.showDialog(this, navigator);
                return handled;
            }
            switch (item.getItemId()) {
                case R.id.sstg_next_slide:
                    showFirstSlide(this);
                    break;
                case R.id.sstg_previous_slide:
                    showPreviousSlide(this);
                    break;
                case R.id.sstg_go_to_slide:
                    showGoToSlide();
                    break;
                case R.id.sstg_zoom:
                    showZoomList();
                    break;
                case R.id.sstg_fit:
                    presenter.setWrap(ZOOM_FIT_PAGE);
                    onStartDocument();
                    break;
                case R.id.sstg_full_screen:
                    showFullScreen(true);
                    break;
                case R.id.sstg_slide_view:
                    showView(2);
                    break;
                case R.id.sstg_outline_view:
                    showView(0);
                    break;
                case R.id.sstg_notes_view:
                    showView(1);
                    break;
                case R.id.sstg_reorder_slides:
                    reorderSlides();
                    break;
                case R.id.sstg_find:
                    showFindBar();
                    break;
                case R.id.pres_menu_insert_slide:
                    presenter.pasteSelection();
                    onStartDocument();
                    break;
                case R.id.pres_menu_dup_slide:
                    presenter.cutSelection();
                    onStartDocument();
                    break;
                case R.id.pres_menu_delete_slide:
                    DialogHelper.showOptionsDialog(this, resources.getString(R.string.STR_DELETE_SLIDE_CONFIRM), new SlideShowOptionListener(this));
                    break;
                case R.id.pres_menu_undo:
                    zoomToFit(this);
                    break;
                case R.id.pres_menu_redo:
                    zoomToActualSize(this);
                    break;
                case R.id.sstg_preferences:
                    new OptionsActivity(this, DocsToGoApp.getSettings(), presenter).show();
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
            }
        } catch (Throwable t) {
            handleThrowable(t);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            showFullScreen(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return slideView.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return slideView.onKeyUp(keyCode, event);
    }

    /** A file saved under a temporary name is named by its content: a zip package or an OLE file. */
    @Override
    protected String resolveExtension(String filePath) {
        String extension = FileTypes.EXT_PPT;
        DataBuffer signature = FileUtils.readBytes(filePath, 128);
        if (isZipStream(signature)) {
            extension = FileTypes.EXT_PPTX;
        }
        return DOT + extension;
    }

    @Override
    protected String[] getSupportedTypes() {
        return FileTypes.getToGoExtensions(APP_SLIDESHOW);
    }

    @Override
    protected void releaseResources() {
        // Nothing was set up when the storage or licence check stopped the start.
        if (environment == null) {
            return;
        }
        slideView.release();
        for (int i = 0; i < REDRAW_EVENTS.length; i++) {
            environment.getSettings().removeListener(REDRAW_EVENTS[i], this);
        }
        environment.getSettings().removeListener(5, this);
    }

    @Override
    protected void setupContent() {
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected String getCurrentPath() {
        return null;
    }

    @Override
    protected void onCleanup() {
        presenter.releaseModel();
        slideView.setPending(false);
        System.gc();
    }

    @Override
    public DocumentController getDocumentController() {
        return presenter;
    }

    @Override
    public int getDocumentType() {
        // 2 keys the zoom levels, the zoom, format and path settings, and the feature checks.
        return 2;
    }

    @Override
    protected String getDocumentName() {
        return resources.getString(R.string.STR_SLIDESHOWTOGO);
    }

    @Override
    protected Bitmap getPlaceholderBitmap() {
        return BitmapFactory.decodeResource(resources, R.drawable.app_icon_pptx);
    }

    /**
     * The view of the slideshow: it shows the screen canvas, turns touches and keys into
     * controller calls, mirrors the text typed into it onto the slide text and blinks the caret.
     */
    public static class MainField extends EditText {
        public SlideShowToGoActivity activity;
        public SlideShowController editor;
        /** Input state: the caret rests while the window has lost focus. */
        public boolean suspended = false;
        /** Input state: slide text is being edited (outline or notes view of a ready document). */
        public boolean editing = false;
        boolean selectionMode = false;
        private boolean caretShown = false;
        private boolean menuPending = false;
        /** A load is running, so its progress is drawn over the view. */
        private boolean pending = false;
        int layoutWidth = 0;
        int layoutHeight = 0;
        private Timer timer = null;
        private BlinkTimerTask caretTask = null;
        private Runnable repaintTask = new InvalidateTask(this);
        private ContextMenuTask contextMenuTask = new ContextMenuTask(this);
        private Runnable pendingCheck = new PendingCheckTask(this);
        private SlideTextWatcher textWatcher = new SlideTextWatcher(this);
        private MenuItem.OnMenuItemClickListener menuListener = new MainFieldMenuListener(this);
        private SizedRect caret = new SizedRect();
        private Paint caretPaint = new Paint();
        private int downX;
        private int downY;

        public MainField(Context context, AttributeSet attrs) {
            super(context, attrs);
            caretPaint.setColor(0xff000000);
        }

        void attach(SlideShowToGoActivity activity, SlideShowController editor) {
            this.activity = activity;
            this.editor = editor;
            addTextChangedListener(textWatcher);
            setFilters(new InputFilter[] { new EmptyInputFilter(this) });
        }

        public static MainField getInputState(MainField field) {
            return field;
        }

        public static void startCaretTimer(MainField field) {
            field.startCaretTimer();
        }

        public static boolean setCaretShown(MainField field, boolean shown) {
            return field.caretShown = shown;
        }

        public static boolean isCaretShown(MainField field) {
            return field.caretShown;
        }

        public static Runnable getRepaintTask(MainField field) {
            return field.repaintTask;
        }

        /** In the slide view a long press opens the screen's menu; elsewhere the field's own. */
        public static SlideShowToGoActivity getMenuListener(MainField field) {
            return field.editor.getCurrentRow() == 2 ? field.activity : null;
        }

        public static boolean setMenuPending(MainField field, boolean pending) {
            return field.menuPending = pending;
        }

        public static BlinkTimerTask getPendingTask(MainField field) {
            return field.caretTask;
        }

        public static MainField getZoom(MainField field) {
            return field;
        }

        /** Without a hardware keyboard the field takes focus, so a tap brings up the soft one. */
        public static void onKeyboardHidden(MainField field) {
            field.setFocusableInTouchMode(true);
            field.requestFocus();
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
            invalidate();
        }

        /** The size of the picture in the screen canvas: the view's size when it was laid out. */
        public int getContentWidth() {
            return layoutWidth;
        }

        public int getContentHeight() {
            return layoutHeight;
        }

        /** The width the controller last laid the document out for. */
        public int getLayoutWidth() {
            return layoutWidth;
        }

        /**
         * Zooms the outline to the percentage saved in the settings: the page renderer shows the
         * old picture scaled while the controller lays it out again.
         */
        public void setZoom(int percent) {
            activity.pageRenderer.render(1, activity.resources.getString(R.string.STR_ZOOMING_TO) + " " + percent + "%");
            activity.onStartDocument();
        }

        public boolean isAnimating() {
            return activity.pageRenderer.isBusy();
        }

        /** After a redraw of the text being edited the caret shows at once, then blinks again. */
        public void advance() {
            caretShown = true;
            startCaretTimer();
        }

        void startCaretTimer() {
            stopCaretTimer();
            if (timer == null) {
                timer = new Timer();
            }
            caretTask = new BlinkTimerTask(this);
            timer.schedule(caretTask, 500L, 500L);
        }

        public void stopCaretTimer() {
            if (caretTask != null) {
                caretTask.cancel();
                caretTask = null;
            }
            caretShown = false;
        }

        void updateInputState() {
            int state = editor.getCurrentRow();
            boolean nowEditing = editor.getState() == 4 && (state == 0 || state == 1);
            if (nowEditing != editing) {
                editing = nowEditing;
                if (editing) {
                    resetInput();
                    startCaretTimer();
                } else {
                    stopCaretTimer();
                }
            }
        }

        /**
         * Empties the field after the caret moved elsewhere: what is typed next goes in at the
         * editor's caret, which the watcher takes as the field's start. An empty field is left as
         * it is: emptying it again is the edit EmptyInputFilter takes for a backspace.
         */
        void resetInput() {
            textWatcher.enabled = false;
            if (length() > 0) {
                getText().clear();
            }
            textWatcher.enabled = true;
            if (editing) {
                Interval selection = new Interval();
                editor.applyRangeToView(selection, editor.getCurrentRow());
                SlideTextWatcher.setOffset(textWatcher, selection.from);
            }
        }

        void release() {
            stopCaretTimer();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            removeCallbacks(contextMenuTask);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (activity == null) {
                return;
            }
            // A slide rendered meanwhile is copied to the screen canvas first.
            if (isLoaded(activity)) {
                editor.flushIfPending();
            }
            Bitmap shown = activity.pageRenderer.isBusy() ? activity.pageRenderer.getPageBitmap() : getBitmapCache(activity).getBitmap();
            if (shown != null) {
                canvas.drawBitmap(shown, 0, 0, null);
            }
            if (editing && caretShown) {
                editor.fillSelection(caret);
                if (caret.x >= 0) {
                    canvas.drawRect(caret.x, caret.y, caret.x + 2, caret.y + caret.height, caretPaint);
                }
            }
            if (pending) {
                activity.drawStatusOverlay(canvas, getWidth(), getHeight());
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (activity != null && isLoaded(activity)) {
                activity.openBrowser(true);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            suspended = !hasWindowFocus;
            if (editing && hasWindowFocus) {
                post(pendingCheck);
            } else {
                stopCaretTimer();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (activity == null || !isLoaded(activity)) {
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    menuPending = false;
                    postDelayed(contextMenuTask, ViewConfiguration.getLongPressTimeout());
                    editor.isInRange(x, y, 0, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        removeCallbacks(contextMenuTask);
                    }
                    editor.isWithin(x, y, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(contextMenuTask);
                    // The release that ends a long press opened a menu and is no tap.
                    if (!menuPending) {
                        editor.isSelected(x, y, 0);
                        if (editing) {
                            resetInput();
                            if (DocsToGoApp.getSettings().tapKey) {
                                activity.showKeyboard(this);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(contextMenuTask);
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * The arrow keys move the caret (extending the selection in select mode or with shift) or
         * scroll the slide and turn the page at its edges; typed text goes through the field.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            int command = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    command = 8;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    command = 9;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    command = 10;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    command = 11;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if (editing && !isInputLocked(activity) && FeatureGate.isAllowed(activity.getLicenseState(), FeatureGate.EDIT_TEXT)) {
                        editor.insertNewline();
                        activity.onStartDocument();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DEL:
                    // With nothing typed in the field the key deletes in the slide text.
                    if (editing && getText().length() == 0 && !isInputLocked(activity) && FeatureGate.isAllowed(activity.getLicenseState(), FeatureGate.EDIT_TEXT)) {
                        editor.copyToBuffer();
                        activity.onStartDocument();
                        return true;
                    }
                    break;
            }
            if (command != -1) {
                if (activity == null || !isLoaded(activity)) {
                    return false;
                }
                editor.moveTo(command, 1, selectionMode || event.isShiftPressed() ? 1 : 0);
                resetInput();
                activity.onStartDocument();
                return true;
            }
            return editing && super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return editing && super.onKeyUp(keyCode, event);
        }

        /**
         * Items are added in group 1 in this order, each titled by the string whose id it has: the
         * slide view offers moving through the slides, the outline editing its text.
         */
        @Override
        protected void onCreateContextMenu(ContextMenu menu) {
            int order = 0;
            if (!editing) {
                addItem(menu, R.string.STR_MENU_NEXT_SLIDE, ++order);
                addItem(menu, R.string.STR_MENU_PREV_SLIDE, ++order);
                addItem(menu, R.string.STR_MENU_GOTOSLIDE, ++order);
                addItem(menu, R.string.STR_MENU_EDITOUTLINEVIEW, ++order);
            } else {
                if (activity.isHardwareKeyboardHidden()) {
                    addItem(menu, R.string.STR_TOGGLE_KEYBOARD, ++order);
                }
                addItem(menu, selectionMode ? R.string.STR_CANCEL_SELECTION : R.string.STR_SELECTION_MODE, ++order);
                addItem(menu, R.string.STR_MENU_CUT, ++order);
                addItem(menu, R.string.STR_MENU_COPY, ++order);
                addItem(menu, R.string.STR_MENU_PASTE, ++order);
                addItem(menu, R.string.STR_MENU_UNDO, ++order);
                addItem(menu, R.string.STR_MENU_REDO, ++order);
                addItem(menu, R.string.STR_MENU_SAVE, ++order);
            }
            addItem(menu, R.string.STR_MENU_ZOOM, ++order);
        }

        private void addItem(ContextMenu menu, int id, int order) {
            menu.add(1, id, order, activity.getMenuLabel(id)).setOnMenuItemClickListener(menuListener);
        }
    }
}
