package com.quanetro.dxtg.wtg.control.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

import java.util.Timer;

import unnamed.ActivityErrorRunnable;
import unnamed.ActivityLoadCompleteRunnable;
import unnamed.ActivityProgressRunnable;
import unnamed.ActivityRefreshRunnable;
import unnamed.ActivityTitleRunnable;
import unnamed.AndroidCanvas;
import unnamed.BitmapOverlay;
import unnamed.BookmarkEntry;
import unnamed.BookmarkSelectListener;
import unnamed.BooleanCallback;
import unnamed.WordCounts;
import unnamed.CaretBlinkTask;
import unnamed.CellStyle;
import unnamed.DataBuffer;
import unnamed.ListDialogFactory;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.ClearDialogOpenListener;
import unnamed.DocumentController;
import unnamed.DocumentBackspaceFilter;
import unnamed.FeatureGate;
import unnamed.FieldRunnable;
import unnamed.FileTypes;
import unnamed.FileUtils;
import unnamed.FormatBulletsView;
import unnamed.FormatUtil;
import unnamed.GridSizeDialog;
import unnamed.HyperlinkDialog;
import unnamed.IntCounter;
import unnamed.MainFieldInvalidator;
import unnamed.ListenerRegistry;
import unnamed.LongPressTask;
import unnamed.MainFieldTextWatcher;
import unnamed.MenuItemClickListener;
import unnamed.NameEntry;
import unnamed.NameInputDialog;
import unnamed.ExportCallback;
import unnamed.PackedTimestamp;
import unnamed.PageRenderer;
import unnamed.ScreenCanvas;
import unnamed.ScreenHost;
import unnamed.ScrollEndListener;
import unnamed.ScrollListener;
import unnamed.GoToStartListener;
import unnamed.Session;
import unnamed.SettingsDialog;
import unnamed.Sized;
import unnamed.StatsDialog;
import unnamed.AppStorageDirs;
import unnamed.ToolbarController;
import unnamed.TypedObjectFactory;
import unnamed.ViewModeListener;
import unnamed.ViewSizeUpdater;
import unnamed.WordToGoCallbacks;
import unnamed.ZoomListener;

/**
 * The word processor screen. The document is laid out and edited by a Session, which draws into
 * the activity's AndroidCanvas; the MainField shows that canvas, turns touch and key input into
 * Session calls and takes typed text through its TextWatcher.
 */
public class WordToGoActivity extends ToGoActivity {

    /** The field's scale is the zoom level over this: 1200 is 100%. */
    private static final float SCALE_BASE = 1200.0F;

    public WordToGoActivity.MainField mainField;
    private Session controller;
    private ListenerRegistry listeners;
    /** The review display options (track-changes colours and marks) the layout uses. */
    private CellStyle layoutState;
    /** Lays the document out again at a new size, with a progress dialog while it runs. */
    private PageRenderer progressDialog;
    private ToolbarController findBar;
    /** Set by the go-to dialogs for the result listener that moves there. */
    private PackedTimestamp pendingInsert;
    private boolean dialogOpen = false;
    private boolean rendered = false;
    private String pendingDocPath = null;
    private Timer timer;

    public static BooleanCallback getPendingDialogId(WordToGoActivity activity) {
        return activity.navigator;
    }

    public static BooleanCallback getFeatureLockedMessage(WordToGoActivity activity) {
        return activity.navigator;
    }

    public static Session getEditor(WordToGoActivity activity) {
        return activity.controller;
    }

    public static Session getController(WordToGoActivity activity) {
        return activity.controller;
    }

    public static Session accessController(WordToGoActivity activity) {
        return activity.controller;
    }

    public static PackedTimestamp getPendingInsert(WordToGoActivity activity) {
        return activity.pendingInsert;
    }

    public static void showError(WordToGoActivity activity, Throwable error) {
        activity.showError(error, false);
    }

    /** The "tap shows keyboard" preference. */
    public static boolean isKeyboardRequested(WordToGoActivity activity) {
        return DocsToGoApp.getSettings().tapKey;
    }

