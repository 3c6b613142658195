package com.quanetro.dxtg.ptg.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.ptg.app.PdfSamples;
import com.quanetro.dxtg.ptg.app.RenderState;
import com.quanetro.dxtg.ptg.app.RenderView;
import com.quanetro.dxtg.ptg.app.ResourceHelper;
import com.quanetro.dxtg.ptg.app.SurfaceShadow;
import com.quanetro.dxtg.ptg.blocker.ObjRange;
import com.sellazo.docstogo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.FileIconProvider;
import unnamed.LicenseManager;

/**
 * The PDF viewer's jobs with the program as configured. Opening a PDF as the file browser does
 * meets the licence check of PDFToGoActivity, which shows the purchase dialog. The viewer's jobs
 * begin behind that gate: the render screen is started with the intent PDFToGoActivity sends it,
 * whose full-version flag comes from the licence (unlicensed, so the full-version commands show
 * the upgrade dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class PdfViewerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private PDFToGoActivity$DVZRenderScreen screen;
	private RenderView view;
	private SurfaceShadow surface;

	private static void idle() throws InterruptedException
	{
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Starts the render screen with the intent PDFToGoActivity sends it for the file, and shows it
	 * with its surface until the document has loaded or failed.
	 */
	private RenderState open(File pdf) throws Exception
	{
		Intent next = PDFToGoActivity.createViewIntent(RuntimeEnvironment.getApplication(),
				Uri.parse("file://" + Uri.encode(pdf.getPath(), "/")), "application/pdf", LicenseManager.get().isLicensed(), false);
		screen = Robolectric.buildActivity(PDFToGoActivity$DVZRenderScreen.class, next).setup().get();
		view = (RenderView)screen.findViewById(ResourceHelper.getViewId("ptg_render_view"));
		surface = (SurfaceShadow)Shadow.extract(view);
		surface.show();
		RenderState rs = view.getRenderState();
		for (int i = 0; i < 200 && !rs.docLoaded && !rs.docError; i++)
			idle();
		idle();
		return rs;
	}

	/** Dark pixels of the last frame inside a page's text run. */
	private int darkPixels(RenderState rs, int pageNum, int start, int end)
	{
		view.invalidate();
		Rect r = view.getScreenRect(pageNum, rs.pdfRender.getPageRectFromObjRange(new ObjRange(start, end), false, false, pageNum).rects.firstElement());
		Bitmap frame = surface.getBitmap();
		int dark = 0;
		for (int y = Math.max(0, r.top); y < Math.min(frame.getHeight(), r.bottom); y++)
			for (int x = Math.max(0, r.left); x < Math.min(frame.getWidth(), r.right); x++)
				if ((frame.getPixel(x, y) & 0xff) < 0x80)
					dark++;
		return dark;
	}

	/** The item of the screen's options menu, in its submenus, with the given id. */
	private MenuItem menuItem(int id)
	{
		RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i).hasSubMenu() ? menu.getItem(i).getSubMenu().findItem(id) : null;
			if (item != null)
				return item;
		}
		return menu.findItem(id);
	}

	private void key(int keyCode)
	{
		screen.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private void touch(int action, long downTime, long time, int x, int y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	@Test
	public void openingAPdfAsTheFileBrowserDoesShowsThePurchaseDialog() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pdf = PdfSamples.threePages(tmp.getRoot());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(pdf), "application/pdf");
		Class<? extends Activity> viewer = FileIconProvider.getActivityClass(pdf.getPath()).asSubclass(Activity.class);
		assertEquals(PDFToGoActivity.class, viewer);
		Activity first = Robolectric.buildActivity(viewer, intent).setup().get();
		idle();
		Dialog purchase = ShadowDialog.getLatestDialog();
		assertEquals("AdInfoDialog", purchase.getClass().getSimpleName());
		assertTrue(purchase.isShowing());
		assertEquals(first.getString(R.string.STR_PREMIUM_FEATURES_NOT_ACTIVATED),
				((TextView)purchase.findViewById(R.id.ad_info_message)).getText().toString());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void opensAtPageOneAndTheNextAndPreviousKeysTurnPages() throws Exception
	{
		RenderState rs = open(PdfSamples.threePages(tmp.getRoot()));
		assertTrue(rs.docLoaded);
		assertEquals(1, rs.pageNum);
		// "Page 1 apple" is drawn where page 1's first line stands
		assertTrue(darkPixels(rs, 1, 0, 11) > 20);

		key(KeyEvent.KEYCODE_N);
		idle();
		assertEquals(2, rs.pageNum);
		assertTrue(darkPixels(rs, 2, 0, 12) > 20);
		key(KeyEvent.KEYCODE_P);
		idle();
		assertEquals(1, rs.pageNum);
	}

	@Test
	public void aFlingUpTurnsToTheNextPage() throws Exception
	{
		RenderState rs = open(PdfSamples.threePages(tmp.getRoot()));
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 160, 350);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, t, t + i * 10, 160, 350 - i * 40);
		touch(MotionEvent.ACTION_UP, t, t + 60, 160, 150);
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		idle();
		assertEquals(2, rs.pageNum);
	}

	@Test
	public void aTapOnTheLinkGoesToItsPage() throws Exception
	{
		RenderState rs = open(PdfSamples.threePages(tmp.getRoot()));
		Rect link = view.getScreenRect(1, rs.pdfRender.getLinkRects(false, 1).firstElement().rects.firstElement());
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, link.centerX(), link.centerY());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		touch(MotionEvent.ACTION_UP, t, t + 200, link.centerX(), link.centerY());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		idle();
		assertEquals(3, rs.pageNum);
		assertTrue(darkPixels(rs, 3, 0, 12) > 20);
	}

	@Test
	public void zoomKeysAndTheZoomDialogChangeTheZoom() throws Exception
	{
		RenderState rs = open(PdfSamples.threePages(tmp.getRoot()));
		int wholePage = rs.rc.hDevDPI;
		key(KeyEvent.KEYCODE_I);
		idle();
		assertTrue(rs.rc.hDevDPI > wholePage);
		key(KeyEvent.KEYCODE_W);
		idle();
		assertEquals(wholePage, rs.rc.hDevDPI);

		screen.onOptionsItemSelected(menuItem(25));
		// the dialog lists the zoom levels from the largest, 200%
		Dialog zoom = ShadowDialog.getLatestDialog();
		ListView levels = (ListView)((ViewGroup)zoom.findViewById(android.R.id.content)).getChildAt(0);
		levels.performItemClick(null, 0, 0);
		idle();
		assertEquals(20000, rs.zoomLevel);
		assertEquals(2 * 160, rs.rc.hDevDPI);
	}

	/** The reading view (below the full-version gate) starts at 100%, the middle of 150, 100, 50. */
	@Test
	public void theReadingViewStartsAtOneHundredPercent() throws Exception
	{
		open(PdfSamples.threePages(tmp.getRoot()));
		view.setReadMode(true);
		idle();
		screen.onOptionsItemSelected(menuItem(25));
		ListView levels = (ListView)((ViewGroup)ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String checked = null;
		for (int i = 0; i < levels.getAdapter().getCount(); i++) {
			CheckBox row = (CheckBox)levels.getAdapter().getView(i, null, levels).findViewById(android.R.id.checkbox);
			if (row.isChecked())
				checked = row.getText().toString();
		}
		assertEquals("100%", checked);
	}

	@Test
	public void propertiesShowTheDocumentsTitle() throws Exception
	{
		open(PdfSamples.threePages(tmp.getRoot()));
		screen.onOptionsItemSelected(menuItem(16));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView title = (TextView)dialog.findViewById(ResourceHelper.getViewId("ptg_prop_title"));
		assertEquals("Three pages", title.getText().toString());
	}

	/**
	 * Save, Send, Reading view, Go to page, Bookmarks (the outline), Find and Select text are
	 * full-version commands: unlicensed, their menu items are marked and show the upgrade dialog,
	 * and their keys do nothing.
	 */
	@Test
	public void fullVersionCommandsShowTheUpgradeDialog() throws Exception
	{
		RenderState rs = open(PdfSamples.threePages(tmp.getRoot()));
		assertFalse(screen.isFullVersion());
		for (int id : new int[] { 2, 3, 4, 8, 9, 10, 11 }) {
			MenuItem item = menuItem(id);
			assertTrue(item.getTitle().toString(), item.getTitle().toString().startsWith("* "));
			screen.onOptionsItemSelected(item);
			Intent callback = shadowOf(screen).getNextStartedActivity();
			assertEquals(JARCallbackDefinitions.CALLBACK_ACTION, callback.getAction());
			assertEquals(6, callback.getIntExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, -1));
			Robolectric.buildActivity(JARCallbackActivity.class, callback).setup();
			Dialog upgrade = ShadowDialog.getLatestDialog();
			assertEquals("AdInfoDialog", upgrade.getClass().getSimpleName());
			assertTrue(upgrade.isShowing());
			upgrade.dismiss();
		}
		for (int keyCode : new int[] { KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_R })
			key(keyCode);
		idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(view.getFindManager().inFindMode());
		assertFalse(view.isReadingView());
		assertEquals(1, rs.pageNum);
	}

	/** Password-protected documents are for the full version: unlicensed, no password is asked. */
	@Test
	public void aPasswordProtectedDocumentGivesTheDemosError() throws Exception
	{
		RenderState rs = open(PdfSamples.passwordProtected(tmp.getRoot()));
		assertFalse(rs.docLoaded);
		assertTrue(rs.docError);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(ResourceHelper.getStringId("ptg_err_password_not_supported")), shadowOf(dialog).getMessage().toString());
	}
}
