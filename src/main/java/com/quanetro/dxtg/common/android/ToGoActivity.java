/*
 * Base activity for the document apps. At creation it checks device, storage, license and
 * registration. It then either offers to recover the document cached in settings or routes the
 * launch intent (file URI, content URI or new-document request) into loadPath, which opens or
 * creates through the subclass's DocumentController. performAction is the shared exit path: it
 * cancels the controller, drops the cached path for unfinished states, clears temporary
 * attachments, and then relaunches an intent or finishes. documentPath, pendingOpen and the
 * per-type cached path in settings are the state these steps share. Public static bridges give the
 * separate listener and callback classes access to private fields and methods.
 */
package com.quanetro.dxtg.common.android;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.quanetro.dxtg.common.launcher.android.LauncherActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import unnamed.GremlinsOptionsDialog;
import unnamed.FlagException;
import unnamed.StoragePaths;
import unnamed.StorageState;
import unnamed.ExpiryChecker;
import unnamed.DialogHelper;
import unnamed.FadeOutTask;
import unnamed.FileUtils;
import unnamed.ZoomControlsHider;
import unnamed.FeatureGate;
import unnamed.GmailAttachmentResolver;
import unnamed.SyncingFileOutputStream;
import unnamed.FilePropertiesDialog;
import unnamed.NewDocumentExtras;
import unnamed.OleFile;
import unnamed.DataBuffer;
import unnamed.ThreeButtonDialogs;
import unnamed.ScreenReceiver;
import unnamed.ArrayUtils;
import unnamed.PostActionType;
import unnamed.ProductConfig;
import unnamed.ResetAndDismissListener;
import unnamed.FinishAndDismissListener;
import unnamed.FinishActionListener;
import unnamed.DismissFlagListener;
import unnamed.RunActionOneListener;
import unnamed.RunActionTwoListener;
import unnamed.ModeChangeListenerImpl;
import unnamed.MenuKeyListener;
import unnamed.ErrorCallback;
import unnamed.Callback2;
import unnamed.FileIconProvider;
import unnamed.ViewerLaunchAction;
import unnamed.IntentLaunchCallback;
import unnamed.DialogCancelClick;
import unnamed.CancelHandler;
import unnamed.OptionListener;
import unnamed.LoadCallback;
import unnamed.FinishListener;
import unnamed.SaveAndExitListener;
import unnamed.LoadErrorHandler;
import unnamed.PendingActionRunnable;
import unnamed.ToGoCallbackHandler;
import unnamed.ToGoResultHandler;
import unnamed.FinishOnCallback;
import unnamed.KillProcessOnDismiss;
import unnamed.DismissOnClick;
import unnamed.MenuActionHandler;
import unnamed.ExitMenuHandler;
import unnamed.LaunchHandler;
import unnamed.ActivityMessageHandler;
import unnamed.MissingFileRetryListener;
import unnamed.AdViewManager;
import unnamed.ValueListener;
import unnamed.GoogleDocsProvider;
import unnamed.HttpException;
import unnamed.BooleanCallback;
import unnamed.ProfileDialog;
import unnamed.AndroidCanvas;
import unnamed.ContextHolder;
import unnamed.HelpLauncher;
import unnamed.DialogTaskController;
import unnamed.PasswordInputDialog;
import unnamed.AppStorageDirs;
import unnamed.CrcRegistry;
import unnamed.DocumentController;
import unnamed.FileTypes;
import unnamed.DocsToGoException;
import unnamed.ToGoRefreshCallback;
import unnamed.ToGoDeferredRunnable;
import unnamed.ToGoDialogResultListener;
import unnamed.ToGoFinishListener;
import unnamed.ToGoFinishCallback;
import unnamed.LoadCompletionTask;
import unnamed.FinishLoadTask;
import unnamed.DocumentOpenCallback;
import unnamed.StoreRegistry;
import unnamed.DesktopSyncManager;
import unnamed.DialogLauncher;
import com.sellazo.docstogo.R;

/**
 * Subclasses supply the DocumentController, the document type, the views, the zoom attachment and
 * the key handling. The flow below calls them through the abstract methods.
 */
public abstract class ToGoActivity extends ApplicationActivity implements ErrorCallback, ValueListener {
  public static String ACTION_BROWSE = "com.quanetro.dxtg.common.android.ACTION_BROWSE";
  public static String ACTION_REGISTER = "com.quanetro.dxtg.common.android.ACTION_REGISTER";
  /**
   * Intent extra read by handleIntent: when true, the intent's data is ignored and
   * openDocumentOrDefault creates a new document.
   */
  public static String EXTRA_CREATE_NEW = "createNewDocument";
  /**
   * When this extra is true, fixFileUri leaves the intent's file URI untouched.
   */
  public static String EXTRA_TRP = "trpXtra";
  public static String LAUNCHER_STARTED_ACTION = "LauncherDidStartApplication";
  /**
   * loadPath compares against this exact reference to choose its new-document branch, so callers
   * must pass this field rather than an equal string.
   */
  public static String EMPTY_PATH = "";
  public static String APP_WORD = "WORDTOGO";
  public static String APP_SHEET = "SHEETTOGO";
  public static String APP_SLIDESHOW = "SLIDESHOWTOGO";
  public static String APP_PDF = "PDFTOGO";
  /**
   * A copied content download whose name ends with this suffix is renamed by copyUriToFile to the
   * extension the subclass resolves; getDefaultFilePath also ends with it.
   */
  protected static String TRP_EXTENSION = ".trp";
  protected static String DOT = ".";

  private ZoomControlsHider zoomController;
  protected StorageState storageState;
  private ZoomControls zoomControls = null;
  private Handler zoomHandler;
  /**
   * Written and read only through setWaitingState and getWaitingState, for the helper classes.
   */
  private boolean documentLoaded;
  public String documentPath;
  /**
   * performAction sets this true only for eLaunchIntent and false for every other action.
   */
  public boolean launchedFromIntent;
  private Paint paint = new Paint();
  private Bitmap watermarkBitmap = null;
  private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
  private DisplayMetrics displayMetrics = new DisplayMetrics();
  public Paint imagePaint = new Paint(Paint.DITHER_FLAG);
  /**
   * Extras from the last handled intent or template. They pick the save-as folder, force
   * read-only, and mark a local new file whose save goes straight back to newFileDir.
   */
  public NewDocumentExtras pendingOpen = null;
  protected AndroidCanvas documentView;
  /**
   * Set in onCreate to start seed plus seed count from the launch extras.
   */
  public int seedTotal;
  /**
   * Its resumed flag follows onResume and onPause; finish reads it to decide whether to intercept.
   */
  private ScreenReceiver screenReceiver = null;
  /**
   * Inflated once in onCreate; createErrorDialog uses it as the content of every fatal-error
   * dialog.
   */
  private View errorDialogView = null;
  protected boolean fromLauncher = false;
  /**
   * Platform touch slop capped at 15 pixels in onCreate.
   */
  protected int touchSlop = 0;
  /**
   * finish only intercepts while this is false.
   */
  protected boolean needsRestart = false;
  protected boolean finishing = false;
  /**
   * While true, onNewIntent ignores view and edit intents. It is set by showErrorDialog and the
   * recovery prompt, and can be reset through setErrorShown.
   */
  private boolean errorShown = false;
  private int stateIndex = -1;
  /**
   * Stored and returned only through the static setLaunchIntent and getLaunchIntent.
   */
  private Intent pendingIntent;
  private boolean restartFlag;
  protected MenuKeyListener configWatcher;
  public BooleanCallback navigator = new ToGoResultHandler(this);
  /**
   * When set, shareDocument starts performAction(eFinish) after launching the chooser.
   * shareDocument always clears it afterwards, whatever the outcome.
   */
  private boolean shareFinishPending;
  /**
   * pendingPath is filled by openDocument for a local new file. pendingTitle is handed to the
   * save-as dialog on a browse result and then cleared.
   */
  private String pendingPath, pendingTitle;
  /**
   * The two listeners are attached to the zoom-in and zoom-out buttons by initZoomControls.
   */
  private View.OnClickListener zoomInListener = new RunActionOneListener(this);
  private View.OnClickListener zoomOutListener = new RunActionTwoListener(this);
  /**
   * -- watermark fields and settings
   */
  protected Bitmap watermark = null;
  protected Paint watermarkPaint = null;
  protected FadeOutTask documentSession = null;
  protected boolean readOnlyMode = false, hasPendingSave = false;
  protected Rect contentRect = new Rect();
  protected Paint labelPaint = null;
  protected Paint.FontMetricsInt labelFontMetrics = null;
  /**
   * -- menu state --
   */
  protected Vector menuItemIds = new Vector();
  /**
   * Ids that getMenuLabel may prefix with "* " when their feature is not allowed.
   */
  protected Vector secondaryMenuIds = new Vector();
  /**
   * onStart sets this true; updateMenuTitles does nothing while it is false.
   */
  protected boolean menuInitialized = true;