    public static void setEditMode(WordToGoActivity activity, boolean editing) {
        activity.setEditMode(editing);
    }

    public static AndroidCanvas getDocumentLayout(WordToGoActivity activity) {
        return activity.documentView;
    }

    public static AndroidCanvas accessDocumentView(WordToGoActivity activity) {
        return activity.documentView;
    }

    /** After a load the field takes the focus, so keys and typing go to the document. */
    public static void attachMainField(WordToGoActivity activity, WordToGoActivity.MainField field) {
        field.setFocusable(true);
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        activity.refreshView();
    }

    public static void showPage(WordToGoActivity activity, int position) {
        activity.controller.seekTo(position);
        activity.refreshView();
    }

    public static PageRenderer getProgressDialog(WordToGoActivity activity) {
        return activity.progressDialog;
    }

    public static void applyTitle(WordToGoActivity activity, String title) {
        activity.setTitle(title);
    }

    /** The table of contents is not offered while a find or a layout is running. */
    public static boolean isNavigationDisabled(WordToGoActivity activity) {
        return activity.isBusy() || activity.findBar.isRunning();
    }

    public static Resources getActivityResources(WordToGoActivity activity) {
        return activity.resources;
    }

    public static boolean setDialogOpen(WordToGoActivity activity, boolean open) {
        activity.dialogOpen = open;
        return open;
    }

    public static boolean isReadOnly(WordToGoActivity activity) {
        return activity.controller.isReadOnly() || activity.readOnlyMode;
    }

    /** The review options as the settings hold them now. */
    public static CellStyle getCellStyle(WordToGoActivity activity) {
        activity.layoutState.copyFrom(readReviewOptions());
        return activity.layoutState;
    }

    private static CellStyle readReviewOptions() {
        return new CellStyle(DocsToGoApp.getSettings().insColor, DocsToGoApp.getSettings().delColor,
                DocsToGoApp.getSettings().cmtColor, DocsToGoApp.getSettings().fmtColor, DocsToGoApp.getSettings().tco);
    }

    public static CellStyle accessLayoutState(WordToGoActivity activity) {
        return activity.layoutState;
    }

    /** Result 3 lays the document out again with the current options. */
    public static void dispatchResult(WordToGoActivity activity, int result, Object value) {
        if (result == 3) {
            new WordToGoCallbacks(activity, null).reset();
            activity.refreshView();
        }
    }

    /** Setting 1 is the layout zoom, in thousandths. */
    public static void applySetting(WordToGoActivity activity, int setting, int value) {
        if (setting == 1) {
            activity.controller.setPosition(activity.mainField.getWidth(), activity.mainField.getHeight(), value,
                    DocsToGoApp.getSettings().compTabEnabled, activity.layoutState);
            activity.refreshView();
        }
    }

