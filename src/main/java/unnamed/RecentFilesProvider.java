package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.util.Vector;

/**
 * Provides the virtual recent files folder, filled from the recent file
 * paths kept by the application.
 *
 */
public class RecentFilesProvider extends CommandSink {

    /* The root item for this 'file system' is a TreeNode. */
    private TreeNode root = null;

    /* Items added through addItem(). */
    private Vector items = null;

    /**
     * Constructor
     */
    public RecentFilesProvider() {
        items = new Vector();
    }

    /**
     * @see unnamed.CommandSink#handleNamedObject(java.lang.String, unnamed.ErrorListener)
     */
    @Override
    public void handleNamedObject(String file, ErrorListener listener) {
        // Only the exact root path resolves to the root node. Any other name reports null to the
        // listener.
        if (file.equals("/VirtualRecentFilesRoot/")) {
            listener.onError(getRoot(), null);
        } else {
            listener.onError(null, null);
        }
        return;
    }

    /**
     * @see unnamed.CommandSink#handleNamedValue(java.lang.String, unnamed.LogSink)
     */
    @Override
    public void handleNamedValue(String value, LogSink sink) {
        // Every value is reported back through the sink with false and no extra data.
        sink.logError(false, value, null);
        return;
    }

    /**
     * @see unnamed.CommandSink#handleRecord(int, unnamed.LabelSource, unnamed.ActivationListener)
     */
    @Override
    public void handleRecord(int code, LabelSource source, ActivationListener listener) {
        // Records are never handled here; the listener is always set inactive.
        listener.setActive(false);
        return;
    }

    /**
     * @see unnamed.CommandSink#handleStyle(unnamed.LabelSource, unnamed.DeleteResultListener)
     */
    @Override
    public void handleStyle(LabelSource source, DeleteResultListener listener) {
        listener.onError(null, null);
        return;
    }

    /**
     * @see unnamed.CommandSink#handleFrame(unnamed.TimeSpan, unnamed.ErrorLogger)
     */
    @Override
    public void handleFrame(TimeSpan timeSpan, ErrorLogger logger) {
        logger.logError(null, null);
    }

    /**
     * @see unnamed.CommandSink#handleNode(unnamed.Selectable, unnamed.FilterState, unnamed.RowComparator, unnamed.FolderListCallback)
     */
    @Override
    public void handleNode(Selectable selectable, FilterState filterState,
            RowComparator rowComparator, FolderListCallback listener) {
        // Unselected input reports a null item and a null error.
        if (selectable.isSelected()) {
            Throwable ex = null;
            TreeNode node = null;
            try {
                // Only a TreeNode can be listed. Anything else fails with code -47, which is
                // passed to the listener below.
                if (!(selectable instanceof TreeNode)) {
                    throw new DocsToGoException(-47);
                }
                node = (TreeNode) selectable;
                // Children are scanned only while the list is null. An existing list is reused
                // unless its cache was built for another filter.
                if (node.cache != null && (filterState == null ? node.cache.getSource() != null
                        : node.cache.getSource() == null || !node.cache.getSource().equals(filterState))) {
                    node.children = null;
                    node.cache = null;
                }
                if (node.children == null) {
                    node.children = new Vector();
                    scanRecentFiles(node, filterState, listener);
                }
                // Without a comparator the list uses sort mode 4. An existing list is reset to
                // mode 4 when its mode differs.
                if (node.cache == null) {
                    if (rowComparator != null) {
                        node.cache = new SortedItemList(node.children, filterState, rowComparator);
                    } else {
                        node.cache = new SortedItemList(node.children, filterState, new RowComparator(null,
                                4, false));
                    }
                } else {
                    if (node.cache.getFilter().getMode() != 4) {
                        node.cache.setFilter(new RowComparator(null, 
                                4, false));
                    }
                }
            } catch (Throwable e) {
                // Any failure, including -47, is caught so the listener always gets a call, with
                // the node's cache when a node was reached.
                ex = e;
            }
            // report the error instead of failing when no node could be used
            listener.onFailureWithItem(node != null ? node.cache : null, ex);
        } else {
            listener.onFailureWithItem(null,  null);
        }
    }

    /**
     * @see unnamed.CommandSink#resolveAlias(java.lang.String)
     */
    @Override
    public String resolveAlias(String alias) {
        // Always an empty string.
        return "";
    }

    /**
     * @see unnamed.CommandSink#resolveLink(java.lang.String)
     */
    @Override
    public String resolveLink(String path) {
        // Always null.
        return null;
    }

