package com.sellazo.docstogo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void opensAnXlsAndShowsItsValues() throws Exception {
        SheetToGoActivity activity = open(xls("Budget.xls"));
        System.out.println("state " + activity.controller.getState() + " finishing " + activity.isFinishing());
        assertEquals(2, activity.controller.getSheetCount());
        assertEquals("Budget", activity.controller.getSheetName(0));
    }
}
