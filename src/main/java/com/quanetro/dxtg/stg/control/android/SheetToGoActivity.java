/*
 * Runs the spreadsheet screen. initViews inflates the layout, assigns resources, builds the
 * PlaybackController around the cell field, fills the static locale and format tables and wires
 * the find bar, tabs and buttons. initRenderer attaches a drawing canvas once the sheet field has
 * a size, and it loads any path that loadPath deferred. Menu items are dispatched in
 * onOptionsItemSelected to small handlers, most of which call the controller and then
 * onStartDocument to redraw. The controller reports back through onValue, onUpdate, onError and
 * onError2, which share loading and statusText under statusLock with helper tasks. Focus moves
 * between the sheet field and the cell input field through focusCellInput, focusSheetField and
 * setFocusMode.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;
import android.widget.ZoomControls;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import unnamed.PreferencesDialog;
import unnamed.CellFormatDialog;
import unnamed.ConfirmDialog;
import unnamed.ProgressCallback;
import unnamed.DialogHelper;
import unnamed.FadeOutTask;
import unnamed.FileUtils;
import unnamed.CellFormatter;
import unnamed.MessageDialog;
import unnamed.ModuleParser;
import unnamed.FeatureGate;
import unnamed.LocaleFormatTables;
import unnamed.DataBuffer;
import unnamed.FormatUtil;
import unnamed.SelectionDialog;
import unnamed.InputDialog;
import unnamed.ArrayUtils;
import unnamed.PlaybackException;
import unnamed.SearchOptionsDialog;
import unnamed.ListenerRegistry;
import unnamed.NewSheetDialog;
import unnamed.PostActionType;
import unnamed.MenuManager;
import unnamed.BinaryEngine;
import unnamed.ProductConfig;
import unnamed.ProtectSheetDialog;
import unnamed.WorkbookModel;
import unnamed.FunctionPickerDialog;
import unnamed.ListDialogFactory;
import unnamed.MenuKeyListener;
import unnamed.SheetResourceManager;
import unnamed.NamedItem;
import unnamed.Callback2;
import unnamed.SheetInfo;
import unnamed.Sized;
import unnamed.StatusEvent;
import unnamed.SheetClickListener;
import unnamed.SheetZoomListener;
import unnamed.SheetLoadedRunnable;
import unnamed.SheetTapListener;
import unnamed.FloatValue;
import unnamed.ActivationGate;
import unnamed.DeferredRefreshTask;
import unnamed.ActivityRefreshTask;
import unnamed.ErrorReportTask;
import unnamed.ActivityStartupTask;
import unnamed.StatusTimerTask;
import unnamed.SheetDismissListener;
import unnamed.SheetDismissHandler;
import unnamed.SheetDismissCallback;
import unnamed.SheetActionListener;
import unnamed.FormulaInsertListener;
import unnamed.ShowMessageTask;
import unnamed.InputCommitListener;
import unnamed.ChartTypeListener;
import unnamed.ItemClickListener;
import unnamed.ModeSelectListener;
import unnamed.FitToPageListener;
import unnamed.AutoFitListener;
import unnamed.ShowGridListener;
import unnamed.CellSelectListener;
import unnamed.DeferredSelectTask;
import unnamed.ShowHeadersListener;
import unnamed.FocusCellInputTask;
import unnamed.BooleanCallback;
import unnamed.AndroidCanvas;
import unnamed.AppStorageDirs;
import unnamed.BuiltinFormatTable;
import unnamed.SortOptions;
import unnamed.PlaybackController;
import unnamed.LabelItem;
import unnamed.DocumentController;
import unnamed.FileTypes;
import unnamed.SheetObjectType;
import unnamed.CircularRefException;
import unnamed.LocaleIds;
import unnamed.DialogLauncher;
import com.sellazo.docstogo.R;

/**
 * The controller is constructed in initViews with this activity passed twice, so progress, status
 * and error reports from it arrive in the override methods below.
 */
public class SheetToGoActivity extends ToGoActivity implements ProgressCallback {

    /**
     * These are static but not final; helpers read them through getEmptyText and getSpaceText, and
     * insertFormula and handleInsertResult clear the cell field with the empty text.
     */
    private static String EMPTY_TEXT = "";
    private static String SPACE_TEXT = " ";
    /**
     * Zoom levels are divided by this to get the sheet field's scale, so onZoomButton turns a
     * level of 1500 into 1.5F and 1000 into 1.0F.
     */
    private static int SCALE_BASE = 1000;

    /** Selected sheet views. */
    private TabLayout tabLayout;
    /**
     * Only selectSheet writes these two fields; getViewType, the sheet picker, the Back key and
     * getActiveSheetName read them. A chart index below zero means the sheet grid itself is shown,
     * which is why refreshTabs and the Back key pass -1.
     */
    private int activeSheetIndex;
    private int activeChartIndex;

    /** Chart viewer. */
    private ChartViewerImageView chartViewer;

    /**
     * sheetButton opens the chart list and is shown only for a sheet grid that has drawing
     * objects. tapButton calls setPlaybackActive; handlePostAction and showPermissionPrompt hide
     * it.
     */
    private ImageView sheetButton;
    private ImageView tapButton;

    /**
     * The find bar: hidden in initViews, shown by showOptionsPanel and hidden again by
     * onStartCompleted.
     */
    private View overlayView;
    /**
     * Its task is started with the find bar and stopped by onStartCompleted; the Back key checks
     * isRunning to decide whether Back closes the panel.
     */
    SearchOptionsDialog searchOptions;
    /**
     * True while selection mode runs: startSelectionMode sets it and clearSelection resets it, and
     * onPrepareOptionsMenu swaps the selection-mode and cancel-selection items by it.
     */
    public boolean overlayActive;
    /**
     * Holds a path that loadPath received before initRenderer ran; initRenderer loads it and sets
     * it back to null. A second early call overwrites the first, so only the latest early path is
     * loaded.
     */
    private String pendingDocPath;

    /** Selection highlight task and its timer. */
    private FadeOutTask fadeTask;
    /**
     * Shared by the fade task and the selection task. It is created in initViews and cancelled and
     * set to null in releaseResources, so startFadeOutTask and startSelectionMode can only
     * schedule between those two calls.
     */
    private Timer timer;
    /** Redraws the screen while selection mode is on. */
    private FadeOutTask selectionTask;

    /**
     * The accept (right) and cancel (left) glyphs shown while a row height or column width is
     * dragged; the screen layout draws them and the sheet field tests taps against them.
     */
    Bitmap rightGlyph;
    Bitmap leftGlyph;
    int rightGlyphX;
    int rightGlyphY;
    int leftGlyphX;
    int leftGlyphY;
    /**
     * Set in initScreenLayout to 8 density-independent pixels converted to screen pixels.
     */
    int glyphMargin;
    Paint glyphPaint;


    /**
     * loading and statusText are cleared together under statusLock when progress completes or a
     * circular reference error arrives; tasks outside the class reach the lock through
     * getStatusLock and the text through getStatusText.
     */
    boolean loading = false;
    private String statusText = null;
    /**
     * Created on the first status event in scheduleStatus and reused for later ones;
     * releaseResources cancels it and sets it to null.
     */
    private Timer statusTimer = null;
    private Object statusLock = new Object();
    int bitrate = 0;
    /**
     * Both listeners are built with this activity when it is constructed; initViews attaches
     * tapListener to tapButton and clickListener to sheetButton.
     */
    private View.OnClickListener tapListener = new SheetTapListener(this);
    private View.OnClickListener clickListener = new SheetClickListener(this);
    /**
     * The controller is created and the three fields are looked up in initViews; before that they
     * are null, which is why several methods below test controller, cellField or coordinateField
     * for null.
     */
    public PlaybackController controller;
    public SheetToGoActivity$ActiveCellField cellField;
    public SheetToGoActivity$SheetToGoField sheetField;
    public SheetToGoActivity$CoordinateField coordinateField;
    /**
     * Handed to the controller's constructor in initViews and held here.
     */
    private ListenerRegistry listeners;
    /**
     * Created with the activity; onCreateOptionsMenu gives it the Menu, and focus changes and
     * selectSheet call updateMenu so the menu follows the current state.
     */
    private MenuManager menuManager = new MenuManager(this, null);

    Bitmap pageBitmap = null;
    int countA = 0;
    int countB = 0;
    Bitmap overlayBitmap = null;
    int countC = 0;
    int countD = 0;

    /** True once the view has been realized. */
    private boolean rendered = false;

    /** Timestamp of the last progress update. */
    private long lastProgressTime;

    /** Last reported progress fraction. */
    float progress;

    /** Default title text. */
    private String defaultTitle;

    /** Value passed to the sized row and column actions. */
    private int defaultOption = 45;
    /**
     * Final, so the constructor is the only place it is assigned (25).
     */
    private final int defaultFontSize;
    private boolean busy;
    private boolean paused;
    private int frameIndex;
    private long startTime;
    private boolean navVisible;
    private float zoomFactor;

    /**
     * Only sets starting values; views, resources and the controller do not exist until initViews
     * inflates the layout and creates them.
     */
    public SheetToGoActivity() {
        defaultFontSize = 25;
        busy = false;
        paused = false;
        frameIndex = 0;
        startTime = 0L;
        navVisible = false;
        zoomFactor = 1.0F;
    }

    /**
     * The static call and get methods below let code outside the class invoke a private member of
     * a given activity; each one forwards its arguments unchanged and does nothing else.
     */
    public static void callFocusCellInput(SheetToGoActivity activity) {
        activity.focusCellInput();
    }

    public static void callRunActionAa(SheetToGoActivity activity) {
        activity.runActionAa();
    }

    public static void callRunActionZ(SheetToGoActivity activity) {
        activity.runActionZ();
    }

    public static boolean callHandleEdit(SheetToGoActivity activity) {
        return activity.handleEdit();
    }

    public static void callRunActionY(SheetToGoActivity activity) {
        activity.runActionY();
    }

    public static void callStartFadeOutTask(SheetToGoActivity activity) {
        activity.startFadeOutTask();
    }

    /**
     * Returns the inherited navigator field, the same object that getBooleanCallback and
     * getFeatureLockInfo return.
     */
    public static BooleanCallback getNavigator(SheetToGoActivity activity) {
        return activity.navigator;
    }

    public static void callResetAndRefresh(SheetToGoActivity activity) {
        activity.resetAndRefresh();
    }

    public static void callCheckSearch(SheetToGoActivity activity) {
        activity.checkSearch();
    }

    public static void callScheduleDeferredUpdate(SheetToGoActivity activity) {
        activity.scheduleDeferredUpdate();
    }

    public static void callShowFormatDialog(SheetToGoActivity activity) {
        activity.showFormatDialog();
    }

    public static void callShowFindDialog(SheetToGoActivity activity) {
        activity.showFindDialog();
    }

    public static void callShowCellFormatDialog(SheetToGoActivity activity) {
        activity.showCellFormatDialog();
    }

    public static void callRunActionI(SheetToGoActivity activity) {
        activity.runActionI();
    }

    public static void callRunActionP(SheetToGoActivity activity) {
        activity.runActionP();
    }

    private void focusCellInput() {
        // Does nothing when the cell field already holds focus, so repeated calls neither reset
        // its line settings nor request the keyboard again.
        if (!cellField.hasFocus()) {
            // The filter is switched off for every change between here and the matching
            // setFilterEnabled(true); focusSheetField and setFocusMode bracket their changes the
            // same way.
            cellField.setFilterEnabled(false);
            cellField.setFocusable(true);
            cellField.setFocusableInTouchMode(true);
            // Editing allows up to three lines; focusSheetField and setFocusMode set the field
            // back to a single line.
            cellField.setSingleLine(false);
            cellField.setMaxLines(3);
            // The sheet stops being focusable before requestFocus, so focus cannot stay on the
            // sheet once the cell field asks for it.
            sheetField.setFocusable(false);
            sheetField.setFocusableInTouchMode(false);
            cellField.requestFocus();
            cellField.setFilterEnabled(true);
            // updateMenu runs after the focus move, so the menu is built with the cell field
            // already focused.
            menuManager.updateMenu();
            // The soft keyboard is requested only after the cell field holds focus, since
            // showSoftInput acts on the focused view.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(cellField, 0);
        }
    }

    public static void callRunActionL(SheetToGoActivity activity) {
        activity.runActionL();
    }

    private void focusSheetField() {
        // The reverse of focusCellInput: a no-op when the sheet already has focus, and it does not
        // hide the soft keyboard.
        if (!sheetField.hasFocus()) {
            cellField.setFilterEnabled(false);
            sheetField.setFocusable(true);
            sheetField.setFocusableInTouchMode(true);
            cellField.setSingleLine(true);
            cellField.setMaxLines(1);
            cellField.setFocusable(false);
            cellField.setFocusableInTouchMode(false);
            sheetField.requestFocus();
            cellField.setFilterEnabled(true);
            menuManager.updateMenu();
        }
    }

    public static void callRunActionM(SheetToGoActivity activity) {
        activity.runActionM();
    }

    public static void callRunActionN(SheetToGoActivity activity) {
        activity.runActionN();
    }

