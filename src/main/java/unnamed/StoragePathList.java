/*
 * Holds the storage paths and their labels from AppStorageDirs. load must run first, since both
 * getters return null until it does.
 */
package unnamed;

import java.util.Vector;

class StoragePathList {
    final VirtualSdCardProvider owner;

    private Vector paths;
    private Vector labels;

    StoragePathList(VirtualSdCardProvider virtualSdCardProvider) {
        this.owner = virtualSdCardProvider;
    }

    void load() {
        paths = AppStorageDirs.getAllPaths(true);
        labels = AppStorageDirs.getPathLabels(true);
    }

    Vector getPaths() {
        return paths;
    }

    Vector getLabels() {
        return labels;
    }
}