    /**
     * @see unnamed.CommandSink#resolvePath(java.lang.String)
     */
    @Override
    public String resolvePath(String path) {
        // Always an empty string.
        return "";
    }

    /**
     * Reset the list of files contained in this container.
     */
    public void clearRoot() {
        // The next getRoot() call builds a new root.
        root = null;
    }

    /**
     * Adds an item to the list of items of this provider.
     */
    public void addListener(IndexedStringConsumer item) {
        items.addElement(item);
    }

    /**
     * Adds the existing recent files that pass the filter to the children
     * of the given node. Children and cache are dropped first if the cache
     * was built for another filter.
     */
    private void scanRecentFiles(TreeNode parent, FilterState filterState, FolderListCallback callback) {

        // drop the cached list if it was made with a different filter
        if (parent.cache != null) {
            // The cache counts as built for another filter when exactly one of the two filters is
            // null, or both are set and not equal. Children and cache are then dropped together.
            if ((filterState == null && parent.cache.getSource() != null) ||
                    (parent.cache.getSource() == null && filterState != null) || 
                    (filterState != null && !parent.cache.getSource().equals(filterState))) {
                parent.children = null;
                parent.cache = null;
            }
        }

        try {
            // The array is read directly. A null array throws and surfaces as code -53.
            String[] files = DocsToGoApp.getSettings().recentFiles;
            for (int i = 0; i < files.length; i++) {
                try {
                    // A null entry ends the scan; any entries after it are ignored.
                    if (files[i] == null) {
                        return;
                    }
                    File temp = new File(files[i]);
                    // Missing paths and directories are skipped without a report.
                    if (temp.exists() && temp.isFile()) {
                        // A filter with hasSecond() set accepts no recent files.
                        if (filterState != null && filterState.hasSecond()) {
                            continue;
                        }
                        boolean addThisItem = true;

                        // keep only files whose extension is in the filter's list
                        if (filterState != null && filterState.names != null) {
                            boolean procextfilter = false;
                            String tempName = temp.getName();
                            int tempnamelen = tempName.length();
                            String tempext = null;
                            for (int j = 0; j < filterState.names.length; 
                                    j++) {
                                int k = filterState.names[j].length();
                                int i2 = tempName.lastIndexOf('.') + 1;
                                // Matches only when exactly k characters follow the last dot. For
                                // "a.docx" and "docx", i2 = 2 and 6 - 4 = 2, so the
                                // case-insensitive compare runs. A name without a dot gives i2 = 0
                                // and never matches.
                                if (i2 > 0 && i2 == (tempnamelen - k)) {
                                    tempext = tempName.substring(i2);
                                    if (tempext.equalsIgnoreCase(filterState.names[j])) {
                                        procextfilter = true;
                                        break;
                                    }
                                }
                            }
                            addThisItem = procextfilter;
                        }

                        if (addThisItem) {
                            LocalFileItem tempitem = 
                                new LocalFileItem(null, files[i],
                                        StoreRegistry.getInstance().getName(files[i]), root);
                            LocalFileItem tempentry = tempitem;
                            // Start and end offsets carry the file length and the last-modified
                            // time.
                            tempitem.setStartOffset(temp.length());
                            tempitem.setEndOffset(temp.lastModified());

                            // Entries without a display name are dropped.
                            if (tempentry.getTitle() != null) {
                                parent.children.addElement(tempentry);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // A failure on one file is reported and the scan moves on to the next file.
                    // IllegalArgumentException gives -52, anything else -53.
                    callback.onFailure(new DocsToGoException(-52));
                } catch (Throwable e) {
                    callback.onFailure(new DocsToGoException(-53));
                }
            }
        } catch (IllegalArgumentException e) {
            // Failures outside the per-file handling are rethrown as -54 or -53.
            throw new DocsToGoException(-54);
        } catch (Throwable e) {
            throw new DocsToGoException(-53);
        }
    }

    /**
     * Returns the root node, creating it if needed.
     */
    public Selectable getRoot() {
        // Built on first use. If construction throws, root stays null and null is returned.
        if (root == null) {
            try {
                String desc = "Recent Files";
                root = new TreeNode(null, "/VirtualRecentFilesRoot/", desc, null, true, 3);
                // Null children make the first selection of the root scan the recent files.
                root.children = null;
            } catch (Throwable e) {
                root = null;
            }
        }

        return root;
    }

    /*
     * Various convenience methods
     */

    public boolean isRecentRoot(String path) {
        return path.equals("/VirtualRecentFilesRoot/");
    }

    public boolean isRecentPath(String path) {
        // True for the root itself and for any path below it.
        return path.startsWith("/VirtualRecentFilesRoot/");
    }
}
