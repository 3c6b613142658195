/*
 * Hosts the document RenderView and turns launch intents, key presses, option menu choices and
 * sub-activity results into calls on it. onCreate inflates the layout by resource name, attaches
 * the optional find bar and toolbar, then passes the launching intent to onNewIntent. onNewIntent
 * closes any loaded document, resolves the intent URI into a display name and a local path
 * (copying content streams to a temp file when needed) and calls initView. Keys and menu items
 * both funnel into handleMenu, which gates some features on the enableFullVersion extra. Results
 * from the bookmarks picker, explorer pick and TTS data check come back through onActivityResult.
 */
package com.quanetro.dxtg.ptg.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanetro.dxtg.ptg.android.JARCallbackDefinitions;
import com.quanetro.dxtg.ptg.render.XYPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that hosts the RenderView and handles the title bar and the
 * option menu.
 */
public class RenderScreen extends Activity {

	public static final int RESULT_ERR_BAD_CATALOG = -10001;	
	public static final int RESULT_ERR_DAMAGED_FILE = -10002;
	public static final int RESULT_ERR_OPEN_FILE = -10003;
	public static final int RESULT_ERR_OPEN_UKNOWN = -10004;
	public static final int RESULT_ERR_OUT_OF_MEMORY = -10005;
	public static final int RESULT_ERR_PASSWORD_NOT_SUPPORTED = -10006;

	/**
	 * Menu item ids are handed to Menu.add and return through getItemId into handleMenu's switch,
	 * so each must stay unique; submenu headers such as MENU_FILE also reach handleMenu and simply
	 * match no case.
	 */
	private static final int MENU_FILE = 20;
	private static final int MENU_OPEN = 1;
	private static final int MENU_SAVE = 2;
	private static final int MENU_SEND = 3;
	private static final int MENU_READING_VIEW = 4;
	private static final int MENU_PAGE_VIEW = 5;
	private static final int MENU_FIT_PAGE = 6;
	private static final int MENU_FIT_WIDTH = 7;
	private static final int MENU_GO_TO_PAGE = 8;
	private static final int MENU_BOOKMARKS = 9;
	private static final int MENU_FIND =10;
	private static final int MENU_SELECT_TEXT = 11;
	private static final int MENU_ROTATE = 12;
	private static final int MENU_ROTATE_LEFT = 13;
	private static final int MENU_ROTATE_RIGHT = 14;
	private static final int MENU_ROTATE_180 = 15;
	private static final int MENU_PROPERTIES = 16;
	private static final int MENU_REGISTER = 17;
	private static final int MENU_UPDATES = 18;
	private static final int MENU_ABOUT = 19;
	
	private static final int MENU_EDIT = 21;
	private static final int MENU_VIEW = 22;
	
	private static final int MENU_MORE = 23;
	private static final int MENU_CLOSE = 24;
	private static final int MENU_ZOOM = 25;
	private static final int MENU_HELP = 26;
	private static final int MENU_ZOOM_FIT = 27;
	private static final int MENU_ZOOM_25 = 28;
	private static final int MENU_ZOOM_50 = 29;
	private static final int MENU_ZOOM_66 = 30;
	private static final int MENU_ZOOM_75 = 31;
	private static final int MENU_ZOOM_90 = 32;
	private static final int MENU_ZOOM_100 = 33;
	private static final int MENU_ZOOM_125 = 34;
	private static final int MENU_ZOOM_150 = 35;
	private static final int MENU_ZOOM_200 = 36;
	private static final int MENU_ZOOM_300 = 37;
	private static final int MENU_ZOOM_400 = 38;
	private static final int MENU_COLOR_MODE = 39;
	private static final int MENU_SETTINGS = 40;
	private static final int MENU_SETTINGS_ORIGINAL_MODE = 41;
	private static final int MENU_SETTINGS_NEGATIVE_MODE = 42;
	private static final int MENU_SETTINGS_POSITIVE_MODE = 43;
	private static final int MENU_BUY_NOW = 44;
	private static final int MENU_PRINT = 45;
	private static final int MENU_BRIGHTNESS = 46;
	private static final int MENU_SAVE_AS = 47;
	private static final int MENU_READ_OUT_LOUD = 48;

	/**
	 * onActivityResult tells returning results apart only by these request codes.
	 */
	private static final int REQUEST_EXPLORER_PICK = 10000;
	private static final int REQUEST_BOOKMARKS_PICK = 10001;
	private static final int REQUEST_CHECK_TTS_DATA = 10002;
	private static final int REQUEST_SETTINGS = 10003;