    private boolean handleEdit() {
        // Focus returns to the sheet only when commitInput reports success; on false the cell
        // field keeps focus with its text so the input can be corrected. tryToggle calls this from
        // the commit item and sends any exception to handleThrowable.
        boolean committed = controller.commitInput();
        if (committed) {
            focusSheetField();
        }
        return committed;
    }

    final void commitAndFocus() {
        // Cancels an edit: revertInput discards the typed text before focus leaves the cell field,
        // then the field drops back to one line. Reached from the cancel-edit item through
        // commitEdit.
        controller.revertInput();
        focusSheetField();
    }

    public static void callRunActionJ(SheetToGoActivity activity) {
        activity.runActionJ();
    }

    /**
     * Picks a cell reference for the formula being typed: the sheet takes the focus in state 102,
     * and the reference goes in at the caret when the pick is chosen. The caret position is read
     * before focus moves and set again afterwards, because the move reconfigures the cell field to
     * a single line.
     */
    private void resetCellAndFocus() {
        // beginDrag runs before the focus change; the pick it starts is finished later by
        // controller.finishDrag, through setEditing from enableSearchMode or disableSearchMode.
        controller.beginDrag();

        int position = cellField.getSelectionStart();
        focusSheetField();
        cellField.setSelection(position, position);
    }

    public static void callRunActionK(SheetToGoActivity activity) {
        activity.runActionK();
    }

    /**
     * Restarts the selection highlight task.
     */
    private void startFadeOutTask() {
        // A running task is cancelled only when isVisible reports true. The new task is built on
        // the main view layout and runs at once and then every 100 ms, which needs the timer from
        // initViews and fails after releaseResources has set it to null.
        if (fadeTask != null && fadeTask.isVisible()) {
            fadeTask.cancel();
        }
        fadeTask = new FadeOutTask(this, (SheetToGoActivity$ScreenLayout) findViewById(R.id.main_view));
        timer.schedule(fadeTask, 0L, 100L);
    }

    public static void callCheckFreezeRows(SheetToGoActivity activity) {
        activity.checkFreezeRows();
    }

