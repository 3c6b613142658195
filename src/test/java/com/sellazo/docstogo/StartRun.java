package com.sellazo.docstogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewRootImpl;

import com.quanetro.dxtg.ptg.app.SurfaceShadow;
import com.sellazo.docstogo.stubs.WebcommStandIn;

/**
 * The start command (see README): runs the program in Robolectric, from the manifest's launcher
 * activity inside the application, or, given -Dstart.doc=PATH, opens that document the way the
 * file browser does. It writes a PNG of the screen to -Dstart.png and the screen's visible text to
 * -Dstart.text. -Dstart.activity=CLASS starts that manifest activity instead, with the document's
 * intent when -Dstart.doc is given too. -Dstart.files=DIR copies DIR onto the device's storage
 * first, and the text then lists the storage's files as the run leaves them. -Dstart.click=STEP,STEP... acts on the screen in front before it is captured
 * (see act). Screens come and go as the platform has them: a started one comes to the front, a
 * finished one hands its result back. Its name matches none of surefire's test patterns, so only
 * -Dtest=StartRun runs it.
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
        // The registration server is the stand-in on this machine, unless a host is given.
        WebcommStandIn webcomm = System.getProperty("webcomm.host") == null ? new WebcommStandIn() : null;
        if (webcomm != null) System.setProperty("webcomm.host", webcomm.getHost());
        String doc = System.getProperty("start.doc", "");
        String screen = System.getProperty("start.activity", "");
        Intent intent;
        if (!screen.isEmpty() && doc.isEmpty()) {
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
            // Given a screen too, the same intent goes to that screen.
            if (!screen.isEmpty()) intent.setClassName(app, screen);
        }
        File storage = Environment.getExternalStorageDirectory();
        String files = System.getProperty("start.files", "");
        if (!files.isEmpty()) copy(new File(files), storage);
        show(intent, -1);
        settle();
        run();
        // Each step acts as the user would on the screen in front: a click, or typing into a field.
        for (String step : System.getProperty("start.click", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            act(step.trim());
            settle();
            run();
        }
        Activity activity = screens.peek();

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
        text.append(started);
        if (!files.isEmpty()) list(storage, storage.getPath().length() + 1, text.append("[storage]\n"));

        try (OutputStream out = new FileOutputStream(System.getProperty("start.png", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(System.getProperty("start.text", "start.txt"), "UTF-8")) {
            out.print(text);
        }
        if (webcomm != null) webcomm.stop();
    }

    /** The screens in front, the top one first, with the request codes they were started with. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Integer> requests = new ArrayDeque<>();
    /** What was started outside the program's screens. */
    private final StringBuilder started = new StringBuilder();

    /** Starts the intent's activity, gives its surfaces the window's surface, and runs its posts. */
    private void show(Intent intent, int request) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        screens.push(activity);
        requests.push(request);
        shadowOf(Looper.getMainLooper()).idle();
        showSurfaces(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As the platform does: a started screen comes to the front, and a finished one goes, handing
     * its result to the screen that started it for one.
     */
    private void settle() throws Exception {
        while (true) {
            ShadowActivity.IntentForResult next = shadowOf(screens.peek()).getNextStartedActivityForResult();
            // An intent that names no screen goes to the one whose intent filter takes it.
            ResolveInfo info = next == null || next.intent.getComponent() != null ? null
                    : screens.peek().getPackageManager().resolveActivity(next.intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) next.intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(screens.peek().getPackageName())) {
                show(next.intent, next.requestCode);
            } else if (next != null) {
                started.append("[started] ").append(next.intent).append('\n');
            } else if (screens.size() > 1 && screens.peek().isFinishing()) {
                Activity done = screens.pop();
                int request = requests.pop();
                if (request >= 0) {
                    shadowOf(screens.peek()).callOnActivityResult(request, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                return;
            }
        }
    }

    /**
     * Lets the main looper run what the screens post (documents load on other threads), its clock
     * going on with the real one so that delayed posts come due.
     */
    private static void run() throws InterruptedException {
        long until = System.currentTimeMillis() + Long.getLong("start.wait", 3000L);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * BACK presses the Back key, KEYCODE_X (KeyEvent's names) the key X. NAME=TEXT types TEXT into
     * the field NAME; NAME alone clicks it: the view or its first ancestor that takes clicks, or,
     * reaching a list's row first, the list's item.
     * NAME is the text, hint or id name of a view of the dialog in front, else of the screen, else
     * the title of an item of the screen's options menu.
     */
    private void act(String step) {
        int eq = step.indexOf('=');
        String name = eq > 0 ? step.substring(0, eq) : step;
        Dialog dialog = ShadowDialog.getLatestDialog();
        int code = name.equals("BACK") ? KeyEvent.KEYCODE_BACK
                : name.startsWith("KEYCODE_") ? KeyEvent.keyCodeFromString(name) : KeyEvent.KEYCODE_UNKNOWN;
        if (code != KeyEvent.KEYCODE_UNKNOWN) {
            // The device's key, to the dialog in front or else to the screen. Other keys than Back
            // go through the screen's window, which has the focus with no dialog over it: a
            // navigation key first leaves touch mode and focuses a view, as on a device.
            ViewRootImpl root = screens.peek().getWindow().getDecorView().getViewRootImpl();
            boolean toScreen = (dialog == null || !dialog.isShowing()) && code != KeyEvent.KEYCODE_BACK;
            if (toScreen && !root.getView().hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent key = new KeyEvent(action, code);
                if (toScreen) root.dispatchInputEvent(key);
                else if (dialog != null && dialog.isShowing()) dialog.dispatchKeyEvent(key);
                else screens.peek().dispatchKeyEvent(key);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return;
        }
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), name) : null;
        if (view == null) view = find(screens.peek().getWindow().getDecorView(), name);
        if (view != null && eq > 0) {
            ((TextView) view).setText(step.substring(eq + 1));
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v instanceof Checkable) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        Menu menu = new MenuBuilder(screens.peek());
        screens.peek().onCreateOptionsMenu(menu);
        screens.peek().onPrepareOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        MenuItem item = menuItem(menu, name, titles);
        if (item == null) throw new IllegalArgumentException("nothing on the screen is " + name + "; its menu:" + titles);
        screens.peek().onOptionsItemSelected(item);
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name.equals(idName(view)) || view instanceof TextView
                && (name.equals(((TextView) view).getText().toString().trim())
                || ((TextView) view).getHint() != null && name.equals(((TextView) view).getHint().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static MenuItem menuItem(Menu menu, String title, StringBuilder titles) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            titles.append(" [").append(item.getTitle()).append(']');
            if (item.getTitle() != null && title.equals(item.getTitle().toString())) return item;
            MenuItem sub = item.hasSubMenu() ? menuItem(item.getSubMenu(), title, titles) : null;
            if (sub != null) return sub;
        }
        return null;
    }

    /** Copies the run's files onto the device's storage. */
    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) copy(f, new File(to, f.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Lists the files on the device's storage as they stand after the run, with their sizes. */
    private static void list(File dir, int root, StringBuilder text) {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        Arrays.sort(entries);
        for (File f : entries) {
            if (f.isDirectory()) list(f, root, text);
            else text.append(f.getPath().substring(root)).append(' ').append(f.length()).append('\n');
        }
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