    /** The layout zoom, in thousandths, of each of the word zoom levels (1200 is 100%). */
    public static int[] getZoomSettings() {
        int[] levels = DocsToGoApp.getSettings().getZoomLevels(0);
        int[] zooms = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            zooms[i] = levels[i] * 1000 / 1200;
        }
        return zooms;
    }

    /** The layout zoom, in thousandths, of the zoom level the settings hold. */
    public static int getZoomSetting(WordToGoActivity activity) {
        return DocsToGoApp.getSettings().getZoom(activity.getDocumentType()) * 1000 / 1200;
    }

    public static boolean isBusy(WordToGoActivity activity) {
        return activity.isBusy();
    }

    /** Zoom and view-mode changes lay the text out again; the view then follows the caret. */
    public static void afterRelayout(WordToGoActivity activity) {
        activity.controller.syncSelection();
        activity.refreshView();
    }

    /** The IME's text is applied at the editor's caret offset while text is selected. */
    public static boolean usesCursorOffset(WordToGoActivity activity) {
        return activity.controller.isSelecting();
    }

    // Context menu commands, by the string id of their item.

    /** Cut: the selection goes to the clipboard and is deleted. */
    public static void showTextOptions(WordToGoActivity activity) {
        activity.copySelection();
        activity.controller.deleteBackward();
        activity.refreshView();
    }

    /** Copy. */
    public static void showHeader(WordToGoActivity activity) {
        activity.copySelection();
    }

    /** Paste: the clipboard text is typed at the caret. */
    public static void showFooter(WordToGoActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(activity);
            if (text != null && text.length() > 0) {
                activity.controller.feedInput(new StringBuffer(text));
                activity.refreshView();
            }
        }
    }

    /** Find: the find and replace bar. */
    public static void insertComment(WordToGoActivity activity) {
        activity.showFind();
    }

    /** Zoom: the list of zoom levels. */
    public static void toggleEditing(WordToGoActivity activity) {
        activity.showZoomList();
    }

    /** Selection mode: the caret keys extend the selection. */
    public static void showParagraphOptions(WordToGoActivity activity) {
        activity.controller.beginScroll();
        activity.refreshView();
    }

    /** Toggle keyboard: the soft keyboard shows or hides. */
    public static void showPaperOptions(WordToGoActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    /** Go: top, end, a bookmark or the table of contents. */
    public static void selectAll(WordToGoActivity activity) {
        activity.showGoList();
    }

    /** Font. */
    public static void showSelectedTextOptions(WordToGoActivity activity) {
        activity.showDialog(new SettingsDialog(activity, activity.controller));
    }

    /** Bullets and numbering. */
    public static void showSelectedParagraphOptions(WordToGoActivity activity) {
        FormatBulletsActivity.session = activity.controller;
        activity.startActivityForResult(new Intent(activity, FormatBulletsActivity.class), 0);
    }

    /** Word count. */
    public static void mergeCells(WordToGoActivity activity) {
        WordCounts counts = new WordCounts();
        activity.controller.countWords(counts);
        new StatsDialog(activity, counts).show();
    }

    /** Modes 1 and 2 are refused while the document is busy (loading or laying out). */
    public static boolean isSecondViewModeDisabled(WordToGoActivity activity) {
        return activity.isBusy();
    }

    public static boolean isThirdViewModeDisabled(WordToGoActivity activity) {
        return activity.isBusy();
    }

    /** View mode 2 shows the text as it was before its tracked changes. */
    public static void switchToThirdViewMode(WordToGoActivity activity) {
        activity.controller.setViewMode(2);
        new WordToGoCallbacks(activity, null).reset();
    }

    private void copySelection() {
        NameEntry selected = new NameEntry();
        controller.fillLinkInfo(selected);
        if (selected.name != null && selected.name.length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, selected.name));
        }
    }

    private void showDialog(android.app.Dialog dialog) {
        dialogOpen = true;
        dialog.setOnDismissListener(new ClearDialogOpenListener(this));
        dialog.show();
    }

    private void showFind() {
        findViewById(R.id.word_find_bar).setVisibility(View.VISIBLE);
        if (!findBar.isRunning()) {
            findBar.startTask();
        }
    }

    private void showZoomList() {
        int[] levels = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
        String[] labels = new String[levels.length];
        for (int i = 0; i < levels.length; i++) {
            labels[i] = (levels[i] / 12) + "%";
        }
        ListDialogFactory.showStringList(this, resources.getString(R.string.STR_MENU_ZOOM), labels,
                indexOfValue(levels, DocsToGoApp.getSettings().getZoom(getDocumentType())), 3, new ZoomListener(this));
    }

    private void showViewModes() {
        // The modes show the tracked changes: with their marks, as after them, as before them.
        String[] labels = { resources.getString(R.string.word_view_markup), resources.getString(R.string.word_view_final),
                resources.getString(R.string.word_view_original) };
        ListDialogFactory.showStringList(this, resources.getString(R.string.STR_MENU_VIEW), labels, 0, 3, new ViewModeListener(this));
    }

    /** Top and end ask first, because the whole document may have to be laid out to get there. */
    private void showGoList() {
        String[] labels = { resources.getString(R.string.STR_MENU_GO_TO_TOP), resources.getString(R.string.STR_MENU_GO_TO_BOTTOM),
                resources.getString(R.string.STR_MENU_GO_TO_BOOKMARK) };
        ListDialogFactory.showStringList(this, resources.getString(R.string.STR_MENU_GO), labels, 0, 3, new GoListener(this));
    }

    /** The document's bookmarks to go to; without any, one entry that goes nowhere. */
    private void showBookmarkList() {
        int count = controller.getBookmarkCount();
        BookmarkEntry[] entries = new BookmarkEntry[Math.max(count, 1)];
        entries[0] = new BookmarkEntry(resources.getString(R.string.STR_NO_BOOKMARKS), -1);
        for (int i = 0; i < count; i++) {
            entries[i] = new BookmarkEntry(controller.getBookmarkName(i), i);
        }
        ListDialogFactory.showList(this, resources.getString(R.string.STR_MENU_GO_TO_BOOKMARK), entries, 0, 3,
                new BookmarkSelectListener(this, entries));
    }

    /** The choices of the Go list. */
    static class GoListener extends unnamed.OptionSelectListener {
        final WordToGoActivity activity;

        GoListener(WordToGoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(int choice) {
            String message = activity.resources.getString(R.string.STR_ACTION_MAY_TAKE_A_WHILE);
            if (choice == 0) {
                DialogHelper.showOptionsDialog(activity, message, new GoToStartListener(activity));
            } else if (choice == 1) {
                DialogHelper.showOptionsDialog(activity, message, new ScrollEndListener(activity));
            } else if (choice == 2) {
                activity.showBookmarkList();
            }
        }
    }

    private void setEditMode(boolean editing) {
        controller.setEditing(editing);
        if (editing) {
            mainField.startCaretBlink();
        } else {
            mainField.stopCaretBlink();
        }
        refreshView();
    }

    public void refreshView() {
        if (mainField != null) {
            mainField.invalidate();
        }
    }

    /** The feature level the FeatureGate checks take: this document type. */
    public int getLicense() {
        return getDocumentType();
    }

    public int getState() {
        return getDocumentType();
    }

    public int getSettingKey() {
        return getDocumentType();
    }

    public void hideCaret() {
        mainField.stopCaretBlink();
        MainField.setCaretVisible(mainField, false);
        mainField.invalidate();
    }

    /** Save: the document is written back to its own file. */
    public void insertLeft() {
        openFileSafely();
    }

    /** Typed text has reached the editor: the caret shows and the screen follows it. */
    public void onTextApplied() {
        MainField.setCaretVisible(mainField, true);
        controller.syncSelection();
        refreshView();
    }

    /**
     * Runs once the field has its size: the canvas the Session draws into is made at that size.
     */
    void initRenderer() {
        documentView = new AndroidCanvas(mainField.getWidth(), mainField.getHeight());
        ScreenCanvas screen = new ScreenCanvas(documentView, listeners, resources, 1000);
        int zoom = DocsToGoApp.getSettings().getZoom(getDocumentType());
        controller.attachEditor(screen, screen, getZoomSetting(this), DocsToGoApp.getSettings().compTabEnabled, layoutState);
        MainField.getContent(mainField).setScale(zoom / SCALE_BASE);
        rendered = true;
        // A path asked for before the canvas existed is loaded now.
        if (pendingDocPath != null) {
            super.loadPath(pendingDocPath);
            pendingDocPath = null;
        }
    }

    @Override
    public void loadPath(String path) {
        if (rendered) {
            super.loadPath(path);
        } else {
            pendingDocPath = path;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        resources = getResources();
        setContentView(R.layout.word_screen);
        listeners = new ListenerRegistry();
        // The screen hears the Session's state changes (8), edits (3) and opened pictures (7).
        listeners.addListener(8, this);
        listeners.addListener(3, this);
        listeners.addListener(7, this);
        listeners.addListener(6, this);
        controller = new Session(listeners, new TypedObjectFactory(), this, true);
        layoutState = readReviewOptions();
        controller.applyCellStyle(layoutState);
        timer = new Timer();
        mainField = (WordToGoActivity.MainField) findViewById(R.id.word_main_field);
        mainField.attach(this, controller);
        progressDialog = new PageRenderer(this, new WordToGoCallbacks(this, null));
        findBar = new ToolbarController(this, controller);
    }

    @Override
    protected void initDocumentUi() {
        menuItemIds.add(Integer.valueOf(R.id.menu_edit_external));
        menuItemIds.add(Integer.valueOf(R.id.menu_save));
        menuItemIds.add(Integer.valueOf(R.id.menu_save_as));
        menuItemIds.add(Integer.valueOf(R.id.menu_send));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_CUT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_COPY));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_PASTE));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_ZOOM));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_FONT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_BULLETS_NUMBERING));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shell items under the ids ToGoActivity handles, then the document's own.
        menu.add(0, R.id.menu_save, 0, R.string.STR_MENU_SAVE);
        menu.add(0, R.id.menu_save_as, 1, R.string.STR_MENU_SAVE_AS);
        menu.add(0, R.id.menu_send, 2, R.string.STR_MENU_SEND_VIA_EMAIL);
        menu.add(0, R.id.menu_open, 3, R.string.STR_MENU_OPEN);
        menu.add(0, R.id.menu_close, 4, R.string.word_menu_close);
        int order = 10;
        int[] items = { R.string.STR_MENU_GO, R.string.STR_MENU_FIND, R.string.STR_MENU_ZOOM, R.string.STR_MENU_VIEW, R.string.STR_MENU_FONT, R.string.STR_MENU_PARAGRAPH, R.string.STR_MENU_BULLETS_NUMBERING,
                R.string.STR_MENU_INSERT_BOOKMARK, R.string.STR_MENU_INSERT_HYPERLINK, R.string.STR_MENU_INSERT_TABLE, R.string.STR_MENU_BOOKMARK, R.string.STR_MENU_WORD_COUNT, R.string.STR_MENU_PREFERENCES };
        for (int id : items) {
            menu.add(1, id, order++, getMenuLabel(id));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateMenuTitles(menu);
        boolean loaded = controller != null && controller.getState() >= 2;
        menu.setGroupEnabled(1, loaded && !isBusy());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // As on the sheet screen, items in the gated list need FeatureGate approval, and so do the
        // word commands the menu marks as locked (the context menu's gate); a refused item opens
        // the dialog and counts as handled.
        if ((isInMenuList(id) || isInSecondaryList(id)) && !FeatureGate.isAllowed(getDocumentType(), FeatureGate.resolveTarget(id))) {
            DialogLauncher.showDialog(this, navigator);
            return true;
        }
        try {
            // The word commands go by their string ids; the shell's own items go to ToGoActivity.
            switch (id) {
                case R.string.STR_MENU_GO:
                    showGoList();
                    break;
                case R.string.STR_MENU_FIND:
                    showFind();
                    break;
                case R.string.STR_MENU_ZOOM:
                    showZoomList();
                    break;
                case R.string.STR_MENU_VIEW:
                    showViewModes();
                    break;
                case R.string.STR_MENU_FONT:
                    showSelectedTextOptions(this);
                    break;
                case R.string.STR_MENU_PARAGRAPH:
                    showDialog(new ScreenHost(this, controller));
                    break;
                case R.string.STR_MENU_BULLETS_NUMBERING:
                    showSelectedParagraphOptions(this);
                    break;
                case R.string.STR_MENU_INSERT_BOOKMARK:
                    showDialog(new NameInputDialog(this, controller));
                    break;
                case R.string.STR_MENU_INSERT_HYPERLINK:
                    showDialog(new HyperlinkDialog(this, controller));
                    break;
                case R.string.STR_MENU_INSERT_TABLE:
                    showDialog(new GridSizeDialog(this, controller));
                    break;
                case R.string.STR_MENU_BOOKMARK:
                    FormatBookmarksActivity.bookmarkManager = controller;
                    startActivityForResult(new Intent(this, FormatBookmarksActivity.class), 0);
                    break;
                case R.string.STR_MENU_WORD_COUNT:
                    mergeCells(this);
                    break;
                case R.string.STR_MENU_PREFERENCES:
                    showDialog(new FormatBulletsView(this, DocsToGoApp.getSettings(), new ExportCallback(this)));
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshView();
    }

    @Override
    public void onValue(int type, Sized value) {
        if (type == 7) {
            // A picture of the text was opened: its index is read now, as the event is reused.
            final int index = ((IntCounter) value).value;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPicture(index);
                }
            });
            return;
        }
        if (type == 6) {
            // A picture decoded in the background: the page is drawn again with it.
            controller.redraw(false);
        }
        // State changes and edits come from the Session's threads; the screen is redrawn on the
        // UI thread.
        runOnUiThread(new ActivityRefreshRunnable(this));
    }

    /**
     * The picture viewer takes the picture's type, size and data through its hand-off fields: type
     * 8 is a drawing the viewer renders, the others are image streams it decodes.
     */
    void showPicture(int index) {
        int type = controller.getAttributeAt(index);
        GraphicViewerActivity.displayMode = type;
        GraphicViewerActivity.pageSize = controller.getGlyphInfo(index);
        GraphicViewerActivity.pendingDocument = type == 8 ? (Object) controller.getViewSettings(index)
                : controller.openStream(index);
        startActivity(new Intent(this, GraphicViewerActivity.class));
    }

    @Override
    public void onError(Throwable error) {
        runOnUiThread(new ActivityLoadCompleteRunnable(this, error));
        if (error == null) {
            runOnUiThread(new ActivityTitleRunnable(this, getTitleString()));
        }
        // The shell's load completion: the recent entry and onStartDocument, or the error.
        super.onError(error);
    }

    @Override
    public void onWarning(Throwable error) {
        if (error != null) {
            runOnUiThread(new ActivityErrorRunnable(this, error));
        } else {
            super.onWarning(null);
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressDialog.setProgress(progress);
        runOnUiThread(new ActivityProgressRunnable(this, progress));
    }

    @Override
    protected void attachZoom(ZoomControls zoomControls, RelativeLayout.LayoutParams params) {
        ((RelativeLayout) findViewById(R.id.word_screen_root)).addView(zoomControls, params);
    }

    /** Steps the zoom one level: 1 zooms in, 2 out. */
    @Override
    public void onZoomButton(int direction) {
        if (isFeatureEnabled(direction)) {
            int[] levels = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
            int index = indexOfValue(levels, DocsToGoApp.getSettings().getZoom(getDocumentType()));
            // The levels run from the largest down, so zooming in goes to a lower index.
            index += (direction == 1) ? -1 : 1;
            new ZoomListener(this).onSelected(index);
        }
    }

    @Override
    protected boolean isFeatureEnabled(int direction) {
        int[] levels = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
        int index = indexOfValue(levels, DocsToGoApp.getSettings().getZoom(getDocumentType()));
        return (direction != 1 || index != 0) && (direction != 2 || index != levels.length - 1);
    }

    @Override
    protected String resolveExtension(String name) {
        String ext = FileTypes.EXT_DOC;
        DataBuffer signature = FileUtils.readBytes(name, 128);
        if (isOfficeSignature(signature)) {
            int type = FormatUtil.getFormatType(name);
            ext = type != 2 && type != 1 ? FileTypes.EXT_DOC : FileTypes.EXT_DOCX;
        } else if (isZipStream(signature)) {
            ext = FileTypes.EXT_DOCX;
        }
        return DOT + ext;
    }

    @Override
    protected String[] getSupportedTypes() {
        return FileTypes.getToGoExtensions(APP_WORD);
    }

    @Override
    protected void setupContent() {
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return mainField.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return mainField.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the find bar.
        if (keyCode == KeyEvent.KEYCODE_BACK && findBar != null && handleAction(findBar)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartCompleted() {
        findBar.stopTask();
        findViewById(R.id.word_find_bar).setVisibility(View.GONE);
        mainField.requestFocus();
    }

    @Override
    protected void releaseResources() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mainField != null) {
            mainField.stopCaretBlink();
        }
    }

    @Override
    protected String getCurrentPath() {
        return AppStorageDirs.getDefaultPath(0) + "WTGChangeLog.dvz";
    }

    @Override
    protected void onCleanup() {
        System.gc();
    }

    @Override
    public DocumentController getDocumentController() {
        return controller;
    }

    @Override
    public void onStartDocument() {
        refreshView();
    }

    @Override
    public int getDocumentType() {
        return 0;
    }

    @Override
    protected String getDocumentName() {
        return resources.getString(R.string.word_document_name);
    }

    @Override
    protected Bitmap getPlaceholderBitmap() {
        return BitmapFactory.decodeResource(resources, R.drawable.app_icon_docx);
    }

    /**
     * The document view. It draws the Session's canvas at the zoom overlay's scale, and is an
     * EditText so the soft keyboard's text reaches the editor through its TextWatcher.
     */
    public static class MainField extends EditText {
        public WordToGoActivity activity;
        public Session controller;
        private AndroidCanvas overlay;
        private BitmapOverlay viewState = new BitmapOverlay();
        private MainFieldTextWatcher inputState;
        private Timer caretTimer = null;
        private boolean caretVisible = true;
        private boolean longPressed = false;
        private LongPressTask longPressTask = null;
        private View.OnLongClickListener longClickListener = null;
        private VelocityTracker velocityTracker = null;
        private ScrollListener flinger = null;
        private Runnable invalidateRunnable = new MainFieldInvalidator(this);
        private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Rect source = new Rect();
        private Rect target = new Rect();
        private int lastX;
        private int lastY;
        private MenuItem.OnMenuItemClickListener menuClickListener = new MenuItemClickListener(this);

        public MainField(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void attach(WordToGoActivity activity, Session controller) {
            this.activity = activity;
            this.controller = controller;
            inputState = new MainFieldTextWatcher(this);
            addTextChangedListener(inputState);
            setFilters(new InputFilter[] { new DocumentBackspaceFilter(this) });
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        public static View.OnLongClickListener getContextMenuListener(MainField field) {
            return field.longClickListener;
        }

        public static boolean setLongPressed(MainField field, boolean pressed) {
            field.longPressed = pressed;
            return pressed;
        }

        public static void showKeyboard(MainField field) {
            field.activity.showKeyboard(field);
        }

        public static BitmapOverlay getContent(MainField field) {
            return field.viewState;
        }

        public static BitmapOverlay accessViewState(MainField field) {
            return field.viewState;
        }

        public static AndroidCanvas accessOverlay(MainField field) {
            return field.overlay;
        }

        public static void performUpdate(MainField field) {
            field.controller.syncBuffer();
            field.invalidate();
        }

        public static boolean isCaretVisible(MainField field) {
            return field.caretVisible;
        }

        public static boolean setCaretVisible(MainField field, boolean visible) {
            field.caretVisible = visible;
            return visible;
        }

        public static Runnable getInvalidateRunnable(MainField field) {
            return field.invalidateRunnable;
        }

        public static MainFieldTextWatcher getInputState(MainField field) {
            return field.inputState;
        }

        @Override
        public void setOnLongClickListener(View.OnLongClickListener listener) {
            longClickListener = listener;
        }

        void startCaretBlink() {
            stopCaretBlink();
            caretVisible = true;
            caretTimer = new Timer();
            caretTimer.schedule(new CaretBlinkTask(this), 500L, 500L);
        }

        public void stopCaretBlink() {
            if (caretTimer != null) {
                caretTimer.cancel();
                caretTimer = null;
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w == 0 || h == 0 || activity == null) {
                return;
            }
            if (!activity.rendered) {
                activity.initRenderer();
                overlay = activity.documentView;
            } else {
                post(new ViewSizeUpdater(activity));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xffffffff);
            if (activity == null || activity.documentView == null) {
                return;
            }
            DocumentController document = activity.getDocumentController();
            int state = document.getState();
            if (state == 1) {
                activity.drawStatusOverlay(canvas, getWidth(), getHeight());
                return;
            }
            Bitmap page = activity.documentView.getBitmap();
            if (page != null) {
                // The canvas is drawn at the zoom overlay's scale, from the top-left corner.
                float scale = viewState.getScale() * SCALE_BASE / DocsToGoApp.getSettings().getZoom(activity.getDocumentType());
                source.set(0, 0, page.getWidth(), page.getHeight());
                target.set(0, 0, (int) (page.getWidth() * scale), (int) (page.getHeight() * scale));
                canvas.drawBitmap(page, source, target, paint);
            }
            if (state == 4 && caretVisible) {
                unnamed.SizedRect caret = controller.getCursor();
                if (caret != null) {
                    paint.setColor(0xff000000);
                    canvas.drawRect(caret.x, caret.y, caret.x + Math.max(caret.width, 2), caret.y + caret.height, paint);
                }
            }
            if (document.getProgress() > 0) {
                activity.drawProgressBar(canvas, false, null, getWidth(), getHeight());
            }
        }

        @Override
        protected void onCreateContextMenu(ContextMenu menu) {
            int order = 0;
            boolean editing = controller.getState() == 4;
            if (controller.isSelecting()) {
                menu.add(1, R.string.STR_CANCEL_SELECTION, order++, R.string.STR_CANCEL_SELECTION).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_CUT, order++, R.string.STR_MENU_CUT).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_COPY, order++, R.string.STR_MENU_COPY).setOnMenuItemClickListener(menuClickListener);
            } else {
                menu.add(1, R.string.STR_SELECTION_MODE, order++, R.string.STR_SELECTION_MODE).setOnMenuItemClickListener(menuClickListener);
            }
            if (editing) {
                menu.add(1, R.string.STR_MENU_PASTE, order++, R.string.STR_MENU_PASTE).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_FONT, order++, R.string.STR_MENU_FONT).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_MENU_BULLETS_NUMBERING, order++, R.string.STR_MENU_BULLETS_NUMBERING).setOnMenuItemClickListener(menuClickListener);
                menu.add(1, R.string.STR_TOGGLE_KEYBOARD, order++, R.string.STR_TOGGLE_KEYBOARD).setOnMenuItemClickListener(menuClickListener);
            }
            menu.add(1, R.string.STR_MENU_FIND, order++, R.string.STR_MENU_FIND).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_GO, order++, R.string.STR_MENU_GO).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_ZOOM, order++, R.string.STR_MENU_ZOOM).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_SAVE, order++, R.string.STR_MENU_SAVE).setOnMenuItemClickListener(menuClickListener);
            menu.add(1, R.string.STR_MENU_WORD_COUNT, order++, R.string.STR_MENU_WORD_COUNT).setOnMenuItemClickListener(menuClickListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (flinger != null) {
                flinger.cancel();
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    longPressed = false;
                    controller.handlePress(x, y, 0, 0);
                    if (longPressTask == null) {
                        longPressTask = new LongPressTask(this);
                    }
                    longPressTask.pressX = x;
                    longPressTask.pressY = y;
                    postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    if (isKeyboardRequested(activity) && controller.getState() == 4) {
                        showKeyboard(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(x - lastX) > activity.touchSlopOf() || Math.abs(y - lastY) > activity.touchSlopOf()) {
                        removeCallbacks(longPressTask);
                        controller.handleDrag(x, y, 0);
                        lastX = x;
                        lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(longPressTask);
                    if (!longPressed) {
                        controller.handleRelease(x, y, 0);
                        velocityTracker.computeCurrentVelocity(1000);
                        int vx = (int) velocityTracker.getXVelocity();
                        int vy = (int) velocityTracker.getYVelocity();
                        int speed = (int) Math.hypot(vx, vy);
                        if (speed >= ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                            flinger = new ScrollListener(this, speed, vx, vy);
                        }
                    }
                    velocityTracker.clear();
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean handled = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    controller.scrollByKey(keyCode, 0, -1);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    controller.scrollByKey(keyCode, 0, 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    controller.scrollByKey(keyCode, -1, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    controller.scrollByKey(keyCode, 1, 0);
                    break;
                case KeyEvent.KEYCODE_DEL:
                    controller.deleteBackward();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    controller.sendCarriageReturn();
                    break;
                case KeyEvent.KEYCODE_TAB:
                    controller.insertTab(event.isShiftPressed());
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
            }
            if (handled) {
                invalidate();
            }
            return handled;
        }
    }

    int touchSlopOf() {
        return touchSlop;
    }
}