  // 0 = ok, 1 = storage unavailable, 2/3 = expired, 4 = unsupported device
  private int getDeviceStatus() {
    int status = 0;
    // Expiry is checked first, so an expired install reports 2 or 3 even when storage is also
    // missing or the device is unknown.
    if (ExpiryChecker.isExpired()) {
      status = ProductConfig.isSpecialStore() ? 2 : 3;
    } else {
      // An unknown device stops with 4 unless the override file exists. In that case a toast names
      // the product and the storage check still runs.
      if (!ProductConfig.isKnownDevice()) {
        if (!isDeviceOverridden()) {
          return 4;
        }
        Toast.makeText(this, "Unsupported device - allowing (" + android.os.Build.PRODUCT + ")", Toast.LENGTH_SHORT).show();
      }
      if (!AppStorageDirs.isStorageAvailable()) {
        status = 1;
      }
    }
    return status;
  }

  private boolean isDeviceOverridden() {
    try {
      // The File constructor never returns null. An exception while checking existence is caught
      // and counts as no override.
      File override = new File("/sdcard/deviceOverride.dvz");
      return (override != null) ? override.exists() : false;
    } catch (Throwable e) {
    }
    return false;
  }


  /**
   * With the warn-before-emailing setting on, a check dialog is shown and its OptionListener
   * decides whether to go on; otherwise sharing starts at once.
   */
  private void confirmSaveThenShare() {
    if (DocsToGoApp.getSettings().warnBeforeEmailing) {
      DialogHelper.showCheckDialog(this, resources.getString(R.string.STR_ATTACHMENT_SEND_WARNING), new OptionListener(this));
    } else {
      shareDocument();
    }
  }

  /**
   * Feature 1 enables zoom-in and feature 2 zoom-out, as the subclass reports. zoomControls must
   * already be built by initZoomControls.
   */
  private void updateZoomButtons() {
    zoomControls.setIsZoomInEnabled(isFeatureEnabled(1));
    zoomControls.setIsZoomOutEnabled(isFeatureEnabled(2));
  }

  private void initWatermark() {
    // The watermark bitmap and its gray fill paint at alpha 180 out of 255 are built once in
    // onCreate for the subclasses to draw.
    watermark = BitmapFactory.decodeResource(resources, R.drawable.togo_watermark);
    watermarkPaint = new Paint();
    watermarkPaint.setStyle(Paint.Style.FILL);
    watermarkPaint.setColor(Color.GRAY);
    watermarkPaint.setAlpha(180);
  }


  private void confirmClose() {
    // Reached from the send menu item. An encrypted or modified document cannot be sent and only
    // gets an OK dialog; otherwise the flow continues to the optional warning and the share
    // chooser.
    if (getDocumentController().isEncrypted() || getDocumentController().isModified()) {
      DialogHelper.showOkOnlyDialog(this, resources.getString(R.string.STR_MUST_SAVE_BEFORE_SEND), new ModeChangeListenerImpl(this));
    } else {
      confirmSaveThenShare();
    }
  }

  private void editInExternalApp() {
    // The edit intent goes through launchIntentWithPermission, so an encrypted licensed document
    // asks first and performAction only relaunches afterwards.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_EDIT);
    intent.setData(Uri.parse("file://" + EMPTY_PATH));
    launchIntentWithPermission(intent);
  }

  /**
   * Static bridges like this let the separate listener classes set or read private state of the
   * activity.
   */
  public static Intent setLaunchIntent(ToGoActivity activity, Intent source) {
    activity.pendingIntent = source;
    return source;
  }

  private String resolveFilePath(Uri contentUri) {
    // Each resolver returns null on failure, so the first name found wins. The last fallback
    // always yields a path. For example, a provider display name "a.doc" gives the attachments
    // path plus "a.doc".
    String path = queryDisplayName(contentUri);
    if (path == null) path = resolveContentName(contentUri);
    if (path == null) path = resolveMimeName(contentUri);
    if (path == null) path = getDefaultFilePath();
    return path;
  }

  private String copyUriToFile(Uri uri, String targetName) {
    // Copies in 4096-byte chunks until read returns 0 or -1. A null stream shows a toast, finishes
    // the activity and returns null, so handleIntent does not load. Any other failure is rethrown
    // wrapped in DocsToGoException.
    byte[] buffer = new byte[4096];
    try {
      InputStream in = getContentResolver().openInputStream(uri);
      OutputStream out = new SyncingFileOutputStream(targetName);
      if (in != null) {
        for (int n; (n = in.read(buffer, 0, buffer.length)) > 0; ) out.write(buffer, 0, n);
        out.close();
        in.close();
        // String.replace swaps every ".trp" in the path. For example, ".../attach.trp" with a
        // resolved ".doc" becomes ".../attach.doc"; renameFile receives only the new file name.
        if (targetName.endsWith(TRP_EXTENSION)) {
          String newName = targetName.replace(TRP_EXTENSION, resolveExtension(targetName));
          FileUtils.renameFile(targetName, FileTypes.getFileName(newName));
          targetName = newName;
        }
      } else {
        Toast.makeText(this, R.string.STR_FILE_NOT_FOUND, Toast.LENGTH_LONG).show();
        finish();
        targetName = null;
      }
    } catch (Throwable t) {
      throw new DocsToGoException(t);
    }
    return targetName;
  }

  public static String setPendingPath(ToGoActivity activity, String path) {
    activity.pendingPath = path;
    return path;
  }

  private void handleIntentForDocument(Intent intent, DocumentController controller) {
    // For an encrypted document under a licence, the user is asked first and ViewerLaunchAction
    // continues. Otherwise a document still loading is cancelled through performAction before the
    // intent is handled; an idle one handles it directly.
    boolean ok = true;
    if (controller.isEncrypted() && license.isLicensed()) {
      ok = false;
      DialogHelper.showSimpleMessage(this, resources.getString(R.string.STR_CLOSE_PENDING_EDITS), new ViewerLaunchAction(this, this, intent));
    }
    if (ok) {
      if (controller.isLoading()) {
        performAction(PostActionType.eLaunchIntent, intent);
      } else {
        handleIntent(intent);
      }
    }
  }

  public static void runSaveAs(ToGoActivity activity, String targetPath, String defaultName) {
    activity.showSaveAsDialog(targetPath, defaultName);
  }

  public static void openDocumentInternal(ToGoActivity activity, String path, boolean isEncrypted, boolean pendingEncrypt, Intent sourceIntent) {
    activity.openFromStore(path, isEncrypted, pendingEncrypt, sourceIntent);
  }

  public static void openRemoteDocument(ToGoActivity activity, String path, boolean isEncrypted, boolean encrypt, boolean analyticsFlag, Intent sourceIntent) {
    activity.openWithVerifier(path, isEncrypted, encrypt, analyticsFlag, sourceIntent);
  }

  public static void reportError(ToGoActivity activity, Throwable throwable) {
    activity.showErrorDialog(throwable);
  }


  private void showSaveAsDialog(String dialogTitle, String baseName) {
    // The proposed save path starts empty and is set only for a modified document. It uses
    // pendingOpen.newFileDir when present, else the documents folder, plus the current file name.
    String saveBasePath = "";

    if (getDocumentController().isModified()) {
      if (pendingOpen != null && pendingOpen.newFileDir != null && pendingOpen.newFileDir.length() > 0) {
        saveBasePath = pendingOpen.newFileDir + FileTypes.getFileName(documentPath);
      } else {
        saveBasePath = AppStorageDirs.getDocumentsPath() + FileTypes.getFileName(documentPath);
      }
    }

    String targetPath;
    // With no base name given and the document in the remote docs folder or newly created for it,
    // the target folder comes from store 2: the new file's folder or the current file's parent
    // folder.
    if (baseName == null && (AppStorageDirs.isInGDocsDir(documentPath) || (pendingOpen != null && pendingOpen.isNewGdocsFile))) {
      final GoogleDocsProvider provider = (GoogleDocsProvider) StoreRegistry.getInstance().findStore(2);
      targetPath = (pendingOpen != null && pendingOpen.isNewGdocsFile) ? pendingOpen.newFileDir : provider.parentFolderPath(documentPath);
    } else {
      targetPath = baseName;
    }
    // An unmodified document in internal or attachments storage still gets a documents-folder
    // proposal. For example, ".../attachments/a.doc" proposes documentsPath plus "a.doc"; any
    // other document proposes its own path.
    if (saveBasePath.length() == 0) {
      if (AppStorageDirs.isInternalPath(documentPath) || AppStorageDirs.isAttachmentPath(documentPath)) {
        saveBasePath = AppStorageDirs.getDocumentsPath() + FileTypes.getFileName(documentPath);
      }
    }
    SaveAsDialog.showSaveAsDialog(this, (saveBasePath.length() == 0) ? documentPath : saveBasePath, dialogTitle, targetPath, getPlaceholderBitmap(), new ActivityMessageHandler(this, this));
  }

  private void openFromStore(String path, boolean isEncrypted, boolean publicFlag, Intent intent) {
    // Paths in the store's new-item folder are uploaded; all others are loaded through loadFolder.
    // Both callbacks carry the encryption flag, public flag and source intent to continue the
    // open.
    GoogleDocsProvider provider = (GoogleDocsProvider) StoreRegistry.getInstance().findStore(2);

    if (AppStorageDirs.isInNewDir(path)) {
      provider.uploadItem(path, this, new LoadCallback(this, isEncrypted, intent, publicFlag));
    } else {
      provider.loadFolder(path, this, new LoadErrorHandler(this, isEncrypted, intent, publicFlag));
    }
  }

