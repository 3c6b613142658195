/*
 * An activity that lists the entries of the data store picked by launchConfig.dataStore (held in
 * mode). From that list the user can open, share, delete, star, sort and filter entries, and in
 * launchConfig.mode 1 it returns a chosen folder. Loads run asynchronously: each request sets
 * loadPending and goes through the StoreRegistry router. onError(Selectable, Throwable) acts on
 * folder metadata only while that flag is set and asks for the listing, and onFailureWithItem
 * installs the resulting SortedItemList and refreshes the screen. checkedItems records selections
 * by row position, and menuFlags, rebuilt from the selection, enables or disables the toolbar. The
 * static helpers at the end let separate listener and task classes reach this private state.
 */
package com.quanetro.dxtg.common.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanetro.dxtg.common.android.ui.CheckableImageView;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.IndexedStringConsumer;
import unnamed.MediaStateReceiver;
import unnamed.FilterState;
import unnamed.AdapterRefresher;
import unnamed.ErrorListener;
import unnamed.SortOptionsClickListener;
import unnamed.FileBrowserCallbacks;
import unnamed.EntranceInterpolator;
import unnamed.FileBrowserClickListener;
import unnamed.AdapterSetter;
import unnamed.ActionItemHandler;
import unnamed.ItemSelectHandler;
import unnamed.SelectFolderClickListener;
import unnamed.FileInfo;
import unnamed.DialogHelper;
import unnamed.ErrorLogger;
import unnamed.ActivityHelper;
import unnamed.LogSink;
import unnamed.RowComparator;
import unnamed.NamedCount;
import unnamed.FilePropertiesDialog;
import unnamed.NewDocumentExtras;
import unnamed.DialogHost;
import unnamed.LicenseManager;
import unnamed.ProductConfig;
import unnamed.AppSettings;
import unnamed.ListDialogFactory;
import unnamed.LabelSource;
import unnamed.FileBrowserRunnable;
import unnamed.RadioDialogs;
import unnamed.FileIconProvider;
import unnamed.DeleteResultListener;
import unnamed.ConfirmDialogHelper;
import unnamed.LaunchParams;
import unnamed.AbstractRequestRouter;
import unnamed.StoreRegistry;
import unnamed.AdViewManager;
import unnamed.IndexedLabel;
import unnamed.TimeSpan;
import unnamed.GoogleDocsProvider;
import unnamed.ActivationListener;
import unnamed.Selectable;
import unnamed.RowViewHolder;
import unnamed.AppStorageDirs;
import unnamed.StringComparer;
import unnamed.SortedItemList;
import unnamed.ScreenUtils;
import unnamed.FileTypes;
import unnamed.FolderListCallback;
import unnamed.DocsToGoException;
import unnamed.FileListRefresher;
import unnamed.BrowserActionCallback;
import unnamed.BrowserMenuClickListener;
import unnamed.BrowserButtonClickListener;
import unnamed.FileContextMenuListener;
import unnamed.DialogLauncher;
import com.sellazo.docstogo.R;