	/**
	 * Reset to null in onNewIntent so a newly opened document never reuses the previous document's
	 * cookie.
	 */
	private String bookmarkCookie; // passed to and returned by BookmarksScreen

	private RenderView renderView;
	/**
	 * Neither flag is reassigned in this class, so onCreate always requests the window progress
	 * features and setTitle always takes the non-custom branch.
	 */
	private boolean supportsIndeterminateProgress = true;
	private boolean supportsCustomTitle;

	/**
	 * Streams the content behind uri into a new temp file in 16 KB chunks and returns it; any
	 * open, read or write failure surfaces as IOException, which onNewIntent turns into a null
	 * path.
	 */
	private File copyToTempFile(Uri uri, String fileName, boolean sendBC) throws IOException {
		ContentResolver cr = getContentResolver();

		InputStream istm = cr.openInputStream(uri);
		File tempFile = FileOperation.createTempFile(this, fileName, sendBC);
		FileOutputStream fos = new FileOutputStream(tempFile);
		byte[] buf = new byte[16*1024];
		// read returns -1 at end of stream, and only len bytes are written per pass, so a short
		// last chunk (say 5000 bytes) is written without padding.
		for (int len; (len = istm.read(buf)) != -1;) {
			fos.write(buf, 0, len);
		}
		fos.close();
		istm.close();
		return tempFile;
	}

	public void updateSiblingViews(boolean sizeChanged) {
	}

	/**
	 * Triggers Text-To-Speech engine data check
	 */
	public void triggerTTS() {
		// The check result returns to onActivityResult under REQUEST_CHECK_TTS_DATA, which either
		// starts speech or opens the installer.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, REQUEST_CHECK_TTS_DATA);
	}

	public boolean isFullVersion() {
		// Read from the intent that started the activity on every call, false when absent;
		// onNewIntent never calls setIntent, so later intents do not change it.
		return getIntent().getBooleanExtra("enableFullVersion", false);
	}
	
