/*
 * Singleton router that owns five content stores and sends each path query to the store that
 * claims the path. The stores are numbered 0 to 4 by handler id: docStore, vpStore, kkStore,
 * bhStore and ambStore. findNamedHandler chooses the store for the naming calls. getHandlerId and
 * contains test membership by id, and findSelectable returns each store's root by the same
 * numbering. The constructor registers the registry as a listener on every store, and shutdown,
 * attach and flush pass lifecycle calls on to the stores.
 */
package unnamed;

import android.app.Activity;

public class StoreRegistry extends AbstractRequestRouter {

    private static StoreRegistry instance = null;
    
    private VirtualSdCardProvider docStore = null;
    private GoogleDocsProvider kkStore = null;
    private VirtualSyncFileSystem vpStore = null;
    private RecentFilesProvider bhStore = null;
    private StarredFilesProvider ambStore = null;
    
    private StoreRegistry() {
        // All five stores must exist before propagate runs, because it calls addListener on every
        // field.
        docStore = new VirtualSdCardProvider();
        kkStore = new GoogleDocsProvider();
        vpStore = new VirtualSyncFileSystem();
        bhStore = new RecentFilesProvider();
        ambStore = new StarredFilesProvider();
        // register this router as a listener with all the stores
        propagate(this);
    }
    
    
    /**
     * The first call builds all five stores. Every later call returns that same instance.
     */
    public static StoreRegistry getInstance() {
        if (instance == null) {
            instance = new StoreRegistry();
        }
        return instance;
    }
    
    
    @Override
    public String getParentPath(String path) {
        String alias = null;
        // If no store claims the path, the result is null.
        CommandSink store = findNamedHandler(path);
        if (store != null) {
            alias = store.resolveLink(path);
        } 
        return alias;
    }
    
    @Override
    protected Selectable findSelectable(int index) {
        Selectable store = null;
        // An index outside 0 to 4 returns null. Index 2 calls createRoot, while the other stores
        // return an existing root through getRoot or its equivalent.
        switch(index) {
            case 0: {
                store = docStore.getRoot();
                break;
            }
            case 1: {
                store = vpStore.getRoot();
                break;
            }
            case 2: {
                store = kkStore.createRoot();
                break;
            }
            case 3: {
                store = bhStore.getRoot();
                break;
            }
            case 4: {
                store = ambStore.getRoot();
                break;
            }
        }
        return store;
    }
    
    
    @Override
    protected CommandSink findHandler(LabelSource source) {
        String path = null;
        // A null source becomes a null path, which findNamedHandler maps to a null handler.
        if (source != null) {
            path = source.getPath();
        }
        return findNamedHandler(path);
    }

    
    @Override
    public void shutdown() {
        // docStore, kkStore and vpStore are reset, while bhStore and ambStore only have their
        // roots cleared.
        docStore.reset();
        kkStore.reset();
        vpStore.reset();
        bhStore.clearRoot();
        ambStore.clearRoot();
    }
    
    
    @Override
    public void accept(int order, String path) {
        // intentionally empty
    }
    
    
    public void propagate(IndexedStringConsumer consumer) {
        docStore.addListener(consumer);
        kkStore.addListener(consumer);
        vpStore.addListener(consumer);
        bhStore.addListener(consumer);
        ambStore.addListener(consumer);
    }


    public void attach(Activity context) {
        // Only kkStore needs the Activity. The other stores are not told about it.
        kkStore.open(context);
    }


    @Override
    public boolean contains(String path, int handlerId) {
        boolean containsPath = false;
        // An id of -1 means the id is derived from the path. getHandlerId only yields -1, 0, 1 or
        // 2, so a derived id never reaches the bhStore or ambStore branches. Example: contains(p,
        // -1) for a path under no root gives -1, matches no branch, and returns false.
        if (handlerId == -1) {
            handlerId = getHandlerId(path);
        }
        if (handlerId == 0) {
            containsPath = docStore.isVirtualPath(path);
        }
        else if (handlerId == 1) {
            containsPath = vpStore.isVirtualPath(path);
        }
        else if (handlerId == 2) {
            containsPath = kkStore.canWrite(path);
        }
        else if (handlerId == 3) {
            containsPath = bhStore.isRecentRoot(path);
        }
        else if (handlerId == 4) {
            containsPath = ambStore.isRootPath(path);
        }
        return containsPath;
    }


    @Override
    public String resolveName(String path) {
        String name = null;
        CommandSink store = findNamedHandler(path);
        if (store != null) {
            name = store.resolveAlias(path);
        }
        return name;
    }


    /**
     * Uses the same numbering as contains and findSelectable. Any other id returns null.
     */
    public CommandSink findStore(int handlerId) {
        CommandSink store = null;
        if (handlerId == 0) {
            store = docStore;
        }
        else if (handlerId == 1) {
            store = vpStore;
        }
        else if (handlerId == 2) {
            store = kkStore;
        }
        else if (handlerId == 3) {
            store = bhStore;
        }
        else if (handlerId == 4) {
            store = ambStore;
        }
        return store;
    }


    @Override
    public int getHandlerId(String path) {
        int handlerId = -1;
        // vpStore is checked before docStore, so a path that both claim gets id 1. This method
        // never returns 3 or 4.
        if (vpStore.isUnderRoot(path))  {
            handlerId = 1;
        }
        else if (docStore.isUnderRoot(path)) {
            handlerId = 0;
        }
        else if (kkStore.isRootPath(path)) {
            handlerId = 2;
        }
        return handlerId;
    }


    public void flush() {
        // Only kkStore is acted on. The other stores are left as they are.
        kkStore.logout();
        
    }


    @Override
    protected CommandSink findNamedHandler(String path) {
        CommandSink store = null;
        if (path != null) {
            // The first store that claims the path wins, in the order ambStore, bhStore, vpStore,
            // docStore, kkStore. This order differs from getHandlerId, which skips the first two.
            if (ambStore.isUnderRoot(path)) {
                store = ambStore;
            }
            else if (bhStore.isRecentPath(path)) {
                store = bhStore;
            }
            else if (vpStore.isUnderRoot(path)) {
                store = vpStore;
            }
            else if (docStore.isUnderRoot(path)) {
                store = docStore;
            }
            else if (kkStore.isRootPath(path)) {
                store = kkStore;
            }
        }
        return store;
    }


    public String getName(String path) {
        String name = null;
        CommandSink store = findNamedHandler(path);
        if (store != null) {
            // getName, resolveName and getParentPath all route through findNamedHandler but call
            // different store methods: resolvePath, resolveAlias and resolveLink respectively.
            name = store.resolvePath(path);
        }
        return name;
    }
   
}