  private void openWithVerifier(String path, boolean isEncrypted, boolean encrypt, boolean analyticsFlag, Intent intent) {
    // The media action is 2 for an encrypted document and 1 otherwise. The runner receives the
    // outcome with the encrypt and analytics flags and the intent.
    int action = isEncrypted ? 2 : 1;
    final PendingActionRunnable runner = new PendingActionRunnable(this, encrypt, intent, analyticsFlag);
    DesktopSyncManager.handleMediaAction(path, action, runner);
  }

  private void openBrowser(boolean allowNew) {
    // The request code 128 is matched in onActivityResult and is among the children
    // finishWithMessage closes. EXTRA_ALLOW_NEW is added only when allowNew is true.
    Intent intent = new Intent(this, DataStoreChooserActivity.class);
    intent.setAction(ACTION_BROWSE);
    if (allowNew) intent.putExtra(DataStoreChooserActivity.EXTRA_ALLOW_NEW, true);
    startActivityForResult(intent, 128);
  }


  private void deleteTempFiles(String[] suffixes) {
    // Deletes every attachments file whose path ends with any of the suffixes. lastIndexOf must
    // sit exactly at length minus suffix length: "a.doc" with ".doc" gives 1 == 5 - 4. An empty
    // suffix matches every file.
    String name;
    File dir = new File(AppStorageDirs.getAttachmentsPath());
    if (dir.exists()) {
      File[] candidates = dir.listFiles();
      for (String ext : suffixes) {
        for (File f : candidates) {
          name = f.getPath();
          if (name.lastIndexOf(ext) == name.length() - ext.length()) f.delete();
        }
      }
    }
  }