	public boolean isMagicEnabled() {
		// Same pattern as isFullVersion: false unless the starting intent carries the extra.
		return getIntent().getBooleanExtra("enableMagic", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_EXPLORER_PICK) {
			if (resultCode == RESULT_OK) {
				// The picked result is loaded as if it were a new launch intent, so the current
				// document is closed first.
				onNewIntent(data);
			}
		} else if (requestCode == REQUEST_BOOKMARKS_PICK) {
			if (resultCode == RESULT_OK) {
				// The cookie is kept even when the result carries no target, so the next bookmarks
				// launch can restore its state.
				bookmarkCookie = data.getStringExtra("cookie");
				String uri = data.getStringExtra("uri");
				// A "uri" extra takes priority; page coordinates are read only when it is absent.
				if (uri != null) {
					renderView.gotoURI(uri);
				} else {
					int pageNum = data.getIntExtra("page_num", 0);
					// Page numbers are 1-based, so a missing or zero page_num does nothing; e.g.
					// page_num 3 with y_scroll 120 goes to page 3 at (0, 120).
					if (pageNum > 0) {
						int left = data.getIntExtra("x_scroll", 0);
						int top = data.getIntExtra("y_scroll", 0);
						renderView.gotoLocation(pageNum,
								9,
								new XYPoint(left, top),
								true);
					}
				}
			}
		} else if (requestCode == REQUEST_CHECK_TTS_DATA) {
			// Any result other than CHECK_VOICE_DATA_PASS launches the platform installer instead
			// of starting speech.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				//there is data
				renderView.startTTS();
			} else {
				//no data, spawn intent to install
				Intent installIntent = new Intent();
				installIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		updateOrientation(config.orientation);
	}

	private void updateOrientation(int orientation) {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because every layout, view and string id below is looked up by name
		// through ResourceHelper.
		ResourceHelper.initPackageName(this);

		if (!supportsCustomTitle) {
			// Android requires window features to be requested before setContentView, hence this
			// order.
			requestWindowFeature(Window.FEATURE_PROGRESS);
			if (supportsIndeterminateProgress) {
				requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			}
		}
		setContentView(ResourceHelper.getLayoutId("ptg_render"));
		// Every other method dereferences renderView, so onCreate must have reached this point
		// before they run.
		renderView = (RenderView)findViewById(ResourceHelper.getViewId("ptg_render_view"));
		
		if (supportsCustomTitle) {
			((ImageButton)findViewById(ResourceHelper.getViewId("ptg_full_screen"))).
					setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setFullScreenMode(true, true);
						}
					});
			((ImageButton)findViewById(ResourceHelper.getViewId("ptg_full_screen_off"))).
					setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setFullScreenMode(false, true);
						}
					});
		}
		setupGalleryViews();
		
		int ftb = ResourceHelper.getViewId("ptg_findbar");
		// An id of -1 is treated as absent, so layouts without a find bar or toolbar still load.
		if (ftb != -1) {
			renderView.setFindBar((FindBar)findViewById(ftb));
		}
		int tb = ResourceHelper.getViewId("ptg_toolbar");
		if (tb != -1) {
			renderView.setToolBar((ToolBar)findViewById(tb));
		}

		// The first document goes through the same path as later intents.
		onNewIntent(getIntent());
	}

	/**
	 * Swaps visibility of the title bar and the full-screen-off button so exactly one of them is
	 * shown.
	 */
	private void setFullScreenMode(boolean fullScreen, boolean ignorePrefs) {
		View titleBar = findViewById(ResourceHelper.getViewId("ptg_title_bar"));
		View fullScreenOff = findViewById(ResourceHelper.getViewId("ptg_full_screen_off"));
		if (fullScreen) {
			titleBar.setVisibility(View.GONE);
			fullScreenOff.setVisibility(View.VISIBLE);
		} else {
			fullScreenOff.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupGalleryViews() {
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
    	if (renderView != null) {
			// Stops any speech when the activity leaves the foreground; the null check covers
			// renderView never having been set.
			renderView.cancelTTS();
    	}
    	super.onPause();
    }

	@Override
    protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		RenderState renderState = renderView.getRenderState();
		// Until a document is loaded no shortcut applies and every key gets default handling.
		if (renderState == null || !renderState.docLoaded) {
			return super.onKeyUp(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed or not according to what the view reports.
			return renderView.backPressed();
		}

		if (renderView.isTTSActive(false)) {
			// While speech is active every other key is swallowed.
			return true;
		}

		if (renderView.getFindManager().inFindMode()) {
			// In find mode letters belong to the find bar, so shortcuts are skipped.
			return super.onKeyUp(keyCode, event);
		}
		
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
			// Any key except the centre D-pad key ends a text selection; the centre key is left
			// out of this.
			renderView.cancelSelection(true);
		}

		// single-letter keyboard shortcuts
		if (keyCode == KeyEvent.KEYCODE_B) {
			// Gated shortcuts are silently ignored when not full version, unlike the menu path,
			// which launches the callback activity.
			if (isFullVersion()) {
				handleMenu(MENU_BOOKMARKS);	
			}
		} else if (keyCode == KeyEvent.KEYCODE_F || keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (isFullVersion()) {
				handleMenu(MENU_FIND);
			}
		} else if (keyCode == KeyEvent.KEYCODE_G) {
			// G needs the full version and more than one page.
			if (isFullVersion() && renderView.getNumPages() > 1) {
				handleMenu(MENU_GO_TO_PAGE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_I) {
			renderView.zoomIn();
		} else if (keyCode == KeyEvent.KEYCODE_O) {
			renderView.zoomOut();
		} else if (keyCode == KeyEvent.KEYCODE_N) {
			int numPages = renderView.getNumPages();
			int pageNum = renderView.getPageNum();
			// At the last page nothing happens; e.g. page 5 of 5 stays on 5, while page 4 goes to
			// 5.
			if (pageNum < numPages) {
				renderView.gotoPage(pageNum+1, null, true, false, true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_P) {
			int pageNum = renderView.getPageNum();
			// P stops at page 1, matching the 1-based numbering.
			if (pageNum > 1) {
				renderView.gotoPage(pageNum-1, null, true, false, true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_R) {
			if (isFullVersion()) {
				renderView.setReadMode(!renderView.isReadingView());
			}
		} else if (keyCode == KeyEvent.KEYCODE_W) {
			// W leaves reading view first, then applies zoom mode 0, the same value Fit page uses.
			if (renderView.isReadingView()) {
				renderView.setReadMode(false);
			}
			renderView.performZoom(0);
		}
		// Shortcut keys still return the default result rather than claiming the event.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		String docName = null;
		String pathName = null;
		File tempFile = null;

		boolean docLoaded = false;
		// RenderState is null before the first initView, so this counts as no document loaded.
		if (renderView.getRenderState() != null) {
			docLoaded = renderView.getRenderState().docLoaded;
		}
		if (docLoaded) {
			// The previous document is closed without saving before the new one is resolved.
			renderView.closeDocWithSave(false);
		}
		bookmarkCookie = null;

		// With no data URI, name and path stay null and initView still runs with a null uri.
		Uri uri = intent.getData();
		if (uri != null) {
			String scheme = intent.getScheme();
			String path = uri.getLastPathSegment();
			if (scheme.equalsIgnoreCase("content")) {
				if (path != null) {
					if (path.toLowerCase().startsWith("file://")) {
						String tempPath = path.substring("file://".length());
						docName = tempPath.substring(tempPath.lastIndexOf('/') + 1);
						path = tempPath;
					} else if (path.toLowerCase().endsWith(".pdf")) {
						File punt = new File(path);
						if (punt.exists()) {
							docName = path.substring(path.lastIndexOf('/') + 1);
						} else {
							path = null;
						}
					}
				}
				// docName still null means no local file was found, so the content is copied to a
				// temp file and named by NameHelper.
				if (docName == null) {
					// no usable local file: copy the content into a temp file
					docName = NameHelper.getName(this, uri);
					try {
						tempFile = copyToTempFile(uri, docName, false);
						path = tempFile.getAbsolutePath();
					} catch (IOException e) {
						path = null;
					}
				}
			} else if (scheme.equalsIgnoreCase("file")) {
				// For file URIs the last segment becomes the name and the full URI path the path.
				docName = path;
				path = uri.getPath();
			} else {
				// Other schemes get no path, and docName stays null.
				path = null;
			}
			pathName = path;
		}

		String app_name = getResources().getString(ResourceHelper.getStringId("ptg_app_name"));
		// E.g. a document "a.pdf" gives the title "<app name> - a.pdf"; without a name only the
		// app name is shown.
		setTitle(docName != null ? app_name + " - " + docName : app_name);

		boolean isFullVersion = isFullVersion();

		// tempFile is non-null only when the content was copied in this call.
		renderView.initView(uri, docName, pathName, tempFile, 0, 
				131073, supportsCustomTitle, supportsIndeterminateProgress,
				true, isFullVersion, false);

		if (docLoaded) {
			// Redraws the view only when a previous document was closed above.
			renderView.invalidate();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every id, including submenu headers, goes to handleMenu, and the event is always
        // reported as handled.
        handleMenu(item.getItemId());
        return true;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every display, and any open selection is cancelled first.
		renderView.cancelSelection(true);
		
		String more = "";
		boolean demoVer = !isFullVersion();
		if (demoVer) {
			// The "* " prefix marks exactly the items that handleMenu redirects to the callback
			// activity in the demo version.
			more = "* ";
		}
		// Clearing first keeps repeated preparation from adding duplicate items.
		menu.clear();
		// While speech is active the menu is left empty.
		if (!renderView.isTTSActive(false)) {
			// One counter orders items across all submenus, so order values only ever increase.
			int order = 1;
			SubMenu fileMnu = menu.addSubMenu(Menu.NONE, MENU_FILE, order++, ResourceHelper.getStringId("ptg_menu_file"));
			fileMnu.setIcon(ResourceHelper.getDrawableId("ptg_ic_menu_file"));

			fileMnu.add(Menu.NONE, MENU_OPEN, order++, ResourceHelper.getStringId("ptg_menu_open"));
			fileMnu.add(Menu.NONE, MENU_CLOSE, order++, ResourceHelper.getStringId("ptg_menu_close"));
			fileMnu.add(Menu.NONE, MENU_SAVE, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_save")));
			fileMnu.add(Menu.NONE, MENU_SEND, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_send")));

			SubMenu editMnu = menu.addSubMenu(Menu.NONE, MENU_EDIT, order++, ResourceHelper.getStringId("ptg_menu_edit"));
			editMnu.setIcon(ResourceHelper.getDrawableId("ptg_ic_menu_edit"));

			editMnu.add(Menu.NONE, MENU_SELECT_TEXT, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_select_text")));

			editMnu.add(Menu.NONE, MENU_FIND, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_find")));

			SubMenu viewMnu = menu.addSubMenu(Menu.NONE, MENU_VIEW, order++, ResourceHelper.getStringId("ptg_menu_view"));
			viewMnu.setIcon(ResourceHelper.getDrawableId("ptg_ic_menu_view"));

			// Reading view offers the way back to page view and omits Rotate; page view offers
			// reading view and Rotate.
			if (renderView.isReadingView()) {
				viewMnu.add(Menu.NONE, MENU_PAGE_VIEW, order++, ResourceHelper.getStringId("ptg_menu_page_view"));
			} else {
				viewMnu.add(Menu.NONE, MENU_READING_VIEW, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_reading_view")));
				viewMnu.add(Menu.NONE, MENU_ROTATE, order++, ResourceHelper.getStringId("ptg_menu_rotate"));
			}

			viewMnu.add(Menu.NONE, MENU_GO_TO_PAGE, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_go_to_page")));
			viewMnu.add(Menu.NONE, MENU_ZOOM, order++, ResourceHelper.getStringId("ptg_menu_zoom"));
			viewMnu.add(Menu.NONE, MENU_BOOKMARKS, order++, more + getResources().getString(ResourceHelper.getStringId("ptg_menu_bookmarks")));

			SubMenu moreMnu = menu.addSubMenu(Menu.NONE, MENU_MORE, order++, ResourceHelper.getStringId("ptg_menu_more"));
			moreMnu.setIcon(android.R.drawable.ic_menu_more);

			moreMnu.add(Menu.NONE, MENU_PROPERTIES, order++, ResourceHelper.getStringId("ptg_menu_properties"));
			moreMnu.add(Menu.NONE, MENU_UPDATES, order++, ResourceHelper.getStringId("ptg_menu_updates"));
			moreMnu.add(Menu.NONE, MENU_ABOUT, order++, ResourceHelper.getStringId("ptg_menu_about"));

			moreMnu.add(Menu.NONE, MENU_HELP, order++, ResourceHelper.getStringId("ptg_menu_help"));
		}
		return true;
	}
	
	/**
	 * Handle menu action.
	 */
	private void handleMenu(int menuId) {
		RenderState renderState = renderView.getRenderState();
		// This id list must match the items prefixed in onPrepareOptionsMenu; those features
		// launch the callback activity with reason 6 instead of running.
		if (!isFullVersion() && (menuId == MENU_SAVE || menuId == MENU_SEND ||
				menuId == MENU_SELECT_TEXT || menuId == MENU_FIND || menuId == MENU_READING_VIEW ||
				menuId == MENU_BOOKMARKS || menuId == MENU_GO_TO_PAGE)) {
			// feature of the full version only
			Intent intent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
			intent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 6);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Utils.showAlertDlg(this, e.toString(), false);
			}
			return;
		}
		
		switch (menuId) {
		case MENU_OPEN: //Open...
			// Open hands off to the callback activity with reason 5 through startActivity, so no
			// result returns here.
			Intent intent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
			intent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 5);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Utils.showAlertDlg(this, e.toString(), false);
			}
			break;

		case MENU_CLOSE: //Close
			// Closes the document, then ends the activity.
			renderView.closeDoc(true);
			finish();
			break;

		case MENU_SAVE: //Save
			renderView.doSave();
			break;
			
		case MENU_SEND: { //Send
			Uri fileURI;
			// Send prefers the local temp copy over the original intent URI.
			if (renderState.tempFile != null) {
				fileURI = Uri.fromFile(renderState.tempFile);
			} else {
				fileURI = getIntent().getData();
			}

			if (fileURI != null) {
				FileOperation.send(this, renderState.docTitle, fileURI);
			}
			break;
		}

		case MENU_PROPERTIES: //Properties
			// Properties needs a loaded document; otherwise the wait-for-load dialog is shown.
			if (renderState != null && renderState.docLoaded) {
				Utils.showPropertiesDlg(this, renderState,
						renderState.tempFile != null ? Uri.fromFile(renderState.tempFile) : getIntent().getData());
			} else {
				Utils.showWaitPageLoad(this);
			}
			break;

		case MENU_UPDATES:
			Utils.showUpdatesDlg(this);
			break;

		case MENU_ABOUT:
			Utils.showAboutDlg(this);
			break;

		case MENU_HELP: // Help
			Intent helpIntent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
			helpIntent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 3);
			try {
				startActivity(helpIntent);
			} catch (ActivityNotFoundException e) {
				Utils.showAlertDlg(this, e.toString(), false);
			}
			break;

		case MENU_GO_TO_PAGE:
			new GoToPageDialog(this, renderView).show();
			break;

		case MENU_BOOKMARKS: { //Bookmarks
			if (renderState != null && renderState.docLoaded) {
				// BookmarksScreen receives the renderer before launch, and any earlier cookie is
				// passed back to it.
				BookmarksScreen.init(renderState.pdfRender);
				Intent bookmarksIntent = new Intent(this, BookmarksScreen.class);
				bookmarksIntent.setAction(Intent.ACTION_PICK);
				if (bookmarkCookie != null) {
					bookmarksIntent.putExtra("cookie", bookmarkCookie);
				}
				startActivityForResult(bookmarksIntent, REQUEST_BOOKMARKS_PICK);
			} else {
				Utils.showWaitPageLoad(this);
			}
			break;
		}

		case MENU_READING_VIEW: //Reading view
			renderView.setReadMode(true);
			break;
			
		case MENU_PAGE_VIEW: //Page view
			renderView.setReadMode(false);
			break;
		
		case MENU_FIT_PAGE: //Fit page
			// Zoom argument 0 is used for Fit page and 1 for Fit width; the MENU_ZOOM_ cases pass
			// levels in hundredths, e.g. MENU_ZOOM_125 passes 12500.
			renderView.performZoom(0);
			break;
		
		case MENU_FIT_WIDTH: //Fit width
			renderView.performZoom(1);
			break;
		
		case MENU_ROTATE_LEFT: //Rotate left
			renderView.rotate(-90);
			break;
			
		case MENU_ROTATE_RIGHT://Rotate right
			renderView.rotate(90);
			break;
			
		case MENU_ROTATE_180://Rotate 180
			renderView.rotate(180);
			break;
			
		case MENU_ROTATE://Rotate
			Utils.showRotateDlg(this, renderView);
			break;
			
		case MENU_ZOOM://Zoom
			Utils.showZoomDlg(this, renderView);
			break;

		case MENU_ZOOM_FIT:
			// MENU_ZOOM_FIT passes 1, the same value as Fit width.
			renderView.performZoom(1);
			break;

		case MENU_ZOOM_25:
			renderView.performZoom(2500);
			break;

		case MENU_ZOOM_50:
			renderView.performZoom(5000);
			break;

		case MENU_ZOOM_66:
			renderView.performZoom(6600);
			break;

		case MENU_ZOOM_75:
			renderView.performZoom(7500);
			break;

		case MENU_ZOOM_90:
			renderView.performZoom(9000);
			break;

		case MENU_ZOOM_100:
			renderView.performZoom(10000);
			break;

		case MENU_ZOOM_125:
			renderView.performZoom(12500);
			break;

		case MENU_ZOOM_150:
			renderView.performZoom(15000);
			break;

		case MENU_ZOOM_200:
			renderView.performZoom(20000);
			break;

		case MENU_ZOOM_300:
			renderView.performZoom(30000);
			break;

		case MENU_ZOOM_400:
			renderView.performZoom(40000);
			break;
			
		case MENU_FIND: //Find
			renderView.getFindBar().show(true);
			break;

		case MENU_SELECT_TEXT: //Select Text
			// Selection starts only once pageBlocked is set and the renderer allows text
			// extraction; otherwise a security alert or the wait dialog is shown.
			if (renderState.pageBlocked) {
				if (renderState.pdfRender.okToExtractText()) {
					renderView.startSelection(6);
				} else {
					Utils.showAlertDlg(this, ResourceHelper.getStringId("ptg_security_copy"), false);
				}
			} else {
				Utils.showWaitPageLoad(this);
			}
			break;
			
		case MENU_READ_OUT_LOUD:
			triggerTTS();
			break;
		}
	}
	
	@Override
	public void setTitle(CharSequence title){
		// With a custom title the text goes to the layout's title view; otherwise it is indented
		// by two spaces in the window title.
		if (supportsCustomTitle) {
			((TextView)findViewById(ResourceHelper.getViewId("ptg_title"))).setText(title);
		} else { 
			super.setTitle("  " + title);
		}
	}

	public void showSearch(String query) {
	}
	
	public void showBookmarks() {
		// Goes through handleMenu so the full-version gate and loaded-document check still apply.
		handleMenu(MENU_BOOKMARKS);
	}

	public void showComments() {
	}

}
