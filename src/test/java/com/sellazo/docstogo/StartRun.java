package com.sellazo.docstogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.quanetro.dxtg.ptg.app.SurfaceShadow;

/**
 * The start command (see README): runs the program in Robolectric, from the manifest's launcher
 * activity inside the application, or, given -Dstart.doc=PATH, opens that document the way the
 * file browser does. It writes a PNG of the screen to -Dstart.png and the screen's visible text to
 * -Dstart.text. -Dstart.activity=CLASS starts that manifest activity instead. Its name matches none
 * of surefire's test patterns, so only -Dtest=StartRun runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SurfaceShadow.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host is a device whose external storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String doc = System.getProperty("start.doc", "");
        String screen = System.getProperty("start.activity", "");
        Intent intent;
        if (!screen.isEmpty()) {
            // One of the manifest's screens by class name, started as its launcher entry starts it.
            intent = new Intent().setClassName(app, screen);
        } else if (doc.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            intent = main.setClassName(app, info.activityInfo.name);
        } else {
            // The intent FileBrowserActivity.openWithViewer sends to the activity
            // FileIconProvider.getActivityClass names for the file.
            File file = new File(doc).getAbsoluteFile();
            Class<?> viewer = (Class<?>) Class.forName("unnamed.FileIconProvider")
                    .getMethod("getActivityClass", String.class).invoke(null, file.getPath());
            if (viewer == null) throw new IllegalArgumentException("no activity opens " + doc);
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            intent = new Intent(Intent.ACTION_VIEW);
            if (mime != null) intent.setDataAndType(Uri.fromFile(file), mime);
            else intent.setData(Uri.fromFile(file));
            intent.setClass(app, viewer);
            intent.putExtra("trpXtra", true);
        }
        Activity activity = show(intent);
        // A screen that starts another and finishes (the PDF screen hands on to its render screen)
        // leaves the started one showing.
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            activity = show(next);
        }
        // Let the main looper run what the screen posts (documents load on other threads).
        long until = System.currentTimeMillis() + Long.getLong("start.wait", 3000L);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        StringBuilder text = new StringBuilder();
        text.append("[").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " finishing" : "").append("] ")
                .append(activity.getTitle()).append('\n');
        draw(activity.getWindow().getDecorView(), canvas, dm, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            canvas.drawColor(0x80000000);
            draw(dialog.getWindow().getDecorView(), canvas, dm, text);
        }
        next = shadowOf(activity).getNextStartedActivity();
        if (next != null) text.append("[started] ").append(next).append('\n');

        try (OutputStream out = new FileOutputStream(System.getProperty("start.png", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(System.getProperty("start.text", "start.txt"), "UTF-8")) {
            out.print(text);
        }
    }

    /** Starts the intent's activity, gives its surfaces the window's surface, and runs its posts. */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        showSurfaces(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void showSurfaces(View view) {
        if (view instanceof SurfaceView) ((SurfaceShadow) Shadow.extract(view)).show();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) showSurfaces(group.getChildAt(i));
        }
    }

    /** Draws each shown surface's last frame where its view stands, x and y being the view's parent's place. */
    private static void drawSurfaces(View view, Canvas canvas, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) return;
        x += view.getLeft();
        y += view.getTop();
        Bitmap frame = view instanceof SurfaceView ? ((SurfaceShadow) Shadow.extract(view)).getBitmap() : null;
        if (frame != null) canvas.drawBitmap(frame, x, y, null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawSurfaces(group.getChildAt(i), canvas, x - view.getScrollX(), y - view.getScrollY());
            }
        }
    }

    /** Lays the window's view out on the screen, draws it centred, and collects its visible text. */
    private static void draw(View root, Canvas canvas, DisplayMetrics dm, StringBuilder text) {
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            boolean full = root.getLayoutParams() == null
                    || root.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels,
                            full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels,
                            full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate((dm.widthPixels - root.getWidth()) / 2f, (dm.heightPixels - root.getHeight()) / 2f);
        root.draw(canvas);
        drawSurfaces(root, canvas, -root.getLeft(), -root.getTop());
        canvas.restore();
        collect(root, text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) text.append(s).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
