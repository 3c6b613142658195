package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.util.Vector;

/**
 * Serves a virtual folder of starred files under the fixed root path "/VirtualStarredFilesRoot/".
 * Entries are built from the app's starred path list, not from a directory scan.
 */
public class StarredFilesProvider extends CommandSink {
  
  private TreeNode root = null;
  private Vector entries = null;
  
  public StarredFilesProvider() {
    this.entries = new Vector();
  }

  /**
   * Adds one entry to startNode.children for each starred path that still exists as a regular file
   * and passes the filter.
   */
  private void loadFiles(TreeNode startNode, FilterState source, FolderListCallback callback) {
    // The cached list is dropped and the children emptied when the new filter differs from the one
    // the cache was built with: exactly one of them is null, or they are not equal.
    if (isFilterChanged(startNode, source)) {
      startNode.children = new Vector();
      startNode.cache = null;
    }
    
    try
    {
      Vector allStarredFiles = DocsToGoApp.getSettings().starredFiles;
      
      for (int i = 0; i < allStarredFiles.size(); ++i)
      {
        try {
          File ioFile = new File((String)allStarredFiles.elementAt(i));
          
          // A filter whose second part is set excludes every starred file.
          if (ioFile.exists() && ioFile.isFile() && (source == null || (source != null && !source.hasSecond())))
          {         
            boolean shouldInclude = true;
            
            // With a name list, a file is kept only if the text after its last dot equals one of
            // the names, ignoring case. For example "a.DOC" matches "doc".
            if (source != null && source.names != null)
            {
              shouldInclude = false;
              String fileName = ioFile.getName();
              int fileNameLength = fileName.length();
              for (int j = 0; j < source.names.length; ++j)
              {
                int searchStringLength = source.names[j].length();
                int dotLoc = fileName.lastIndexOf('.') + 1;
                // dotLoc is one past the last dot, so 0 means there is no dot. The length test
                // requires the extension to be exactly as long as the name, so "a.docx" does not
                // match "doc".
                if (dotLoc > 0 && dotLoc == fileNameLength - searchStringLength && fileName.substring(dotLoc).equalsIgnoreCase(source.names[j]))
                {
                  shouldInclude = true;
                  break;
                }
              }
            }
            
            if (shouldInclude)
            {
              LocalFileItem newEntry = new LocalFileItem(null, (String)allStarredFiles.elementAt(i), StoreRegistry.getInstance().getName((String)allStarredFiles.elementAt(i)), this.root);
              // The entry stores the file length as its start offset and the last-modified time as
              // its end offset.
              newEntry.setStartOffset(ioFile.length());
              newEntry.setEndOffset(ioFile.lastModified());
              startNode.children.addElement(newEntry);
            }
          }
        } catch (IllegalArgumentException e) {
          callback.onFailure(new DocsToGoException(-52));
        } catch (Throwable e) {
          callback.onFailure(new DocsToGoException(-53));
        }
      }
    } catch (IllegalArgumentException e) {
      throw new DocsToGoException(-54);
    } catch (Throwable e) {
      throw new DocsToGoException(-53);
    }
  }
  
  private boolean isFilterChanged(TreeNode node, FilterState source) {
    return node.cache != null && (source == null && node.cache.getSource() != null || node.cache.getSource() == null && source != null || source != null && !node.cache.getSource().equals(source));
  }

  public void clearRoot() {
    this.root = null;
  }

  @Override
  public void handleRecord(int index, LabelSource label, ActivationListener listener) {
    listener.setActive(false);
  }

  public void addListener(IndexedStringConsumer value) {
    this.entries.addElement(value);
  }
  
  @Override
  public void handleStyle(LabelSource label, DeleteResultListener listener) {
    listener.onError(null, null);
  }

  @Override
  public void handleFrame(TimeSpan span, ErrorLogger logger) {
    logger.logError(null, null);
  }
  
  @Override
  public void handleNamedObject(String path, ErrorListener listener)
  {
    // Only the exact root path resolves to a node. Every other path gets null.
    if (path.equals("/VirtualStarredFilesRoot/")) {
      listener.onError(getRoot(), null);
    }
    else {
      listener.onError(null, null);
    }
  }

  @Override
  public void handleNamedValue(String path, LogSink sink) {
    sink.logError(false, path, null);
  }

  @Override
  public void handleNode(Selectable node, FilterState filter, RowComparator comparator, FolderListCallback callback) {
    Throwable chuck = null;
    if (node.isSelected())
    {
      
      TreeNode treeNode = null;
      try {
        if (!(node instanceof TreeNode))
        {
          throw new DocsToGoException(-47);
        }
        treeNode = (TreeNode)node;

        if (treeNode.children == null)
        {
          treeNode.children = new Vector();

          loadFiles(treeNode, filter, callback);
        }
        else if (isFilterChanged(treeNode, filter))
        {
          loadFiles(treeNode, filter, callback);
        }

        if (treeNode.cache == null)
        {
          if (comparator != null)
          {
            treeNode.cache = new SortedItemList(treeNode.children, filter, comparator);
          }
          else
          {
            treeNode.cache = new SortedItemList(treeNode.children, filter, new RowComparator(null, 4, false));
          }
        }
        else if (treeNode.cache.getFilter().getMode() != 4)
        {
          treeNode.cache.setFilter(new RowComparator(null, 4, false));
        }
      } catch (Throwable t) {
        chuck = t;
      }

      callback.onFailureWithItem(treeNode != null ? treeNode.cache : null, chuck);
    }
    else
    {
      callback.onFailureWithItem(null, null);
    }
  }

  public boolean isRootPath(String path) {
    return path.equals("/VirtualStarredFilesRoot/");
  }

  @Override
  public String resolveLink(String path) {
    return null;
  }

  /**
   * The root is created lazily with null children, so the first handleNode call loads the files.
   * If construction fails, this returns null and the next call tries again.
   */
  public Selectable getRoot() {
    if (this.root == null)
    {
      try {
        this.root = new TreeNode(null, "/VirtualStarredFilesRoot/", "Starred Files", null, true, 4);

        this.root.children = null;
      }
      catch (Throwable e) {
        this.root = null;
      }
    }
    return this.root;
  }
  
  @Override
  public String resolveAlias(String path)
  {
    return "";
  }

  @Override
  public String resolvePath(String path)
  {
    return "";
  }

  public boolean isUnderRoot(String path)
  {
    // This is a prefix test, so both the root itself and every path below it count.
    return path.startsWith("/VirtualStarredFilesRoot/");
  }
}