  private boolean showTrialDialog(final Intent incoming, final boolean publicFlag) {
    // Only while the controller is loading and the document file no longer exists does this show
    // the missing-file dialog with retry and cancel. It returns true then, so onNewIntent stops;
    // any exception returns false.
    final DocumentController controller = getDocumentController();
    boolean showing = false;
    try {
      if (controller != null && controller.isLoading() && documentPath != null) {
        if (!FileUtils.fileExists(documentPath)) {
          final Dialog dialog = new Dialog(this);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.togo_missing_file_dialog);
          ((TextView)dialog.findViewById(R.id.togo_missing_file_text)).setText(R.string.STR_GENERAL_MISSING_FILE);
          ((Button)dialog.findViewById(R.id.togo_missing_file_retry)).setOnClickListener(new MissingFileRetryListener(this, controller, dialog, incoming));
          ((Button)dialog.findViewById(R.id.togo_missing_file_cancel)).setOnClickListener(new DialogCancelClick(this, dialog));
          dialog.setOnCancelListener(new CancelHandler(this, publicFlag, incoming));
          dialog.show();
          showing = true;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      showing = false;
    }
    return showing;
  }

  protected static boolean isOfficeSignature(DataBuffer buffer) {
    // A buffer shorter than the signature returns false without reading. Otherwise the bytes read
    // after truncate(0) are compared with OleFile.SIGNATURE.
    final byte[] signature = new byte[OleFile.SIGNATURE.length];
    if (buffer.getLimit() >= signature.length) {
      buffer.truncate(0);
      buffer.readInto(signature);
      return ArrayUtils.equalsBytes(signature, OleFile.SIGNATURE);
    }
    return false;
  }

  public static boolean isDocumentLoaded(ToGoActivity activity) {
    // True when settings hold a cached document path for this type, whether or not any load has
    // finished.
    return activity.hasDocumentPath();
  }

  public static boolean setWaitingState(ToGoActivity activity, boolean flag) {
    activity.documentLoaded = flag;
    return flag;
  }

  private void openBrowserSafely() {
    openBrowser(false);
  }


  private void saveDocument() {
    // The close menu item; finishing still passes through the saving and encryption checks of
    // attemptFinish.
    attemptFinish();
  }

  private void printDocument() {
    try {
      // While the controller is busy (states 2 or 6) the save-as dialog is refused with a message;
      // errors go to the error dialog.
      if (!isBusy()) {
        showSaveAsDialog((String)null, (String)null);
      } else {
        DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_CANNOT_ACCESS_FEATURE), (Callback2) null);
      }
    } catch (Throwable t) {
      handleThrowable(t);
    }
  }

  private void showFileOptions() {
    lastWord.launchAbout();
  }

  private void hideFileOptions() {
    lastWord.launchRegistration(false);
  }

  private void openSettings() {
    HelpLauncher.openProductPage(this, DocsToGoApp.getSettings());
  }

  private void openHelp() {
    HelpLauncher.openHelp(this, DocsToGoApp.getSettings());
  }

  private void shareDocument() {
    // The chooser title names the file. If the chooser throws, the finish in shareFinishPending is
    // skipped, but the flag is still cleared.
    Intent intent = buildShareIntent(documentPath, resources);
    try {
      startActivity(Intent.createChooser(intent, resources.getString(R.string.STR_ATTACHMENT_SEND_SENDING, FileTypes.getFileName(documentPath))));
      if (shareFinishPending) {
        performAction(PostActionType.eFinish, null);
      }
    } catch (ActivityNotFoundException e) {
      DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_ATTACHMENT_SEND_NO_APP_ERROR), (Callback2) null);
    } catch (Throwable t) {
      handleThrowable(t);
    } finally {
      shareFinishPending = false;
    }
  }

  public static int lastIndexOfBounded(String text, char delimiter, int upperBound) {
    // Returns the last index of the delimiter strictly below upperBound, or -1. For example,
    // "a/b/c" with '/' and bound 3 finds 1, then stops at 3, giving 1.
    int last = -1;
    for (int next = text.indexOf(delimiter); next < upperBound && next != -1; next = text.indexOf(delimiter, next + 1)) {
      last = next;
    }
    return last;
  }

  public static Intent buildShareIntent(String path, Resources resources) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType(FileTypes.getMimeType(path));
    String name = FileTypes.getFileName(path);
    String encodedPath = "file://" + Uri.encode(path, "/");
    Uri documentContent = DocumentContentProvider.documentUri.buildUpon().appendPath(encodedPath).build();
    intent.putExtra(Intent.EXTRA_STREAM, documentContent);
    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.STR_EMAIL_SUBJECT_PREFIX) + name);
    return intent;
  }

  private String queryDisplayName(Uri contentUri) {
    String filePath = null;
    try {
      // Needs exactly one column and a first row. Only the last name component of the display name
      // is kept. Creating and deleting an empty file at the target proves it is writable; any
      // failure, including a null cursor, returns null so the next resolver runs.
      String[] projection = new String[]{DocumentContentProvider.displayNameColumn};
      Cursor c = getContentResolver().query(contentUri, projection, null, null, null);
      try {
      if (c.getColumnCount() == 1 && c.moveToFirst()) {
        String displayName = c.getString(0);
        if (displayName != null) {
          displayName = new File(displayName).getName();
        }
        if (displayName != null && displayName.length() > 0) {
          filePath = AppStorageDirs.getAttachmentsPath() + displayName;
        }
        if (filePath != null) {
          OutputStream os = new SyncingFileOutputStream(filePath);
          os.close();
          FileUtils.deleteFile(filePath);
        }
      }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      filePath = null;
    }
    return filePath;
  }

  public static String getPendingPath(ToGoActivity activity) {
    return activity.pendingPath;
  }

  private void fixFileUri(Intent launchIntent) {
    // A non-trp file URI under the legacy root is rewritten to the mount-prefixed path. This
    // happens only when the external storage directory equals the configured root and both files
    // exist; the MIME type is kept.
    boolean isTrp = launchIntent.getBooleanExtra(ToGoActivity.EXTRA_TRP, false);
    if (!isTrp) {
      Uri uri = launchIntent.getData();
      String scheme = uri.getScheme();
      if (scheme.equals("file")) {
        String path = uri.getPath();
        if (path.startsWith(StoragePaths.legacyRoot)) {
          if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(StoragePaths.externalRoot)) {
            String newPath = StoragePaths.mountPrefix + path;
            if (FileUtils.fileExists(newPath) && FileUtils.fileExists(path)) {
              launchIntent.setDataAndType(Uri.fromFile(new File(newPath)),launchIntent.getType());
            }
          }
        }
      }
    }
  }

  public static void restartWithIntent(ToGoActivity activity, Intent intent) {
    // Starts a copy of the intent aimed at this concrete subclass; this activity is not finished
    // here.
    activity.restartActivity(intent);
  }

  public static void addRecentFile(ToGoActivity activity, String path) {
    activity.addToRecentList(path);
  }

  /**
   * -- error handlers --
   */
  private void showFatalError(final Throwable throwable, final boolean recover) {
    // The optional recovery cancels through performAction(eDoNothing), and its errors are
    // swallowed. The dialog's dismiss kills the process. If even the dialog cannot be built, the
    // process is killed at once.
    if (recover) {
      try {
        performAction(PostActionType.eDoNothing, null);
      } catch (Throwable t) {
        /* bury the secondary exception */
      }
    }
    try {
      final Dialog dialog = createErrorDialog(getErrorMessage(throwable));
      dialog.setOnDismissListener(new KillProcessOnDismiss(this));
      dialog.show();
    } catch (Throwable t) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  private void openLauncher(boolean fromError) {
    // fromError only adds a log line. The launcher is always started and this activity finished.
    if (fromError) logInfo("no document to show - falling back to launcher");
    Intent intent = new Intent(this, LauncherActivity.class);
    startActivity(intent);
    finish();
  }

  protected static boolean isZipStream(DataBuffer buffer) {
    // A buffer shorter than 4 bytes returns false. Otherwise the 4 bytes read after truncate(0)
    // must equal the ZIP local header "PK\3\4".
    final byte[] signature = new byte[4];
    final byte[] pk34 = new byte[]{'P', 'K', 0x03, 0x04};
    if (buffer.getLimit() >= signature.length) {
      buffer.truncate(0);
      buffer.readInto(signature);
      return ArrayUtils.equalsBytes(signature, pk34);
    }

    return false;
  }

  public static boolean setVisibleFlag(ToGoActivity activity, boolean value) {
    activity.restartFlag = value;
    return value;
  }

  private Dialog createErrorDialog(final String message) {
    // Uses the view inflated in onCreate; the OK button dismisses through DismissOnClick.
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(this.errorDialogView);
    ((TextView)dialog.findViewById(R.id.dialog_message)).setText(message);
    ((Button)dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new DismissOnClick(this, dialog));
    return dialog;
  }

  private String resolveContentName(Uri contentUri) {
    // Same writable-probe rule as queryDisplayName, but the name comes from the attachment
    // resolver; every failure gives null.
    String filePath = null;
    try {
      GmailAttachmentResolver gmailResolver = new GmailAttachmentResolver();
      filePath = gmailResolver.findAttachmentPath(getContentResolver(), contentUri);
      if (filePath != null) filePath = new File(filePath).getName();
      if (filePath != null && filePath.length() > 0) filePath = AppStorageDirs.getAttachmentsPath() + filePath;
      if (filePath != null && filePath.length() > 0) {
        OutputStream os = new SyncingFileOutputStream(filePath);
        os.close();
        FileUtils.deleteFile(filePath);
      }
    } catch (Throwable t) {
      t.printStackTrace();
      filePath = null;
    }
    return filePath;
  }

  public static String setPendingTitle(ToGoActivity activity, String value) {
    return activity.pendingTitle = value;
  }

  private void restartActivity(Intent pendingIntent) {
    // The copy keeps the action, data and extras of the given intent, but its class is replaced by
    // getClass(), so the same subclass starts again.
    Intent intent = new Intent(pendingIntent);
    intent.setClass(this, getClass());
    startActivity(intent);
  }

  private void initZoomControls(boolean zoomFlag) {
    // Controls start hidden with both directions enabled and are placed bottom-centre. The
    // subclass's attachZoom adds them to its layout, and zoomHandler marks them as built.
    if (zoomFlag || shouldShowZoom()) {
      zoomController = new ZoomControlsHider(this, null);
      zoomControls = new ZoomControls(this);
      zoomHandler = new Handler();
      zoomControls.setIsZoomInEnabled(true);
      zoomControls.setIsZoomOutEnabled(true);
      zoomControls.hide();
      zoomControls.setOnZoomInClickListener(zoomInListener);
      zoomControls.setOnZoomOutClickListener(zoomOutListener);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      attachZoom(zoomControls, params);
    }
  }

  public static boolean getWaitingState(ToGoActivity activity) {
    return activity.documentLoaded;
  }

  public static boolean setErrorShown(ToGoActivity activity, boolean flag) {
    activity.errorShown = flag;
    return flag;
  }

  private String resolveMimeName(Uri contentUri) {
    String name = null;
    try {
      String mimeType = getContentResolver().getType(contentUri);
      String extension = null;
      if (mimeType != null) {
        // A MIME type with no canonical extension yields ".null", which counts as unknown, so no
        // name is returned. A known one gives attachments path plus the attachment folder name
        // plus the extension.
        extension = DOT + FileIconProvider.getCanonicalExtension(mimeType);
        if (extension.equalsIgnoreCase(".null")) extension = null;
      }
      if (extension != null) name = AppStorageDirs.getAttachmentsPath() + AppStorageDirs.attachmentDirName + extension;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return name;
  }

  private void showAbout() {
    ContextHolder context = DocsToGoApp.getSettings();
    // The dialog is seeded from the stored seed, event count and binary-save flag;
    // DocumentOpenCallback receives its choices.
    GremlinsOptionsDialog dialog = new GremlinsOptionsDialog(this, null, context.gremlinsSeed, context.gremlinsEventCount, context.gremlinsRunBinarySave);
    dialog.setCallback(new DocumentOpenCallback(this, context, dialog));
    dialog.show();
  }

  private void launchIntentWithPermission(final Intent intent) {
    // With an encrypted document under a licence, the three-button dialog decides first. Otherwise
    // performAction cancels the current document and then handles the intent.
    DocumentController controller = getDocumentController();
    if (controller != null && controller.isEncrypted() && license.isLicensed()) {
      ThreeButtonDialogs.showDialog(this, new IntentLaunchCallback(this, intent));
    } else {
      performAction(PostActionType.eLaunchIntent, intent);
    }
  }

  public static void openAll(ToGoActivity activity, boolean flag) {
    activity.openBrowser(flag);
  }

  /**
   * The starred files keep no duplicates: an existing entry is moved to the end, so the newest
   * path is always last.
   */
  private void addToRecentList(String path) {
    // setStarredFiles writes the updated list back to settings.
    Vector list = DocsToGoApp.getSettings().starredFiles;
    int existingIndex = list.indexOf(path);
    if (existingIndex >= 0) list.removeElementAt(existingIndex);
    list.add(path);
    DocsToGoApp.getSettings().setStarredFiles(list);
  }

  public static boolean isVisibleFlag(ToGoActivity activity) {
    return activity.restartFlag;
  }

  protected String getErrorMessage(Throwable throwable) {
    String message;
    try {
      if (throwable instanceof OutOfMemoryError) {
        message = resources.getString(R.string.STR_OUT_OF_MEMORY);
      } else {
        if (throwable instanceof DocsToGoException) {
          Throwable inner = ((DocsToGoException)throwable).getWrappedThrowable();
          message = (inner instanceof FileNotFoundException) ? (resources.getString(R.string.STR_FILE_NOT_FOUND) + ": " + throwable.getMessage()) : null;
          if (inner instanceof OutOfMemoryError) {
            message = resources.getString(R.string.STR_OUT_OF_MEMORY);
          }
        } else {
          message = null;
        }
        if (message == null) {
          message = throwable.getMessage();
        }
        // The platform's exact no-space message is replaced by the localised out-of-storage text.
        if (message != null && message.equals("No space left on device")) {
          message = resources.getString(R.string.STR_OUT_OF_STORAGE_SPACE);
        }
      }
      if (message == null) {
        message = throwable.toString();
      }
    } catch (Throwable t) {
      message = "";
    }
    return message;
  }

  public static Intent getLaunchIntent(ToGoActivity activity) {
    return activity.pendingIntent;
  }

  public static void showLauncher(ToGoActivity activity, boolean flag) {
    activity.openLauncher(flag);
  }

  private void showErrorDialog(final Throwable throwable) {
    if (throwable != null) {
      throwable.printStackTrace();
      // HTTP 400 picks the conversion-failure detail, 403 the native-problem detail, and any other
      // code or non-HTTP error the generic sync failure.
      int httpErrorCode = (throwable instanceof HttpException) ? ((HttpException)throwable).errorCode : -1;
      int errorSubMessage = (httpErrorCode == 400) ? R.string.STR_GDOCS_CONVERSION_FAILURE : ((httpErrorCode == 403) ? R.string.STR_GDOCS_NATIVE_PROBLEM : R.string.STR_GDOCS_SYNC_FAILED);
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.togo_upload_error_dialog);
      ((TextView)dialog.findViewById(R.id.dialog_title)).setText(R.string.STR_GDOCS_SYNC_FAILED);
      ((TextView)dialog.findViewById(R.id.togo_upload_error_detail)).setText(errorSubMessage);
      ((Button)dialog.findViewById(R.id.togo_upload_error_save_as)).setOnClickListener(new ResetAndDismissListener(this, dialog));
      ((Button)dialog.findViewById(R.id.togo_upload_error_send)).setOnClickListener(new FinishAndDismissListener(this, dialog));
      ((Button)dialog.findViewById(R.id.togo_upload_error_exit)).setOnClickListener(new FinishActionListener(this, dialog));
      // The dialog cannot be cancelled, so one of its three buttons must be used. errorShown is
      // set before it shows, so onNewIntent ignores view intents meanwhile.
      dialog.setCancelable(false);
      dialog.setOnDismissListener(new DismissFlagListener(this));
      errorShown = true;
      dialog.show();
    }
  }


  public static void confirmSaveStatic(ToGoActivity activity) {
    activity.confirmSaveThenShare();
  }

  public static boolean setShareFinishPending(ToGoActivity activity, boolean flag) {
    activity.shareFinishPending = flag;
    return flag;
  }

  public String getMenuLabel(int id) {
    String label;
    // The label is prefixed only when the feature behind the resolved target is not allowed for
    // this type and the id is in secondaryMenuIds. For example, a blocked listed "Save" becomes "*
    // Save".
    int itemId = FeatureGate.resolveTarget(id);
    label = !FeatureGate.isAllowed(getDocumentType(), itemId) && isInSecondaryList(id) ? "* " + resources.getString(id) : resources.getString(id);
    return label;
  }

  protected void showToastAndClose(String message) {
    // The application context shows the toast so it outlives this activity, which is finished at
    // once.
    Toast.makeText(DocsToGoApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    finish();
  }

  @Override
  public void finish() {
    // A finish with a document in any non-zero state is intercepted unless needsRestart is set. If
    // the screen is resumed and interceptFinish is set, it becomes attemptFinish and returns
    // without finishing. Otherwise the document is cancelled first, ignoring errors, then the
    // activity finishes.
    final boolean restore = interceptFinish;
    final boolean hard = (screenReceiver == null) ? false : screenReceiver.resumed;
    if (getDocumentController() != null && getDocumentController().getState() != 0 && !needsRestart) {
      logInfo("intercepted finish()");
      if (hard && restore) {
        attemptFinish();
        return;
      }
      try {
        performAction(PostActionType.eDoNothing, null);
      } catch (Throwable t) {
        // ignore
      }
    }

    super.finish();
  }

  private void logInfo(String message) {
    Log.i(resources.getString(R.string.STR_DOCSTOGO), message);
  }

  public static void confirmCloseStatic(ToGoActivity activity) {
    activity.openDocument();
  }

  public static void shareStatic(ToGoActivity activity) {
    activity.shareDocument();
  }

  public static ZoomControls getZoomControls(ToGoActivity activity) {
    return activity.zoomControls;
  }

  public static ZoomControlsHider getZoomController(ToGoActivity activity) {
    return activity.zoomController;
  }

  public static Handler getZoomHandler(ToGoActivity activity) {
    return activity.zoomHandler;
  }

  public static void updateZoomStatic(ToGoActivity activity) {
    activity.updateZoomButtons();
  }

  private void checkFileIntegrity() {
    // An external file that has gone missing gets an OK-only dialog naming the path. An internal
    // path or an existing file gets the recovery prompt and sets errorShown. Any failure drops the
    // cached path and handles the launch intent instead.
    String cachedPath = getDocumentPath();
    try {
      if (!(AppStorageDirs.isInternalPath(cachedPath) || FileUtils.fileExists(cachedPath))) {
        DialogHelper.showOkOnlyDialog(this, resources.getString(R.string.STR_MISSING_FILE_1) + cachedPath + resources.getString(R.string.STR_MISSING_FILE_2), new ExitMenuHandler(this));
      } else {
        String msg = resources.getString(R.string.STR_DOCUMENT_RECOVERY_PROMPT);
        errorShown = true;
        DialogHelper.showOptionsDialogWithThird(this, msg, new MenuActionHandler(this, cachedPath));
      }
    } catch (Throwable t) {
      clearCachedDocument();
      handleLaunchIntent();
    }
  }

  private boolean hasDocumentPath() {
    // Exceptions from reading settings count as no cached path.
    try {
      return getDocumentPath() != null;
    } catch (Throwable t) {
    }
    return false;
  }

  private void validateDocumentFile() {
    // Drops the cached path when the subclass's current file is missing or empty. This runs before
    // loadDocument decides between recovery and intent handling; errors are ignored.
    try {
      if (hasDocumentPath()) {
        String currentPath = getCurrentPath();
        if (currentPath != null) {
          File candidate = new File(currentPath);
          if (!candidate.exists() || candidate.length() == 0) {
            clearCachedDocument();
          }
        }
      }
    } catch (Throwable t) {
    }
  }

  private String getDocumentPath() {
    return DocsToGoApp.getSettings().getDocPath(getDocumentType());
  }

  private boolean isTooLarge() {
    // -1 means no limit. With a limit of 1000 bytes, a 1500-byte file is too large.
    return ProductConfig.getMemoryBytes() != -1 && FileUtils.fileSize(documentPath) > ProductConfig.getMemoryBytes();
  }

  private void openDocumentOrDefault() {
    // Any non-zero device status shows the matching error; status 0 creates a new untitled
    // document.
    int deviceStatus = getDeviceStatus();
    if (deviceStatus != 0) {
      showStorageError();
    } else {
      loadPath(EMPTY_PATH);
    }
  }


  private static String getDefaultFilePath() {
    return AppStorageDirs.getAttachmentsPath() + AppStorageDirs.attachmentDirName + TRP_EXTENSION;
  }

  private void openDocument() {
    // A plain, writable, non-attachment document is just refreshed. Read-only, including a
    // remote-docs file opened read-only, takes priority and warns before LaunchHandler. Otherwise
    // a modified local new file is written to newFileDir plus its name, recorded in pendingPath;
    // everything else opens save-as.
    boolean saveFirst = getDocumentController().isModified();
    boolean outofdate = getDocumentController().isReadOnly();
    boolean fromAttachments = AppStorageDirs.isAttachmentPath(documentPath);
    if (AppStorageDirs.isInGDocsDir(documentPath) && pendingOpen != null && pendingOpen.readOnly) {
      outofdate = true;
    }
    if (!(saveFirst || outofdate || fromAttachments)) {
      getDocumentController().refresh();
    } else if (outofdate) {
      DialogHelper.showSimpleMessage(this, resources.getString(R.string.STR_READ_ONLY_WARNING), new LaunchHandler(this));
    } else {
      if (saveFirst && pendingOpen != null && pendingOpen.isLocal) {
        String path = pendingOpen.newFileDir + FileTypes.getFileName(documentPath);
        pendingPath = path;
        getDocumentController().removeFile(path);
      } else {
        showSaveAsDialog((String)null, (String)null);
      }
    }
  }

  private void showUnsupportedMessage() {
    DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_CANT_LAUNCH_DURING_SAVE), (Callback2) null);
  }


  public boolean isHardwareKeyboardHidden() {
    Configuration config = getResources().getConfiguration();
    // True only when the hardware keyboard is hidden and the device has a touchscreen.
    return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES && config.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
  }

  protected boolean attemptFinish() {
    // State 5 shows the cannot-close-while-saving message and refuses. An encrypted document with
    // the encryption feature opens the three-button dialog, which ToGoCallbackHandler handles.
    // Otherwise performAction(eFinish) runs. Returns whether finishing was started; exceptions
    // give false and the error dialog.
    boolean exitAllowed = false;
    try {
      hideZoomIfShown();
      int status = getDocumentController().getState();
      if (status == 5) {
        DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_CANNOT_CLOSE_WHILE_SAVING), (Callback2) null);
        exitAllowed = false;
      } else if (getDocumentController().isEncrypted() && FeatureGate.isAllowed(getDocumentType(), FeatureGate.ENCRYPTION)) {
        ThreeButtonDialogs.showDialog(this, new ToGoCallbackHandler(this));
        exitAllowed = false;
      } else {
        exitAllowed = true;
      }
      if (exitAllowed) performAction(PostActionType.eFinish, null);
    } catch (Throwable t) {
      handleThrowable(t);
    }
    return exitAllowed;
  }


  public BooleanCallback getNavigator() {
    return navigator;
  }


  public boolean isNotLoaded() {
    try {
      DocumentController controller = getDocumentController();
      int status = controller == null ? 0 : controller.getState();
      // A null controller counts as state 0, so only states other than 0, 1 and 5 return true;
      // exceptions give false.
      return !(status == 0 || status == 1 || status == 5);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }


  public void loadDocument() {
    // Order matters: the stale-file check may clear the cached path, turning a recovery prompt
    // into normal intent handling.
    validateDocumentFile();
    if (hasDocumentPath()) {
      checkFileIntegrity();
    } else {
      handleLaunchIntent();
    }
  }


  public void handleLaunchIntent() {
    String action = null;
    Intent launchIntent = getIntent();
    if (launchIntent != null) action = launchIntent.getAction();
    // Only view and edit intents open a document; any other action, or none, falls back to the
    // launcher with a log line.
    if (action != null && (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_EDIT))) {
      handleIntent(launchIntent);
    } else {
      openLauncher(true);
    }
  }


  /**
   * -- empty cached file reference for current product --
   */
  public void clearCachedDocument() {
    DocsToGoApp.getSettings().setDocPath(null, getDocumentType());
  }


  /**
   * Hook for subclasses; empty here.
   */
  public void onPostLoad() {
  }


  /**
   * -- returns the title bar string: document name - file name --
   */
  public String getTitleString() {
    // For example, name "Doc" and path "/x/a.doc" give "Doc - a.doc". A null path gives "Doc - ".
    StringBuffer title = new StringBuffer(this.getDocumentName());
    title.append(" - ");
    if (this.documentPath != null) title.append(FileTypes.getFileName(this.documentPath));
    String titleString = title.toString();
    return titleString;
  }


  /**
   * -- reports device and storage error conditions --
   */
  protected void showStorageError() {
    // Recomputes the device status. Statuses 0 and 1 fall to the default branch, which picks a
    // text from the external storage state; unrecognised states use the no-card text.
    switch (getDeviceStatus()) {
      case 2:
        showMessageRes(2131034342);
        break;
      case 3:
        showMessageRes(2131034341);
        break;
      case 4:
        showToastAndClose("unsupported device - " + android.os.Build.PRODUCT);
        break;
      default:
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_BAD_REMOVAL)) {
          showMessageRes(R.string.STR_NO_SDCARD);
        } else if (state.equals(Environment.MEDIA_SHARED)) {
          showMessageRes(R.string.STR_SHARED_SDCARD);
        } else if (state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_UNMOUNTABLE)) {
          showMessageRes(R.string.STR_UNMOUNTED_SDCARD);
        } else {
          showMessageRes(R.string.STR_NO_SDCARD);
        }
    }
  }


  protected void showLicenseDialog() {
    DialogLauncher.showDialog(this, new SaveAndExitListener(this));
  }


  public boolean isBusy() {
    // States 2 and 6 count as busy; save and save-as are refused while busy.
    return (getDocumentController().getState() == 2 || getDocumentController().getState() == 6);
  }


  protected void hideZoomIfShown() {
    // shouldShowZoom may build the controls first, so zoomControls is not null when it is read.
    if (shouldShowZoom() && zoomControls.isShown()) {
      zoomController.hideZoom();
    }
  }

  protected abstract void releaseResources();

  public void initPaint() {
    // Must run before drawLabel, which uses labelPaint and labelFontMetrics without checks.
    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    labelFontMetrics = labelPaint.getFontMetricsInt();
  }


  public void openFileSafely() {
    try {
      if (!isBusy()) {
        openDocument();
      } else {
        DialogHelper.showSimpleMessage((Context) this, resources.getString(R.string.STR_CANNOT_ACCESS_FEATURE), (Callback2) null);
      }
    } catch (Throwable t) {
      handleThrowable(t);
    }
  }

  protected abstract void initViews();

  protected boolean shouldShowZoom() {
    boolean showing = false;
    // True only when the product config is available and zoom is allowed for this type. The first
    // true call builds the controls.
    if (ProductConfig.isAvailable() && FeatureGate.isAllowed(getDocumentType(), FeatureGate.ZOOM)) {
      if (this.zoomHandler == null) initZoomControls(true);
      showing = true;
    }
    return showing;
  }

  protected void showDocumentInfo() {
    final FilePropertiesDialog dialog = new FilePropertiesDialog(this, documentPath);
    dialog.show();
  }

  public void handleLicense(FlagException exception) {
    // A flagged exception reports an invalid password and ToGoRefreshCallback continues; otherwise
    // the password prompt is shown.
    if (exception.isFlagged()) {
      DialogHelper.showSimpleMessage(this, resources.getString(R.string.STR_PASSWORD_INVALID), new ToGoRefreshCallback(this));
    } else {
      showPermissionPrompt();
    }
  }

  public void showPermissionPrompt() {
    // Without a licence, a viewer-edition dialog is shown and ToGoFinishListener handles it; with
    // one, the password input dialog appears.
    if (!license.isLicensed()) {
      DialogLauncher.showDialogOfType(this, R.string.STR_PASSWORD_PROTECTED_VIEWER_EDITION, new ToGoFinishListener(this));
    } else {
      new PasswordInputDialog(this, new ToGoDialogResultListener(this)).show();
    }
  }


  protected abstract String resolveExtension(String filePath);


  protected abstract boolean isFeatureEnabled(int featureId);

  protected abstract String[] getSupportedTypes();

  protected void updateAdVisibility() {
    // Type 3 has no ad container. For other types the ad shows only for the special variant
    // without a licence. The container gets visibility 0 (VISIBLE) in that case and GONE
    // otherwise.
    int adState = 0;
    if (getDocumentType() != 3) {
      boolean adSlot = (ProductConfig.isSpecialVariant() && !license.isLicensed());
      ViewGroup adContainer = (ViewGroup)findViewById(R.id.togo_ad_container);
      if (adSlot) {
        AdViewManager.getInstance().showAd(getDocumentType(), adContainer, getLayoutInflater());
      }
      adState = adSlot ? 0 : View.GONE;
      adContainer.setVisibility(adState);
    }
  }

  protected int indexOfValue(int[] values, int key) {
    // Linear search; an absent key returns the middle index. For example, {10,20,30,40} with key
    // 25 gives 2, and an empty array gives 0.
    int index = values.length / 2;
    for (int i = 0; i < values.length; i++) {
      if (values[i] == key) {
        return i;
      }
    }
    return index;
  }

  protected abstract void setupContent();

  public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

  public abstract boolean handleKeyUp(int keyCode, KeyEvent event);

  protected abstract void prepareContent();

  /**
   * Hook for automated event runs; the base class does nothing.
   */
  public void runGremlins(int startSeed, int count, boolean visible, String logPath, boolean interleaved, boolean menuFocus, boolean singleEvent) {
  }


  protected abstract String getCurrentPath();

  protected abstract void onCleanup();

  public void loadPath(String pathString) {
    int format = 1;
    DocumentController controller = getDocumentController();
    // Any load in progress is cancelled and its cached path dropped before the new one starts.
    if (controller.isLoading()) {
      controller.cancel();
      clearCachedDocument();
    }
    // EMPTY_PATH is compared by identity: it marks a new, untitled document
    if (pathString != EMPTY_PATH && !AppStorageDirs.isInternalPath(pathString)) {
      fromLauncher = false;
      documentPath = pathString;
      // The size limit applies only when no cached document path exists; a too-large file reports
      // error 8 and leaves the title unchanged.
      if (!hasDocumentPath() && isTooLarge()) {
        onError(new DocsToGoException(8));
        return;
      }
      controller.open(documentPath, hasDocumentPath(), null);
    } else {
      // The format preference 15 picks the alternate format. Type 0 keeps 1 with 15, else 2. Type
      // 1 gives 12 with 15, else 13. Type 2 gives 10 with 15, else 9. Other types throw -24.
      int defaultFormat = DocsToGoApp.getSettings().getFormatPref(getDocumentType());
      fromLauncher = true;
      switch (getDocumentType()) {
        case 0:
          if (defaultFormat == 15) {
            break;
          }
          format = 2;
          break;
        case 1:
          if (defaultFormat == 15) {
            format = 12;
            break;
          }
          format = 13;
          break;
        case 2:
          if (defaultFormat == 15) {
            format = 10;
            break;
          }
          format = 9;
          break;
        default:
          throw new DocsToGoException(-24);
      }
      // The new document gets the localised default file name, built into a path for the chosen
      // format.
      documentPath = AppStorageDirs.buildFilePath(resources.getString(R.string.STR_DEFAULT_FILENAME), format);
      controller.create(documentPath, format, hasDocumentPath());
    }
    setTitle(getTitleString());
  }

  public abstract DocumentController getDocumentController();

  public abstract void onStartDocument();

  public abstract int getDocumentType();

  protected abstract String getDocumentName();

  protected abstract Bitmap getPlaceholderBitmap();

  public boolean handleAction(DialogTaskController sender) {
    boolean handled;
    // A running sender completes the start sequence through the subclass and counts as handled.
    if (sender.isRunning()) {
      onStartCompleted();
      handled = true;
    } else {
      handled = false;
    }
    return handled;
  }

  public void handleIntent(Intent intent) {
    if (intent != null) {
      // pendingOpen is replaced on every non-null intent, so extras from an earlier intent never
      // carry over.
      pendingOpen = new NewDocumentExtras();
      pendingOpen.readFromIntent(intent);
    }
    if (intent != null && intent.getBooleanExtra(EXTRA_CREATE_NEW, false)) {
      openDocumentOrDefault();
    } else {
      if (intent != null) {
        fixFileUri(intent);
      }
      Uri data = intent.getData();
      String scheme = data.getScheme();
      String path = data.getPath();
      // A decoded path that does not exist is retried in encoded form, for example a name
      // containing "%20" kept literally.
      if (!FileUtils.fileExists(path)) {
        path = data.getEncodedPath();
      }
      if (scheme == null) {
        throw new DocsToGoException(new NullPointerException());
      }
      // The device check runs after the scheme check. File URIs load directly, content URIs are
      // copied to a local file first, and any other scheme throws -35.
      if (getDeviceStatus() != 0) {
        showStorageError();
      } else if (scheme.equals("file")) {
        loadPath(path);
      } else {
        if (!scheme.equals("content")) {
          throw new DocsToGoException(-35);
        }
        String localPath = copyUriToFile(data, resolveFilePath(data));
        if (localPath != null) {
          loadPath(localPath);
        }
      }
    }
  }

  public void drawStatusOverlay(Canvas canvas, int width, int height) {
    int state = getDocumentController().getState();
    int progress = getDocumentController().getProgress();
    // The logo is decoded once. If it is at least as wide as the smaller screen side, it is
    // rescaled to that side minus 20 pixels.
    if (watermarkBitmap == null) {
      watermarkBitmap = BitmapFactory.decodeResource(DocsToGoApp.getAppResources(), R.drawable.togo_progress_logo);
      int maxWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
      if (watermarkBitmap.getWidth() >= maxWidth) {
        maxWidth -= 20;
        int scaledHeight = watermarkBitmap.getHeight() - watermarkBitmap.getHeight() / watermarkBitmap.getWidth() * 20;
        Bitmap scaled = Bitmap.createScaledBitmap(watermarkBitmap, maxWidth, scaledHeight, true);
        watermarkBitmap.recycle();
        watermarkBitmap = scaled;
      }
    }
    // Drawn only in state 1 or while progress is above 0. For example, width 480, a 200-pixel logo
    // and 50% progress put the bar at x 140 and fill it to 240.
    if (state == 1 || progress > 0) {
      int logoWidth = watermarkBitmap.getWidth();
      int logoHeight = watermarkBitmap.getHeight();
      int barX = (width - logoWidth) >> 1;
      // A 15-pixel bar is centred vertically. The logo sits directly above it inside a white box 4
      // pixels wider than the logo.
      int barY = (height - 15) >> 1;
      int boxWidth = Math.max(logoWidth, logoWidth) + 4;
      int boxX = (width - boxWidth) >> 1;
      int boxY = barY - logoHeight - 2;
      paint.setColor(0xffffffff);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(boxX, boxY, boxWidth + boxX, boxY + (15 + logoHeight + 10), paint);
      paint.setColor(0xff000000);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawBitmap(watermarkBitmap, barX, barY - logoHeight, bitmapPaint);
      canvas.drawRect(barX, barY, barX + logoWidth, barY + 15, paint);
      paint.setColor(0xff0000ff);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(barX, barY, (float) barX + progress * logoWidth / 100, (float) 15 + barY, paint);
    }
  }

  public void drawProgressBar(Canvas canvas, boolean paintBitmap, Bitmap preview, int width, int height) {
    // The strip fills the rightmost sixth, 5 pixels tall from y 1 to 6. For example, width 600 and
    // 30% secondary progress span 500 to 600 and fill to 530.
    int barX = width - width / 6;
    int barWidth = width / 6;
    if (paintBitmap && preview != null) {
      canvas.drawBitmap(preview, 0.0F, 0.0F, null);
    }
    paint.setColor(0xffffffff);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(barX, 1, barX + barWidth, 6, paint);
    paint.setColor(0xff000000);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(barX, 1, barX + barWidth, 6, paint);
    paint.setColor(0xff0000ff);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(barX, 1, getDocumentController().getSecondaryProgress() * barWidth / 100 + barX, 6, paint);
  }

  public abstract void updateProgress(int progress);

  protected boolean isInMenuList(int id) {
    int index = menuItemIds.indexOf(Integer.valueOf(id));
    return index >= 0;
  }

  protected void setMenuItemEnabled(Menu menu, int itemId, boolean enabled) {
    // An id not in the menu is skipped without error, as in setMenuItemVisible.
    MenuItem menuItem = menu.findItem(itemId);
    if (menuItem != null) menuItem.setEnabled(enabled);
  }

  protected boolean isInSecondaryList(int id) {
    int index = secondaryMenuIds.indexOf(Integer.valueOf(id));
    return index >= 0;
  }

  protected void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
    MenuItem menuItem = menu.findItem(itemId);
    if (menuItem != null) menuItem.setVisible(visible);
  }

  public void showKeyboard(View view) {
    // The soft keyboard is requested only when the product supports it and the configuration
    // reports the hardware keyboard as not hidden.
    if (ProductConfig.supportsSoftKeyboard() && getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
      InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.showSoftInput(view, 0);
    }
  }

  @Override
  public void onStart() {
    try {
      super.onStart();
      // Re-arms updateMenuTitles on every start; failures here are only logged.
      menuInitialized = true;
      updateAdVisibility();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public boolean isPrimaryAction(DialogTaskController sender) {
    return sender.isRunning();
  }

  public boolean isSecondaryAction(DialogTaskController sender) {
    return sender.isRunning();
  }

  protected abstract void attachZoom(ZoomControls zoomControls, RelativeLayout.LayoutParams layoutParams);

  /**
   * Steps the document's zoom: 1 from the zoom-in button, 2 from zoom-out. A document that does
   * not attach the zoom controls never receives it.
   */
  public void onZoomButton(int direction) {
  }

  /**
   * Lets the document leave its own modes before performAction cancels, finishes or relaunches.
   */
  protected void handlePostAction(PostActionType action, Intent launchIntent) {
  }

  /**
   * An empty office file falls into document creation: a new document of the file's type is made
   * at its path.
   */
  public void openFromPath(String path) {
    getDocumentController().create(path, FileTypes.getTypeCode(path), hasDocumentPath());
    setTitle(getTitleString());
  }

  public void performAction(PostActionType action, Intent launchIntent) {
    handlePostAction(action, launchIntent);
    CrcRegistry.reset();
    // Relaunching keeps the document view; every other action releases it.
    if (action != PostActionType.eLaunchIntent && documentView != null) documentView.release();
    launchedFromIntent = (action == PostActionType.eLaunchIntent);
    DocumentController controller = getDocumentController();
    if (controller != null) {
      int status = getDocumentController().getState();
      // States other than 0 and 1 drop the cached path. Temp attachment files are deleted only
      // when no cached path remains, so a recoverable document keeps its files. A cancel failure
      // is rethrown wrapped.
      if (status != 0 && status != 1) clearCachedDocument();
      try {
        controller.cancel();
      } catch (Exception e) {
        throw new DocsToGoException(e);
      }
      if (!hasDocumentPath()) deleteTempFiles(getSupportedTypes());
    }
    switch (action) {
      case eLaunchIntent:
        handleIntent(launchIntent);
        break;
      case eFinish:
        finish();
        break;
      default:
        break;
    }
  }


  public void drawLabel(String text, Canvas canvas, int alpha, int top, int left) {
    // The box's right edge sits at left, and it is text width plus 4 wide and text size plus 4
    // high; y is clamped to 0. For example, text 60 wide with left 300 starts at x 236. The fill
    // takes alpha and the border is opaque.
    int width = (int)this.labelPaint.measureText(text);
    int height = (int)this.labelPaint.getTextSize();
    int x = left - (width + 4);
    int y = Math.max(top, 0);
    labelPaint.setStyle(Paint.Style.FILL);
    int fill = 0xff0000ff;
    labelPaint.setColor(fill);
    labelPaint.setAlpha(alpha);
    canvas.drawRect(x, y, x + (width + 4), y + (height + 4), labelPaint);
    labelPaint.setStyle(Paint.Style.STROKE);
    int border = 0xffffffff;
    labelPaint.setColor(border);
    labelPaint.setAlpha(0xff);
    canvas.drawRect(x, y, x + (width + 4) - 1, y + (height + 4) - 1, labelPaint);
    // fontMetrics.top is negative, so subtracting it puts the baseline far enough down for the
    // text to start at the box top.
    canvas.drawText(text, x + 2, y - labelFontMetrics.top, labelPaint);
  }


  @Override
  public void onError(Throwable throwable) {
    // The controller may report from another thread, so the error is handled on the UI thread.
    this.runOnUiThread(new LoadCompletionTask(this, throwable));
  }


  protected void runWhenReady(String title, Runnable runAction) {
    // An empty user name hands runAction to a profile dialog instead of running it now.
    if (DocsToGoApp.getSettings().username.length() == 0) {
      ProfileDialog profile = new ProfileDialog(this, DocsToGoApp.getSettings(), title, runAction);
      profile.show();
    } else {
      runAction.run();
    }
  }


  public void showError(Throwable throwable, boolean recover) {
    try {
      // Subclass cleanup runs first and its failures are swallowed. Out of memory, raw or wrapped,
      // goes to the fatal path that kills the process; other errors show a message whose callback
      // gets the recover flag.
      onCleanup();
      throwable.printStackTrace();
    } catch (Throwable t) {
      /* bury the exception */
    }
    if (throwable instanceof OutOfMemoryError || (throwable instanceof DocsToGoException && ((DocsToGoException)throwable).getWrappedThrowable() instanceof OutOfMemoryError)) {
      showFatalError(throwable, recover);
    } else {
      DialogHelper.showSimpleMessage(this, getErrorMessage(throwable), new FinishOnCallback(this, recover));
    }
  }


  public void finishWithMessage(boolean fromError, boolean restart) {
    // restart selects the new-file text; otherwise the text names documentPath.
    String message = restart ? (resources.getString(R.string.STR_DOCSTOGO) + "\n" + resources.getString(R.string.STR_TOAST_FORCE_CLOSE_NEWFILE)) : (resources.getString(R.string.STR_DOCSTOGO) + "\n" + resources.getString(R.string.STR_TOAST_FORCE_CLOSE_PART1) + documentPath + resources.getString(R.string.STR_TOAST_FORCE_CLOSE_PART2));
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    if (fromError) {
      try {
        // After an error, children started with request codes 131, 128, 256 and 512 are closed
        // before finishing; failures are ignored.
        finishActivity(131);
        finishActivity(128);
        finishActivity(256);
        finishActivity(512);
      } catch (Throwable t) {
      }
    }
    this.finish();
  }

  public void showMessageRes(int stringResourceId) {
    // FinishListener receives the dismissal of the message.
    DialogHelper.showWrappedFlaggedMessage(this, false, resources.getString(stringResourceId), new FinishListener(this));
  }

  public void handleThrowable(Throwable throwable) {
    showError(throwable, false);
  }

  @Override
  public void onWarning(Throwable warning) {
    // Warnings are also handed to the UI thread.
    this.runOnUiThread(new FinishLoadTask(this, warning));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      super.onActivityResult(requestCode, resultCode, data);
      // Browse result 2 starts the returned intent, and 3 opens save-as with the returned path.
      // pendingTitle is cleared for every result of request 128.
      if (requestCode == 128) {
        if (resultCode == 2) {
          startActivity(data);
        } else if (resultCode == 3) {
          final Uri result = data.getData();
          this.showSaveAsDialog(pendingTitle, result.getPath());
        }
        pendingTitle = null;
      } else if (requestCode == 130) {
        lastWord.handleRegistrationResult(requestCode, resultCode, data, new ToGoFinishCallback(this));
      } else if (requestCode == 131) {
        lastWord.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }


  @Override
  public void onDone() {
    // Completion is also run on the UI thread.
    this.runOnUiThread(new ToGoDeferredRunnable(this));
  }


  /**
   * A touch or key on the document shows the zoom controls where the document has them; they hide
   * again once unused for the platform's timeout.
   */
  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    // Zoom controls appear only after they were built and zoom is allowed.
    if (zoomController != null && shouldShowZoom()) {
      zoomController.show();
    }
  }


  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // configWatcher is optional and set only by subclasses.
    if (configWatcher != null) {
      configWatcher.refreshKeyboardState();
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      needsRestart = false;
      Intent launchIntent = getIntent();
      // A launch from recent history goes to the launcher instead of reopening a document.
      boolean isHistory = ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
      if (isHistory) {
        this.openLauncher(false);
      } else {
        if (!needsRestart && getDeviceStatus() != 0) {
          showStorageError();
        } else if (!needsRestart && !license.checkFeature(getDocumentType())) {
          showLicenseDialog();
        } else {
          // Views come first because attachZoom needs the subclass layout. Display metrics must be
          // read before drawStatusOverlay sizes its logo, and the error view before any fatal
          // dialog.
          storageState = null;
          initViews();
          initZoomControls(false);
          initWatermark();
          initDocumentUi();
          getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
          // For example, a platform slop of 24 becomes 15.
          touchSlop = Math.min(touchSlop, 15);
          errorDialogView = getLayoutInflater().inflate(R.layout.message_dialog, null);
          // Registration, when needed, runs instead of loading the document.
          if (!needsRestart && RegistrationUserInfoScreenActivity.needsRegistration(DocsToGoApp.getSettings(), this)) {
            lastWord.launchRegistration(true);
          } else {
            loadDocument();
          }

          screenReceiver = new ScreenReceiver();
          registerReceiver(screenReceiver, screenReceiver.getIntentFilter());
          setupContent();

          if (needsRestart) {
            // Defaults when extras are absent: seed 0, one seed and 1000 events.
            int startSeed = launchIntent.getIntExtra("GremlinsStartSeed", 0);
            int seedCount = launchIntent.getIntExtra("GremlinsSeedCount", 1);
            int eventCount = launchIntent.getIntExtra("GremlinsEventCount", 1000);
            String logPath = launchIntent.getStringExtra("GremlinsLogPath");
            boolean isRandom = launchIntent.getBooleanExtra("GremlinsStripeRun", false);
            boolean isExplicit = launchIntent.getBooleanExtra("GremlinsDisableSave", false);
            boolean isDirect = launchIntent.getBooleanExtra("GremlinsDisableUndoRedo", false);
            seedTotal = startSeed + seedCount;
            runGremlins(startSeed, eventCount, false, logPath, isRandom, isExplicit, isDirect);
          }
        }
      }
    } catch (Throwable t) {
      // Any failure during creation is shown as a toast and the activity finishes.
      t.printStackTrace();
      Toast.makeText(this, t.toString(), Toast.LENGTH_LONG).show();
      finish();
    }
  }

  protected abstract void initDocumentUi();


  @Override
  protected void onDestroy() {
    try {
      // Subclass cleanup runs first, then the receiver and the ad for types other than 3 are
      // released; failures are only logged.
      prepareContent();
      if (screenReceiver != null) unregisterReceiver(screenReceiver);
      if (getDocumentType() != 3) AdViewManager.getInstance().destroyAd(getDocumentType());
      releaseResources();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    super.onDestroy();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consume = false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        try {
          final DocumentController controller = getDocumentController();
          // Back with a non-idle controller is always consumed, whether or not attemptFinish lets
          // the document close. An exception returns false without passing the key on.
          if (controller != null && controller.getState() != 0) {
            attemptFinish();
            consume = true;
          }
        } catch (Throwable t) {
          t.printStackTrace();
          return consume;
        }
        break;
    }
    if (consume) return consume;

    try {
      consume = super.onKeyDown(keyCode, event);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return consume;
  }

  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean consume = false;
    try {
      // Only the platform handling runs; exceptions are logged and the key counts as unhandled.
      consume = super.onKeyUp(keyCode, event);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return consume;
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    try {
      String action = null;
      if (intent != null) action = intent.getAction();
      if (RegistrationUserInfoScreenActivity.needsRegistration(DocsToGoApp.getSettings(), this)) {
        lastWord.launchRegistration(true);
      } else {
        // The gates run in this order: registration, view or edit action, no controller, a shown
        // error, the missing-file dialog, a history launch during loading, and a save in progress
        // (state 5). Only then is the intent handled for the current document.
        boolean isHistory = ((intent.getFlags() & (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) != 0);
        if (action != null && (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_EDIT))) {
          final DocumentController controller = getDocumentController();
          if (controller == null) {
            handleIntent(intent);
          } else {
            if (!errorShown) {
              if (!showTrialDialog(intent, isHistory) && !(isHistory && controller.isLoading())) {
                if (controller.getState() == 5) {
                  showUnsupportedMessage();
                } else {
                  handleIntentForDocument(intent, controller);
                }
              }
            }
          }
        } else {
          openLauncher(true);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item this class handles reports consumed, even if its action throws.
    boolean consume = true;
    try {
      final int id = item.getItemId();
      switch (id) {
        case R.id.menu_edit_external:
          editInExternalApp();
          break;
        case R.id.menu_open:
          openBrowserSafely();
          break;
        case R.id.menu_close:
          saveDocument();
          break;
        case R.id.menu_save:
          openFileSafely();
          break;
        case R.id.menu_save_as:
          printDocument();
          break;
        case R.id.menu_send:
          confirmClose();
          break;
        case R.id.menu_upgrade:
          openSettings();
          break;
        case R.id.menu_register:
          hideFileOptions();
          break;
        case R.id.menu_about:
          showFileOptions();
          break;
        case R.id.menu_help:
          openHelp();
          break;
        case R.id.menu_gremlins:
          showAbout();
          break;
        default:
          consume = super.onOptionsItemSelected(item);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return consume;
  }


  @Override
  protected void onPause() {
    try {
      super.onPause();
      // finish uses this flag to stop intercepting while paused.
      if (screenReceiver != null) screenReceiver.resumed = false;
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }


  protected void updateMenuTitles(Menu menu) {
    if (menuInitialized) {
      boolean treatAsFree = !license.isLicensed();
      MenuItem menuItem = menu.findItem(R.id.menu_edit_external);
      if (menuItem != null) {
        // The first character of the external-edit title marks the current decoration. Titles
        // change only when it disagrees with the licence state, so repeated calls make no change.
        char titleFirstChar = menuItem.getTitle().charAt(0);
        boolean hasAsterisk = (titleFirstChar == '*');
        if (hasAsterisk != treatAsFree) {
          for (int i = 0; i < menuItemIds.size(); i++) {
            MenuItem item = menu.findItem(((Integer)menuItemIds.elementAt(i)).intValue());
            if (item != null) {
              int itemId = FeatureGate.resolveTarget(item.getItemId());
              if (!FeatureGate.isAllowed(getDocumentType(), itemId)) {
                CharSequence itemTitle = item.getTitle();
                if (treatAsFree) {
                  item.setTitle("* " + itemTitle);
                } else {
                  // Drops the two characters "* " added above, so "* Edit" becomes "Edit" again.
                  item.setTitle(itemTitle.subSequence(2, item.getTitle().length()));
                }
              }

            }
          }
        }
      }
    }
  }


  @Override
  public void onResume() {
    try {
      super.onResume();
      // finish only reroutes to attemptFinish while this flag is true.
      if (screenReceiver != null)
        screenReceiver.resumed = true;
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void createFromTemplate(String templatePath) {
    fromLauncher = true;
    if (pendingOpen == null) {
      pendingOpen = new NewDocumentExtras();
    }
    int fileType = FileTypes.getTypeCode(templatePath);
    String directory = FileTypes.getParentPath(templatePath);
    String name = FileTypes.getFileName(templatePath);
    // The new document keeps the template's type and its name minus the extension, so
    // "/t/Memo.dot" yields "Memo". It is marked local in the template's folder, so openDocument
    // later saves it back there.
    documentPath = AppStorageDirs.buildFilePath(name.substring(0, name.lastIndexOf('.')), fileType);
    pendingOpen.newFileDir = directory;
    pendingOpen.isLocal = true;
    getDocumentController().create(documentPath, fileType, hasDocumentPath());
  }


  /**
   * Called by handleAction when the start sequence's sender is running.
   */
  public abstract void onStartCompleted();

}
