package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Serves a file tree over the storage paths held in config. Folders are TreeNode and files
 * LocalFileItem; folder paths here end with "/" so they can be compared as exact strings.
 */
public class VirtualSdCardProvider extends CommandSink {
  private Selectable root = null;
  private Vector listeners = null;
  private StoragePathList config = new StoragePathList(this);
  
  public VirtualSdCardProvider() {
    listeners = new Vector();
    
    // Paths must be loaded before getRoot, isUnderRoot or parentOf read them.
    config.load();
  }
  
  /**
   * Depth-first search of the tree already in memory for an exact path match. Returns parent
   * itself when it matches and null when nothing matches. Children that are neither TreeNode nor
   * LocalFileItem throw -47. Nothing is read from disk, so folders not yet loaded are not searched.
   */
  private LabelSource findEntry(String path, TreeNode parent) {
    Object entry = parent;
    String tmpPath = parent.getPath();
    
    if (tmpPath == null || !tmpPath.equals(path)) {
      if (parent.children != null) {
        Enumeration e = parent.children.elements();
        
        while (e.hasMoreElements()) {
          entry = e.nextElement();
          tmpPath = ((LabelSource)entry).getPath();
          
          if (entry instanceof TreeNode) {
            entry = findEntry(path, (TreeNode)entry);
            if (entry != null) return (LabelSource)entry;
          }
          else if (entry instanceof LocalFileItem) {
            if (tmpPath.equals(path)) return (LabelSource)entry;
          }
          else {
            throw new DocsToGoException(-47);
          }
        }
      }
      // not found
      entry = null;
    }
    
    return (LabelSource)entry;
  }
  
  /**
   * Appends a file entry and invalidates the parent's cached list. The caller passes the file
   * length as offset and the modification time as clonename. With a null parent the entry is left
   * detached.
   */
  private LocalFileItem addFile(String path, String name, TreeNode parent, long offset, long clonename) {
    LocalFileItem item = new LocalFileItem(this, path, name, parent);
    item.setStartOffset(offset);
    item.setEndOffset(clonename);
    
    if (parent != null) {
      if (parent.children == null) parent.children = new Vector(1);
      parent.children.addElement(item);
      // Dropping the cache makes the next handleNode rebuild the list from children.
      parent.cache = null;
    }
    
    return item;
  }
  
  /**
   * Deletes the entry on disk, then drops it from the parent's list and returns its path. Entries
   * that are neither editable nor saved are only removed from the list. Single files notify the
   * media scanner only for image, video or audio types; recursive deletes always notify.
   */
  private String removeEntry(TreeNode parent, LabelSource entry) {
    String  path = entry.getPath();
    
    if (entry.isEditable()) {
      FileUtils.deleteFile(path);
      
      String extension = FileTypes.getExtension(path);
      // Lower-cased so that "JPG" and "jpg" find the same MIME type.
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
      if (mimeType != null && (
            mimeType.startsWith("image") || mimeType.startsWith("video") || 
            mimeType.startsWith("audio"))) {
        notifyMediaScanner();
      }
    }
    else if (entry.isSaved()) {
      deleteRecursive(path);
      notifyMediaScanner();
    }
    
    if (parent != null && parent.children != null) {
      parent.children.removeElement(entry);
      parent.cache = null;
    }
    
    return path;
  }
  
  /**
   * Appends a folder node and invalidates the parent's cached list; a null parent leaves the node
   * detached.
   */
  private TreeNode addDirectory(String path, String label, TreeNode parent) {
    TreeNode node = new TreeNode(this, path, label, parent, false, 0);
    
    if (parent != null) {
      if (parent.children == null) { parent.children = new Vector(1); }
      parent.children.addElement(node);
      parent.cache = null;
    }
    
    return node;
  }
  
