package com.sellazo.docstogo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.common.android.SimpleDialogActivity;
import com.quanetro.dxtg.stg.control.android.InsertFunctionActivity;
import com.quanetro.dxtg.stg.control.android.TabLayout;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MessageDialog;
import unnamed.StoreRegistry;

@RunWith(RobolectricTestRunner.class)
public class SheetScreenTest {
    private File folder;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        StoreRegistry.getInstance().shutdown();
        // The main thread's animation clock outlives a test while the system clock starts again:
        // read it once so that a fling timed from it does not start in the future.
        AnimationUtils.currentAnimationTimeMillis();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private File xls(String name) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        Sheet sheet = book.createSheet("Budget");
        Row head = sheet.createRow(0);
        head.createCell(0).setCellValue("Item");
        head.createCell(1).setCellValue("Cost");
        String[] items = {"Rent", "Food", "Travel"};
        double[] costs = {1200, 350.5, 99};
        for (int i = 0; i < 3; i++) {
            Row row = sheet.createRow(i + 1);
            row.createCell(0).setCellValue(items[i]);
            row.createCell(1).setCellValue(costs[i]);
        }
        Row total = sheet.createRow(4);
        total.createCell(0).setCellValue("Total");
        total.createCell(1).setCellFormula("SUM(B2:B4)");
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("Second sheet");
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        book.write(out);
        out.close();
        return file;
    }

    private static SheetToGoActivity open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SheetToGoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
        SheetToGoActivity activity = Robolectric.buildActivity(SheetToGoActivity.class, intent).setup().get();
        assertEquals(RegistrationUserInfoScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent later = new Intent();
        later.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", true);
        activity.onActivityResult(130, 13, later);
        settle();
        return activity;
    }

    private static void key(View field, int code) {
        field.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        field.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static HSSFWorkbook saved(SheetToGoActivity activity, File file) throws Exception {
        settle();
        activity.getDocumentController().refresh();
        for (int i = 0; i < 20 && activity.controller.getState() == 5; i++) {
            settle();
        }
        return new HSSFWorkbook(new FileInputStream(file));
    }

    @Test
    public void theKeysMoveTheActiveCellAndTheFieldsShowIt() throws Exception {
        SheetToGoActivity activity = open(xls("Budget.xls"));
        assertEquals("A1", activity.coordinateField.getText().toString());
        assertEquals("Item", activity.cellField.getText().toString());
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("B2", activity.coordinateField.getText().toString());
        assertEquals("1200", activity.cellField.getText().toString());
    }

    @Test
    public void aFormulaIsEnteredAndOneWithAMistakeGivesItsMessage() throws Exception {
        File file = xls("Enter.xls");
        SheetToGoActivity activity = open(file);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Without a licence the editing feature is locked: what is typed does not reach the cell.
        activity.sheetField.getEditableText().append("7");
        assertEquals("Cost", activity.cellField.getText().toString());

        assertFalse(activity.controller.setCellText(null, "=SUM(B2:"));
        settle();
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleDialogActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(activity.getString(R.string.STR_INVALID_FORMULA_GENERAL), message.getStringExtra(SimpleDialogActivity.EXTRA_MESSAGE));

        assertTrue(activity.controller.setCellText(null, "=SUM(B2:B4)*2"));
        assertEquals("=SUM(B2:B4)*2", activity.cellField.getText().toString());
        Cell cell = saved(activity, file).getSheetAt(0).getRow(0).getCell(1);
        assertEquals("SUM(B2:B4)*2", cell.getCellFormula());
        assertEquals(3299.0, cell.getNumericCellValue(), 0.001);
    }

    @Test
    public void theMenuGoesToACellAndLocksTheFullVersionCommands() throws Exception {
        SheetToGoActivity activity = open(xls("Menu.xls"));
        // Go to: the first choice asks for the cell.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_go));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_text_view)).setText("B4");
        ask.findViewById(R.id.ok_button).performClick();
        assertEquals("B4", activity.coordinateField.getText().toString());
        assertEquals("99", activity.cellField.getText().toString());

        // Copy is a full-version command: the upgrade dialog comes instead.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_copy));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertTrue(activity.controller.isClipboardEmpty());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_sheet_info));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    @Test
    public void aTabSwitchesTheSheet() throws Exception {
        SheetToGoActivity activity = open(xls("Tabs.xls"));
        TabLayout tabs = SheetToGoActivity.getTabLayout(activity);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(1, activity.controller.getCurrentSheet());
        assertEquals("Second sheet", activity.cellField.getText().toString());
    }

    @Test
    public void theFontPickerMakesTheCellBold() throws Exception {
        File file = xls("Bold.xls");
        SheetToGoActivity activity = open(file);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_DOWN);
        SheetToGoActivity.callShowFindDialog(activity);
        Dialog format = ShadowDialog.getLatestDialog();
        ((CheckBox) format.findViewById(R.id.stg_cell_bold)).setChecked(true);
        format.findViewById(R.id.stg_format_cell_ok).performClick();
        HSSFWorkbook book = saved(activity, file);
        assertTrue(book.getFontAt(book.getSheetAt(0).getRow(1).getCell(0).getCellStyle().getFontIndex()).getBold());
    }

    @Test
    public void theNumberFormatOkAppliesThePercentFormat() throws Exception {
        File file = xls("Percent.xls");
        SheetToGoActivity activity = open(file);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_RIGHT);
        SheetToGoActivity.callShowCellFormatDialog(activity);
        Dialog format = ShadowDialog.getLatestDialog();
        ((Spinner) format.findViewById(R.id.format_custom_format_spinner)).setSelection(6);
        ShadowLooper.idleMainLooper();
        format.findViewById(R.id.format_custom_ok).performClick();
        assertFalse(format.isShowing());
        assertTrue(saved(activity, file).getSheetAt(0).getRow(1).getCell(1).getCellStyle().getDataFormatString().contains("%"));
    }

    @Test
    public void insertFunctionHandsBackTheChosenFunction() throws Exception {
        SheetToGoActivity activity = open(xls("Function.xls"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_insert_function));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        InsertFunctionActivity picker = Robolectric.buildActivity(InsertFunctionActivity.class, started.intent).setup().get();
        int sum = java.util.Arrays.asList(InsertFunctionActivity.getFunctionNames(picker)).indexOf(activity.getString(R.string.STR_EXCEL_FUNCPARAMS_SUM));
        shadowOf((ListView) picker.findViewById(R.id.insertFuncList)).performItemClick(sum);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra(InsertFunctionActivity.EXTRA_FUNCTION_TEXT).startsWith("SUM("));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theGridScrollsAndZooms() throws Exception {
        SheetToGoActivity activity = open(xls("Scroll.xls"));
        long t = android.os.SystemClock.uptimeMillis();
        activity.sheetField.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        activity.sheetField.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        activity.sheetField.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 100, 0));
        activity.sheetField.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 200, 100, 0));
        assertTrue(activity.controller.getScrollY() > 0);
        // Zoom is a full-version command: the upgrade dialog comes; below it the zoom list sets the zoom.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_zoom));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        SheetToGoActivity.callShowZoomMenu(activity);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(0);
        assertEquals(com.quanetro.dxtg.common.android.DocsToGoApp.getSettings().getZoomLevels(activity.getDocumentType())[0], activity.controller.getZoom());
    }

    @Test
    public void deletingARowAfterItsWarningChangesTheSavedFile() throws Exception {
        File file = xls("Delete.xls");
        SheetToGoActivity activity = open(file);
        key(activity.sheetField, KeyEvent.KEYCODE_DPAD_DOWN);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_delete_rows));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        SheetToGoActivity.callCheckFreezeRows(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.stg_confirm_ok).performClick();
        assertEquals("Food", activity.cellField.getText().toString());
        assertEquals("Food", saved(activity, file).getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    public void aChartOpensInTheChartViewer() throws Exception {
        SheetToGoActivity activity = open(unnamed.SheetEngineTest.xlsx(true));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stg_charts));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        SheetToGoActivity.callShowChartList(activity);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(0);
        settle();
        assertEquals(unnamed.SheetObjectType.CHART_IN_SHEET, SheetToGoActivity.callGetViewType(activity));
        assertTrue(SheetToGoActivity.getChartViewer(activity).isShown());
    }

}
