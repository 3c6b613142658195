/*
 * Keeps per-index pools of reusable objects made by a subclass: each pool is created on first
 * acquire with 20 prebuilt objects, acquire moves an object from the free list to the in-use list,
 * and release moves it back. Both methods are synchronized on the pool object.
 */
package unnamed;

public abstract class ObjectPool {
    /**
     * getPoolCount runs from this initializer, before subclass fields are set; indexes 0 through
     * getPoolCount() are valid.
     */
    private ChunkList[] pools = new ChunkList[getPoolCount() + 1];
    private int maxSize = 50;
    private int initialCount = 20;

    private ChunkList createPool(int i) {
        ChunkList pool = new ChunkList();
        pool.count = i;
        for (int j = 0; j < initialCount; ++j) {
            pool.extras.addElement(createObject(i));
        }
        return pool;
    }

    protected abstract int getPoolCount();

    protected abstract int getPoolIndex(Object obj);

    protected abstract Object createObject(int i);

    public synchronized Object acquire(int i) {
        ChunkList chunkList = pools[i];
        Object object;
        if (chunkList != null) {
            int j = chunkList.extras.size();
            if (j > 0) {
                object = chunkList.extras.elementAt(j - 1);
                chunkList.extras.removeElementAt(j - 1);
                chunkList.items.addElement(object);
            } else {
                object = createObject(i);
                chunkList.items.addElement(object);
            }
        } else {
            chunkList = createPool(i);
            pools[i] = chunkList;
            object = chunkList.extras.elementAt(chunkList.extras.size() - 1);
            chunkList.extras.removeElementAt(chunkList.extras.size() - 1);
            chunkList.items.addElement(object);
        }
        return object;
    }

    protected abstract void destroyObject(Object obj);

    public synchronized void release(Object object) {
        int poolIndex = getPoolIndex(object);
        ChunkList chunkList = pools[poolIndex];
        if (chunkList != null) {
            int index = chunkList.items.indexOf(object);
            if (index >= 0) {
                chunkList.items.removeElementAt(index);
                // E.g. 30 in use and 19 free total 49, below 50, so the object goes through
                // destroyObject and is kept; otherwise it is only removed from the in-use list.
                if (chunkList.items.size() + chunkList.extras.size() < maxSize) {
                    destroyObject(object);
                    chunkList.extras.addElement(object);
                }
            }
        }
    }
}