  /**
   * Lists the node's directory into node.children. Existing children are kept, and a subfolder is
   * added only if no child already has its path. An error on one file goes to c and the loop moves
   * on; failure to read the directory itself is thrown.
   */
  private void loadChildren(TreeNode node, FilterState filter, FolderListCallback c) {
    // Only the exact path "/sdcard/" gets the QuaneTroSync skip below, which is the folder name
    // AccountStore keeps its files under.
    boolean isCardRoot = node.getPath().equals("/sdcard/");
    boolean hasQuaneTroSync = false;
    
    if (node.cache != null) {
      // if the cached list was built with a different filter then clear the tree
      if ((filter == null && node.cache.getSource() != null) ||
          (node.cache.getSource() == null && filter != null) ||
          (filter != null && !node.cache.getSource().equals(filter))) {
        node.children = null;
        node.cache = null;
      }
    }
    
    try {
      File dir = new File(node.getPath());
      
      // throw an exception if we don't have a directory or can't read one
      if (!dir.exists() || !dir.canRead() || !dir.isDirectory()) {
        throw new DocsToGoException(-53);
      }

      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
        try {
          // we don't do anything with hidden files
          if (files[i].isHidden()) continue;
          
          if (files[i].isDirectory()) {
            // if we are the card root and have not yet passed the quanetro sync folder
            // then skip over it
            if (isCardRoot && !hasQuaneTroSync && 
                files[i].getName().equals("QuaneTroSync")) {
              hasQuaneTroSync = true;
              continue;
            }
            
            // if we have a filter then make sure it doesn't exclude folders
            if (filter == null || (filter != null && !filter.hasFirst())) {
              // The trailing "/" added below is what the duplicate check, findEntry and parentOf
              // rely on to treat this as a folder.
              String path = files[i].getAbsolutePath();
              
              // make sure we end in a separator
              if (!path.endsWith("/")) {
                path += "/";
              }
              
              // does the folder already exist?
              boolean hasEntry = false;
              if (node.children != null) {
                Enumeration e = node.children.elements();
                while (e.hasMoreElements()) {
                  Object obj = e.nextElement();
                  if (((LabelSource)obj).getPath().equals(path)) {
                    hasEntry = true;
                    break;
                  }
                }
              }
              
              if (!hasEntry) {
                // add a new subfolder to the list
                addDirectory(path, files[i].getName(), node);
              }
            }      
          }
          // if we've reached this point then we have a file to add
          else {
            // if we have a filter then make sure it doesn't exclude files
            if (filter == null || (filter != null && !filter.hasSecond())) {
              // if we have a filter then make sure the file meets its requirements
              boolean isFound = false;
              // A filter with null names accepts every file.
              if (filter != null && filter.names != null) {
                String name = files[i].getName();
                int nameLen = name.length();
                
                // look through our extension filter
                for (int filterIdx = 0; filterIdx < filter.names.length; filterIdx++) {
                  int extLen = filter.names[filterIdx].length();
                  // extIdx is the index after the last dot, 0 when there is none. For
                  // "Report.DOCX" (length 11) it is 7, and filter "docx" (length 4) gives 11 - 4 =
                  // 7, so it matches ignoring case. "a.tar.gz" cannot match "tar.gz", since only
                  // the text after the last dot is compared. Filter names carry no leading dot.
                  int extIdx = name.lastIndexOf('.') + 1;
                  
                  // see if the extension matches
                  if (extIdx > 0 && extIdx == (nameLen - extLen) && name.substring(extIdx).equalsIgnoreCase(filter.names[filterIdx])) {
                    isFound = true;
                    break;
                  }
                }
              }
              else {
                isFound = true;
              }
              
              if (isFound) {
                // it is a file -- add the entry
                addFile(files[i].getAbsolutePath(), files[i].getName(), node,
                  files[i].length(), files[i].lastModified());
              }
            }
          }
        }
        catch (IllegalArgumentException e) {
          // A failure on one file is reported and the remaining files are still listed.
          c.onFailure(new DocsToGoException(-52));
        }
        catch (Throwable t) {
          c.onFailure(new DocsToGoException(-53));
        }
      }
    }
    catch (IllegalArgumentException e) {
      // Errors outside the per-file handling abort the whole listing.
      throw new DocsToGoException(-54);
    }
    catch (Throwable t) {
      throw new DocsToGoException(-53);
    }
  }
  
  /**
   * Command 0 check: true when the path is readable. Any exception counts as false.
   */
  private boolean isWritable(LabelSource ls) {
    boolean isWritable = false;
    
    try {
      isWritable = FileUtils.isReadable(ls.getPath());
    }
    catch (Throwable t) {}
    
    return isWritable;
  }
  
  /**
   * Command 2 check: true when s is not selected. Any exception counts as false.
   */
  private boolean isEditable(Selectable s) {
    boolean isEditable = false;
    
    try {
      isEditable = !s.isSelected(); 
    }
    catch (Throwable t) {}
    
    return isEditable;
  }
  
  /**
   * Command 1 check: true when the path exists and is not read-only. Any exception counts as
   * false.
   */
  private boolean isFolder(LabelSource ls) {
    boolean isFolder = false;
    
    try {
      if (FileUtils.fileExists(ls.getPath()) && !FileUtils.isReadOnly(ls.getPath()))
        isFolder = true;
    }
    catch (Throwable t) {}
    
    return isFolder;
  }
  
  /**
   * Returns the folder to remove ls from. The folder with ls's parent path under the current root
   * is preferred, which keeps that tree in step even when ls was reached through a detached folder
   * made by handleNamedObject. Otherwise ls's own parent link is used. Types other than LocalFileItem
   * and TreeNode throw -47.
   */
  private TreeNode findParent(LabelSource ls) {
    TreeNode node = null;
    
    if (ls instanceof LocalFileItem) {
      node = (TreeNode)((LocalFileItem)ls).getNode();
    }
    else if (ls instanceof TreeNode) {
      node = (TreeNode)((TreeNode)ls).getParent();
    }
    else {
      throw new DocsToGoException(-47);
    }
    
    // prefer the parent folder as found under the current root
    TreeNode parent = (TreeNode)getRoot();
    String parentPath = parentOf(ls.getPath());
    Object entry = null;
    TreeNode found = null;
    
    // parentOf gives "" for a path without "/", which is skipped here.
    if (parentPath != null && parentPath.endsWith("/")) {
      entry = findEntry(parentPath, parent);
      
      if (entry instanceof TreeNode) {
        found = (TreeNode)entry;
      }
    }
    
    return found != null ? found : node;
  }
  
  /**
   * Asks the media provider's scanner service to rescan the external volume after a deletion.
   * Failures are printed and swallowed so the deletion result is unaffected.
   */
  private void notifyMediaScanner() {
    try {
      Bundle options = new Bundle();
      options.putString("volume", "external");
      
      Intent msIntent = new Intent();
      msIntent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerService");
      msIntent.putExtras(options);
      DocsToGoApp.getInstance().startService(msIntent);
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  /**
   * Deletes path and everything under it, children first, since a directory that still has entries
   * cannot be removed. Any failure is wrapped in DocsToGoException and stops the remaining
   * deletes.
   */
  private void deleteRecursive(String path) {
    try {
      String children[] = null;
      File f = new File(path);
      
      // do we have any subdirectories?
      if (f.isDirectory()) {
        // The slash appended next lets child names be joined directly: "/a/b" becomes "/a/b/c".
        children = f.list();
        
        // ensure we have a trailing slash
        if (!path.endsWith("/")) { path += "/"; }
      }
      
      // delete the contents before the folder itself
      if (children != null) {
        for (int i=0; i<children.length; i++) {
          deleteRecursive(path + children[i]);
        }
      }
      
      FileUtils.deleteFile(path);
    }
    catch (Throwable t) {
      throw new DocsToGoException(t);
    }
  }
  
  /**
   * Makes getRoot rebuild the tree from the reloaded paths. Nodes handed out earlier are not part
   * of the new tree.
   */
  public void reset() {
    root = null;
    config.load();
  }

  // reports whether a command is active for the given entry
  @Override
  public void handleRecord(int command, final LabelSource ls, final ActivationListener c) {
    // Commands other than 0, 1 and 2 report inactive. c is always called.
    boolean active = false;
    
    // validate based on the command
    switch (command) {
      case 0:
        active = isWritable(ls);
        break;
      case 1:
        active = isFolder(ls);
        break;
      case 2:
        active = isEditable((Selectable)ls);
        break;
    }
    
    // make the callback
    c.setActive(active);
  }
  
  // add a listener
  public void addListener(IndexedStringConsumer l) {
    listeners.addElement(l);
  }
  
  @Override
  public void handleStyle(LabelSource ls, DeleteResultListener c) {
    // c is always called, with a null path if the lookup or the delete throws.
    Throwable error = null;
    String    path = null;
    
    try {
      // attempt to remove the item
      TreeNode parent = findParent(ls);
      path = removeEntry(parent, ls);
    }
    catch (Throwable t) { error = t; }
    
    // make the callback
    c.onError(path, error);
  }

  @Override
  public void handleFrame(TimeSpan timeSpan, ErrorLogger c) {
    // c receives the span's text, or the exception if reading it throws.
    Throwable e = null;
    String path = null;
    
    // get the path
    try {
      path = timeSpan.getPath();
    }
    catch (Throwable t) { e = t; }
    
    // make the notification
    c.logError(path, e);
  }
  
  @Override
  public void handleNamedObject(String path, ErrorListener c) {
    // Resolves path to a tree entry for c. The virtual root path or the root's own path gives the
    // root. A folder path found in the loaded tree gives that entry, and an existing folder not
    // yet loaded gets a new detached TreeNode. Anything else gives null, and any exception gives
    // null together with the error.
    Selectable entry = null;
    Throwable error = null;
    
    try {
      TreeNode s = (TreeNode)getRoot();
      entry = s;
      
      // if we didn't match this and it looks like a folder -- create one
      if (!path.equals("/VirtualSDCardRoot/") &&
          (entry == null || !path.equals(s.getPath()))) {
        if (path != null && path.endsWith("/")) {
          LabelSource found = findEntry(path, s);
          
          if (found != null) {
            entry = (Selectable)found;
          }
          else if (FileUtils.fileExists(path)) {
            // The label is the last segment without its slash: "/sdcard/Docs/" (length 13)
            // searches back from 11, finds '/' at 7 and takes 8..12, which is "Docs".
            entry = (Selectable)addDirectory(path, path.substring(
                path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1), null);
          }
          else {
            entry = null;
          }
        }
        else {
          entry = null;
        }
      }
    }
    catch (Throwable t) {
      entry = null;
      error = t;
    }
    
    // make the notification
    c.onError(entry, error);
  }
  
  @Override
  public void handleNamedValue(String path, LogSink c) {
    // A null path gives false with no error.
    boolean  result = false;
    Throwable error = null;

    try {
      if (path != null) {
        result = FileUtils.fileExists(path);
      }
    }
    catch (Throwable t) { error = t; }
    
    // make the notification
    c.logError(result, path, error);
  }
  
  @Override
  public void handleNode(Selectable row, FilterState filter, RowComparator sorter, FolderListCallback c) {
    // Builds or refreshes the sorted, filtered list for a folder row. Children are listed from
    // disk only while children is null; later calls reuse them. A row that is not a folder is
    // reported as -47.
    Throwable error = null;
    TreeNode  node = null;
    
    try {
      if (row instanceof TreeNode) {
        node = (TreeNode)row;
        
        // if we have no children try and load them
        if (node.children == null) {
          // Set before loading, so a later call does not list the directory again even if this
          // load throws.
          node.children = new Vector();
          
          // load the list
          loadChildren(node, filter, c);
        }
        
        // if we have no cache then create a new list
        if (node.cache == null) {
          node.cache = new SortedItemList(node.children, filter, sorter);
        }
        // else validate the existing cache
        else {
          RowComparator lastSort = node.cache.getFilter();
          
          // apply the sorter unless it is the same as the last one
          if (!(lastSort != null && lastSort.sameOrder(sorter))) {
            node.cache.setFilter(sorter);
          }
        }
      }
      else {
        throw new DocsToGoException(-47);
      }
    }
    catch (Throwable t) {
      error = t;
    }
    
    // notify the list
    c.onFailureWithItem(node != null ? node.cache : null, error);
  }
  

  // returns false if the specified path doesn't exist under root
  public boolean isUnderRoot(String path) {
    boolean isUnderRoot = false;
    Vector paths = config.getPaths();
    
    // A plain prefix test: "/sdcard/Docs/a.doc" is under a configured "/sdcard/".
    for (int i = 0; i < paths.size(); i++) {
      if (path.startsWith((String)paths.get(i))) {
        isUnderRoot = true;
        break;
      }
    }
    
    // the virtual root alias also counts as under root
    if (!isUnderRoot && path.equals("/VirtualSDCardRoot/")) {
      isUnderRoot = true;
    }
    
    return isUnderRoot;
  }

  // returns the parent of a path, or null when the path is null
  @Override
  public String resolveLink(String link) {
    // Example: "/sdcard/Docs/a.doc" gives "/sdcard/Docs/", and a configured root gives
    // "/VirtualSDCardRoot/".
    String path = null;
    
    try {
      path = parentOf(link);
    }
    catch (NullPointerException e) {
    }
    
    return path;
  }
  
  // return the root for this provider (sets it if its not set)
  public Selectable getRoot() {
    // With exactly one configured path, that folder is the root. Otherwise (none or several) the
    // root is the virtual "/VirtualSDCardRoot/", labelled "/", with one child per path. Labels are
    // read by the same index as paths, so both lists must be the same length.
    if (root == null) {
      Vector folders = config.getPaths();
      Vector names = config.getLabels();
      
      if (folders.size() == 1) {
        root = new TreeNode(this, (String)folders.get(0), (String)names.get(0), null, true, 0);
      }
      else {
        root = new TreeNode(this, "/VirtualSDCardRoot/", "/", null, true, 0);
        ((TreeNode)root).children = new Vector();
  
        for (int i=0; i<folders.size(); i++) {
          ((TreeNode)root).children.add(
              new TreeNode(this, (String)folders.get(i), (String)names.get(i), (TreeNode)root, true, 0));
        }
      }
    }
      
    return root;
  }

  // converts a path to its alias equivalent
  @Override
  public String resolveAlias(String path) {
    // Only the exact virtual root path is changed. A null path comes back as null.
    String alias = path;
    
    try {
      // the virtual root becomes "/"
      if (path.equals("/VirtualSDCardRoot/")) {
        alias = "/";
      }
    }
    catch (Throwable t) {
      alias = path;
    }
    
    return alias;
  }

  // return the file name portion of a path
  @Override
  public String resolvePath(String target) {
    // The last segment, keeping a folder's trailing slash: "/sdcard/Docs/" gives "Docs/" and
    // "/sdcard/a.doc" gives "a.doc". The virtual root becomes "/" first and so gives "", as does a
    // path without "/".
    String path = "";
    int sept = -1;
    target = resolveAlias(target);
    
    // are we a folder?
    if (target.endsWith("/")) {
      sept = target.lastIndexOf('/', target.length() - 2);
    } else {
      sept = target.lastIndexOf('/');
    }
    
    // get the file portion and return it
    if (sept != -1) {
      try {
        path = target.substring(sept + 1);
      }
      catch (IndexOutOfBoundsException e) {
        path = "";
      }
    } 
    
    return path;
  }

  // return the parent of the target
  public String parentOf(String target) {
    // Folders search back from length - 2 to skip their own trailing slash: "/sdcard/Docs/" gives
    // "/sdcard/", and "/sdcard/Docs/a.doc" gives "/sdcard/Docs/". A configured root gives the
    // virtual root, a path with no "/" gives "", and null throws NullPointerException.
    String parent = "";
    int    sept = 0;
    boolean isRoot = false;
    
    // if we match any of the roots then we just return
    // the virtual root
    Vector paths = config.getPaths();
    for (int i=0; i<paths.size(); i++) {
      if (target.equals((String)paths.get(i))) {
        isRoot = true;
        break;
      }
    }
    
    if (!isRoot) {
      // are we a folder?
      if (target.endsWith("/")) {
        sept = target.lastIndexOf('/', target.length() - 2);
      }
      else {
        sept = target.lastIndexOf('/');
      }
      
      // get the directory portion and return it
      if (sept != -1) {
        try {
          parent = target.substring(0, sept + 1);
        }
        catch (IndexOutOfBoundsException e) {
          parent = "";
        }
      }
    }
    else parent = "/VirtualSDCardRoot/";
    
    return parent;
  }
  
  /**
   * A prefix test, so any path below the virtual root counts.
   */
  public boolean isVirtualPath(String target) {
    return target.startsWith("/VirtualSDCardRoot/");
  }
}