public class FileBrowserActivity extends Activity implements
		IndexedStringConsumer, ErrorListener, ErrorLogger, LogSink,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, DeleteResultListener,
		ActivationListener, StringComparer, FolderListCallback {
    /**
     * Toolbar bit flags: getButtonFlag maps each toolbar button id to one bit, and menuFlags ORs
     * together the bits that are currently allowed. FLAG_NONE is -1, so all its bits are set and
     * it passes any mask test.
     */
    private static int FLAG_NONE = -1;
    private static int FLAG_OPEN = 1;
    private static int FLAG_SELECT = 2;
    private static int FLAG_SEND = 4;
    private static int FLAG_DELETE = 8;
    private static int FLAG_RENAME = 16;
    private static int FLAG_MOVE = 32;
    private static int FLAG_DETAILS = 64;
    private static int FLAG_INFO = 128;
    /**
     * 8 | 64 | 128 = 200; showSelectionHint only speaks up for disabled buttons whose flag shares
     * a bit with this mask.
     */
    private static int FLAG_SINGLE_ITEM_MASK = FLAG_DELETE | FLAG_DETAILS | FLAG_INFO;

    /**
     * Row position the context menu was opened on. confirmDeleteCurrent, showCurrentProperties and
     * sendCurrent act on it, and so does applyToSelection while openSelected is true.
     */
    private int selectedPosition;
    private LaunchParams launchConfig;
    private FileIconProvider pathHelper;
    private Resources resources;
    private Context context;
    private Selectable currentFile = null;
    private MediaStateReceiver storageReceiver;
    private FilterState settingsHolder = null;
    private SortedItemList fileList = null;
    private RowComparator fileAdapter = null;
    /**
     * Data store id copied from launchConfig.dataStore in onCreate. Modes 0 to 2 are folder stores
     * whose last path saveCurrentPath records, mode 2 is served by GoogleDocsProvider, mode 3
     * edits the recent-files list and mode 4 the starred files.
     */
    private int mode = 0;
    private boolean isFolder = false;
    /**
     * Gate for load replies: onError(Selectable, ...) and logError(boolean, ...) act only while it
     * is set, and the first clears it so a reply is handled once.
     */
    private boolean loadPending = false;
    /**
     * openPending and sendPending tell logError(String, ...) whether a fetched file should be
     * opened or shared; both are cleared after every such reply.
     */
    private boolean openPending = false;
    private boolean sendPending = false;
    private View.OnClickListener clickListener = null;
    private boolean selectionMode = false;
    /**
     * Keys are row positions in the current fileList and values are the checked state. Positions
     * go stale when the list is re-sorted or replaced, so applySort and restoreSelection map them
     * to paths and back.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    public ActivityHelper dialogHelper = null;

    /**
     * Filter choice index 0 to 5, in the order shown by showFilterDialog; getStorageRoots turns it
     * into an extension list, and 5 yields null. The delete confirmations also branch on whether
     * it is 5.
     */
    private int sortOrder = 5;
    /**
     * Column and direction handed to RowComparator; onCreate switches the column to 4 for mode 3.
     */
    private int sortColumn = 0;
    private boolean sortAscending = true;

    private Handler handler = null;
    /**
     * Back-key task posted on key down and removed on key up; while it is non-null, another down
     * does not post a second one.
     */
    private Runnable longPressTask = null;
    /**
     * True when the pending confirmation targets selectedPosition (context menu), false when it
     * targets every checked row.
     */
    private boolean openSelected = false;
    private DialogHost dialogListener = new FileBrowserCallbacks(this);
    private FileBrowserActivity self;
    /**
     * Allows the saved last directory to be restored once; accept(int, String) re-arms it on the
     * first 1024 status.
     */
    private boolean firstLoad = true;
    /**
     * Path of the last folder whose metadata arrived; it is the key for lastBrowsedRoots in
     * settings.
     */
    private String rootPath = null;
    /**
     * Set when the loaded folder is one the router contains; reloadFolder and shouldReloadList
     * test it together with a fresh contains check.
     */
    private boolean refreshPending = false;
    /**
     * Set from outside through invokeSetFolderJumpPending and invokeSetPendingFolder;
     * onError(Selectable, ...) loads pendingFolder once it lies under rootPath.
     */
    private boolean folderJumpPending = false;
    private String pendingFolder = null;
    /**
     * Set by reloadListing and cleared when the new list arrives; invokeIsFolderPending exposes
     * it.
     */
    private boolean refreshAfterLoad = false;
    /**
     * Set before starting a viewer activity that this browser stays under; onResume reloads the
     * listing once it returns.
     */
    private boolean returnedFromViewer = false;
    /**
     * Document type chosen in the new-document dialog (stored via invokeAddRecent); setActive
     * passes it to openAppForType.
     */
    private int pendingPosition = -1;
    /**
     * Bitmask of the FLAG_ values that isButtonEnabled tests for each toolbar button.
     */
    private int menuFlags = 0;
    private MenuItem.OnMenuItemClickListener menuItemListener = new FileContextMenuListener(this);
    private boolean firstLaunch = true;

    /**
     * Mode 3 confirmation; the choice among the four confirm helpers is made in
     * confirmDeleteSelection and confirmDeleteCurrent, and dialogListener handles the buttons of
     * each.
     */
    private void confirmDeleteItem() {
        ConfirmDialogHelper.showConfirmDialog(context, R.string.STR_FB_RECENT_FILES_HEADER_TITLE, R.string.STR_FB_RECENT_FILES_DELETE_DIALOG_MESSAGE, R.string.STR_FB_RECENT_FILES_DELETE_DIALOG_BUTTON_REMOVE_FROM_LIST, R.string.STR_DELETE, true, dialogListener);
    }

    private void confirmDeleteFolder() {
        ConfirmDialogHelper.showConfirmDialog(context, R.string.STR_FB_STARRED_FILES_HEADER_TITLE, R.string.STR_FB_STARRED_FILES_DELETE_DIALOG_MESSAGE, R.string.STR_FB_STARRED_FILES_DELETE_DIALOG_BUTTON_REMOVE_STAR, R.string.STR_DELETE, true, dialogListener);
    }

    private void confirmCopy() {
        ConfirmDialogHelper.showConfirmDialog(context, R.string.STR_FB_DELETE_FILE_CONF_DIALOG_TITLE, R.string.STR_FB_DELETE_FILE_CONF_DIALOG_MESSAGE, R.string.STR_DELETE, R.string.STR_CANCEL, false, dialogListener);
    }

    private void confirmMove() {
        ConfirmDialogHelper.showConfirmDialog(context, R.string.STR_FB_DELETE_FOLDER_CONF_DIALOG_TITLE, R.string.STR_FB_DELETE_FOLDER_CONF_DIALOG_MESSAGE, R.string.STR_DELETE, R.string.STR_CANCEL, false, dialogListener);
    }

    /**
     * Carries out the confirmed action on the context-menu row or on every checked row. Mode 3
     * drops each path from the recent list, mode 4 drops its star, and modes 0 to 2 pass the item
     * to the router's deleteItem through openItemAt.
     */
    private void applyToSelection() {
        if (openSelected) {
            if (mode == 3) {
                removeFromRecentList(fileList.getItem(selectedPosition).getPath());
            } else if (mode == 4) {
                removeRecentItem(fileList.getItem(selectedPosition).getPath());
            } else if (mode == 0 || mode == 1 || mode == 2) {
                openItemAt(selectedPosition);
            }
        } else {
            // Paths are read from fileList before any reload, because the keys are positions in
            // the list as it is shown now.
            for (int i = 0; i < checkedItems.size(); i++) {
                int key = checkedItems.keyAt(i);

                if (checkedItems.get(key)) {
                    if (mode == 3) {
                        removeFromRecentList(fileList.getItem(key).getPath());
                    } else if (mode == 4) {
                        removeRecentItem(fileList.getItem(key).getPath());
                    } else if (mode == 0 || mode == 1 || mode == 2) {
                        openItemAt(key);
                    }
                }
            }

            // Cleared because the positions would not match the list that reloadListing brings
            // back.
            checkedItems.clear();
        }
        // Requery the current folder so the list shows the changes.
        reloadListing();
    }

    /**
     * Variant for modes 3 and 4 only; it returns at once for the folder stores. Besides removing
     * each path from the recent or starred list, it also hands the item to the router's deleteItem
     * via openItemAt.
     */
    private void applyToSelectedFolders() {
        if (mode == 0 || mode == 1 || mode == 2) {
            return;
        }

        if (openSelected) {
            if (mode == 3) {
                removeFromRecentList(fileList.getItem(selectedPosition).getPath());
            } else if (mode == 4) {
                removeRecentItem(fileList.getItem(selectedPosition).getPath());
            }
            openItemAt(selectedPosition);
            reloadListing();
            reloadListing();
        } else {
            for (int i = 0; i < checkedItems.size(); i++) {
                int key = checkedItems.keyAt(i);

                if (checkedItems.get(key)) {
                    if (mode == 3) {
                        removeFromRecentList(fileList.getItem(key).getPath());
                    } else if (mode == 4) {
                        removeRecentItem(fileList.getItem(key).getPath());
                    }
                    openItemAt(key);
                }
            }
            checkedItems.clear();
            reloadListing();
        }
    }

    /**
     * Counts checked rows whose entry isSaved(), which is the same test handleItemClick uses to
     * navigate into an entry instead of fetching it.
     */
    private int countSelectedFolders() {
        int counter = 0;

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            if (checkedItems.get(key) && fileList.getItem(key).isSaved()) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Runs its body only once, since firstLoad is cleared straight away. When rememberLastDir is
     * on and lastBrowsedRoots has a non-empty path for rootPath, it starts loading that path and
     * returns true. onError(Selectable, ...) then skips listing the root, because another load is
     * under way.
     */
    private boolean resumeSavedPath() {
        if (firstLoad) {
            firstLoad = false;

            String path = null;
            if (DocsToGoApp.getSettings().rememberLastDir) {
                path = (String) DocsToGoApp.getSettings().lastBrowsedRoots.get(rootPath);
            }

            // An empty saved string counts as no saved path.
            if (path != null && path.length() > 0) {
                loadPending = true;
                StoreRegistry.getInstance().dispatchDelete(path, this,
                        mode);
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether a back press should move up to the parent folder.
     */
    private boolean shouldReloadList() {
        // The same folder test reloadFolder applies, with the extra rule that selection mode
        // blocks it; onKeyUp uses the answer to choose between going up and finishing.
        boolean shouldRefresh = !selectionMode && currentFile != null;
        if (shouldRefresh) {
            AbstractRequestRouter router = StoreRegistry.getInstance();
            shouldRefresh = !isFolder || (refreshPending && !router.contains(currentFile.getPath(), mode));
        }
        return shouldRefresh;
    }

    private void saveCurrentPath() {
        // Only the folder stores remember a last path. currentFile must already be loaded, as
        // getPath is called on it directly.
        if (mode == 0 || mode == 1 || mode == 2) {
            DocsToGoApp.getSettings().putBrowsedRoot(rootPath, currentFile.getPath());
        }
    }

    private void registerFileListeners() {
        // Called from onCreate for mode 2 only, before the first load is dispatched.
        StoreRegistry.getInstance().attach(this);
        StoreRegistry.getInstance().propagate(this);
    }

    @Override
    public boolean accept(float sN) {
        return false;
    }

    private void finishWithResult() {
        // Flushes the router and ends with result code 5; reached from options item 1 in mode 2.
        StoreRegistry.getInstance().flush();
        setResult(5);
        finish();
    }

    private void startEntryAnimation() {
        // No entrance animation in folder-pick mode (launchConfig.mode 1).
        if (launchConfig.mode != 1) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.browser_entrance);
            animation.setInterpolator(new EntranceInterpolator(this));
            ViewGroup vGroup = (ViewGroup) findViewById(R.id.browser_listview_parent);
            vGroup.startAnimation(animation);
        }
    }

    @Override
    public int compareNames(String sA, String sB) {
        return (sA.compareToIgnoreCase(sB));
    }

    private void updateMenuFlags(int position) {
        // Editable entries get all eight flags (255); other entries get 63, which leaves out
        // FLAG_INFO and FLAG_DETAILS.
        if (fileList.getItem(position).isEditable()) {
            setAllMenuFlags();
        } else {
            setFileMenuFlags();
        }
    }

    private void applySort(int column, boolean ascending) {
        // Rebuilds only when the column or the direction actually changes, so choosing the current
        // sort again does nothing.
        if (fileAdapter.getMode() != column || ascending != this.sortAscending) {
            this.sortColumn = column;
            this.sortAscending = ascending;
            fileAdapter = new RowComparator(this, this.sortColumn, this.sortAscending);
            // Positions are turned into paths before setFilter reorders the list, then matched
            // back by case-insensitive path. For example, a check on row 0 "/a/B.doc" that ends up
            // at row 3 after a descending sort becomes {3: true}; paths that no longer appear are
            // dropped.
            if (checkedItems.size() > 0) {
                // Remember the checked paths so the selection survives re-sorting
                Vector<String> checkedPaths = new Vector<String>();
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (checkedItems.get(checkedItems.keyAt(i))) {
                        checkedPaths.add(fileList.getItem(checkedItems.keyAt(i)).getPath());
                    }
                }
                checkedItems.clear();
                fileList.setFilter(fileAdapter);
                for (int i = 0; i < checkedPaths.size(); i++) {
                    // The first matching row wins, so only one row is re-checked per path.
                    for (int row = 0; row < fileList.getCount(); row++) {
                        if (fileList.getItem(row).getPath().equalsIgnoreCase(checkedPaths.elementAt(i))) {
                            checkedItems.append(row, true);
                            break;
                        }
                    }
                }
            } else {
                fileList.setFilter(fileAdapter);
            }
            // Handing the new ordering to the list view is posted to the UI thread.
            runOnUiThread(new AdapterSetter(this));
        }
    }

    private void handleItemClick(View view) {
        // The row position comes from the view's RowViewHolder tag, not from the adapter callback
        // arguments.
        RowViewHolder holder = (RowViewHolder) view.getTag();
        // In selection mode a row click is turned into a click on that row's check toggle.
        if (selectionMode) {
            holder.selectToggle.performClick();
        } else {
            int position = holder.position;
            AbstractRequestRouter router = StoreRegistry.getInstance();
            LabelSource entry = fileList.getItem(position);
            // Navigable entries are loaded as the new listing; editable ones are fetched so
            // logError(String, ...) can open them, except in folder-pick mode; other entries are
            // ignored.
            if (entry.isSaved()) {
                loadPending = true;
                router.dispatchQuery(entry.getPath(), self, mode);
            } else if (entry.isEditable() && launchConfig.mode != 1) {
                openPending = true;
                router.fetchFile((TimeSpan) entry, self, mode);
            }
        }
    }

    private void buildContextMenu(View view, ContextMenu menu, ContextMenu.ContextMenuInfo info) {
        // True when a folder store (not mode 3 or 4) is showing a folder the router contains; no
        // item menu is offered there.
        boolean atTopLevel = mode != 3 && mode != 4 && isFolder && currentFile != null
                && StoreRegistry.getInstance().contains(currentFile.getPath(), mode);
        if (!atTopLevel && view instanceof ListView) {
            try {
                // A row without a holder, or menu info of another kind, throws here and the menu
                // stays empty.
                RowViewHolder holder = (RowViewHolder) ((AdapterView.AdapterContextMenuInfo) info).targetView.getTag();
                LabelSource entry = fileList.getItem(holder.position);
                // Remembered so the menu listener's delete, info and send actions act on this row.
                selectedPosition = holder.position;
                menu.add(1, R.string.STR_FB_CONTEXT_MENU_DELETE, 1, R.string.STR_FB_CONTEXT_MENU_DELETE).setOnMenuItemClickListener(menuItemListener);
                // Delete is always offered; info and send only for editable entries. Each string
                // id doubles as the item id.
                if (entry.isEditable()) {
                    menu.add(1, R.string.STR_FB_CONTEXT_MENU_INFO, 2, R.string.STR_FB_CONTEXT_MENU_INFO).setOnMenuItemClickListener(menuItemListener);
                    menu.add(1, R.string.STR_FB_CONTEXT_MENU_SEND, 3, R.string.STR_FB_CONTEXT_MENU_SEND).setOnMenuItemClickListener(menuItemListener);
                }
            } catch (Throwable th) {
                // rows without a holder get no menu
            }
        }
    }

    private void toggleSelectionMode(CheckableImageView view) {
        // Either way the checks are cleared, so entering or leaving selection mode always starts
        // with nothing checked.
        selectionMode = !selectionMode;
        view.setChecked(selectionMode);
        checkedItems.clear();
        runOnUiThread(new AdapterRefresher(this));
    }

    private void returnFileResult(File file) {
        try {
            String uri = "file://" + Uri.encode(file.getAbsolutePath(), "/");
            setResult(RESULT_OK, new Intent(null, DocumentContentProvider.documentUri.buildUpon().appendPath(uri).build()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity finishes even when building the result failed, in which case no data is
        // set.
        finish();
    }

    private void openWithViewer(File file, Class viewerClass) {
        try {
            Intent intent = new Intent();
            // Same MIME lookup as getMimeType; with no type only the file URI is set.
            String mimeType = getMimeType(file.getAbsolutePath());
            intent.setAction(Intent.ACTION_VIEW);
            if (mimeType != null) {
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            } else {
                intent.setData(Uri.fromFile(file));
            }
            intent.setClass(this, viewerClass);
            intent.putExtra(ToGoActivity.EXTRA_TRP, true);
            // Files of mode 2 inside its local documents folder open read-only unless the store's
            // FileInfo marks them shared.
            if (mode == 2) {
                GoogleDocsProvider provider = (GoogleDocsProvider) StoreRegistry.getInstance().findStore(mode);
                if (AppStorageDirs.isInGDocsDir(file.getPath())) {
                    FileInfo info = provider.getFileInfoByPath(file.getPath());
                    NewDocumentExtras extras = new NewDocumentExtras();
                    extras.setReadOnly(!info.shared);
                    extras.applyTo(intent);
                }
            }
            // If the browser stays after launch, the viewer is started over it and the listing
            // reloads on return. Otherwise the intent goes back to the caller as result code 2 for
            // the caller to start.
            if (launchConfig.stayAfterLaunch) {
                returnedFromViewer = true;
                startActivity(intent);
            } else {
                // Failures, including a missing activity, are only printed.
                setResult(2, intent);
                finish();
            }
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                // no viewer installed; only logged below
            }
            e.printStackTrace();
        }
    }

    private void restoreSelection(SortedItemList list) {
        // Runs only when a different list object replaces fileList and something is checked.
        // Positions are read against the old fileList, so this must happen before fileList is
        // reassigned, as onFailureWithItem does.
        if (checkedItems.size() > 0 && list != fileList) {
            Vector<String> checkedPaths = new Vector<String>();
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    checkedPaths.add(fileList.getItem(checkedItems.keyAt(i)).getPath());
                }
            }
            checkedItems.clear();
            for (int i = 0; i < checkedPaths.size(); i++) {
                for (int row = 0; row < list.getCount(); row++) {
                    if (list.getItem(row).getPath().equalsIgnoreCase(checkedPaths.elementAt(i))) {
                        checkedItems.append(row, true);
                        break;
                    }
                }
            }
        }
    }

    private void toggleSelectedCheck() {
        // D-pad right handler: in selection mode it unchecks the focused row if checked; otherwise
        // it stars the row if not yet starred. Nothing happens without a focused row.
        View selectedView = ((ListView) findViewById(R.id.browser_file_list)).getSelectedView();
        if (selectedView != null) {
            if (selectionMode) {
                ToggleButton button = (ToggleButton) selectedView.findViewById(R.id.check_button);
                if (button.isChecked()) {
                    button.performClick();
                }
            } else {
                ToggleButton button = (ToggleButton) selectedView.findViewById(R.id.star_button);
                if (!button.isChecked()) {
                    button.performClick();
                }
            }
        }
    }

    private void showProperties(int position) {
        LabelSource entry = fileList.getItem(position);
        // Only editable entries have a properties dialog.
        if (entry.isEditable()) {
            new FilePropertiesDialog(this, entry.getPath()).show();
        }
    }

    private void openAppForType(int type, boolean inFolder) {
        // Types 0, 1 and 2 pick the word, sheet and slideshow activities; any other type only
        // saves the path and then does nothing.
        Class viewerClass = null;
        // Reason sent to the upgrade dialog: the type number for the three known types, 256
        // otherwise.
        int upgradeReason = 256;
        saveCurrentPath();
        switch (type) {
            case 0:
                viewerClass = WordToGoActivity.class;
                upgradeReason = 0;
                break;
            case 1:
                viewerClass = SheetToGoActivity.class;
                upgradeReason = 1;
                break;
            case 2:
                viewerClass = SlideShowToGoActivity.class;
                upgradeReason = 2;
                break;
            default:
                break;
        }
        if (viewerClass != null) {
            if (LicenseManager.get(true).isLicensed()) {
                Intent intent = new Intent(this, viewerClass);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra(ToGoActivity.EXTRA_CREATE_NEW, true);
                intent.putExtra(ToGoActivity.EXTRA_TRP, true);
                NewDocumentExtras extras = new NewDocumentExtras();
                // A target folder is set only when the caller asks for one; a slash is appended
                // when missing, so "/sdcard/docs" becomes "/sdcard/docs/". Mode 2 also marks the
                // new document remote.
                if (inFolder) {
                    String path = currentFile.getPath();
                    extras.setTargetFolder(!path.endsWith("/") ? path + "/" : path);
                    if (mode == 2) {
                        extras.setRemote(true);
                    }
                }
                if (mode == 4) {
                    extras.setFavorite(true);
                }
                extras.applyTo(intent);
                // Both branches start the editor; only when the browser is not meant to stay does
                // it finish as well.
                if (launchConfig.stayAfterLaunch) {
                    returnedFromViewer = true;
                    startActivity(intent);
                } else {
                    startActivity(intent);
                    finish();
                }
            } else {
                // Without a licence, the upgrade dialog is shown instead.
                showUpgradeDialog(upgradeReason);
            }
        }
    }

    private void handleToolbarClick(View view) {
        // The browser_rename button is checked for licence or unlocked feature before its enabled
        // state; failing that, the upgrade dialog is shown with reason 256.
        if (view.getId() == R.id.browser_rename && !LicenseManager.get().isLicensed() && !ProductConfig.isFeatureUnlocked()) {
            showUpgradeDialog(256);
        } else {
            // Enabled buttons run their action. Disabled ones only get a hint; note that
            // browser_rename runs sendSelected and browser_send opens the new-document dialog.
            if (isButtonEnabled(view.getId())) {
                if (view.getId() == R.id.browser_refresh) {
                    reloadFolder();
                } else if (view.getId() == R.id.browser_select_toggle) {
                    toggleSelectionMode((CheckableImageView) view);
                } else if (view.getId() == R.id.browser_delete) {
                    confirmDeleteSelection();
                } else if (view.getId() == R.id.browser_sort) {
                    showSortDialog();
                } else if (view.getId() == R.id.browser_details) {
                    showFilterDialog();
                } else if (view.getId() == R.id.browser_rename) {
                    sendSelected();
                } else if (view.getId() == R.id.browser_send) {
                    showNewDocumentDialog();
                } else if (view.getId() == R.id.browser_info) {
                    showSelectedProperties();
                }
            } else {
                showSelectionHint(view.getId());
            }
            // Flags are recomputed after every enabled or disabled click, since actions may change
            // the selection.
            refreshSelectionUi();
        }
    }

    private void shareFile(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String mimeType = getMimeType(path);
        String fileName = FileTypes.getFileName(path);
        intent.setType(mimeType);
        // Same URI wrapping as returnFileResult, so receiving apps read the file through
        // DocumentContentProvider.
        String uri = "file://" + Uri.encode(path, "/");
        intent.putExtra(Intent.EXTRA_STREAM, DocumentContentProvider.documentUri.buildUpon().appendPath(uri).build());
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.send_subject_prefix) + fileName);
        try {
            // With no app to send to, the user gets a message; any other failure is only printed.
            startActivity(Intent.createChooser(intent, resources.getString(R.string.send_chooser_title, fileName)));
        } catch (ActivityNotFoundException e) {
            DialogHelper.showFlaggedMessage(this, true, resources.getString(R.string.error_no_send_app), null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private String getMimeType(String path) {
        // The extension is lower-cased before the platform MimeTypeMap lookup, so "Report.DOCX" is
        // looked up as "docx"; unknown extensions fall back to FileTypes.getMimeType.
        String extension = FileTypes.getExtension(path);
        return MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase())
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : FileTypes.getMimeType(path);
    }

    private void toggleSelectedCheckLeft() {
        View selectedView = ((ListView) findViewById(R.id.browser_file_list)).getSelectedView();
        if (selectedView != null) {
            if (selectionMode) {
                ToggleButton button = (ToggleButton) selectedView.findViewById(R.id.check_button);
                if (!button.isChecked()) {
                    button.performClick();
                }
            } else {
                ToggleButton button = (ToggleButton) selectedView.findViewById(R.id.star_button);
                if (button.isChecked()) {
                    button.performClick();
                }
            }
        }
    }

    private void sendItemAt(int position) {
        AbstractRequestRouter router = StoreRegistry.getInstance();
        LabelSource entry = fileList.getItem(position);
        // Only editable entries can be sent. The fetch runs asynchronously, and the share happens
        // in logError(String, ...) once the path comes back with sendPending set.
        if (entry.isEditable()) {
            sendPending = true;
            router.fetchFile((TimeSpan) entry, self, mode);
        }
    }

    private void selectCurrentFolder(View view) {
        String path = currentFile.getPath();
        // A trailing slash is added when missing; an empty path would throw at charAt.
        String folder = path.charAt(path.length() - 1) != '/' ? path + "/" : path;
        saveCurrentPath();
        Intent intent = new Intent();
        intent.setData(Uri.parse("file://" + folder));
        setResult(3, intent);
        finish();
    }

    private void refreshSelectionUi() {
        // Outside selection mode the flags follow the focused row, or the no-selection set when
        // none is focused; in selection mode they follow the checked rows.
        if (!selectionMode) {
            View selectedView = ((ListView) findViewById(R.id.browser_file_list)).getSelectedView();
            if (selectedView == null) {
                setNoSelectionFlags();
            } else {
                updateMenuFlags(((RowViewHolder) selectedView.getTag()).position);
            }
        } else {
            updateMultiSelectionFlags();
        }
    }

    private void applyFilter(int filter) {
        // Stores the choice and recomputes the extension list that dispatchUpdate receives through
        // settingsHolder.
        this.sortOrder = filter;
        settingsHolder.names = getStorageRoots(this.sortOrder);
        // Pending router work is stopped before the current folder is queried again with the new
        // filter.
        StoreRegistry.getInstance().shutdown();
        loadPending = true;
        StoreRegistry.getInstance().dispatchQuery(currentFile.getPath(), self, mode);
    }

    private void cancelBrowse(View view) {
        // Result code 4 with no data.
        setResult(4, null);
        finish();
    }

    private void openWithDefaultApp(String path) {
        try {
            Intent intent = new Intent();
            String mimeType = getMimeType(path);
            File file = new File(path);
            intent.setAction(Intent.ACTION_VIEW);
            if (mimeType != null) {
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            } else {
                intent.setData(Uri.fromFile(file));
            }
            // Set before the launch so onResume reloads; the path is added to the recent list only
            // after startActivity returns normally.
            returnedFromViewer = true;
            startActivity(intent);
            dialogHelper.addRecentItem(path);
        } catch (Exception e) {
            // A missing handler app gets a dialog; every exception is also printed.
            if (e instanceof ActivityNotFoundException) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_no_viewer);
                builder.setMessage(R.string.dialog_message_no_viewer);
                builder.show();
            }
            e.printStackTrace();
        }
    }

    private void setAllMenuFlags() {
        menuFlags = 0;
        // All eight bits: 1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 = 255.
        menuFlags = FLAG_OPEN | FLAG_SELECT | FLAG_DELETE | FLAG_RENAME | FLAG_MOVE | FLAG_INFO | FLAG_SEND | FLAG_DETAILS;
    }

    private void removeFromRecentList(String path) {
        int count = 0;
        String[] recent = DocsToGoApp.getSettings().recentFiles;
        String[] remaining = new String[AppSettings.MAX_RECENT_FILES];
        // Copies into a fresh array of MAX_RECENT_FILES slots, skipping case-insensitive matches
        // and stopping at the first null. For example, ["a", "B", "c", null, ...] without "b"
        // becomes ["a", "c", null, ...].
        for (int i = 0; i < AppSettings.MAX_RECENT_FILES && recent[i] != null; i++) {
            if (!recent[i].equalsIgnoreCase(path)) {
                remaining[count] = recent[i];
                count++;
            }
        }
        DocsToGoApp.getSettings().setRecentFiles(remaining);
    }

    private String[] getStorageRoots(int filter) {
        String[] extensions;
        // Filter indexes 0 to 4 map to extension lists; 5 and any other value give null.
        switch (filter) {
            case 0:
                extensions = FileIconProvider.getAllExtensions();
                break;
            case 1:
                extensions = FileTypes.getToGoExtensions(ToGoActivity.APP_WORD);
                break;
            case 2:
                extensions = FileTypes.getToGoExtensions(ToGoActivity.APP_SHEET);
                break;
            case 3:
                extensions = FileTypes.getToGoExtensions(ToGoActivity.APP_SLIDESHOW);
                break;
            case 4:
                extensions = FileTypes.getToGoExtensions(ToGoActivity.APP_PDF);
                break;
            default:
                extensions = null;
                break;
        }
        return extensions;
    }

    private void setFileMenuFlags() {
        menuFlags = 0;
        // 1 | 2 | 8 | 16 | 32 | 4 = 63, that is, everything except FLAG_INFO and FLAG_DETAILS.
        menuFlags = FLAG_OPEN | FLAG_SELECT | FLAG_DELETE | FLAG_RENAME | FLAG_MOVE | FLAG_SEND;
    }

    private void showUpgradeDialog(int reason) {
        DialogLauncher.showDialog(this, new BrowserActionCallback(this, reason));
    }

    private void removeRecentItem(String path) {
        removeFavorite(path);
    }

    private void setMultiFileMenuFlags() {
        menuFlags = 0;
        // Same 63 as setFileMenuFlags.
        menuFlags = FLAG_OPEN | FLAG_SELECT | FLAG_DELETE | FLAG_RENAME | FLAG_MOVE | FLAG_SEND;
    }

    private void openItemAt(int position) {
        // Hands the entry to the router's deleteItem, with this activity as callback, in the
        // current store.
        StoreRegistry.getInstance().deleteItem(fileList.getItem(position), self, mode);
    }

    private void addFavorite(String path) {
        Vector favorites = DocsToGoApp.getSettings().starredFiles;
        // Appends without checking for an existing entry, so the same path can be starred twice;
        // removeFavorite then removes one copy per call.
        favorites.add(path);
        DocsToGoApp.getSettings().setStarredFiles(favorites);
    }

    private void updateMultiSelectionFlags() {
        // lastIndex is an index into the sparse array, not a row position, so keyAt converts it
        // below.
        int lastIndex = -1;
        int otherCount = 0;
        int editableCount = 0;
        int checkedCount = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            // Counts only entries whose value is true; entries stored as false are skipped.
            if (checkedItems.get(checkedItems.keyAt(i))) {
                checkedCount++;
                if (fileList.getItem(checkedItems.keyAt(i)).isEditable()) {
                    editableCount++;
                    lastIndex = i;
                } else {
                    otherCount++;
                    lastIndex = i;
                }
            }
        }
        // No checks gives the no-selection flags; exactly one uses that row's own flags; several
        // give 63 when none is non-editable, and 63 otherwise too.
        if (checkedCount == 0) {
            setNoSelectionFlags();
        } else if (checkedCount == 1) {
            updateMenuFlags(checkedItems.keyAt(lastIndex));
        } else if (otherCount == 0) {
            setMultiFileMenuFlags();
        } else {
            setFileMenuFlags();
        }
    }

    private void removeFavorite(String path) {
        Vector favorites = DocsToGoApp.getSettings().starredFiles;
        // Removes only the first case-insensitive match, then saves the list.
        for (int i = 0; i < favorites.size(); i++) {
            if (path.equalsIgnoreCase((String) favorites.elementAt(i))) {
                favorites.remove(i);
                break;
            }
        }
        DocsToGoApp.getSettings().setStarredFiles(favorites);
    }

    private boolean isButtonEnabled(int id) {
        // Each known id is tied to one flag bit, and ids that are not listed are disabled. After
        // that, browser_delete and browser_info count as disabled whenever checkedItems holds no
        // entries, whatever their bit says.
        boolean enabled = true;
        boolean disabled = false;
        if (id == R.id.browser_refresh) {
            if ((menuFlags & FLAG_OPEN) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_select_toggle) {
            if ((menuFlags & FLAG_SELECT) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_delete) {
            if ((menuFlags & FLAG_DELETE) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_sort) {
            if ((menuFlags & FLAG_RENAME) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_details) {
            if ((menuFlags & FLAG_MOVE) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_rename) {
            if ((menuFlags & FLAG_INFO) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_send) {
            if ((menuFlags & FLAG_SEND) == 0) {
                enabled = false;
            }
        } else if (id == R.id.browser_info) {
            if ((menuFlags & FLAG_DETAILS) == 0) {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        // Delete and info need at least one checked item
        return (!enabled || id != R.id.browser_delete) && id != R.id.browser_info || checkedItems.size() != 0 ? enabled : disabled;
    }

    private void setNoSelectionFlags() {
        menuFlags = 0;
        // 1 | 2 | 16 | 32 | 4 = 55, which leaves out FLAG_DELETE, FLAG_INFO and FLAG_DETAILS.
        menuFlags = FLAG_OPEN | FLAG_SELECT | FLAG_RENAME | FLAG_MOVE | FLAG_SEND;
    }

    private void showSelectionHint(int id) {
        int otherCount = 0;
        // Applies only to buttons in FLAG_SINGLE_ITEM_MASK, and an unknown id's -1 also passes
        // this test.
        if ((getButtonFlag(id) & FLAG_SINGLE_ITEM_MASK) != 0) {
            int editableCount = 0;
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    if (fileList.getItem(checkedItems.keyAt(i)).isEditable()) {
                        editableCount++;
                    } else {
                        otherCount++;
                    }
                }
            }
            // With nothing checked, the user is told to select items, and selection mode is
            // switched on by clicking its toggle.
            if (editableCount + otherCount == 0) {
                DialogHelper.showFlaggedMessage(this, true, getResources().getString(R.string.hint_select_items), null);
                if (!selectionMode) {
                    findViewById(R.id.browser_select_toggle).performClick();
                }
            } else if (editableCount == 0 && otherCount > 0) {
                DialogHelper.showFlaggedMessage(this, true, resources.getString(R.string.hint_no_files_selected), null);
            } else {
                // Reached when at least one editable row is checked, which for these buttons means
                // too many rows are checked.
                DialogHelper.showFlaggedMessage(this, true, resources.getString(R.string.hint_select_single_item), null);
            }
        }
    }

    private boolean isFavorite(String path) {
        boolean found = false;
        Vector favorites = DocsToGoApp.getSettings().starredFiles;
        for (int i = 0; i < favorites.size(); i++) {
            // Case-insensitive match against the starred list; an empty list gives false.
            if (path.equalsIgnoreCase((String) favorites.elementAt(i))) {
                found = true;
                break;
            }
        }
        return found;
    }

    private int getButtonFlag(int id) {
        // Same id-to-bit mapping as isButtonEnabled; -1 for any other id.
        int flag = FLAG_NONE;
        if (id == R.id.browser_refresh) {
            flag = FLAG_OPEN;
        } else if (id == R.id.browser_select_toggle) {
            flag = FLAG_SELECT;
        } else if (id == R.id.browser_delete) {
            flag = FLAG_DELETE;
        } else if (id == R.id.browser_sort) {
            flag = FLAG_RENAME;
        } else if (id == R.id.browser_details) {
            flag = FLAG_MOVE;
        } else if (id == R.id.browser_rename) {
            flag = FLAG_INFO;
        } else if (id == R.id.browser_send) {
            flag = FLAG_SEND;
        } else if (id == R.id.browser_info) {
            flag = FLAG_DETAILS;
        }
        return flag;
    }

    private void collapseSelection() {
        // Goes through the toggle's click so its listener flips selectionMode and clears the
        // checks in one place.
        if (selectionMode) {
            findViewById(R.id.browser_select_toggle).performClick();
        }
    }

    private void showSelectedProperties() {
        int lastIndex = -1;
        int checkedCount = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(checkedItems.keyAt(i))) {
                checkedCount++;
                lastIndex = i;
            }
        }
        // Properties are shown only when exactly one row is checked.
        if (checkedCount == 1) {
            showProperties(checkedItems.keyAt(lastIndex));
        }
    }

    private void reloadFolder() {
        if (currentFile != null) {
            AbstractRequestRouter router = StoreRegistry.getInstance();
            // Moves to the parent path when the current entry is not a folder, or when it was a
            // root whose path the router no longer contains.
            if (!isFolder || refreshPending && !router.contains(currentFile.getPath(), mode)) {
                loadPending = true;
                router.dispatchQuery(router.getParentPath(currentFile.getPath()), this, mode);
            }
        }
    }

    private void confirmDeleteSelection() {
        // Reset so applyToSelection walks checkedItems and not the context-menu row.
        openSelected = false;
        // Needs selection mode and at least one entry; otherwise no dialog is shown.
        if (selectionMode && checkedItems.size() > 0) {
            saveCurrentPath();
            if (mode == 3) {
                confirmDeleteItem();
            } else if (mode == 4) {
                confirmDeleteFolder();
            } else if (mode == 0 || mode == 1 || mode == 2) {
                // Folder stores choose between the two confirmations by the filter and by whether
                // any checked row is navigable.
                if (sortOrder != 5 && countSelectedFolders() != 0) {
                    confirmMove();
                } else {
                    confirmCopy();
                }
            }
        }
    }

    private void showSortDialog() {
        // Sorting requires a licence; otherwise the upgrade dialog opens with reason 0.
        if (LicenseManager.get(true).isLicensed()) {
            openSortDialog();
        } else {
            showUpgradeDialog(0);
        }
    }

    private void openSortDialog() {
        // The column choices are hidden for mode 2. The radio groups start at the current column
        // and direction, and the OK listener reads them back.
        boolean showColumns = mode != 2;
        Dialog dialog = RadioDialogs.showRadioDialog(this, resources.getString(R.string.dialog_title_sort), showColumns);
        ((RadioGroup) dialog.findViewById(R.id.sort_column_group)).check(RadioDialogs.radioIdForIndex(sortColumn));
        ((RadioGroup) dialog.findViewById(R.id.sort_order_group)).check(sortAscending ? R.id.sort_ascending : R.id.sort_descending);
        ((Button) dialog.findViewById(R.id.sort_ok_button)).setOnClickListener(new SortOptionsClickListener(this, dialog));
    }

    private void showFilterDialog() {
        if (LicenseManager.get(true).isLicensed()) {
            // The choice indexes 0 to 5 match getStorageRoots, and the current sortOrder is
            // preselected.
            NamedCount[] items = {new NamedCount(resources.getString(R.string.filter_all_supported), 0),
                    new NamedCount(resources.getString(R.string.filter_word), 1),
                    new NamedCount(resources.getString(R.string.filter_sheet), 2),
                    new NamedCount(resources.getString(R.string.filter_slide), 3),
                    new NamedCount(resources.getString(R.string.filter_pdf), 4),
                    new NamedCount(resources.getString(R.string.filter_all_files), 5)};
            ArrayList<NamedCount> list = new ArrayList<NamedCount>();
            int i = 0;
            while (i < items.length) {
                NamedCount item = items[i];
                i++;
                list.add(item);
            }
            NamedCount[] choices = list.toArray(new NamedCount[0]);
            // ItemSelectHandler gets the same choices array, so a picked index maps back to its
            // filter.
            ListDialogFactory.showListDialog(this, true, resources.getString(R.string.dialog_title_filter), choices, sortOrder, 2,
                    new ItemSelectHandler(this, choices));
        } else {
            showUpgradeDialog(0);
        }
    }

    private void sendSelected() {
        // Sending works only in selection mode with exactly one checked row.
        if (selectionMode) {
            int lastIndex = -1;
            saveCurrentPath();
            int checkedCount = 0;
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    checkedCount++;
                    lastIndex = i;
                }
            }
            // Zero or several checks do nothing.
            if (checkedCount == 1) {
                sendItemAt(checkedItems.keyAt(lastIndex));
            }
        }
    }

    /**
     * Format 15 from getFormatPref picks the "full" icon for that document type. Choice numbers
     * 0 to 2 match openAppForType.
     */
    private void showNewDocumentDialog() {
        int wordIcon = DocsToGoApp.getSettings().getFormatPref(0) == 15 ? R.drawable.new_doc_word_full : R.drawable.new_doc_word;
        int sheetIcon = DocsToGoApp.getSettings().getFormatPref(1) == 15 ? R.drawable.new_doc_sheet_full : R.drawable.new_doc_sheet;
        int slideIcon = DocsToGoApp.getSettings().getFormatPref(2) == 15 ? R.drawable.new_doc_slide_full : R.drawable.new_doc_slide;
        // Choice numbers 0, 1 and 2 go to openAppForType by way of pendingPosition and setActive.
        NamedCount[] items = {new IndexedLabel(resources.getString(R.string.new_doc_word), wordIcon, 0),
                new IndexedLabel(resources.getString(R.string.new_doc_sheet), sheetIcon, 1),
                new IndexedLabel(resources.getString(R.string.new_doc_slide), slideIcon, 2)};
        ArrayList<NamedCount> list = new ArrayList<NamedCount>();
        int i = 0;
        while (i < items.length) {
            NamedCount item = items[i];
            i++;
            list.add(item);
        }
        NamedCount[] choices = list.toArray(new NamedCount[0]);
        // Opens with the first entry preselected; ActionItemHandler receives the choices.
        ListDialogFactory.showListDialog(this, true, resources.getString(R.string.dialog_title_new_document), choices, 0, 3,
                new ActionItemHandler(this, choices));
    }

    private void setupSelectionLayout() {
        // Folder-pick layout: the browse toolbar, scroll view and ad are hidden and the pick panel
        // and its title are shown.
        findViewById(R.id.browser_top_panel).setVisibility(View.GONE);
        findViewById(R.id.browser_scroll_view).setVisibility(View.GONE);
        findViewById(R.id.browser_ad_view).setVisibility(View.GONE);
        findViewById(R.id.browser_select_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.browser_select_title_panel).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.browser_cancel_button)).setText(" " + resources.getString(R.string.browser_cancel_label));
        ((Button) findViewById(R.id.browser_cancel_button)).setOnClickListener(new FileBrowserClickListener(this));
        ((Button) findViewById(R.id.browser_ok_button)).setOnClickListener(new SelectFolderClickListener(this));
        ((Button) findViewById(R.id.browser_select_cancel_button)).setOnClickListener(new BrowserButtonClickListener(this));
        ((ListView) findViewById(R.id.browser_file_list)).setOnItemClickListener(this);
    }

    private void setupClickListeners() {
        clickListener = new BrowserMenuClickListener(this);
        // Recent and starred lists have no refresh button, so it is hidden there.
        if (mode != 3 && mode != 4) {
            findViewById(R.id.browser_refresh).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.browser_refresh).setVisibility(View.GONE);
        }
        findViewById(R.id.browser_select_toggle).setOnClickListener(clickListener);
        findViewById(R.id.browser_delete).setOnClickListener(clickListener);
        findViewById(R.id.browser_sort).setOnClickListener(clickListener);
        findViewById(R.id.browser_details).setOnClickListener(clickListener);
        findViewById(R.id.browser_rename).setOnClickListener(clickListener);
        findViewById(R.id.browser_send).setOnClickListener(clickListener);
        findViewById(R.id.browser_info).setOnClickListener(clickListener);
        // Computed once so the toolbar starts in a valid state before any list has loaded.
        refreshSelectionUi();
        ((ListView) findViewById(R.id.browser_file_list)).setOnItemClickListener(this);
        ((ListView) findViewById(R.id.browser_file_list)).setOnItemSelectedListener(this);
    }

    private void updateTitleAndRefresh() {
        // The list refresh is posted to the UI thread; the title is set directly, and currentFile
        // must be loaded.
        runOnUiThread(new FileListRefresher(this));
        // Folder-pick mode puts the store's name in the window title and shows the location;
        // stores 0 to 2 use the title text view, and modes 3 and 4 keep their label.
        if (launchConfig.mode == 1) {
            setTitle(StoreRegistry.getInstance().getName(currentFile.getPath()));
            StoreRegistry.getInstance().showLocation(1, currentFile, this, mode);
        } else if (mode != 3 && mode != 4) {
            ((TextView) findViewById(R.id.browser_title_view)).setText(StoreRegistry.getInstance().getName(currentFile.getPath()));
        }
    }

    private void confirmDeleteCurrent() {
        // Marks the context-menu row as the target before the confirmation opens.
        openSelected = true;
        saveCurrentPath();
        if (mode == 3) {
            confirmDeleteItem();
        } else if (mode == 4) {
            confirmDeleteFolder();
        } else if (mode == 0 || mode == 1 || mode == 2) {
            // Unlike confirmDeleteSelection, this choice depends only on the filter and not on
            // what the row is.
            if (sortOrder != 5) {
                confirmMove();
            } else {
                confirmCopy();
            }
        }
    }

    private void showCurrentProperties() {
        showProperties(selectedPosition);
    }

    private void sendCurrent() {
        // Sending needs a licence or the unlocked feature; otherwise the upgrade dialog opens with
        // reason 256.
        if (!LicenseManager.get().isLicensed() && !ProductConfig.isFeatureUnlocked()) {
            showUpgradeDialog(256);
        } else {
            sendItemAt(selectedPosition);
        }
    }

    private void reloadListing() {
        AbstractRequestRouter router = StoreRegistry.getInstance();
        // Pending router work is stopped first so an older reply cannot overwrite the new listing.
        router.shutdown();
        loadPending = true;
        // Marks the next arriving list as a refresh of the same folder.
        refreshAfterLoad = true;
        router.dispatchQuery(currentFile.getPath(), self, mode);
    }

    private void clearRecentAndReload() {
        // Replaces the recent list with an all-null array of full size, then requeries.
        DocsToGoApp.getSettings().setRecentFiles(new String[AppSettings.MAX_RECENT_FILES]);
        StoreRegistry.getInstance().shutdown();
        loadPending = true;
        StoreRegistry.getInstance().dispatchQuery(currentFile.getPath(), self, mode);
    }

    @Override
    public void accept(int status, String bucket) {
        // Status 1024 restarts loading from GoogleDocsProvider.authHeader, and 1025 closes the
        // browser; other values are ignored.
        if (status == 1024) {
            AbstractRequestRouter router = StoreRegistry.getInstance();
            router.shutdown();
            loadPending = true;
            router.dispatchQuery(GoogleDocsProvider.authHeader, this, mode);
            // Only the first 1024 status re-arms the saved-path restore.
            if (firstLaunch) {
                firstLoad = true;
            }
            firstLaunch = false;
        } else if (status == 1025) {
            finish();
        }
    }

    public void openFile(String path) {
        Class viewerClass = null;

        // A null class means no built-in viewer handles this path.
        viewerClass = FileIconProvider.getActivityClass(path);

        saveCurrentPath();

        File f = null;
        if (viewerClass != null) {
            f = new File(path);

            // In launchConfig.mode 2, set for ACTION_GET_CONTENT in onCreate, the file is returned
            // to the caller whatever its type.
            if (launchConfig.mode == 2) {
                returnFileResult(f);
            } else {
                openWithViewer(f, viewerClass);
            }
        } else {
            if (launchConfig.mode == 2) {
                returnFileResult(new File(path));
            } else {
                openWithDefaultApp(path);
            }
        }
    }

    @Override
    public void onError(String message, Throwable th) {
        // Only mode 2 reacts, by requerying the current folder; other modes ignore these errors.
        if (mode == 2) {
            reloadListing();
        }
    }

    @Override
    public void onFailure(Throwable th) {
        // Only DocsToGoException stack traces are printed; other throwables are dropped.
        if (th instanceof DocsToGoException) {
            switch (((DocsToGoException) th).getErrorCode()) {
                default:
                    th.printStackTrace();
                    break;
            }
        }
    }

    @Override
    public void onError(Selectable folderMetadata, Throwable th) {
        boolean notModified = true;
        // Ignored unless a load is pending, and cleared so that later duplicate replies are
        // ignored.
        if (loadPending) {
            loadPending = false;
            if (folderMetadata != null) {
                // Null metadata leaves the current entry and listing as they are.
                this.currentFile = folderMetadata;
                isFolder = folderMetadata.isSelected();

                // If the current path is a folder, prepare for a possibly
                // saved path to be reloaded
                if (isFolder) {
                    rootPath = folderMetadata.getPath();

                    // Three cases for a folder: a root the router contains is flagged for
                    // reloadFolder; a first load may jump to the saved path; a pending jump runs
                    // once it lies under rootPath. For example, with rootPath "/sdcard" and
                    // pendingFolder "/sdcard/docs", the jump loads "/sdcard/docs".
                    if (StoreRegistry.getInstance().contains(folderMetadata.getPath(), mode)) {
                        refreshPending = true;
                        notModified = true;
                    } else if (firstLoad) {
                        // A true return means another load has started, so this folder's listing
                        // is not requested.
                        if (resumeSavedPath()) {
                            notModified = false;
                        } else {
                            notModified = true;
                        }
                    } else if (folderJumpPending && pendingFolder.startsWith(rootPath)) {
                        folderJumpPending = false;

                        // If a folder was saved previously and it is different,
                        // reload it
                        if (!this.currentFile.getPath().equals(pendingFolder)) {
                            // loadPending is re-armed so the jump's reply is processed.
                            loadPending = true;
                            StoreRegistry.getInstance().dispatchDelete(pendingFolder, this,
                                    mode);
                            notModified = false;
                        }
                    }
                }

                // In folder-pick mode the cancel button is disabled while a folder is shown and
                // enabled otherwise.
                if (launchConfig.mode == 1) {
                    findViewById(R.id.browser_cancel_button).setEnabled(isFolder ? false : true);
                }

                // The listing is requested with the current filter and comparator;
                // onFailureWithItem receives the sorted list.
                if (notModified) {
                    StoreRegistry.getInstance().dispatchUpdate(this.currentFile,
                            settingsHolder, fileAdapter, this, mode);
                }
            }
        }

        if (th != null) {
            th.printStackTrace();
        }

    }

    @Override
    public void onFailureWithItem(SortedItemList list, Throwable th) {
        // A null list keeps the old one on screen.
        if (list != null) {
            // Runs before assignment because it reads the old fileList to turn checks into paths.
            restoreSelection(list);
            fileList = list;
            updateTitleAndRefresh();
            if (refreshAfterLoad) {
                refreshAfterLoad = false;
            }
        }

        if (th != null) {
            th.printStackTrace();
        }
    }

    @Override
    public void setActive(boolean active) {
        // In folder-pick mode this enables or disables OK; otherwise the flag says whether the new
        // document goes in the current folder.
        if (launchConfig.mode == 1) {
            if (active) {
                findViewById(R.id.browser_ok_button).setEnabled(true);
            } else {
                findViewById(R.id.browser_ok_button).setEnabled(false);
            }
        } else {
            // Opens the editor for the type saved by invokeAddRecent.
            openAppForType(pendingPosition, active);
        }
    }

    @Override
    public void logError(boolean shouldRetry, String taskId, Throwable th) {
        // While a load is pending, the task is retried or else replaced by dispatchCancel;
        // otherwise only the error is printed.
        if (loadPending) {
            if (shouldRetry) {
                StoreRegistry.getInstance().dispatchQuery(taskId, this, mode);
            } else {
                StoreRegistry.getInstance().dispatchCancel(this, mode);
            }
        }
        if (th != null) {
            th.printStackTrace();
        }
    }

    @Override
    public void logError(String fileToSend, Throwable th) {
        // Acts only on a path that arrived without an error: open first, else share.
        if (fileToSend != null && th == null) {
            if (openPending) {
                openFile(fileToSend);
            } else if (sendPending) {
                shareFile(fileToSend);
            }
        }
        // Both flags are cleared on success and on failure alike, so a fetch never triggers twice.
        openPending = false;
        sendPending = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        registerForContextMenu(findViewById(R.id.browser_file_list));
        dialogHelper = new ActivityHelper(this, DocsToGoApp.getSettings());

        handler = new Handler(getMainLooper());

        resources = getResources();

        // Configure the launch parameters from the starting intent
        Intent createIntent = getIntent();

        // The activity must be started with ACTION_BROWSE or ACTION_GET_CONTENT, because
        // launchConfig is read unconditionally further down. GET_CONTENT forces launchConfig.mode
        // 2, in which opened files are returned.
        if (createIntent != null && createIntent.getAction() != null
                && createIntent.getAction().equals(ToGoActivity.ACTION_BROWSE)) {
            pathHelper = new FileIconProvider(this);
            launchConfig = new LaunchParams();
            launchConfig.readFrom(createIntent);
            setTitle(resources.getString(R.string.label_select_file));
        } else if (createIntent != null && createIntent.getAction() != null
                && createIntent.getAction().equals(Intent.ACTION_GET_CONTENT)) {
            pathHelper = new FileIconProvider(this);
            launchConfig = new LaunchParams();
            launchConfig.setMode(2);
        }

        // Ads show only for the high-version variant when unlicensed; slot 255 is destroyed again
        // in onDestroy.
        boolean showAds = ProductConfig.isHighVersionVariant() && !LicenseManager.get().isLicensed();
        ViewGroup vg = (ViewGroup) findViewById(R.id.browser_ad_view);

        if (showAds) {
            AdViewManager.getInstance().showAd(255,
                    vg, getLayoutInflater());
        }

        vg.setVisibility(showAds ? View.VISIBLE : View.GONE);

        settingsHolder = new FilterState();
        // With the default filter 5 this list is null.
        settingsHolder.names = getStorageRoots(sortOrder);

        // The store id comes from the launch parameters; mode 3 defaults to sorting by column 4.
        mode = launchConfig.dataStore;
        if (mode == 3) {
            sortColumn = 4;
        }

        // The comparator must exist before the first listing request, which passes it to
        // dispatchUpdate.
        fileAdapter = new RowComparator(this, sortColumn, sortAscending);

        // Folder-pick mode gets the pick panel; every other mode gets the toolbar.
        if (launchConfig.mode == 1) {
            setupSelectionLayout();
        } else {
            setupClickListeners();
        }

        // Assigned after the listeners are built, which only keep a reference to the activity at
        // that point.
        context = this;
        self = this;
        TextView labelTextView;
        ImageView iView;
        int lblId = 0, icoId = 0;
        // Modes 0 to 4 each get their own icon and label; any other mode leaves both views
        // untouched.
        if (mode == 0) {
            labelTextView = (TextView) findViewById(R.id.browser_icon_label);
            iView = (ImageView) findViewById(R.id.browser_icon_view);
            icoId = R.drawable.ast_local;
            lblId = R.string.label_local;
        } else if (mode == 1) {
            labelTextView = (TextView) findViewById(R.id.browser_icon_label);
            iView = (ImageView) findViewById(R.id.browser_icon_view);
            icoId = R.drawable.ast_card;
            lblId = R.string.label_sdcard;
        } else if (mode == 3) {
            labelTextView = (TextView) findViewById(R.id.browser_icon_label);
            iView = (ImageView) findViewById(R.id.browser_icon_view);
            icoId = R.drawable.ast_recent;
            lblId = R.string.dialog_title_open_recent;
        } else if (mode == 4) {
            labelTextView = (TextView) findViewById(R.id.browser_icon_label);
            iView = (ImageView) findViewById(R.id.browser_icon_view);
            icoId = R.drawable.ast_favorites;
            lblId = R.string.title_select_favorites;
        } else if (mode == 2) {
            labelTextView = (TextView) findViewById(R.id.browser_icon_label);
            iView = (ImageView) findViewById(R.id.browser_icon_view);
            icoId = R.drawable.ast_docs;
            lblId = R.string.text_google_docs;
        } else {
            iView = null;
            labelTextView = null;
        }

        float factor = ScreenUtils.getDensityScale();
        if (iView != null) {
            // At a scale of 1.0 the resource is used as is; otherwise a scaled copy is set.
            if (factor != 1.0f) {
                Drawable d = ScreenUtils.scaleDrawable(icoId, factor);
                iView.setImageDrawable(d);
            } else
                iView.setImageResource(icoId);
        }

        if (labelTextView != null) {
            labelTextView.setText(lblId);
            if (factor != 1.0f) {
                ScreenUtils.scaleTextSize(labelTextView, factor);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = self.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Scale down toolbar buttons on large screens at default density
        if (ScreenUtils.isLargeScreen(metrics, getResources().getConfiguration().orientation)
                && metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {

            // Fixed 69 by 61 pixel size applied to all eight toolbar image views on large screens
            // at default density.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(69, 61);
            List<ImageView> goImageViews = new ArrayList<ImageView>(8);

            goImageViews.add((ImageView) findViewById(R.id.browser_refresh));
            goImageViews.add((ImageView) findViewById(R.id.browser_select_toggle));
            goImageViews.add((ImageView) findViewById(R.id.browser_send));
            goImageViews.add((ImageView) findViewById(R.id.browser_delete));
            goImageViews.add((ImageView) findViewById(R.id.browser_info));
            goImageViews.add((ImageView) findViewById(R.id.browser_rename));
            goImageViews.add((ImageView) findViewById(R.id.browser_sort));
            goImageViews.add((ImageView) findViewById(R.id.browser_details));

            for (ImageView iv : goImageViews) {
                iv.setLayoutParams(llp);
            }

        }

        TextView titleTextView = (TextView) findViewById(R.id.browser_title_view);
        if (titleTextView != null && factor != 1.0f) {
            ScreenUtils.scaleTextSize(titleTextView, factor);
        }

        // With a non-unit scale on platform release "1.5", the scroll view is hidden.
        if (factor != 1.0 && Build.VERSION.RELEASE.equalsIgnoreCase("1.5")) {
            findViewById(R.id.browser_scroll_view).setVisibility(View.GONE);
        }

        // Router work left from earlier is stopped before the first load of this instance.
        StoreRegistry.getInstance().shutdown();
        if (mode == 2) {
            registerFileListeners();
        }
        // Set before dispatchCancel so the reply it leads to is accepted by onError(Selectable,
        // ...).
        loadPending = true;
        StoreRegistry.getInstance().dispatchCancel(this, mode);

        // The media receiver is registered here and unregistered in onDestroy.
        storageReceiver = new MediaStateReceiver(this, this);

        IntentFilter mediaFilter = storageReceiver.createMediaFilter();

        this.registerReceiver(storageReceiver, mediaFilter);

        // Runs last, once the list parent is laid out.
        startEntryAnimation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        buildContextMenu(v, menu, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item 0 appears only in mode 3 and item 1 only in mode 2; onOptionsItemSelected
        // checks the same pairs.
        if (mode == 3) {
            menu.add(0, 0, 0, resources.getString(R.string.label_clear_recent_list));
        }
        if (mode == 2) {
            menu.add(0, 1, 0, resources.getString(R.string.dialog_cancel_authentication_title));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        try {
            if (storageReceiver != null) {
                unregisterReceiver(storageReceiver);
            }
            // Unregistering and ad teardown are wrapped so a failure is printed and
            // super.onDestroy still runs.
            AdViewManager.getInstance().destroyAd(255);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Position and id are unused; handleItemClick reads the row from the view's tag.
        handleItemClick(view);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        // Moving the focus changes which row the toolbar flags describe.
        refreshSelectionUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The first down without repeats posts a 500 ms task, and repeats
        // do not post another.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press held longer than the delay is handled by the posted task
            if (longPressTask == null && event.getRepeatCount() == 0) {
                longPressTask = new FileBrowserRunnable(this, null);
                handler.postDelayed(longPressTask, 500);
            }
            return true;
        } else if (findViewById(R.id.browser_file_list).hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            toggleSelectedCheck();

            return true;
        } else if (findViewById(R.id.browser_file_list).hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            toggleSelectedCheckLeft();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A short back press leaves selection mode or moves up a folder
            if (longPressTask != null) {
                // A release only acts while the task is still set, that is, when it is removed
                // before it could run.
                handler.removeCallbacks(longPressTask);
                longPressTask = null;

                // A short press leaves selection mode first, then tries going up a folder, then
                // finishes when a folder is shown; otherwise nothing happens.
                if (selectionMode) {
                    collapseSelection();
                } else if (shouldReloadList()) {
                    reloadFolder();
                } else if (isFolder) {
                    finish();
                }
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        refreshSelectionUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Item 0 clears the recent list in mode 3 and item 1 ends with result 5 in mode 2;
        // anything else goes to the default handling.
        if (mode == 3) {
            switch (item.getItemId()) {
                case 0:
                    clearRecentAndReload();
                    handled = true;
                    break;
            }
        }

        if (mode == 2) {
            switch (item.getItemId()) {
                case 1:
                    finishWithResult();
                    handled = true;
                    break;
            }
        }
        // Handled items return true; others return the superclass answer.
        return !handled ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Reloads once after coming back from a viewer or editor started with stayAfterLaunch,
            // as long as a folder has been loaded.
            if (returnedFromViewer) {
                if (currentFile != null) {
                    reloadListing();
                }
                returnedFromViewer = false;
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Saves the last path when the user leaves, as long as a folder store is in use.
        saveCurrentPath();
        super.onUserLeaveHint();
    }

    /**
     * The helpers below give the listeners, adapters and tasks that receive this activity access to
     * its private state and steps.
     */
    public static FileBrowserActivity invokeGetSelf(FileBrowserActivity activity) {
        // Same object as the activity itself, assigned in onCreate.
        return activity.self;
    }

    public static Context invokeGetContext(FileBrowserActivity activity) {
        return activity.context;
    }

    public static Activity hostActivityOf(FileBrowserActivity activity) {
        return activity;
    }

    public static Resources resourcesOf(FileBrowserActivity activity) {
        return activity.resources;
    }

    public static FileIconProvider iconProviderOf(FileBrowserActivity activity) {
        return activity.pathHelper;
    }

    public static int invokeGetMode(FileBrowserActivity activity) {
        return activity.mode;
    }

    public static Selectable invokeGetCurrentFile(FileBrowserActivity activity) {
        return activity.currentFile;
    }

    public static SortedItemList invokeGetFileList(FileBrowserActivity activity) {
        return activity.fileList;
    }

    public static boolean isFolder(FileBrowserActivity activity) {
        return activity.isFolder;
    }

    public static boolean isSelectMode(FileBrowserActivity activity) {
        return activity.selectionMode;
    }

    public static SparseBooleanArray selectedItemsOf(FileBrowserActivity activity) {
        return activity.checkedItems;
    }

    public static boolean invokeIsFolderPending(FileBrowserActivity activity) {
        return activity.refreshAfterLoad;
    }

    public static void invokeSetLoadPending(FileBrowserActivity activity, boolean pending) {
        // Lets outside listeners arm loadPending before they dispatch their own router request.
        activity.loadPending = pending;
    }

    public static void invokeSetFolderJumpPending(FileBrowserActivity activity, boolean pending) {
        // Used together with invokeSetPendingFolder; onError(Selectable, ...) consumes the pair.
        activity.folderJumpPending = pending;
    }

    public static void invokeSetPendingFolder(FileBrowserActivity activity, String folder) {
        activity.pendingFolder = folder;
    }

    public static void invokeSetRefreshPending(FileBrowserActivity activity, boolean pending) {
        activity.refreshPending = pending;
    }

    public static void setPendingRunnable(FileBrowserActivity activity, Runnable task) {
        activity.longPressTask = task;
    }

    public static void invokeAddRecent(FileBrowserActivity activity, int type) {
        // Stores the new-document type (0 to 2) for setActive to use.
        activity.pendingPosition = type;
    }

    public static void invokeSetViewRoot(FileBrowserActivity activity, int filter) {
        // Applies filter index 0 to 5 and requeries the current folder.
        activity.applyFilter(filter);
    }

    public static void invokeSetSortOrder(FileBrowserActivity activity, int column, boolean ascending) {
        activity.applySort(column, ascending);
    }

    public static void invokeHandleItemClick(FileBrowserActivity activity, View view) {
        activity.handleItemClick(view);
    }

    public static void invokeHandleButtonClick(FileBrowserActivity activity, View view) {
        activity.handleToolbarClick(view);
    }

    public static void invokeReloadFolder(FileBrowserActivity activity) {
        activity.reloadFolder();
    }

    public static void invokeReturnCurrentFolder(FileBrowserActivity activity, View view) {
        activity.selectCurrentFolder(view);
    }

    public static void invokeCancelWithResult(FileBrowserActivity activity, View view) {
        activity.cancelBrowse(view);
    }

    public static void invokeApplyToSelection(FileBrowserActivity activity) {
        activity.applyToSelection();
    }

    public static void invokeApplyToSelectedFolders(FileBrowserActivity activity) {
        activity.applyToSelectedFolders();
    }

    public static void invokeSetPendingRefresh(FileBrowserActivity activity) {
        // Opens the delete confirmation for the context-menu row.
        activity.confirmDeleteCurrent();
    }

    public static void invokeReloadAfterSet(FileBrowserActivity activity) {
        // Shows properties for the context-menu row if it is editable.
        activity.showCurrentProperties();
    }

    public static void invokeOpenSelected(FileBrowserActivity activity) {
        // Sends the context-menu row, subject to the licence check.
        activity.sendCurrent();
    }

    public static boolean isFavorite(FileBrowserActivity activity, String path) {
        return activity.isFavorite(path);
    }

    public static void addFavorite(FileBrowserActivity activity, String path) {
        activity.addFavorite(path);
    }

    public static void removeFavorite(FileBrowserActivity activity, String path) {
        activity.removeFavorite(path);
    }

    public static void refreshList(FileBrowserActivity activity) {
        // Stops router work and requeries the current folder.
        activity.reloadListing();
    }

    public static void selectionChanged(FileBrowserActivity activity) {
        activity.refreshSelectionUi();
    }
}
