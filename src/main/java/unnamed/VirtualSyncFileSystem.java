package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.util.Vector;
import com.sellazo.docstogo.R;

/**
 * File system provider that exposes the available sync accounts
 * under a virtual root.
 *
 *
 */
public class VirtualSyncFileSystem extends VirtualSdCardProvider {

	// Access to information about available accounts
	private DesktopSyncManager dataStore = null;
	// Root node cache
	private TreeNode rootNode = null;
	
	// Static root node information
	public static final String rootPath = "/VirtualDTSyncRoot/";
	/**
	 * Resolved once when the class loads, so DocsToGoApp.getInstance() must already exist at that
	 * point.
	 */
	public static final String rootTitle = DocsToGoApp.getInstance().getString(R.string.STR_LOCAL_SYNC_NODE_NAME);
	
	
	
	/**
	 * Constructor
	 */
	public VirtualSyncFileSystem() {
		super();
		dataStore = DesktopSyncManager.getInstance();
	}//constructor
	
	
	
	
	/**
	 * The next getRoot call rebuilds the tree from the reloaded accounts.
	 */
	public void reset() {
		// Force re-loading all cached data
		rootNode = null;
		dataStore.reloadAccounts();
	}//reset
	
	
	
	
	
	@Override
	public void handleRecord(int methodType, LabelSource source, ActivationListener target) {
		
		// The path must equal an account subject exactly; paths below an account do not count.
		boolean impassable = false;
		// Check if the path is the root of any of the accounts.
		for (int i = 0; i < dataStore.getAccountCount(); i++){
			SyncAccount account = dataStore.getAccount(i); 
			if (source.getPath().equals(account.rootPath)){
				impassable = true;
				break; 
			}
		}
		// Account roots are not activated for method types 1 and 2
		if (impassable && ((methodType == 1) ||
			(methodType == 2))){
			
			// For method types 1 and 2, account roots are deactivated and super is skipped. All
			// other cases go to super.
			target.setActive(false);  
			return;
			
		}
		
		super.handleRecord(methodType, source, target);
	}//handleRecord
	
	
	
	
	public void handleStyle(LabelSource source, DeleteResultListener target) {
		super.handleStyle(source, target);
		
		// Runs after the superclass has handled the style. The 3 is passed through unchanged.
		DesktopSyncManager.handleMediaAction(source.getPath(), 3, null);
	}//handleStyle
	
	
	
	
	
	@Override
	public void handleNamedObject(String path, ErrorListener errorListener) {
		
		// Create synthetic info for the requested folder.
		TreeNode selectable = (TreeNode)getRoot();
		// Both rootPath and the current root node's own path are answered with the root node,
		// which may be null. Every other path goes to super.
		if(!path.equals(rootPath)){
			if(selectable != null && path.equals(selectable.getPath())){
				 errorListener.onError(selectable, null);
				 return;
			}
			super.handleNamedObject(path, errorListener);
			return;
		}
		
		errorListener.onError(selectable, null);
	}//handleNamedObject
	
	

	
	
	public boolean isUnderRoot(String path) {
		
		boolean underRoot = false;
		
		for (int i = 0; i < dataStore.getAccountCount(); i++){
			SyncAccount account = dataStore.getAccount(i);
			// This is a prefix match, so any path inside an account counts as under the root.
			if (path.startsWith(account.rootPath)){
				underRoot = true;
				break;
			}
		}
		
		// Try to see if the virtual root is being checked
		return underRoot || (path.equals(rootPath));
		
	}//isUnderRoot
	
	
	
	
	
	public Selectable getRoot() {
		
		// Not created yet, create a new node and a new list of children
		if (rootNode == null){
			
			try{
				
				// In case there is one and only one account, surface it as the
				// tree root.
				if (dataStore.getAccountCount() == 1){
					SyncAccount account = dataStore.getAccount(0);
					rootNode = new TreeNode(this, account.rootPath, account.name, null, true, 1);
				}
				else{
					
					// Otherwise create a virtual root
					rootNode = new TreeNode(this, rootPath, rootTitle, null, true, 1);
					rootNode.children = new Vector<>();
					
					// Add all available accounts as children nodes
					for (int i = 0; i < dataStore.getAccountCount(); i++){
						SyncAccount account = dataStore.getAccount(i);
						rootNode.children.add(new TreeNode(this, account.rootPath, account.name, rootNode, true, 1));
					}
				}
			} catch (Throwable t) {
				// On any failure the cache stays null, so the next call tries again.
				rootNode = null;
			}
		}
		
		return rootNode;		
	}//getRoot
	
	
	
	
	
	public String resolveAlias(String path) {
		try{
			if(path.equals(rootPath)){
				return rootTitle;
			}
			
			for (int i = 0; i < dataStore.getAccountCount(); i++){
				SyncAccount account = dataStore.getAccount(i);
				if (path.startsWith(account.rootPath)){
					// For example, subject "/s/a/" with author "A" maps "/s/a/docs/f" to
					// "/A/docs/f".
					return "/" + account.name + "/" + path.substring(account.rootPath.length());
				}
			}
		}catch(Throwable t){
			// return an empty string on failure
		}
		// Also returned when no account's subject is a prefix of the path.
		return "";
	}//resolveAlias
	
	
	
	
	public String resolvePath(String path) {
		
		return path.equals(rootPath) ? rootTitle : super.resolvePath(path);
		
	}//resolvePath
	
	
	
	
	public String parentOf(String path) {
		String parent = "";
		
		boolean isAccount = false;
		// Check if the object path matches any of the accounts listed
		for (int i = 0; i < dataStore.getAccountCount(); i++){
			SyncAccount account = dataStore.getAccount(i);
			// An account root's parent is always rootPath, whatever its real path.
			if(path.equals(account.rootPath)){
				isAccount = true;
				break;
			}
		}
		
		if(!isAccount){
			
			int end = -1;
			// Skip a trailing slash when looking for the parent's end
			if(path.endsWith("/")){
				end = path.lastIndexOf('/', path.length() - 2);
			}
			else{	
				end = path.lastIndexOf('/');
			}
			
			if(end != -1){
				end++;
				// Try to cut the path after the slash
				try {
					parent = path.substring(0, end);
				}
				catch(IndexOutOfBoundsException err) {}
			}
		}
		else{
			// The node parent is the virtual root
			parent = rootPath;
		}
		
		return parent;
		
	}//parentOf
	
	
	
	
	
	public boolean isVirtualPath(String path) {
		return path.startsWith(rootPath);
	}//isVirtualPath

}