    /**
     * Initializes the format name strings and the format locale.
     */
    private void initFormatNames() {
        // Reads resources, so initViews assigns that field before calling this. Indexes 0 to 78
        // each receive one label, so localeLabels must hold at least 79 entries or the assignment
        // throws.
        LocaleFormatTables.localeLabels[0] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_US);
        LocaleFormatTables.localeLabels[1] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_GB);
        LocaleFormatTables.localeLabels[2] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_AU);
        LocaleFormatTables.localeLabels[3] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_CA);
        LocaleFormatTables.localeLabels[4] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_NZ);
        LocaleFormatTables.localeLabels[5] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_IE);
        LocaleFormatTables.localeLabels[6] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_ZA);
        LocaleFormatTables.localeLabels[7] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_029);
        LocaleFormatTables.localeLabels[8] = resources.getString(R.string.STR_EXCEL_LOCALE_EN_PH);
        LocaleFormatTables.localeLabels[9] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_FR);
        LocaleFormatTables.localeLabels[10] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_BE);
        LocaleFormatTables.localeLabels[11] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_CA);
        LocaleFormatTables.localeLabels[12] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_LU);
        LocaleFormatTables.localeLabels[13] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_MC);
        LocaleFormatTables.localeLabels[14] = resources.getString(R.string.STR_EXCEL_LOCALE_FR_CH);
        LocaleFormatTables.localeLabels[15] = resources.getString(R.string.STR_EXCEL_LOCALE_IT_IT);
        LocaleFormatTables.localeLabels[16] = resources.getString(R.string.STR_EXCEL_LOCALE_IT_CH);
        LocaleFormatTables.localeLabels[17] = resources.getString(R.string.STR_EXCEL_LOCALE_DE_DE);
        LocaleFormatTables.localeLabels[18] = resources.getString(R.string.STR_EXCEL_LOCALE_DE_AT);
        LocaleFormatTables.localeLabels[19] = resources.getString(R.string.STR_EXCEL_LOCALE_DE_LI);
        LocaleFormatTables.localeLabels[20] = resources.getString(R.string.STR_EXCEL_LOCALE_DE_LU);
        LocaleFormatTables.localeLabels[21] = resources.getString(R.string.STR_EXCEL_LOCALE_DE_CH);
        LocaleFormatTables.localeLabels[22] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_ES);
        LocaleFormatTables.localeLabels[23] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_AR);
        LocaleFormatTables.localeLabels[24] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_CL);
        LocaleFormatTables.localeLabels[25] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_CO);
        LocaleFormatTables.localeLabels[26] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_EC);
        LocaleFormatTables.localeLabels[27] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_SV);
        LocaleFormatTables.localeLabels[28] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_MX);
        LocaleFormatTables.localeLabels[29] = resources.getString(R.string.STR_EXCEL_LOCALE_ES_PR);
        LocaleFormatTables.localeLabels[30] = resources.getString(R.string.STR_EXCEL_LOCALE_AF_ZA);
        LocaleFormatTables.localeLabels[31] = resources.getString(R.string.STR_EXCEL_LOCALE_EU_ES);
        LocaleFormatTables.localeLabels[32] = resources.getString(R.string.STR_EXCEL_LOCALE_CA_ES);
        LocaleFormatTables.localeLabels[33] = resources.getString(R.string.STR_EXCEL_LOCALE_CS_CZ);
        LocaleFormatTables.localeLabels[34] = resources.getString(R.string.STR_EXCEL_LOCALE_DA_DK);
        LocaleFormatTables.localeLabels[35] = resources.getString(R.string.STR_EXCEL_LOCALE_NL_BE);
        LocaleFormatTables.localeLabels[36] = resources.getString(R.string.STR_EXCEL_LOCALE_NL_NL);
        LocaleFormatTables.localeLabels[37] = resources.getString(R.string.STR_EXCEL_LOCALE_GL_ES);
        LocaleFormatTables.localeLabels[38] = resources.getString(R.string.STR_EXCEL_LOCALE_EL_GR);
        LocaleFormatTables.localeLabels[39] = resources.getString(R.string.STR_EXCEL_LOCALE_HU_HU);
        LocaleFormatTables.localeLabels[40] = resources.getString(R.string.STR_EXCEL_LOCALE_ID_ID);
        LocaleFormatTables.localeLabels[41] = resources.getString(R.string.STR_EXCEL_LOCALE_NB_NO);
        LocaleFormatTables.localeLabels[42] = resources.getString(R.string.STR_EXCEL_LOCALE_NN_NO);
        LocaleFormatTables.localeLabels[43] = resources.getString(R.string.STR_EXCEL_LOCALE_PL_PL);
        LocaleFormatTables.localeLabels[44] = resources.getString(R.string.STR_EXCEL_LOCALE_PT_BR);
        LocaleFormatTables.localeLabels[45] = resources.getString(R.string.STR_EXCEL_LOCALE_PT_PT);
        LocaleFormatTables.localeLabels[46] = resources.getString(R.string.STR_EXCEL_LOCALE_RU_RU);
        LocaleFormatTables.localeLabels[47] = resources.getString(R.string.STR_EXCEL_LOCALE_SK_SK);
        LocaleFormatTables.localeLabels[48] = resources.getString(R.string.STR_EXCEL_LOCALE_TR_TR);
        LocaleFormatTables.localeLabels[49] = resources.getString(R.string.STR_EXCEL_LOCALE_RO_RO);
        LocaleFormatTables.localeLabels[50] = resources.getString(R.string.STR_EXCEL_LOCALE_JA_JP);
        LocaleFormatTables.localeLabels[51] = resources.getString(R.string.STR_EXCEL_LOCALE_KO_KR);
        LocaleFormatTables.localeLabels[52] = resources.getString(R.string.STR_EXCEL_LOCALE_ZH_HK);
        LocaleFormatTables.localeLabels[53] = resources.getString(R.string.STR_EXCEL_LOCALE_ZH_MO);
        LocaleFormatTables.localeLabels[54] = resources.getString(R.string.STR_EXCEL_LOCALE_ZH_CN);
        LocaleFormatTables.localeLabels[55] = resources.getString(R.string.STR_EXCEL_LOCALE_ZH_SG);
        LocaleFormatTables.localeLabels[56] = resources.getString(R.string.STR_EXCEL_LOCALE_ZH_TW);
        LocaleFormatTables.localeLabels[57] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_DZ);
        LocaleFormatTables.localeLabels[58] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_BH);
        LocaleFormatTables.localeLabels[59] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_EG);
        LocaleFormatTables.localeLabels[60] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_IQ);
        LocaleFormatTables.localeLabels[61] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_JO);
        LocaleFormatTables.localeLabels[62] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_KW);
        LocaleFormatTables.localeLabels[63] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_LB);
        LocaleFormatTables.localeLabels[64] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_LY);
        LocaleFormatTables.localeLabels[65] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_MA);
        LocaleFormatTables.localeLabels[66] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_OM);
        LocaleFormatTables.localeLabels[67] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_QA);
        LocaleFormatTables.localeLabels[68] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_SA);
        LocaleFormatTables.localeLabels[69] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_SY);
        LocaleFormatTables.localeLabels[70] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_TN);
        LocaleFormatTables.localeLabels[71] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_AE);
        LocaleFormatTables.localeLabels[72] = resources.getString(R.string.STR_EXCEL_LOCALE_AR_YE);
        LocaleFormatTables.localeLabels[73] = resources.getString(R.string.STR_EXCEL_LOCALE_HE_IL);
        LocaleFormatTables.localeLabels[74] = resources.getString(R.string.STR_EXCEL_LOCALE_SV_SE);
        LocaleFormatTables.localeLabels[75] = resources.getString(R.string.STR_EXCEL_LOCALE_SV_FI);
        LocaleFormatTables.localeLabels[76] = resources.getString(R.string.STR_EXCEL_LOCALE_HI_IN);
        LocaleFormatTables.localeLabels[77] = resources.getString(R.string.STR_EXCEL_LOCALE_TH_TH);
        LocaleFormatTables.localeLabels[78] = resources.getString(R.string.STR_EXCEL_LOCALE_VI_VN);
        LocaleFormatTables.separator = resources.getString(R.string.STR_EXCEL_SHEET);
        // Each pair label is the sheet string with a number from 1 to 3 appended: with a sheet
        // string of "Sheet" the labels are "Sheet1", "Sheet2" and "Sheet3".
        for (int i = 0; i < 3; i++) {
            LocaleFormatTables.pairLabels[i] = LocaleFormatTables.separator + (i + 1);
        }
        // dayNames takes seven strings in this fixed order, and monthName and eraName take the two
        // boolean strings; code reading these fields by index depends on this order.
        LocaleFormatTables.dayNames[0] = resources.getString(R.string.STR_EXCEL_ERROR_DIV0);
        LocaleFormatTables.dayNames[1] = resources.getString(R.string.STR_EXCEL_ERROR_NA);
        LocaleFormatTables.dayNames[2] = resources.getString(R.string.STR_EXCEL_ERROR_NAME);
        LocaleFormatTables.dayNames[3] = resources.getString(R.string.STR_EXCEL_ERROR_NULL);
        LocaleFormatTables.dayNames[4] = resources.getString(R.string.STR_EXCEL_ERROR_NUM);
        LocaleFormatTables.dayNames[5] = resources.getString(R.string.STR_EXCEL_ERROR_REF);
        LocaleFormatTables.dayNames[6] = resources.getString(R.string.STR_EXCEL_ERROR_VALUE);
        LocaleFormatTables.monthName = resources.getString(R.string.STR_EXCEL_BOOLEAN_TRUE);
        LocaleFormatTables.eraName = resources.getString(R.string.STR_EXCEL_BOOLEAN_FALSE);

        /** Cache strings in LocaleFormatTables.formatCache */
        for (int i = 0; i < 380; i++) {
            // Relies on the 380 strings having consecutive resource ids, from R.string.STR_EXCEL_FUNC_COUNT to
            // 2131035072. A string added or removed in between shifts every later entry.
            LocaleFormatTables.formatCache[i] = resources.getString(R.string.STR_EXCEL_FUNC_COUNT + i).toCharArray();
        }
        // Runs after the function-name cache and before the extra labels; it writes only
        // formatDescriptions.
        initFormatNames2();
        // Same consecutive-id rule as the cache above, here for nine strings starting at the
        // one-digit fraction id; a gap in those ids shifts every later label.
        for (int i = 0; i < 9; i++) {
            LocaleFormatTables.extraLabels[i] = resources.getString(R.string.STR_EXCEL_FRACTION_ONE_DIGIT + i);
        }
        LocaleFormatTables.timeLabel = resources.getString(R.string.STR_COLOR_RED);
        LocaleFormatTables.suffix = resources.getString(R.string.STR_EXCEL_CALENDAR_WESTERN);
        LocaleFormatTables.dateLabelA = resources.getString(R.string.STR_EXCEL_CALENDAR_JAPANESE);
        LocaleFormatTables.dateLabelB = resources.getString(R.string.STR_EXCEL_CALENDAR_KOREAN);
        LocaleFormatTables.yearLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_ARABIC_HIJRI);
        LocaleFormatTables.monthLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_ARABIC_WESTERN);
        LocaleFormatTables.dayLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_ENGLISH_TRANSLITERATED);
        LocaleFormatTables.weekLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_FRENCH_TRANSLITERATED);
        LocaleFormatTables.hourLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_GREGORIAN_ENGLISH);
        LocaleFormatTables.halfLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_MIDDLE_EASTERN_FRENCH);
        LocaleFormatTables.weekdayLabel = resources.getString(R.string.STR_EXCEL_CALENDAR_THAI_BUDDHIST);

        /** Obtain the current format locale, falling back to the device locale. */
        int idx = 0;
        // A stored locale of -1 means none has been chosen yet; any other stored value is used
        // directly as the table index.
        int currentLocale = DocsToGoApp.getSettings().locale;
        if (currentLocale == -1) {
            try {
                // Builds language-country in lower case: a device locale of en_US gives "en-us",
                // and a locale with no country gives "en-". If anything here throws, idx stays 0.
                Locale locale = Locale.getDefault();
                String defaultLocale = locale.getLanguage() + "-" + locale.getCountry();
                defaultLocale = defaultLocale.toLowerCase();
                idx = LocaleFormatTables.indexOfLocale(defaultLocale);
            } catch (Throwable ignored) {
            }
            // The resolved index is written back to the settings, so later starts take the stored
            // value and skip the device lookup.
            DocsToGoApp.getSettings().setLocale(idx);
        } else {
            idx = currentLocale;
        }
        // Both branches end here, so the tables switch to the chosen index on every call.
        LocaleFormatTables.setLocale(idx);
    }

    public static void callCheckFreezeCols(SheetToGoActivity activity) {
        activity.checkFreezeCols();
    }

    /**
     * Returns the task it stores, so a caller can assign the field and use the task in one
     * expression; setLoading does the same with the flag.
     */
    public static FadeOutTask setFadeTask(SheetToGoActivity activity, FadeOutTask fadeTask) {
        activity.fadeTask = fadeTask;
        return fadeTask;
    }

    /**
     * Gives tasks outside the class the lock that guards loading and statusText.
     */
    public static Object getStatusLock(SheetToGoActivity activity) {
        return activity.statusLock;
    }

    /**
     * Progress in percent, as the document shell reports it.
     */
    @Override
    public void updateProgress(int percent) {
        // Converts whole percent to a fraction: 50 becomes 0.5F and 100 becomes 1.0F, which
        // reaches the completion branch below.
        updateProgress(percent / 100.0F);
    }

    /**
     * Validates the progress and updates the status view.
     */
    private void updateProgress(float pct) {
        boolean finishLoad = false;
        // A repeat of the last applied value is dropped while it is below 1.0F; a repeated 1.0F is
        // not dropped, so the completion steps can run again.
        if (pct == this.progress && pct < 1.0F) {
            return;
        }

        // Read before the completion branch sets statusText to null. statusText equals
        // defaultTitle when the work was announced with the general calculation text, as onUpdate
        // does for docId 0 and scheduleStatus does for type 1.
        if (statusText != null && statusText.equals(defaultTitle)) {
            finishLoad = true;
        }

        long curTime = System.currentTimeMillis();
        // Throttle: an intermediate value is applied at most once per 100 ms, a complete one
        // always. With calls at 0 ms (0.10), 40 ms (0.12) and 120 ms (0.15), only 0.10 and 0.15
        // are applied; 0.12 is not stored, so sending it again is not treated as a repeat.
        if (curTime - lastProgressTime >= 100L || pct >= 1.0F) {
            progress = pct;
            if (progress >= 1.0F) {
                // Cleared under statusLock, the same lock onError2 and the helper tasks use for
                // this pair.
                synchronized (statusLock) {
                    loading = false;
                    statusText = null;
                }
                // A direct repaint happens only off the main thread and only when the controller
                // grants a permit within 100 ms; on the main thread, or without a permit, only the
                // refresh task posted below runs.
                if (getMainLooper().getThread().getId() != Thread.currentThread().getId()
                        && controller.awaitPermit(100L)) {
                    try {
                        // The permit is released on both paths: a failure during repaint releases
                        // it first and is rethrown wrapped in PlaybackException, so the posting
                        // below is skipped.
                        controller.repaint();
                    } catch (Throwable e) {
                        controller.releaseLock();
                        throw new PlaybackException(e);
                    }
                    controller.releaseLock();
                }
            }
            // Posted to the UI thread for every applied update, because this method is called from
            // worker threads as well as from the main thread.
            runOnUiThread(new ActivityRefreshTask(this));
            lastProgressTime = curTime;
        }

        // Runs once the work announced with defaultTitle completes, in addition to the refresh
        // task posted above.
        if (finishLoad && pct >= 1.0F) {
            runOnUiThread(new DeferredRefreshTask(this));
        }
    }

    public static void setMenuItemState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void callHandleViewClick(SheetToGoActivity activity, View view) {
        activity.handleViewClick(view);
    }

    public static void callSetCellText(SheetToGoActivity activity, String text) {
        activity.setCellText(text);
    }

    public static void callHandleThrowable(SheetToGoActivity activity, Throwable e) {
        activity.handleThrowable(e);
    }

    /**
     * Shows a status message after the event's delay.
     */
    private void scheduleStatus(StatusEvent status) {
        // The timer is made on the first event and kept for later ones until releaseResources
        // cancels it.
        if (statusTimer == null) {
            statusTimer = new Timer();
        }
        // Types 0 to 5 each pick a wait message; any other type returns before scheduling, leaving
        // statusText unchanged and queuing no task.
        switch (status.type) {
            case 0:
                statusText = resources.getString(R.string.STR_WAIT_RECALC);
                break;
            case 1:
                statusText = resources.getString(R.string.STR_WAIT_GEN_CALC);
                break;
            case 2:
                statusText = resources.getString(R.string.STR_WAIT_SORT);
                break;
            case 3:
                statusText = resources.getString(R.string.STR_WAIT_PASTE);
                break;
            case 4:
                statusText = resources.getString(R.string.STR_WAIT_UNDO);
                break;
            case 5:
                statusText = resources.getString(R.string.STR_WAIT_CLEAR);
                break;
            default:
                return;
        }

        // StatusTimerTask runs once after status.delay milliseconds on the timer's own thread, not
        // on the UI thread.
        statusTimer.schedule(new StatusTimerTask(this), status.delay);
    }

    public static boolean setLoading(SheetToGoActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    private void checkWindowSetting() {
        // When the insRowWarn setting is false, a ConfirmDialog with ShowHeadersListener decides;
        // when it is true, rows are inserted at once. checkNavSetting does the same for columns
        // with insColWarn and AutoFitListener.
        if (!DocsToGoApp.getSettings().insRowWarn) {
            new ConfirmDialog(this, new ShowHeadersListener(this)).show();
        } else {
            controller.insertRows();
        }
    }

    private void checkNavSetting() {
        if (!DocsToGoApp.getSettings().insColWarn) {
            new ConfirmDialog(this, new AutoFitListener(this)).show();
        } else {
            controller.insertColumns();
        }
    }

    /**
     * Public entry to the same path the new-sheet menu item takes.
     */
    public void addNewSheet() { openNewSheet(); }

    public BooleanCallback getFeatureLockInfo() { return navigator; }

    private void openNewSheet() {
        // When isFlagSetEx(1) is false, SheetResourceManager shows its dialog 24 in place of the
        // new sheet dialog.
        if (!controller.isFlagSetEx(1)) {
            SheetResourceManager.getInstance().showDialog(24);
        } else {
            new NewSheetDialog(this, controller).show();
        }
    }

    private void insertFormula() {
        // getCellText(4) supplies the formula text; null leaves the field and focus as they are.
        // Otherwise the cell field takes focus and is emptied before "=" plus the formula goes in.
        String formula = controller.getCellText(4);
        if (formula != null) {
            focusCellInput();
            setCellText(EMPTY_TEXT);
            cellField.insertText("=" + formula);
            // For "SUM()" the field holds "=SUM()", length 6, so n is 5 and the caret sits between
            // the parentheses.
            if (formula.endsWith("()")) {
                // Place the caret between the parentheses.
                int n = cellField.getLength() - 1;
                cellField.setRange(n, n);
            }
        }
    }

    private void checkFreezeRows() {
        // With delRowWarn false, a ConfirmDialog with FitToPageListener decides; with it true,
        // rows are deleted and the view redrawn at once. checkFreezeCols mirrors this for columns
        // with delColWarn and ShowGridListener.
        if (!DocsToGoApp.getSettings().delRowWarn) {
            new ConfirmDialog(this, new FitToPageListener(this)).show();
        } else {
            controller.deleteRows();
            onStartDocument();
        }
    }

    private void checkFreezeCols() {
        if (!DocsToGoApp.getSettings().delColWarn) {
            new ConfirmDialog(this, new ShowGridListener(this)).show();
        } else {
            controller.deleteColumns();
            onStartDocument();
        }
    }

    /**
     * Selects the current sheet.
     */
    private void selectCurrentSheet() {
        // The controller handles the change for its current sheet first; refreshTabs then
        // reselects that sheet with no chart and rebuilds the tabs.
        controller.afterSheetChange(controller.getCurrentSheet());
        refreshTabs();
    }

    private void refreshIfNeeded() {
        // Recalculates only when the controller reports it is needed; onPrepareOptionsMenu enables
        // the recalculate item by the same test.
        if (controller.isRecalcNeeded()) {
            controller.refreshAll();
        }
    }

    final boolean isSheetModeB() {
        // True when the current sheet's range has a Y span equal to WorkbookModel.saveState;
        // isSheetModeA below tests the X span against WorkbookModel.loadState.
        return controller.getSheetRange(controller.getCurrentSheet()).getSpanY() == WorkbookModel.saveState;
    }

    final boolean isSheetModeA() {
        return controller.getSheetRange(controller.getCurrentSheet()).getSpanX() == WorkbookModel.loadState;
    }

    private void runActionJ() {
        // clearSelection touches only the activity's flag and handle rectangles, not the
        // controller's selection, so running it before the controller call leaves what the
        // controller acts on unchanged.
        clearSelection();
        controller.deleteSelectedRows();
        // Each of these actions ends with onStartDocument, which invalidates the sheet field and
        // any chart view so the change is drawn.
        onStartDocument();
    }

    private void runActionK() {
        controller.deleteSelectedColumns();
        onStartDocument();
    }

    private void runActionG() {
        controller.ensureCellVisible();
        onStartDocument();
    }

    private void runActionN() {
        clearSelection();
        // Row mode starts with defaultOption, 45; runActionP starts column mode with the same
        // value. Both end selection mode first.
        controller.beginRowMode(defaultOption);
        onStartDocument();
    }

    private void runActionL() {
        clearSelection();
        controller.deleteCellsShiftLeft();
        onStartDocument();
    }

    private void runActionM() {
        controller.deleteCellsShiftUp();
        onStartDocument();
    }

    private void runActionH() {
        controller.refreshIfSelected();
        onStartDocument();
    }

    private void runActionI() {
        controller.applyRowHeights();
        onStartDocument();
    }

    private void runActionP() {
        clearSelection();
        controller.beginColumnMode(defaultOption);
        onStartDocument();
    }

    private void showFormatDialog() {
        // Entered from the sort item. When canRender is false, SheetResourceManager dialog 0 is
        // shown. Otherwise computeSelectionStats fills a fresh SortOptions, and the selection
        // dialog opens only when its hints exist and the first is set; else a message asks for a
        // region.
        if (controller.canRender()) {
            SortOptions opts = new SortOptions();
            controller.computeSelectionStats(opts);
            if (opts.getHints() != null && opts.getHints()[0] != null) {
                SelectionDialog dlg = new SelectionDialog(this, opts, controller, new SheetActionListener(this));
                // Feature 1 is Window.FEATURE_NO_TITLE, requested before show so the dialog has no
                // title bar.
                dlg.requestWindowFeature(1);
                dlg.show();
            } else {
                DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_MUST_SELECT_REGION), (Callback2) null);
            }
        } else {
            SheetResourceManager.getInstance().showDialog(0);
        }
    }

    private void showCellFormatDialog() {
        showFormatEditor();
    }

    /**
     * Shows a dialog for editing the current format.
     */
    private void showFormatEditor() {
        CellFormatter formatter = new CellFormatter();
        // The controller fills the new formatter before the dialog is built on it;
        // SheetDismissCallback is attached before show, so it runs however the dialog closes.
        controller.applyTextToSelection(formatter);
        CellFormatDialog dialog = new CellFormatDialog(this, formatter, controller, resources);
        dialog.setOnDismissListener(new SheetDismissCallback(this));
        dialog.show();
    }

    private void showProtectDialog() {
        showProtectSheet();
    }

    /**
     * Shows the protect sheet dialog.
     */
    private void showProtectSheet() {
        // Entered from the format-sheet item through showProtectDialog; SheetDismissHandler is
        // attached before show so it runs on every close.
        ProtectSheetDialog dialog = new ProtectSheetDialog(this, controller, resources);
        dialog.setOnDismissListener(new SheetDismissHandler(this));
        dialog.show();
    }

    private void showFindDialog() {
        showFontPicker();
    }

    /**
     * Shows the font picker.
     */
    private void showFontPicker() {
        // Entered from the format-cell item through showFindDialog. Flag 8 lets the
        // PreferencesDialog open; without it dialog 24 is shown, the same one openNewSheet shows
        // when its flag is missing.
        if (controller.isFlagSet(8)) {
            PreferencesDialog dialog = new PreferencesDialog(this, controller);
            dialog.setOnDismissListener(new SheetDismissListener(this));
            dialog.show();
        } else {
            SheetResourceManager.getInstance().showDialog(24);
        }
    }

    /**
     * Builds the descriptions of the built-in number formats.
     */
    private void initFormatNames2() {
        // Entry 0 is the plain no-currency string and entry 1 the literal dollar sign; from entry
        // 2 on, each is getIndexLabel of its own index, a space and a name string, so this order
        // fixes what each index reads. The array needs at least 98 entries.
        LocaleFormatTables.formatDescriptions[0] = resources.getString(R.string.STR_EXCEL_CURRENCY_NONE);
        LocaleFormatTables.formatDescriptions[1] = "$";
        LocaleFormatTables.formatDescriptions[2] = LocaleFormatTables.getIndexLabel(2) + " " + resources.getString(R.string.STR_EXCEL_CURRENCY_SINGAPORE);
        LocaleFormatTables.formatDescriptions[3] = LocaleFormatTables.getIndexLabel(3) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_AU);
        LocaleFormatTables.formatDescriptions[4] = LocaleFormatTables.getIndexLabel(4) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_CA);
        LocaleFormatTables.formatDescriptions[5] = LocaleFormatTables.getIndexLabel(5) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_029);
        LocaleFormatTables.formatDescriptions[6] = LocaleFormatTables.getIndexLabel(6) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_NZ);
        LocaleFormatTables.formatDescriptions[7] = LocaleFormatTables.getIndexLabel(7) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_US);
        LocaleFormatTables.formatDescriptions[8] = LocaleFormatTables.getIndexLabel(8) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_CA);
        LocaleFormatTables.formatDescriptions[9] = LocaleFormatTables.getIndexLabel(9) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_MS_BD);
        LocaleFormatTables.formatDescriptions[10] = LocaleFormatTables.getIndexLabel(10) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_AR);
        LocaleFormatTables.formatDescriptions[11] = LocaleFormatTables.getIndexLabel(11) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_CL);
        LocaleFormatTables.formatDescriptions[12] = LocaleFormatTables.getIndexLabel(12) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_CO);
        LocaleFormatTables.formatDescriptions[13] = LocaleFormatTables.getIndexLabel(13) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_EC);
        LocaleFormatTables.formatDescriptions[14] = LocaleFormatTables.getIndexLabel(14) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_SV);
        LocaleFormatTables.formatDescriptions[15] = LocaleFormatTables.getIndexLabel(15) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_MX);
        LocaleFormatTables.formatDescriptions[16] = LocaleFormatTables.getIndexLabel(16) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ES_PR);
        LocaleFormatTables.formatDescriptions[17] = LocaleFormatTables.getIndexLabel(17) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_GB);
        LocaleFormatTables.formatDescriptions[18] = LocaleFormatTables.getIndexLabel(18) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_CY_GB);
        LocaleFormatTables.formatDescriptions[19] = LocaleFormatTables.getIndexLabel(19) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_JA_JP);
        LocaleFormatTables.formatDescriptions[20] = LocaleFormatTables.getIndexLabel(20) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ZH_CN);
        LocaleFormatTables.formatDescriptions[21] = LocaleFormatTables.getIndexLabel(21) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_KO_KR);
        LocaleFormatTables.formatDescriptions[22] = LocaleFormatTables.getIndexLabel(22) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EU_ES);
        LocaleFormatTables.formatDescriptions[23] = LocaleFormatTables.getIndexLabel(23) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_CA_ES);
        LocaleFormatTables.formatDescriptions[24] = LocaleFormatTables.getIndexLabel(24) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_NL_BE);
        LocaleFormatTables.formatDescriptions[25] = LocaleFormatTables.getIndexLabel(25) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_NL_NL);
        LocaleFormatTables.formatDescriptions[26] = LocaleFormatTables.getIndexLabel(26) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_IE);
        LocaleFormatTables.formatDescriptions[27] = LocaleFormatTables.getIndexLabel(27) + " " + resources.getString(R.string.STR_EXCEL_CURRENCY_EURO_EUR_123);
        LocaleFormatTables.formatDescriptions[28] = LocaleFormatTables.getIndexLabel(28) + " " + resources.getString(R.string.STR_EXCEL_CURRENCY_EURO_123_EUR);
        LocaleFormatTables.formatDescriptions[29] = LocaleFormatTables.getIndexLabel(29) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FI_FI);
        LocaleFormatTables.formatDescriptions[30] = LocaleFormatTables.getIndexLabel(30) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_BE);
        LocaleFormatTables.formatDescriptions[31] = LocaleFormatTables.getIndexLabel(31) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_FR);
        LocaleFormatTables.formatDescriptions[32] = LocaleFormatTables.getIndexLabel(32) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_LU);
        LocaleFormatTables.formatDescriptions[33] = LocaleFormatTables.getIndexLabel(33) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_MC);
        LocaleFormatTables.formatDescriptions[34] = LocaleFormatTables.getIndexLabel(34) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_GL_ES);
        LocaleFormatTables.formatDescriptions[35] = LocaleFormatTables.getIndexLabel(35) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DE_AT);
        LocaleFormatTables.formatDescriptions[36] = LocaleFormatTables.getIndexLabel(36) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DE_DE);
        LocaleFormatTables.formatDescriptions[37] = LocaleFormatTables.getIndexLabel(37) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DE_LU);
        LocaleFormatTables.formatDescriptions[38] = LocaleFormatTables.getIndexLabel(38) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EL_GR);
        LocaleFormatTables.formatDescriptions[39] = LocaleFormatTables.getIndexLabel(39) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_IT_IT);
        LocaleFormatTables.formatDescriptions[40] = LocaleFormatTables.getIndexLabel(40) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_PT_PT);
        LocaleFormatTables.formatDescriptions[41] = LocaleFormatTables.getIndexLabel(41) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SMN_FI);
        LocaleFormatTables.formatDescriptions[42] = LocaleFormatTables.getIndexLabel(42) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SE_FI);
        LocaleFormatTables.formatDescriptions[43] = LocaleFormatTables.getIndexLabel(43) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SMS_FI);
        LocaleFormatTables.formatDescriptions[44] = LocaleFormatTables.getIndexLabel(44) + " " + resources.getString(R.string.STR_EXCEL_CURRENCY_SPANISH_INTERNATIONAL_SORT);
        LocaleFormatTables.formatDescriptions[45] = LocaleFormatTables.getIndexLabel(45) + " " + resources.getString(R.string.STR_EXCEL_CURRENCY_SPANISH_TRAD_SORT);
        LocaleFormatTables.formatDescriptions[46] = LocaleFormatTables.getIndexLabel(46) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SV_FI);
        LocaleFormatTables.formatDescriptions[47] = LocaleFormatTables.getIndexLabel(47) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DE_LI);
        LocaleFormatTables.formatDescriptions[48] = LocaleFormatTables.getIndexLabel(48) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_HU_HU);
        LocaleFormatTables.formatDescriptions[49] = LocaleFormatTables.getIndexLabel(49) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ZH_HK);
        LocaleFormatTables.formatDescriptions[50] = LocaleFormatTables.getIndexLabel(50) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_CS_CZ);
        LocaleFormatTables.formatDescriptions[51] = LocaleFormatTables.getIndexLabel(51) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DA_DK);
        LocaleFormatTables.formatDescriptions[52] = LocaleFormatTables.getIndexLabel(52) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ET_EE);
        LocaleFormatTables.formatDescriptions[53] = LocaleFormatTables.getIndexLabel(53) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FO_FO);
        LocaleFormatTables.formatDescriptions[54] = LocaleFormatTables.getIndexLabel(54) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_NB_NO);
        LocaleFormatTables.formatDescriptions[55] = LocaleFormatTables.getIndexLabel(55) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_NN_NO);
        LocaleFormatTables.formatDescriptions[56] = LocaleFormatTables.getIndexLabel(56) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SV_SE);
        LocaleFormatTables.formatDescriptions[57] = LocaleFormatTables.getIndexLabel(57) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_IS_IS);
        LocaleFormatTables.formatDescriptions[58] = LocaleFormatTables.getIndexLabel(58) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_RO_RO);
        LocaleFormatTables.formatDescriptions[59] = LocaleFormatTables.getIndexLabel(59) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_MT_MT);
        LocaleFormatTables.formatDescriptions[60] = LocaleFormatTables.getIndexLabel(60) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_LV_LV);
        LocaleFormatTables.formatDescriptions[61] = LocaleFormatTables.getIndexLabel(61) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_LT_LT);
        LocaleFormatTables.formatDescriptions[62] = LocaleFormatTables.getIndexLabel(62) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ZH_TW);
        LocaleFormatTables.formatDescriptions[63] = LocaleFormatTables.getIndexLabel(63) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ZH_MO);
        LocaleFormatTables.formatDescriptions[64] = LocaleFormatTables.getIndexLabel(64) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_PH);
        LocaleFormatTables.formatDescriptions[65] = LocaleFormatTables.getIndexLabel(65) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_AF_ZA);
        LocaleFormatTables.formatDescriptions[66] = LocaleFormatTables.getIndexLabel(66) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_EN_ZA);
        LocaleFormatTables.formatDescriptions[67] = LocaleFormatTables.getIndexLabel(67) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_MS_MY);
        LocaleFormatTables.formatDescriptions[68] = LocaleFormatTables.getIndexLabel(68) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_PT_BR);
        LocaleFormatTables.formatDescriptions[69] = LocaleFormatTables.getIndexLabel(69) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_ID_ID);
        LocaleFormatTables.formatDescriptions[70] = LocaleFormatTables.getIndexLabel(70) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_FR_CH);
        LocaleFormatTables.formatDescriptions[71] = LocaleFormatTables.getIndexLabel(71) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_DE_CH);
        LocaleFormatTables.formatDescriptions[72] = LocaleFormatTables.getIndexLabel(72) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_IT_CH);
        LocaleFormatTables.formatDescriptions[73] = LocaleFormatTables.getIndexLabel(73) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SL_SI);
        LocaleFormatTables.formatDescriptions[74] = LocaleFormatTables.getIndexLabel(74) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_SK_SK);
        LocaleFormatTables.formatDescriptions[75] = LocaleFormatTables.getIndexLabel(75) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_TR_TR);
        LocaleFormatTables.formatDescriptions[76] = LocaleFormatTables.getIndexLabel(76) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_PL_PL);
        LocaleFormatTables.formatDescriptions[77] = LocaleFormatTables.getIndexLabel(77) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_RU_RU);
        // Left-to-right embedding and right-to-left mark around the code.
        LocaleFormatTables.formatDescriptions[78] = "\u202a" + LocaleFormatTables.getIndexLabel(78) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_DZ);
        LocaleFormatTables.formatDescriptions[79] = "\u202a" + LocaleFormatTables.getIndexLabel(79) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_BH);
        LocaleFormatTables.formatDescriptions[80] = "\u202a" + LocaleFormatTables.getIndexLabel(80) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_EG);
        LocaleFormatTables.formatDescriptions[81] = "\u202a" + LocaleFormatTables.getIndexLabel(81) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_IQ);
        LocaleFormatTables.formatDescriptions[82] = "\u202a" + LocaleFormatTables.getIndexLabel(82) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_JO);
        LocaleFormatTables.formatDescriptions[83] = "\u202a" + LocaleFormatTables.getIndexLabel(83) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_KW);
        LocaleFormatTables.formatDescriptions[84] = "\u202a" + LocaleFormatTables.getIndexLabel(84) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_LB);
        LocaleFormatTables.formatDescriptions[85] = "\u202a" + LocaleFormatTables.getIndexLabel(85) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_LY);
        LocaleFormatTables.formatDescriptions[86] = "\u202a" + LocaleFormatTables.getIndexLabel(86) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_MA);
        LocaleFormatTables.formatDescriptions[87] = "\u202a" + LocaleFormatTables.getIndexLabel(87) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_OM);
        LocaleFormatTables.formatDescriptions[88] = "\u202a" + LocaleFormatTables.getIndexLabel(88) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_QA);
        LocaleFormatTables.formatDescriptions[89] = "\u202a" + LocaleFormatTables.getIndexLabel(89) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_SA);
        LocaleFormatTables.formatDescriptions[90] = "\u202a" + LocaleFormatTables.getIndexLabel(90) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_SY);
        LocaleFormatTables.formatDescriptions[91] = "\u202a" + LocaleFormatTables.getIndexLabel(91) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_TN);
        LocaleFormatTables.formatDescriptions[92] = "\u202a" + LocaleFormatTables.getIndexLabel(92) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_AE);
        LocaleFormatTables.formatDescriptions[93] = "\u202a" + LocaleFormatTables.getIndexLabel(93) + "\u200f " + resources.getString(R.string.STR_EXCEL_LOCALE_AR_YE);
        LocaleFormatTables.formatDescriptions[94] = LocaleFormatTables.getIndexLabel(94) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_HE_IL);
        LocaleFormatTables.formatDescriptions[95] = LocaleFormatTables.getIndexLabel(95) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_HI_IN);
        LocaleFormatTables.formatDescriptions[96] = LocaleFormatTables.getIndexLabel(96) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_TH_TH);
        LocaleFormatTables.formatDescriptions[97] = LocaleFormatTables.getIndexLabel(97) + " " + resources.getString(R.string.STR_EXCEL_LOCALE_VI_VN);
    }

    public static void callShowZoomMenu(SheetToGoActivity activity) {
        activity.showZoomMenu();
    }

    /**
     * Shows the search options panel.
     */
    private void showOptionsPanel() {
        // Starts the search task, shows the find bar and leaves neither field focusable;
        // onStartCompleted undoes each of these steps.
        searchOptions.startTask();
        overlayView.setVisibility(View.VISIBLE);
        setFocusMode(false);
        SheetToGoActivity$ScreenLayout layout = (SheetToGoActivity$ScreenLayout) findViewById(R.id.main_view);
        // A pending action of 1, set by initViews, is kept; any other value becomes 3.
        // onStartCompleted applies the same rule.
        if (layout.getPendingAction() != 1) {
            layout.setPendingAction(3);
        }
    }

    /**
     * Displays the zoom menu.
     */
    private void showZoomMenu() {
        // getViewType never returns UNDEFINED, so one of the two menus always opens: the sheet
        // menu for the grid, the chart menu for either chart view.
        if (getViewType() == SheetObjectType.SHEET) {
            showSheetZoomMenu();
        } else if (getViewType() == SheetObjectType.CHART || getViewType() == SheetObjectType.CHART_IN_SHEET) {
            showChartZoomMenu();
        }
    }

    /**
     * Displays the sheet zoom menu.
     */
    private void showSheetZoomMenu() {
        // The six labels are fixed, while the level array comes from the settings for this
        // document type and is handed to SheetZoomListener with the choice.
        String[] items = {
                "200%",
                "150%",
                "100%",
                "75%",
                "50%",
                "25%"
        };
        int[] zoomFactors = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
        // The preselected row is the position of controller.getZoom() in the level list.
        ListDialogFactory.showStringList(this, null,
            items, indexOfValue(DocsToGoApp.getSettings().getZoomLevels(getDocumentType()), controller.getZoom()),
            1, new SheetZoomListener(this, zoomFactors));
    }

    public static void callShowChartList(SheetToGoActivity activity) {
        activity.showChartList();
    }

    public static ChartViewerImageView getChartViewer(SheetToGoActivity activity) {
        return activity.chartViewer;
    }

    /**
     * Displays the chart zoom menu.
     */
    private void showChartZoomMenu() {
        String[] items = {
                "200%",
                "150%",
                "100%"
        };
        // Rows run in reverse zoom-mode order: mode 0 preselects index 2, "100%", and mode 2
        // preselects index 0, "200%".
        ListDialogFactory.showStringList(this, null,
            items, items.length - 1 - chartViewer.getZoomMode(),
            1, new ChartTypeListener(this));
    }

    /**
     * Shows the cell text options to the user.
     */
    private void showTextChoice() {
        // Three navigation labels, with the first preselected; ModeSelectListener receives the
        // choice.
        LabelItem[] items = {
                new LabelItem(resources.getString(R.string.STR_MENU_GO_TO_CELL)),
                new LabelItem(resources.getString(R.string.STR_MENU_HOME)),
                new LabelItem(resources.getString(R.string.STR_MENU_END))
        };
        ListDialogFactory.showList(this, null,
            items, 0,
            3, new ModeSelectListener(this));
    }

    public static void callShowInputDialog(SheetToGoActivity activity) {
        activity.showInputDialog();
    }

    public static BooleanCallback getBooleanCallback(SheetToGoActivity activity) {
        return activity.navigator;
    }

    /**
     * Shows the sheet picker menu, listing only visible sheets.
     */
    private void showSheetPicker() {
        int count = controller.getSheetCount();
        Vector<SheetInfo> infoList = new Vector<SheetInfo>();
        int hiddenCount = 0;
        for (int i = 0; i < count; i++) {
            if (isVisibleSheet(i)) {
                // SheetInfo keeps the original sheet index i next to its label, so hidden sheets
                // leave gaps in the indexes but not in the list; getSheetLabel may mark chart
                // sheets.
                infoList.add(new SheetInfo(this, getSheetLabel(i), i));
            } else if (i < activeSheetIndex) {
                hiddenCount++;
            }
        }

        SheetInfo[] sheetInfos = infoList.toArray(new SheetInfo[0]);
        ListDialogFactory.showList(this, null,
            sheetInfos, activeSheetIndex - hiddenCount,
            2,
            new ItemClickListener(this, sheetInfos, this));
    }

    /**
     * getResourcesOf, getSheetResources and getLocalResources all return the same resources field
     * assigned at the start of initViews.
     */
    public static Resources getResourcesOf(SheetToGoActivity activity) {
        return activity.resources;
    }

    private void runActionE() {
        // View mode 0 comes from the show-formulas item and mode 1 from show-values; initViews
        // starts the controller in mode 1.
        controller.setViewMode(0);
        onStartDocument();
    }

    public static Resources getSheetResources(SheetToGoActivity activity) {
        return activity.resources;
    }

    private void runActionF() {
        controller.setViewMode(1);
        onStartDocument();
    }

    public static Resources getLocalResources(SheetToGoActivity activity) {
        return activity.resources;
    }

    /**
     * Shows a popup with information about the file.
     */
    private void showSheetInfo() {
        showSheetMessage();
    }

    public static SheetObjectType callGetViewType(SheetToGoActivity activity) {
        return activity.getViewType();
    }

    private void showSheetMessage() {
        // Title and body both come from the controller for its current sheet.
        String sheetname = controller.getSheetName(controller.getCurrentSheet());
        String message = controller.getSheetInfo(controller.getCurrentSheet());
        new MessageDialog(this, sheetname, message).show();
    }

    /**
     * Lists the charts of the active sheet, naming untitled ones by position.
     */
    private void showChartList() {
        Vector charts = controller.getDrawingObjects(controller.getCurrentSheet());
        // A null or empty drawing list opens nothing.
        if (charts != null && charts.size() > 0) {
            Vector<NamedItem> items = new Vector<NamedItem>();
            int count = charts != null ? charts.size() : 0;
            for (int i = 0; i < count; i++) {
                String title = ((ModuleParser) charts.elementAt(i)).getName();
                if (title == null || title.length() == 0) {
                    // Untitled charts are named by their 1-based position; the third chart gets
                    // the R.string.STR_MENU_CHART string followed by "3".
                    title = resources.getString(R.string.STR_MENU_CHART) + Integer.toString(i + 1);
                }
                // Each NamedItem carries its position i in the drawing list; the list opens with
                // the first row preselected.
                items.add(new NamedItem(this, title, i));
            }
            if (items.size() != 0) {
                ListDialogFactory.showList(this, null, items.toArray(new NamedItem[0]), 0, 3, new CellSelectListener(this));
            }
        }
    }

    private void applyZoomMode4() {
        // Set from the chart fit-width item; fit-screen sets 3 and actual size sets 5.
        chartViewer.setZoomMode(4);
    }

    private void applyZoomMode3() {
        chartViewer.setZoomMode(3);
    }

    private void applyZoomMode5() {
        chartViewer.setZoomMode(5);
    }

    private SheetObjectType getViewType() {
        SheetObjectType viewType = SheetObjectType.UNDEFINED;
        // A dialog sheet counts as a chart whatever the chart index; otherwise a chart index of
        // zero or more means a chart shown over the sheet. Every branch assigns, so UNDEFINED is
        // never returned.
        if (controller.isDialogSheet(activeSheetIndex)) {
            viewType = SheetObjectType.CHART;
        } else if (activeChartIndex >= 0) {
            viewType = SheetObjectType.CHART_IN_SHEET;
        } else {
            viewType = SheetObjectType.SHEET;
        }
        return viewType;
    }

    private void scheduleDeferredUpdate() {
        // Reached from the edit-cell item; FocusCellInputTask is posted to the sheet field's queue
        // to run 100 ms later rather than inside the menu callback.
        FocusCellInputTask task = new FocusCellInputTask(this);
        sheetField.postDelayed(task, 100L);
    }

    private void runActionY() {
        // Copy, cut and paste run the controller step first, then leave selection mode, then
        // redraw.
        controller.markStart();
        clearSelection();
        onStartDocument();
    }

    private void runActionZ() {
        controller.moveCells();
        clearSelection();
        onStartDocument();
    }

    private void runActionAa() {
        controller.pasteToSelection();
        clearSelection();
        onStartDocument();
    }

    final void runActionAh() {
        // refreshTabs reselects the controller's current sheet without a chart and rebuilds each
        // tab from the controller's names, so the tabs match the workbook after undo; runActionAi
        // does the same after redo.
        controller.undo();
        refreshTabs();
        onStartDocument();
    }

    final void runActionAi() {
        controller.redo();
        refreshTabs();
        onStartDocument();
    }

    private void tryShowWarningPrompt() {
        // Flag 1073741824 decides whether the prompt runs; without it SheetResourceManager shows
        // dialog 19. tryInsertSymbol tests the same flag and shows the same dialog.
        if (controller.isFlagSet(1073741824)) {
            showWarningPrompt();
        } else {
            SheetResourceManager.getInstance().showDialog(19);
        }
    }

    private void checkSearch() {
        // Flag 6 gates selection mode; without it dialog 0 is shown.
        if (controller.isFlagSet(6)) {
            startSelectionMode();
        } else {
            SheetResourceManager.getInstance().showDialog(0);
        }
    }

    /**
     * Clears the selection and refreshes the display.
     */
    private void resetAndRefresh() {
        // Unlike clearSelection alone, this also clears the controller's selection and redraws;
        // the public resetSelection runs the same three steps.
        clearSelection();
        controller.clearSelection();
        onStartDocument();
    }

    private void tryInsertSymbol() {
        if (controller.isFlagSet(1073741824)) {
            startInsertFunction(true);
        } else {
            SheetResourceManager.getInstance().showDialog(19);
        }
    }

    public static String getStatusText(SheetToGoActivity activity) {
        return activity.statusText;
    }

    /**
     * Processes the result from the insert function activity.
     */
    private void handleInsertResult(Intent data) {
        // A symbol request moves focus to the cell field and empties it before anything is
        // inserted.
        if (data.getBooleanExtra(InsertFunctionActivity.EXTRA_SYMBOL, false)) {
            focusCellInput();
            setCellText(EMPTY_TEXT);
        }
        int nameId = data.getIntExtra(InsertFunctionActivity.EXTRA_FUNCTION_ID, -1);
        // An id of -1 means nothing was picked, so nothing is inserted.
        if (nameId != -1) {
            // Some common functions have their own text; otherwise use the picked one.
            String formula;
            // For ids 0 and 4 to 7 the controller's text is kept when it is not null and does not
            // end in "()"; otherwise control falls through to the default and takes the text the
            // picker returned. "SUM(A1:A3)" is kept, "SUM()" is replaced.
            switch (nameId) {
                case 0:
                case 4:
                case 5:
                case 6:
                case 7:
                    formula = controller.getCellText(nameId);
                    if (formula != null && !formula.endsWith("()")) {
                        break;
                    }
                default:
                    formula = data.getStringExtra(InsertFunctionActivity.EXTRA_FUNCTION_TEXT);
                    break;
            }

            // Prepend the formula with an Equals sign if needed.
            String text = cellField.getCount() == 0 ? "=" + formula : formula;
            // An empty cell field gets "=" in front, so "SUM(A1:A3)" goes in as "=SUM(A1:A3)"; a
            // field that already has text gets the formula alone.
            cellField.insertText(text);
        }
    }

    public static void enableMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    /**
     * Forwards to setEditing, which focuses the cell field, ends the controller's drag with the
     * given flag and leaves selection mode.
     */
    public static void access$6800(SheetToGoActivity activity, boolean editMode) {
        activity.setEditing(editMode);
    }

    private void setFocusMode(boolean sheetFocusable) {
        // Unlike focusSheetField it runs even when the sheet already has focus and does not
        // refresh the menu; the argument decides whether the sheet may take focus at all.
        // showOptionsPanel passes false and onStartCompleted passes true.
        cellField.setFilterEnabled(false);
        sheetField.setFocusable(sheetFocusable);
        sheetField.setFocusableInTouchMode(sheetFocusable);
        cellField.setSingleLine(true);
        cellField.setMaxLines(1);
        cellField.setFocusable(false);
        cellField.setFocusableInTouchMode(false);
        sheetField.requestFocus();
        cellField.setFilterEnabled(true);
    }

    private void applyFlags(boolean shift, boolean alt) {
    }

    /**
     * Shows the main function picker list.
     */
    private void showFunctionPicker() {
        // Opened by the preferences item with the app settings and the controller.
        new FunctionPickerDialog(this, DocsToGoApp.getSettings(), controller).show();
    }

    private void showInputDialog() {
        new InputDialog(this, resources.getString(R.string.STR_GO_TO_CELL), null, 10, 16, new InputCommitListener(this)).show();
    }

    private void showWarningPrompt() {
        // runWhenReady is handed the prompt string and a ShowMessageTask for this activity.
        runWhenReady(resources.getString(R.string.STR_USER_INFO_PROMPT), new ShowMessageTask(this));
    }

    private void tryToggle() {
        // Exceptions from committing go to handleThrowable rather than up to
        // onOptionsItemSelected, whose catch would only print them.
        try {
            handleEdit();
        } catch (Throwable e) {
            handleThrowable(e);
        }
    }

    private void commitEdit() {
        commitAndFocus();
    }

    private void openFunctionList() {
        startInsertFunction(false);
    }

    private void resetInputSelection() {
        resetCellAndFocus();
    }

    private void showOperatorPicker() {
        showOperatorList();
    }

    /**
     * Shows a menu of operators, preselecting one that fits the character before the caret.
     */
    private void showOperatorList() {
        String[] options = { "()", "+", "-", "*", "/", "=", "<", ">", "<=",
                ">=", "<>", "\"", "&", "%", "^" };
        // When the list separator is ';', ArrayUtils.append adds ';' to the choices.
        if (LocaleFormatTables.listSeparator == ';') {
            options = (String[]) ArrayUtils.append(options, ";", true);
        }
        char lastChar = cellField.getCharBeforeCursor();
        // In the fifteen-entry list: with no character before the caret index 7, ">", is
        // preselected; after '&' index 14, "^"; after a digit or ')' index 2, "-"; after any other
        // character index 0, "()".
        int defIndex = 7;
        if (lastChar != '\0') {
            if (lastChar == '"') {
                defIndex = 15;
            } else if (lastChar == '&') {
                defIndex = 14;
            } else if (lastChar >= '0' && lastChar <= '9' || lastChar == ')') {
                defIndex = 2;
            } else {
                defIndex = 0;
            }
        }

        ListDialogFactory.showStringList(this, null,
            options, defIndex,
            3, new FormulaInsertListener(this, options));
    }

    private void enableSearchMode() {
        try {
            // Outside state 102 nothing happens. In it, setEditing(true) returns focus to the cell
            // field and ends the drag with true; disableSearchMode ends it with false and has no
            // catch of its own.
            if (controller.getState() == 102) {
                setEditing(true);
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
    }

    private void disableSearchMode() {
        if (controller.getState() == 102) {
            setEditing(false);
        }
    }

    private void runMenuG() {
        // Same controller call as runActionG, but it ends selection mode instead of redrawing;
        // runMenuH does the same for runActionH's call.
        controller.ensureCellVisible();
        clearSelection();
    }

    private void runMenuH() {
        controller.refreshIfSelected();
        clearSelection();
    }

    public static FadeOutTask getFadeTask(SheetToGoActivity activity) {
        return activity.fadeTask;
    }

    public static void toggleMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    private void setCellText(String text) {
        cellField.setText(text);
    }

    private void setEditing(boolean isEditMode) {
        // Focus moves first, then the drag ends, then selection mode ends; handlePostAction uses
        // the false form to end a pick before the inherited handling.
        focusCellInput();
        controller.finishDrag(isEditMode);
        clearSelection();
    }

    public static Timer getTimer(SheetToGoActivity activity) {
        return activity.timer;
    }

    public static void updateMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    /**
     * Starts the insert function activity.
     */
    private void startInsertFunction(boolean symbol) {
        // Request code 256 is the one onActivityResult routes to handleInsertResult, which reads
        // the symbol extra back from the returned intent to decide whether the cell is cleared.
        Intent intent = new Intent(this, InsertFunctionActivity.class);
        intent.putExtra(InsertFunctionActivity.EXTRA_SYMBOL, symbol);
        startActivityForResult(intent, 256);
    }

    public static ImageView getTapButton(SheetToGoActivity activity) {
        return activity.tapButton;
    }

    public static void applyMenuItemState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void callFocusSheetField(SheetToGoActivity activity) {
        activity.focusSheetField();
    }

    public static void markMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static MenuManager getMenuManager(SheetToGoActivity activity) {
        return activity.menuManager;
    }

    public static void refreshMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    private boolean isVisibleSheet(int idx) {
        return controller.isSheetVisible(idx);
    }

    /**
     * Gets the title of the sheet at the given index, marking chart sheets
     * when chart sheets are not available.
     */
    private String getSheetLabel(int index) {
        String title = controller.getSheetName(index);
        // Only chart sheets that FeatureGate does not allow for this document type are marked. A
        // chart sheet named "Q1" becomes "* Q1 (" + the upper-cased R.string.STR_MENU_CHART string + ")".
        if (controller.isDialogSheet(index)
            && !FeatureGate.isAllowed(getDocumentType(), FeatureGate.FEATURE_505_ALT)) {
            title = "" + "* " + title;
            title += " (" + resources.getString(R.string.STR_MENU_CHART).toUpperCase() + ")";
        }
        return title;
    }

    /**
     * Returns the inherited documentPath field.
     */
    public static String getCurrentFileName(SheetToGoActivity activity) {
        return activity.documentPath;
    }

    public static void adjustMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void changeMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void configureMenuItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void setItemEnabled(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void setItemState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void enableItem(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static TabLayout getTabLayout(SheetToGoActivity activity) {
        return activity.tabLayout;
    }

    public static void updateItemState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void applyItemState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void setOptionEnabled(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void enableOption(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void updateOptionState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void setEntryEnabled(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void enableEntry(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void updateEntryState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static void applyEntryState(SheetToGoActivity activity, Menu menu, int id, boolean enabled) {
        activity.setMenuItemEnabled(menu, id, enabled);
    }

    public static String getSpaceText() {
        return SPACE_TEXT;
    }

    public static int getScaleBase() {
        return SCALE_BASE;
    }

    public static String getEmptyText() {
        return EMPTY_TEXT;
    }

    /**
     * Picks the file extension from the file's signature.
     */
    @Override
    protected String resolveExtension(String name) {
        // Starts from the xls extension, which is also the result when neither signature test
        // matches.
        String newExt = FileTypes.EXT_XLS;
        // Only the first 128 bytes of the file are read for the signature tests.
        DataBuffer signature = FileUtils.readBytes(name, 128);
        if (isOfficeSignature(signature)) {
            int type = FormatUtil.getFormatType(name);
            // Format types 1 and 2 give xlsx; every other type keeps xls.
            newExt = type != 2 && type != 1 ? FileTypes.EXT_XLS : FileTypes.EXT_XLSX;
        } else if (isZipStream(signature)) {
            newExt = FileTypes.EXT_XLSX;
        }
        return DOT + newExt;
    }

    /**
     * Called when the screen layout is attached: the paint and margin of the accept and cancel
     * glyphs.
     */
    void initScreenLayout() {
        // FILTER_BITMAP_FLAG turns on bitmap filtering, so the glyph bitmaps are smoothed when
        // drawn scaled.
        glyphPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // 8 dp in pixels, truncated by the cast: density 1.5 gives 12, density 2.0 gives 16.
        glyphMargin = (int) (8 * resources.getDisplayMetrics().density);
    }

    /**
     * Touch reaches the sheet and the chart only while a document is open, not while it opens or
     * saves.
     */
    public boolean isTouchEnabled() {
        return isNotLoaded();
    }

    /**
     * The sheet button lists the sheet's charts; the tap button shows what a limited workbook
     * locks.
     */
    private void handleViewClick(View view) {
        // Views are matched by identity against the two buttons set up in initViews; any other
        // view is ignored.
        if (view == sheetButton) {
            showChartList();
        } else if (view == tapButton) {
            setPlaybackActive();
        }
    }

    /**
     * Sets up rendering once the sheet view has its size.
     */
    protected void initRenderer() {

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The font size handed to the controller is the default typeface's line height over 12:
        // with top -30 and bottom 8 it is 38 / 12, about 3.17.
        float top = -metrics.top;
        float fontSize = (metrics.bottom + top) / 12.0F;
        // The canvas takes the sheet field's current size, so this runs only after layout has
        // given the field its width and height.
        documentView = new AndroidCanvas(sheetField.getWidth(), sheetField.getHeight());
        // The zoom stored for this document type is applied as the view is attached.
        controller.attachView(documentView,
                DocsToGoApp.getSettings().getZoom(getDocumentType()), fontSize,
                true);
        bitrate = controller.getCursorPosition();
        sheetField.initialize(controller, documentView, this);
        // From here on loadPath loads at once instead of storing the path in pendingDocPath.
        rendered = true;

        /** Initialize the key listener on the document view. */
        configWatcher = new MenuKeyListener(this);
        sheetField.setOnKeyListener(configWatcher);

        // A path that arrived before rendering is loaded now, once, through the inherited
        // loadPath, and then cleared.
        if (pendingDocPath != null) {
            super.loadPath(pendingDocPath);
            pendingDocPath = null;
        }
    }

    /**
     * Steps the zoom one level in or out.
     */
    @Override
    public void onZoomButton(int index) {
        // isFeatureEnabled refuses a step past either end, so the index below stays inside the
        // level array.
        if (isFeatureEnabled(index)) {
            int[] zoomFactors = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
            int zoom = indexOfValue(DocsToGoApp.getSettings().getZoomLevels(getDocumentType()), controller.getZoom());
            // Index 2 steps to the next level and any other value to the previous one. With levels
            // {500, 1000, 2000} and the zoom at 1000, index 2 picks 2000 and the field's scale
            // becomes 2.0F.
            if (index == 2) {
                zoom++;
            } else {
                zoom--;
            }
            int newZoom = zoomFactors[zoom];
            // The new level is saved for this document type, then the field's scale and the
            // controller change, then the view redraws.
            DocsToGoApp.getSettings().setZoom(newZoom, getDocumentType());
            SheetToGoActivity$SheetToGoField.getZoom(sheetField).setScale((float) newZoom / SCALE_BASE);
            controller.setZoom(newZoom);
            onStartDocument();
        }
    }

    /**
     * Shows a chart of the given sheet.
     */
    public void showChart(int sheet, int chartIndex) {
        // A chart index of -1 opens the first drawing object, but selectSheet still receives -1,
        // so only a dialog sheet then shows as a chart.
        ModuleParser chart = (ModuleParser) controller.getDrawingObjects(sheet).elementAt(chartIndex == -1 ? 0 : chartIndex);
        // A model without data ranges only shows the unsupported message; the view and the
        // selected sheet stay as they were.
        if (chart.getModel().dataRanges == null) {
            DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_CHART_NOT_SUPPORTED), (Callback2) null);
        } else {
            Vector data = controller.getChartData(sheet);
            controller.loadSheetData(chart.getModel());

            // The chart view is looked up on first use and kept for later calls.
            if (chartViewer == null) {
                chartViewer = (ChartViewerImageView) findViewById(R.id.stg_chart);
            }
            chartViewer.initialize(this, chart, data);
            selectSheet(sheet, chartIndex);
        }
    }

    /**
     * Handles events issued by the controller.
     */
    @Override
    public void onValue(int type, Sized value) {
        // Types 1 and 3 end selection mode, 4 carries a FloatValue progress fraction and 5 a
        // StatusEvent; other types are ignored. The value has to be of the class its type expects,
        // or the cast throws.
        switch (type) {
            case 1:
            case 3:
                clearSelection();
                break;
            case 4:
                updateProgress(((FloatValue) value).value);
                break;
            case 5:
                scheduleStatus((StatusEvent) value);
                break;
            default:
                break;
        }
    }

    /**
     * The zoom controls are added to the sheet frame, the switcher child that holds the sheet.
     */
    @Override
    protected void attachZoom(ZoomControls zoomControl, RelativeLayout.LayoutParams params) {
        ((RelativeLayout) findViewById(R.id.stg_sheet_frame)).addView(zoomControl, params);
    }

    @Override
    protected void handlePostAction(PostActionType action, Intent intent) {
        // A pick in state 102 is ended with setEditing(false) before anything else.
        if (controller != null && controller.getState() == 102) {
            setEditing(false);
        }
        // Except when an intent is being launched, the tap button and coordinate field are hidden
        // before the inherited handling runs.
        if (action != PostActionType.eLaunchIntent && tapButton != null) {
            if (tapButton != null) {
                tapButton.setVisibility(View.GONE);
            }
            if (coordinateField != null) {
                coordinateField.setVisibility(View.GONE);
            }
        }
        super.handlePostAction(action, intent);
    }

    @Override
    public void onError(Throwable error) {
        // SheetLoadedRunnable is posted to the UI thread with the error, then the inherited
        // handling runs on the calling thread.
        runOnUiThread(new SheetLoadedRunnable(this, error));
        super.onError(error);
    }

    /**
     * Resizes the controller to the sheet view and redraws.
     */
    protected void openBrowser(boolean create) {
        // Nothing happens while either dimension is zero; otherwise the controller gets the new
        // size, any chart view drops its cached render, and both redraw.
        if (sheetField.getWidth() != 0 && sheetField.getHeight() != 0) {
            if (controller != null) {
                controller.setViewSize(sheetField.getWidth(), sheetField.getHeight());
            }
            if (chartViewer != null) {
                chartViewer.invalidateRender();

            }
            onStartDocument();
        }
    }

    @Override
    public boolean onUpdate(int docId, float progress) {
        // Marks loading and picks the text by docId: 0 gives the general calculation text, which
        // equals defaultTitle and so makes completion post DeferredRefreshTask; any other id gives
        // the recalculation text. Always returns false.
        loading = true;
        if (docId == 0) {
            statusText = resources.getString(R.string.STR_WAIT_GEN_CALC);
        } else {
            statusText = resources.getString(R.string.STR_WAIT_RECALC);
        }

        updateProgress(progress);
        return false;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return SheetToGoActivity$SheetToGoField.access$4100(sheetField, keyCode, event);
    }

    @Override
    public synchronized void onError2(Throwable error) {
        // Synchronized on the activity, so errors are handled one at a time. A
        // CircularRefException ends the loading state under statusLock and posts
        // ActivityStartupTask; any other error posts ErrorReportTask.
        if (error instanceof CircularRefException) {
            synchronized (statusLock) {
                loading = false;
                statusText = null;
            }
            runOnUiThread(new ActivityStartupTask(this));
        } else {
            runOnUiThread(new ErrorReportTask(this, error));
        }
    }

    /**
     * Creates the views and the controller.
     */
    @Override
    protected void initViews() {
        // Assigned first, because defaultTitle, initFormatNames and every other string lookup
        // below read it.
        resources = getResources();
        setContentView(R.layout.stg_screen);

        // The general calculation text that updateProgress compares statusText with to decide on
        // DeferredRefreshTask.
        defaultTitle = resources.getString(R.string.STR_WAIT_GEN_CALC);
        BinaryEngine.setEnabled(false);
        listeners = new ListenerRegistry();

        /** Initialize the sheet and cell controls. */
        sheetField = (SheetToGoActivity$SheetToGoField) findViewById(R.id.stg_sheet);
        cellField = (SheetToGoActivity$ActiveCellField) findViewById(R.id.stg_cell);
        coordinateField = (SheetToGoActivity$CoordinateField) findViewById(R.id.stg_coordinate);
        // The fields are found before the controller is built around the cell field, and
        // cellField.setup then receives the controller, so these steps cannot be reordered.
        controller = new PlaybackController(listeners, this, this, cellField);
        // Starts in view mode 1, the mode the show-values item selects.
        controller.setViewMode(1);
        cellField.setup(controller, coordinateField, this);
        coordinateField.attach(cellField);

        sheetButton = (ImageView) findViewById(R.id.stg_sheet_button);
        sheetButton.setOnClickListener(clickListener);
        tapButton = (ImageView) findViewById(R.id.stg_tap_button);
        tapButton.setOnClickListener(tapListener);

        // The timer must exist before any fade or selection task is scheduled.
        timer = new Timer();
        // The BuiltinFormatTable defaults are set before initFormatNames fills the locale tables.
        BuiltinFormatTable.defaultLcid = LocaleIds.getDefaultLcid();
        BuiltinFormatTable.compactMode = LocaleIds.isRightToLeft();
        initFormatNames();
        searchOptions = new SearchOptionsDialog(this, controller);
        overlayView = findViewById(R.id.stg_find_bar);
        // -1 is opaque white as an ARGB int.
        overlayView.setBackgroundColor(-1);
        overlayView.setVisibility(View.GONE);

        SheetToGoActivity$ScreenLayout layout = (SheetToGoActivity$ScreenLayout) findViewById(R.id.main_view);
        layout.attachActivity(this);
        // Pending action 1 is set here; showOptionsPanel and onStartCompleted keep it and only
        // replace other values with 3.
        layout.setPendingAction(1);

        SheetToGoActivity$STGHorizontalScrollView flingHelper = (SheetToGoActivity$STGHorizontalScrollView) findViewById(R.id.stg_tab_scroller);
        flingHelper.setVerticalScrollBarEnabled(false);
        flingHelper.setHorizontalScrollBarEnabled(false);
        flingHelper.setHorizontalFadingEdgeEnabled(true);
        flingHelper.setup(controller, this);

        tabLayout = (TabLayout) findViewById(R.id.stg_tabs);
        // The tab layout gets the flinger of the sheet field found above.
        tabLayout.init(controller, SheetToGoActivity$SheetToGoField.getFlinger(sheetField), this);

    }

    /**
     * Shows the given sheet, or one of its charts when the chart index is not negative.
     */
    public void selectSheet(int sheet, int chartIndex) {
        // The indexes are stored first, because each getViewType call below reads them.
        activeSheetIndex = sheet;
        activeChartIndex = chartIndex;
        // The switcher flips only when the shown child does not fit the new view type. The child
        // with id R.id.stg_sheet_frame holds the sheet, and the other child holds charts. One showNext
        // reaches the other child only while the switcher has two children.
        ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.stg_switcher);
        View currentView = switcher.getCurrentView();
        if (getViewType() == SheetObjectType.SHEET && currentView.getId() != R.id.stg_sheet_frame
                || getViewType() != SheetObjectType.SHEET && currentView.getId() == R.id.stg_sheet_frame) {
            switcher.showNext();
        }
        // The sheet button shows only on a sheet grid with at least one drawing object, the same
        // test onPrepareOptionsMenu uses for the charts item.
        if (getViewType() == SheetObjectType.SHEET && controller.getDrawingObjects(activeSheetIndex).size() > 0) {
            sheetButton.setVisibility(View.VISIBLE);
        } else {
            sheetButton.setVisibility(View.GONE);
        }
        // updateMenu runs last, so it sees the new view type.
        menuManager.updateMenu();
    }

    @Override
    public void loadPath(String path) {
        // Before initRenderer the path is only stored, and a second early call replaces the first.
        if (rendered) {
            super.loadPath(path);
        } else {
            this.pendingDocPath = path;
        }
    }

    /**
     * Checks whether the zoom can still go in the given direction.
     */
    @Override
    protected boolean isFeatureEnabled(int id) {
        int[] zoomFactors = DocsToGoApp.getSettings().getZoomLevels(getDocumentType());
        // Id 1 is refused at the first level and id 2 at the last; any other id is allowed. With
        // three levels and the zoom at index 2, id 2 gives false and id 1 gives true.
        int zoom = indexOfValue(DocsToGoApp.getSettings().getZoomLevels(getDocumentType()), controller.getZoom());
        return (id != 1 || zoom != 0) && (id != 2 || zoom != zoomFactors.length - 1);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return SheetToGoActivity$SheetToGoField.access$4200(sheetField, keyCode, event);
    }

    /**
     * Cancels any pending task and clears references.
     */
    @Override
    protected void releaseResources() {
        // Both timers are cancelled and set to null, so no fade, selection or status task runs
        // afterwards, and startFadeOutTask and startSelectionMode need the timer that no longer
        // exists.
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (cellField != null) {
            // The cell field text is emptied last, when the field exists.
            cellField.setText("");
        }
    }

    protected void showAbout() {
        // Resizes the controller to the sheet field's current size when a controller exists, then
        // redraws.
        if (controller != null) {
            controller.setViewSize(sheetField.getWidth(), sheetField.getHeight());
        }
        onStartDocument();
    }

    @Override
    protected void setupContent() {
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected String getDocumentName() {
        return resources.getString(R.string.STR_SHEETTOGO);
    }

    @Override
    protected String[] getSupportedTypes() {
        return FileTypes.getToGoExtensions(APP_SHEET);
    }

    @Override
    protected Bitmap getPlaceholderBitmap() {
        // Decoded from the icon drawable on every call.
        return BitmapFactory.decodeResource(resources, R.drawable.stg_icon);
    }

    @Override
    public int getDocumentType() {
        // 1 keys the zoom levels, the zoom setting and the FeatureGate checks for this activity.
        // The same value is passed literally to AppStorageDirs in getCurrentPath.
        return 1;
    }

    @Override
    protected String getCurrentPath() {
        // The change log file name is appended to the default storage path for document type 1.
        return AppStorageDirs.getDefaultPath(1) + "STGChangeLog.dvz";
    }

    /**
     * Release system resources
     */
    @Override
    protected void onCleanup() {
        // The controller exists only after initViews, hence the check; System.gc only asks the
        // runtime to collect.
        if (controller != null) {
            controller.dispose();
        }
        System.gc();
    }

    @Override
    public DocumentController getDocumentController() {
        return controller;
    }

    /**
     * Redraws the sheet and the chart.
     */
    @Override
    public void onStartDocument() {
        // invalidate only schedules a redraw: the sheet field every time, the chart view once
        // showChart has created it.
        sheetField.invalidate();
        if (chartViewer != null) {
            chartViewer.invalidate();
        }
    }

    @Override
    public void showPermissionPrompt() {
        // In read-only mode the tap button and coordinate field are hidden before the inherited
        // prompt.
        if (readOnlyMode) {
            if (tapButton != null) {
                tapButton.setVisibility(View.GONE);
            }
            if (coordinateField != null) {
                coordinateField.setVisibility(View.GONE);
            }
        }
        super.showPermissionPrompt();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request 256 is the insert-function activity, and a result other than RESULT_OK
            // inserts nothing. Any exception, including one from the inherited handler, is printed
            // and not rethrown.
            if (requestCode == 256) {
                if (resultCode == RESULT_OK) {
                    handleInsertResult(data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Hide the soft keyboard when the orientation changes.
        if (getResources().getConfiguration().orientation != configuration.orientation && cellField != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cellField.getWindowToken(), 0);
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // A failure in the inherited onCreate is printed and not rethrown.
            super.onCreate(bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu is handed to the manager before updateMenu so the update acts on this menu;
            // exceptions are printed and the inherited result is still returned.
            MenuManager.setMenu(menuManager, menu);
            menuManager.updateMenu();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the search panel or leaves a chart shown in the sheet.
        boolean handled = true;
        // Returns true when Back was used here; any other key, or Back with nothing to close, goes
        // to the inherited handler.
        if (keyCode == 4) {
            if (searchOptions.isRunning()) {
                onStartCompleted();
            } else if (getViewType() == SheetObjectType.CHART_IN_SHEET) {
                selectSheet(activeSheetIndex, -1);
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return !handled ? super.onKeyDown(keyCode, event) : handled;
    }

    /**
     * Perform the menu item action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        try {
            // Items in the inherited menu list are checked with FeatureGate for document type 1; a
            // refused item opens the dialog through DialogLauncher and returns true without
            // running.
            if (isInMenuList(item.getItemId())) {
                int feature = FeatureGate.resolveTarget(item.getItemId());
                if (!FeatureGate.isAllowed(getDocumentType(), feature)) {
                    DialogLauncher.showDialog(this, navigator);
                    return handled;
                }
            }

            // Several ids share an action; R.id.stg_zoom, R.id.stg_edit_zoom and R.id.stg_chart_zoom all open the zoom
            // menu.
            switch (item.getItemId()) {
                case R.id.stg_selection_mode:
                    checkSearch();
                    break;
                case R.id.stg_cancel_selection:
                    resetAndRefresh();
                    break;
                case R.id.stg_copy:
                    runActionY();
                    break;
                case R.id.stg_cut:
                    runActionZ();
                    break;
                case R.id.stg_paste:
                    runActionAa();
                    break;
                case R.id.stg_undo:
                    runActionAh();
                    break;
                case R.id.stg_redo:
                    runActionAi();
                    break;
                case R.id.stg_zoom:
                    showZoomMenu();
                    break;
                case R.id.stg_find:
                    showOptionsPanel();
                    break;
                case R.id.stg_preferences:
                    showFunctionPicker();
                    break;
                case R.id.stg_file_info:
                    showDocumentInfo();
                    break;
                case R.id.stg_commit:
                    tryToggle();
                    break;
                case R.id.stg_cancel_edit:
                    commitEdit();
                    break;
                case R.id.stg_insert_function:
                    openFunctionList();
                    break;
                case R.id.stg_cell_reference:
                    resetInputSelection();
                    break;
                case R.id.stg_operators:
                    showOperatorPicker();
                    break;
                case R.id.stg_choose_selection:
                    enableSearchMode();
                    break;
                case R.id.stg_cancel_pick:
                    disableSearchMode();
                    break;
                case R.id.stg_pick_row:
                    runMenuG();
                    break;
                case R.id.stg_pick_column:
                    runMenuH();
                    break;
                case R.id.stg_edit_zoom:
                    showZoomMenu();
                    break;
                case R.id.stg_go:
                    showTextChoice();
                    break;
                case R.id.stg_worksheets:
                    showSheetPicker();
                    break;
                case R.id.stg_chart_actual_size:
                    applyZoomMode5();
                    break;
                case R.id.stg_chart_fit_screen:
                    applyZoomMode3();
                    break;
                case R.id.stg_chart_fit_width:
                    applyZoomMode4();
                    break;
                case R.id.stg_chart_zoom:
                    showZoomMenu();
                    break;
                case R.id.stg_edit_cell:
                    scheduleDeferredUpdate();
                    break;
                case R.id.stg_chart_go:
                    showTextChoice();
                    break;
                case R.id.stg_chart_worksheets:
                    showSheetPicker();
                    break;
                case R.id.stg_show_formulas:
                    runActionE();
                    break;
                case R.id.stg_show_values:
                    runActionF();
                    break;
                case R.id.stg_sheet_info:
                    showSheetInfo();
                    break;
                case R.id.stg_comment:
                    tryShowWarningPrompt();
                    break;
                case R.id.stg_charts:
                    showChartList();
                    break;
                case R.id.stg_format_number:
                    showCellFormatDialog();
                    break;
                case R.id.stg_format_cell:
                    showFindDialog();
                    break;
                case R.id.stg_format_sheet:
                    showProtectDialog();
                    break;
                case R.id.stg_sort:
                    showFormatDialog();
                    break;
                case R.id.stg_function:
                    tryInsertSymbol();
                    break;
                case R.id.stg_insert_rows:
                    checkWindowSetting();
                    break;
                case R.id.stg_insert_columns:
                    checkNavSetting();
                    break;
                case R.id.stg_new_sheet:
                    openNewSheet();
                    break;
                case R.id.stg_autosum:
                    insertFormula();
                    break;
                case R.id.stg_insert_comment:
                    tryShowWarningPrompt();
                    break;
                case R.id.stg_delete_rows:
                    checkFreezeRows();
                    break;
                case R.id.stg_delete_columns:
                    checkFreezeCols();
                    break;
                case R.id.stg_show_sheet:
                    selectCurrentSheet();
                    break;
                case R.id.stg_recalculate:
                    refreshIfNeeded();
                    break;
                case R.id.stg_select_row:
                    runActionG();
                    break;
                case R.id.stg_row_height:
                    runActionN();
                    break;
                case R.id.stg_hide_row:
                    runActionJ();
                    break;
                case R.id.stg_unhide_row:
                    runActionK();
                    break;
                case R.id.stg_select_column:
                    runActionH();
                    break;
                case R.id.stg_column_width:
                    runActionP();
                    break;
                case R.id.stg_autofit:
                    runActionI();
                    break;
                case R.id.stg_hide_column:
                    runActionL();
                    break;
                case R.id.stg_unhide_column:
                    runActionM();
                    break;
                case R.id.stg_flags_none:
                    applyFlags(false, false);
                    break;
                case R.id.stg_flags_shift:
                    applyFlags(true, false);
                    break;
                case R.id.stg_flags_alt:
                    applyFlags(false, true);
                    break;
                case R.id.stg_flags_shift_alt:
                    applyFlags(true, true);
                    break;
                default:
                    // Unknown ids go to the inherited handler, whose result is returned; a thrown
                    // exception is printed and leaves handled as it was.
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * Updates menu items on display.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        // While isNotLoaded is false this returns false, so the menu is not shown; while it is
        // true, errors in the updates are printed and the inherited result is returned.
        if (isNotLoaded()) {
            try {
                setMenuItemVisible(menu, R.id.stg_toggle_keyboard, isHardwareKeyboardHidden());
                if (menuInitialized) {
                    updateMenuTitles(menu);
                }

                // Menu state 0 updates every item below; state 3 skips the undo, redo,
                // recalculate, comment and paste items; other states get only the keyboard item
                // and, when menuInitialized is set, the titles.
                if (MenuManager.getMenuState(menuManager) == 0) {
                    setMenuItemEnabled(menu, R.id.stg_undo, controller.canUndo());
                    setMenuItemEnabled(menu, R.id.stg_redo, controller.canRedo());
                    setMenuItemEnabled(menu, R.id.stg_recalculate, controller.isRecalcNeeded());
                    setMenuItemEnabled(menu, R.id.stg_comment, controller.hasCellComment());
                    setMenuItemEnabled(menu, R.id.stg_paste, !controller.isClipboardEmpty());
                    // Exactly one of R.id.stg_show_formulas (showValues) and R.id.stg_show_values (showFormulas) is
                    // visible.
                    setMenuItemVisible(menu, R.id.stg_show_formulas, !controller.isShowingFormulas());
                    setMenuItemVisible(menu, R.id.stg_show_values, controller.isShowingFormulas());

                    if (ActivationGate.isFeatureAllowed()) {
                        setMenuItemVisible(menu, R.id.menu_register, false);
                    }
                    if (ProductConfig.usesSharpStorage()) {
                        setMenuItemVisible(menu, R.id.menu_help, false);
                    }

                    // Swaps R.id.stg_selection_mode (checkSearch) for R.id.stg_cancel_selection (resetAndRefresh) while
                    // selection mode is active.
                    if (overlayActive) {
                        setMenuItemVisible(menu, R.id.stg_selection_mode, false);
                        setMenuItemVisible(menu, R.id.stg_cancel_selection, true);
                    } else {
                        setMenuItemVisible(menu, R.id.stg_selection_mode, true);
                        setMenuItemVisible(menu, R.id.stg_cancel_selection, false);
                    }

                    // The charts item shows only when the current sheet has drawing objects, the
                    // same test selectSheet uses for the sheet button.
                    Vector<?> v = controller.getDrawingObjects(controller.getCurrentSheet());
                    if (v != null && v.size() > 0) {
                        setMenuItemVisible(menu, R.id.stg_charts, true);
                    } else {
                        setMenuItemVisible(menu, R.id.stg_charts, false);
                    }
                } else if (MenuManager.getMenuState(menuManager) == 3) {
                    setMenuItemVisible(menu, R.id.stg_show_formulas, !controller.isShowingFormulas());
                    setMenuItemVisible(menu, R.id.stg_show_values, controller.isShowingFormulas());

                    if (ActivationGate.isFeatureAllowed()) {
                        setMenuItemVisible(menu, R.id.menu_register, false);
                    }
                    if (ProductConfig.usesSharpStorage()) {
                        setMenuItemVisible(menu, R.id.menu_help, false);
                    }

                    if (overlayActive) {
                        setMenuItemVisible(menu, R.id.stg_selection_mode, false);
                        setMenuItemVisible(menu, R.id.stg_cancel_selection, true);
                    } else {
                        setMenuItemVisible(menu, R.id.stg_selection_mode, true);
                        setMenuItemVisible(menu, R.id.stg_cancel_selection, false);
                    }

                    Vector<?> v = controller.getDrawingObjects(controller.getCurrentSheet());
                    if (v != null && v.size() > 0) {
                        setMenuItemVisible(menu, R.id.stg_charts, true);
                    } else {
                        setMenuItemVisible(menu, R.id.stg_charts, false);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            result = super.onPrepareOptionsMenu(menu);
        }
        return result;
    }

    public void setPlaybackActive() {
        controller.setActive(true);
    }

    /**
     * Enters selection mode and starts the highlight task after a delay.
     */
    public void startSelectionMode() {
        // A second call while selection mode is on does nothing, so one selection task is
        // scheduled at a time; it first runs after one second and then every 100 ms.
        if (!overlayActive) {
            overlayActive = true;
            selectionTask = new FadeOutTask(this, (SheetToGoActivity$ScreenLayout) findViewById(R.id.main_view));
            timer.schedule(selectionTask, 1000L, 100L);
        }
    }

    /**
     * Leaves selection mode and clears the selection rectangles.
     */
    public void clearSelection() {
        // Resetting overlayActive also makes onPrepareOptionsMenu show item R.id.stg_selection_mode again
        // instead of 2131427836.
        overlayActive = false;
        // Needs sheetField, so clearSelection may only run after initViews; both handle rectangles
        // are set empty.
        sheetField.startHandleBounds.set(0, 0, 0, 0);
        sheetField.endHandleBounds.set(0, 0, 0, 0);
    }

    public void resetSelection() {
        // Public counterpart of resetAndRefresh: the activity's selection mode ends, then the
        // controller's selection, then the view redraws.
        clearSelection();
        controller.clearSelection();
        onStartDocument();
    }

    /**
     * Hides the search options panel and returns focus to the sheet.
     */
    @Override
    public void onStartCompleted() {
        // Reverses showOptionsPanel. setFocusMode(true) runs before focusSheetField, so the sheet
        // is focusable again when its focus request is made.
        setFocusMode(true);
        searchOptions.stopTask();
        focusSheetField();
        overlayView.setVisibility(View.GONE);
        SheetToGoActivity$ScreenLayout layout = (SheetToGoActivity$ScreenLayout) findViewById(R.id.main_view);
        if (layout.getPendingAction() != 1) {
            layout.setPendingAction(3);
        }
    }

    @Override
    protected void initDocumentUi() {
        // Fills the inherited menuItemIds with menu item ids and secondaryMenuIds with string ids.
        menuItemIds.add(Integer.valueOf(R.id.menu_edit_external));
        menuItemIds.add(Integer.valueOf(R.id.menu_send));
        menuItemIds.add(Integer.valueOf(R.id.menu_save));
        menuItemIds.add(Integer.valueOf(R.id.menu_save_as));
        menuItemIds.add(Integer.valueOf(R.id.stg_autosum));
        menuItemIds.add(Integer.valueOf(R.id.stg_new_sheet));
        menuItemIds.add(Integer.valueOf(R.id.stg_insert_comment));
        menuItemIds.add(Integer.valueOf(R.id.stg_insert_rows));
        menuItemIds.add(Integer.valueOf(R.id.stg_insert_columns));
        menuItemIds.add(Integer.valueOf(R.id.stg_function));
        menuItemIds.add(Integer.valueOf(R.id.stg_delete_rows));
        menuItemIds.add(Integer.valueOf(R.id.stg_delete_columns));
        menuItemIds.add(Integer.valueOf(R.id.stg_show_sheet));
        menuItemIds.add(Integer.valueOf(R.id.stg_recalculate));
        menuItemIds.add(Integer.valueOf(R.id.stg_edit_cell));
        menuItemIds.add(Integer.valueOf(R.id.stg_copy));
        menuItemIds.add(Integer.valueOf(R.id.stg_cut));
        menuItemIds.add(Integer.valueOf(R.id.stg_paste));
        menuItemIds.add(Integer.valueOf(R.id.stg_undo));
        menuItemIds.add(Integer.valueOf(R.id.stg_redo));
        menuItemIds.add(Integer.valueOf(R.id.stg_row_height));
        menuItemIds.add(Integer.valueOf(R.id.stg_select_row));
        menuItemIds.add(Integer.valueOf(R.id.stg_column_width));
        menuItemIds.add(Integer.valueOf(R.id.stg_select_column));
        menuItemIds.add(Integer.valueOf(R.id.stg_autofit));
        menuItemIds.add(Integer.valueOf(R.id.stg_format_number));
        menuItemIds.add(Integer.valueOf(R.id.stg_format_sheet));
        menuItemIds.add(Integer.valueOf(R.id.stg_format_cell));
        menuItemIds.add(Integer.valueOf(R.id.stg_sort));
        menuItemIds.add(Integer.valueOf(R.id.stg_comment));
        menuItemIds.add(Integer.valueOf(R.id.stg_find));
        menuItemIds.add(Integer.valueOf(R.id.stg_zoom));
        menuItemIds.add(Integer.valueOf(R.id.stg_chart_go));
        menuItemIds.add(Integer.valueOf(R.id.stg_show_formulas));
        menuItemIds.add(Integer.valueOf(R.id.stg_show_values));
        menuItemIds.add(Integer.valueOf(R.id.stg_charts));

        secondaryMenuIds.add(Integer.valueOf(R.string.STR_TOGGLE_KEYBOARD));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_COPY));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_CUT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_PASTE));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_EDIT_CELL));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_COPY_COLUMN));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_COPY_ROW));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_CUT_COLUMN));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_CUT_ROW));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_DELETE_COLUMN));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_DELETE_ROW));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_FORMAT_CELL));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_FORMAT_NUMBER));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_ROW_HEIGHT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_COLUMN_WIDTH));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_AUTOFIT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_DELETE));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_SORT));
        secondaryMenuIds.add(Integer.valueOf(R.string.STR_MENU_ZOOM));
    }

    /**
     * Rebuilds the sheet tabs.
     */
    public void refreshTabs() {
        // selectSheet runs first with no chart, so the view is back on the current sheet's grid
        // before the tabs are cleared.
        selectSheet(controller.getCurrentSheet(), -1);

        tabLayout.clearTabs();
        for (int i = 0; i < controller.getSheetCount(); i++) {
            // Each tab gets its sheet's name, its index and a DeferredSelectTask bound to that
            // index; finishTabs is called once after the last tab.
            tabLayout.addTab(controller.getSheetName(i), i, new DeferredSelectTask(this, i));
        }
        tabLayout.finishTabs();
    }

    String getActiveSheetName() {
        // Names the sheet last given to selectSheet, which is not necessarily the controller's
        // current sheet.
        return controller.getSheetName(activeSheetIndex);
    }
}
