/*
 * Serves a remote document list as a browsable source. open binds an activity, creates taskRunner
 * and signs in with stored or prompted credentials; downloads, deletions and sign-in then run as
 * Runnables on taskRunner, each paired with a callback that reports failure, and the tasks read
 * and write this object's fields. Entries in items point to their parent through getAnchor,
 * matched against another entry's getLocalPart, while getPath serves as the lookup key. items is
 * null after open or logout, and folder queries then report nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.util.Vector;
import com.sellazo.docstogo.R;

public class GoogleDocsProvider
extends CommandSink
implements StatusListener {
    /**
     * authHeader is computed from credentials once, at class initialization, so assigning
     * credentials later leaves it unchanged.
     */
    public static String credentials = "root:root";
    public static String rootPath = "/gdocs/";
    public static String rootName = "Google Docs";
    public static String authHeader = SourceEntry.withBasePrefix(credentials);
    /**
     * Created only in open; methods that use it fail before open has run.
     */
    private BackgroundTask taskRunner;
    Selectable rootItem = null;
    private Vector listeners = null;
    Activity activity = null;
    Resources resources = null;
    ContextHolder prefs = null;
    /**
     * Null means no list is loaded; open and logout set it so.
     */
    Vector items = null;
    /**
     * Local path of the last finished download, set by FileDownloadTask and read as a String by
     * UploadCallback.
     */
    Object currentItem = null;
    DocsClient httpClient = new DocsClient();

    public GoogleDocsProvider() {
        this.listeners = new Vector();
        this.prefs = DocsToGoApp.c();
    }

    private void notifyListeners(int n) {
        // Each listener gets the code and a null string, in the order added.
        for (int i = 0; i < this.listeners.size(); ++i) {
            IndexedStringConsumer provider = (IndexedStringConsumer)this.listeners.elementAt(i);
            provider.accept(n, null);
        }
    }

    static void access$4500(GoogleDocsProvider googleDocsProvider, int n) {
        googleDocsProvider.notifyListeners(n);
    }

    @Override
    public void handleRecord(int n, LabelSource labelSource, ActivationListener activationListener) {
        boolean bl = false;
        // Codes 0 and 1 share the branch that marks the listener active; every other code leaves
        // it inactive.
        switch (n) {
            case 0: 
            case 1: {
                bl = true;
            }
        }
        activationListener.setActive(bl);
    }

    // Accepts the entry when its file extension is one of the filter's names
    private boolean matchesFilter(LabelSource labelSource, FilterState filterState) {
        // Non-editable entries always pass, and a missing filter or name list admits everything.
        if (!labelSource.isEditable()) {
            return true;
        }
        if (filterState == null || filterState.names == null) {
            return true;
        }
        String string = ((DocumentEntry)labelSource).getTitle();
        // n is the index after the last dot, 0 without one: title report.xls gives n = 7, and name
        // xls matches since 10 - 3 = 7 and the tail equals it ignoring case. Titles without a dot
        // never match.
        int n = string.lastIndexOf(46) + 1;
        int i = 0;
        while (i < filterState.names.length) {
            if (n > 0 && n == string.length() - filterState.names[i].length() && string.substring(n).equalsIgnoreCase(filterState.names[i])) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Runs on taskRunner, so open must have run first. SaveCompleteCallback receives both strings and the
     * flag.
     */
    private void renameAsync(String string, String string2, boolean bl) {
        RenameTask email = new RenameTask(this, string, string2);
        SaveCompleteCallback provider = new SaveCompleteCallback(this, string, string2, bl);
        this.taskRunner.runInBackground(email, provider);
    }

    /**
     * Pairs InitTask with DocListLoadCallback on taskRunner, so open must come first.
     */
    final void loadAsync() {
        InitTask sidebar = new InitTask(this);
        DocListLoadCallback provider = new DocListLoadCallback(this);
        this.taskRunner.runInBackground(sidebar, provider);
    }

    /**
     * Returns the first entry whose getPath equals the key, or null if none does or no list is
     * loaded.
     */
    private SourceEntry findByKey(String string) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (!string.equals(((SourceEntry)this.items.elementAt((int)i)).getPath())) continue;
                return (SourceEntry)this.items.elementAt(i);
            }
            return null;
        }
        return null;
    }

    /**
     * Same scan against getLocalPart, the value that getAnchor of child entries holds.
     */
    final SourceEntry findByPath(String string) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (!string.equals(((SourceEntry)this.items.elementAt((int)i)).getLocalPart())) continue;
                return (SourceEntry)this.items.elementAt(i);
            }
            return null;
        }
        return null;
    }

    public void reset() {
        this.rootItem = null;
    }

    public void addListener(IndexedStringConsumer provider) {
        this.listeners.addElement(provider);
    }

    @Override
    public void onClose() {
        this.notifyListeners(1025);
    }

    public void open(Activity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.taskRunner = new BackgroundTask(activity);
        this.items = null;
        // The prompt shows only when both stored values are empty and answers through onStatus;
        // otherwise the stored values go straight to renameAsync with the flag false.
        if (this.prefs.gdocsUsername.length() == 0 && this.prefs.gdocsPassword.length() == 0) {
            new CredentialsPrompt().show(this.activity, this);
        } else {
            this.renameAsync(this.prefs.gdocsUsername, this.prefs.gdocsPassword, false);
        }
    }

    @Override
    public void onStatus(String string, String string2, boolean bl) {
        this.renameAsync(string, string2, bl);
    }

    @Override
    public void handleNode(Selectable selectable, FilterState filterState, RowComparator comparator, FolderListCallback errorCallback3) {
        SortedItemList itemList;
        Throwable throwable = null;
        // With no list loaded the callback gets a null list and a null error.
        if (this.items == null) {
            errorCallback3.onFailureWithItem(null, null);
            return;
        }
        Vector<LabelSource> vector = new Vector<LabelSource>();
        try {
            String string = ((SelectableItem)selectable).getLocalPart();
            for (int i = 0; i < this.items.size(); ++i) {
                LabelSource labelSource = (LabelSource)this.items.elementAt(i);
                String string2 = ((SourceEntry)labelSource).getAnchor();
                // Keeps direct children, entries whose anchor equals the node's local part, that
                // also pass the extension filter; entries without an anchor are skipped.
                if (string2 == null || !string2.equals(string) || !this.matchesFilter(labelSource, filterState)) continue;
                vector.add(labelSource);
            }
            itemList = new SortedItemList(vector, filterState, comparator);
        }
        catch (Throwable throwable2) {
            throwable2.printStackTrace();
            throwable = throwable2;
            itemList = null;
        }
        errorCallback3.onFailureWithItem(itemList, throwable);
    }

    @Override
    public void handleFrame(TimeSpan timeSpan, ErrorLogger errorLogger) {
        // Cleared first so UploadCallback sees null if the download fails before recording its
        // path.
        this.currentItem = null;
        FileDownloadTask properties = new FileDownloadTask(this, timeSpan);
        UploadCallback value = new UploadCallback(this, errorLogger);
        this.taskRunner.runInBackground(properties, value);
    }

    @Override
    public void handleStyle(LabelSource labelSource, DeleteResultListener errorListener2) {
        DeleteTask button = new DeleteTask(this, labelSource);
        DeleteResultCallback consumer = new DeleteResultCallback(this, errorListener2, labelSource);
        this.taskRunner.runInBackground(button, consumer);
    }

    @Override
    public void handleNamedObject(String string, ErrorListener errorListener) {
        SelectableItem selectable = null;
        Throwable throwable = null;
        try {
            // An unknown key gives null; a failure such as a failed cast is passed on as the error
            // instead.
            selectable = (SelectableItem)this.findByKey(string);
        }
        catch (Throwable throwable2) {
            throwable2.printStackTrace();
            throwable = throwable2;
        }
        errorListener.onError(selectable, throwable);
    }

    @Override
    public void handleNamedValue(String string, LogSink logSink) {
        boolean bl = this.findByKey(string) != null;
        logSink.logError(bl, string, null);
    }

    public boolean isRootPath(String string) {
        return string.startsWith(rootPath);
    }

    public void loadFolder(String string, Activity activity, ErrorHandler errorHandler) {
        PartLoadTask task = new PartLoadTask(this, string);
        ErrorForwarder consumer = new ErrorForwarder(this, errorHandler);
        // Runs on a new BackgroundTask for the caller's activity, not on taskRunner.
        new BackgroundTask(activity).runInBackground(task, consumer);
    }

    public Selectable createRoot() {
        this.rootItem = new SelectableItem(this, rootName, credentials, null, null);
        return this.rootItem;
    }

    @Override
    public String resolveAlias(String string) {
        String string2;
        // A trailing slash is dropped so folder keys match their stored getPath.
        if (string.endsWith("/")) {
            string = string.substring(0, string.length() - 1);
        }
        SourceEntry sourceEntry = this.findByKey(string);
        if (sourceEntry == null) {
            string2 = "/" + rootName + "/";
        } else {
            StringBuffer stringBuffer = new StringBuffer(sourceEntry.getTitle());
            stringBuffer.insert(0, "/");
            if (sourceEntry.isSaved()) {
                stringBuffer.append("/");
            }
            // Prefixes each parent title found via anchor and local part: entry Q3.xls under
            // folder Reports with no further anchor gives /Reports/Q3.xls. The walk stops at a
            // null anchor or one matching no loaded entry.
            while (sourceEntry != null && sourceEntry.getAnchor() != null) {
                sourceEntry = this.findByPath(sourceEntry.getAnchor());
                if (sourceEntry == null) continue;
                stringBuffer.insert(0, sourceEntry.getTitle());
                stringBuffer.insert(0, "/");
            }
            string2 = stringBuffer.toString();
        }
        return string2;
    }

    @Override
    public String resolveLink(String string) {
        SourceEntry sourceEntry = this.findByKey(string);
        SourceEntry sourceEntry2 = null;
        // Null unless the entry, its anchor and the parent entry are all found.
        if (sourceEntry != null) {
            String string2 = sourceEntry.getAnchor();
            if (string2 != null) {
                sourceEntry2 = this.findByPath(string2);
                if (sourceEntry2 != null) {
                    return sourceEntry2.getPath();
                }
            }
        }
        return null;
    }

    public String parentFolderPath(String string) {
        // Takes the second-to-last segment as a local part: /a/f1/doc.xls gives f1. Without any
        // slash in the argument, substring throws.
        String string2 = string.substring(0, string.lastIndexOf("/"));
        SourceEntry sourceEntry = this.findByPath(string2 = string2.substring(string2.lastIndexOf("/") + 1));
        // Only an unsaved entry with a saved parent yields a path, the parent's key ending in a
        // slash.
        if (sourceEntry != null && !sourceEntry.isSaved()) {
            SourceEntry sourceEntry2 = this.findByPath(sourceEntry.getAnchor());
            if (sourceEntry2 != null && sourceEntry2.isSaved()) {
                string2 = sourceEntry2.getPath();
                return string2.endsWith("/") ? string2 : string2 + "/";
            }
            return null;
        }
        return null;
    }

    public boolean canWrite(String string) {
        return false;
    }

    @Override
    public String resolvePath(String string) {
        return "";
    }

    public void logout() {
        // Emptying both stored values makes the next open show the credentials prompt.
        this.prefs.setGdocsCredentials("", "");
        this.items = null;
    }

    public FileInfo getFileInfo(String string) {
        FileInfo fileInfo = new FileInfo(this);
        // The key must name a loaded DocumentEntry; otherwise the null result throws on the reads
        // below.
        DocumentEntry documentEntry = (DocumentEntry)this.findByKey(string);
        fileInfo.title = documentEntry.getTitle();
        fileInfo.typeDescription = FileIconProvider.getTypeDescription(this.activity, fileInfo.title);
        fileInfo.path = FileTypes.getParentPath(this.resolveAlias(string));
        fileInfo.typeLabel = this.activity.getResources().getString(R.string.STR_FILE_PROPERTIES_TYPE_UNKNOWN);
        fileInfo.endTime = documentEntry.getEndTime();
        fileInfo.shared = documentEntry.isShared();
        return fileInfo;
    }

    public void uploadItem(String string, Activity activity, UploadResultHandler errorHandler2) {
        AddPartTask task = new AddPartTask(this, string);
        SaveCallback consumer = new SaveCallback(this, errorHandler2);
        new BackgroundTask(activity).runInBackground(task, consumer);
    }

    public FileInfo getFileInfoByPath(String string) {
        String string2 = string.substring(0, string.lastIndexOf("/"));
        // Same segment extraction as parentFolderPath; that entry's key goes on to getFileInfo, so
        // the segment must match a loaded DocumentEntry.
        string = ((DocumentEntry)this.findByPath(string2 = string2.substring(string2.lastIndexOf("/") + 1))).getPath();
        return this.getFileInfo((String)string);
    }
}
