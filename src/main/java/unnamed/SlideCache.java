package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

/**
 * Manages a disk-based cache of rendered slide images
 */
public class SlideCache implements RowColumnEditor {
    
    /**
     * This equals 800 x 600 x 4. An 800x600 slide at 4 bytes per pixel just fits.
     */
    private static final int MAX_CACHE_BYTES = 1920000;
    private static final int MAX_CACHE_ENTRIES = 50;
    private static final String CACHE_DIR_NAME = "sstg_cache/";
    private static final String LOG_TAG = "SlideshowToGo";
    
    private Vector cacheEntries = new Vector();    // SlideCacheEntry items, most recently used first
    private int cacheBytes = 0;                    // Total cached bytes
    private int cacheProgress = -1;                // Progress during cache operations
    private boolean cacheFull = false;             // Set when a cached slide could not be decoded; disables caching
    
    public SlideCache() {
        Vector cachePaths = AppStorageDirs.getPathsForType(0);
        
        // The entry list starts empty, so slide files already on disk would be untracked. They are
        // removed from every storage path.
        for (int i = 0; i < cachePaths.size(); i++) {
            try {
                String cachePath = (String) cachePaths.elementAt(i);
                String cacheDirPath = cachePath.toString() + CACHE_DIR_NAME;
                
                // Create the cache directory if it doesn't exist
                File cacheDir = new File(cacheDirPath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    File[] files = cacheDir.listFiles();
                    
                    // Delete any existing cached slide files
                    for (File file : files) {
                        // Only files named slide*.png are deleted. Other files in the directory
                        // are left alone.
                        if (file.isFile()) {
                            String fileName = file.getName();
                            if (fileName.startsWith("slide") && fileName.endsWith(".png")) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // A failure on one path does not stop the others from being cleaned.
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Raw ARGB size, e.g. 640x480 gives 1,228,800 bytes. It is compared against the limit before
     * any encoding is done.
     */
    private int bitmapByteSize(int width, int height) {
        return width * height * 4;  // 4 bytes per pixel (ARGB)
    }
    
    // Encode slide bitmap to PNG format in memory
    private ByteArrayOutputStream encodeSlide(RenderSink sink, int x, int y, int width, int height) {
        // The whole canvas bitmap is encoded as lossless PNG.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = ((AndroidCanvas) sink).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out;
    }
    
    private void evictBytes(int bytesToFree) {
        int bytesFreed = 0;
        
        // Remove entries from end until enough bytes are freed
        for (int i = cacheEntries.size() - 1; i >= 0; i--) {
            // Walks from the tail, which holds the least recently used entries. It stops as soon
            // as enough bytes are freed.
            bytesFreed += evictEntry(i);
            if (bytesFreed >= bytesToFree) {
                break;
            }
        }
    }
    
    private void storeSlide(ByteArrayOutputStream imageData, int slideId, int width, int height) {
        try {
            // Create cache file path
            String cachePath = buildCachePath(slideId, width, height);
            File cacheFile = new File(cachePath);
            
            // Delete if it already exists
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // Any older file with the same name is replaced.
            cacheFile.createNewFile();
            
            // Write encoded image data to file
            SyncingFileOutputStream fileOut = new SyncingFileOutputStream(cacheFile);
            try {
                imageData.writeTo(fileOut);
            } finally {
                fileOut.close();
            }
            
            // Create cache entry record
            SlideCacheEntry entry = new SlideCacheEntry();
            entry.slideId = slideId;
            entry.width = width;
            entry.height = height;
            entry.path = cachePath;
            entry.size = imageData.size();
            
            // Update cache statistics
            cacheBytes += entry.size;
            // New entries go to the front, and the list stays most recently used first. The byte
            // total counts the PNG size, not the raw bitmap size.
            cacheEntries.insertElementAt(entry, 0);
        } catch (Throwable t) {
            DebugLog.info(LOG_TAG, "Error caching slide: " + t.toString());
        }
    }
    
    // Remove a single cache entry
    private int evictEntry(int index) {
        // File deletion errors are ignored. The entry and its bytes are still removed from the
        // accounting.
        SlideCacheEntry entry = (SlideCacheEntry) cacheEntries.elementAt(index);
        
        // Delete file from disk
        try {
            FileUtils.deleteFile(entry.path);
        } catch (Throwable t) {
            // Ignore deletion errors
        }
        
        // Update statistics
        cacheBytes -= entry.size;
        cacheEntries.removeElementAt(index);
        
        // The caller adds up this return value when freeing space.
        return entry.size;
    }
    
    private SlideCacheEntry findEntry(int slideId, int width, int height) {
        for (int i = 0; i < cacheEntries.size(); i++) {
            SlideCacheEntry entry = (SlideCacheEntry) cacheEntries.elementAt(i);
            // The key is the slide id plus its size. The same slide at another size is a separate
            // entry.
            if (entry.slideId == slideId && entry.width == width && entry.height == height) {
                return entry;
            }
        }
        return null;
    }
    
    // Build file path for cached slide image
    private String buildCachePath(int slideId, int width, int height) {
        // Name pattern: slide<id>_<w>x<h>.png, e.g. slide3_640x480.png under the cache directory.
        String basePath = AppStorageDirs.getDefaultPath(0);
        String cacheDir = basePath + CACHE_DIR_NAME;
        return cacheDir + "slide" + slideId + "_" + width + "x" + height + ".png";
    }
    
    @Override
    public void clear() {
        int totalEntries = cacheEntries.size();
        // Progress runs 0 to 100 using integer division, e.g. with 4 entries it goes 25, 50, 75,
        // 100. The divide only happens when the loop runs, so totalEntries is at least 1.
        cacheProgress = 0;
        int evictedCount = 0;
        
        // Remove all cache entries and update progress
        while (cacheEntries.size() > 0) {
            evictEntry(0);
            evictedCount++;
            cacheProgress = evictedCount * 100 / totalEntries;
        }
        
        // -1 marks idle, and isBusy then returns false.
        cacheProgress = -1;
    }
    
    // Clear cache with progress callback
    public void clearAllWithProgress(ProgressListener progressCallback) {
        // Same as clear, but the callback runs after each removal so a UI can show the progress.
        int totalEntries = cacheEntries.size();
        cacheProgress = 0;
        int evictedCount = 0;
        
        while (cacheEntries.size() > 0) {
            evictEntry(0);
            evictedCount++;
            cacheProgress = evictedCount * 100 / totalEntries;
            // The callback runs after cacheProgress is updated, so it reads the new value.
            progressCallback.onProgress(cacheProgress);
        }
        
        cacheProgress = -1;
    }
    
    @Override
    public boolean isEditable(int slideId, int width, int height) {
        SlideCacheEntry entry = findEntry(slideId, width, height);
        return entry != null;
    }
    
    @Override
    public boolean onInsert(int slideId, RenderSink sink, int x, int y, int width, int height) {
        // Returns false on a miss so the caller renders the slide itself.
        SlideCacheEntry entry = findEntry(slideId, width, height);
        if (entry == null) {
            return false;
        }
        
        // Read cached image file and decode it
        DataBuffer imageData = FileUtils.readBytes(entry.path, -1);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData.getBuffer());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        
        if (bitmap == null) {
            // Decoding failed - drop all entries and stop caching
            cacheEntries.removeAllElements();
            // After a failed decode, cacheFull makes onUpdate skip all further caching.
            cacheFull = true;
            System.gc();
            return false;
        }
        
        // Copy bitmap pixels to output sink
        int[] pixelBuffer = new int[width];
        for (int row = 0; row < height; row++) {
            bitmap.getPixels(pixelBuffer, 0, width, 0, row, width, 1);
            sink.skipIntArray(x, y + row, width, pixelBuffer, 0);
        }
        
        BitmapRecycler.recycle(bitmap);
        
        // Move entry to front of list (LRU)
        cacheEntries.removeElement(entry);
        // Moving the hit to the front keeps LRU order for eviction.
        cacheEntries.insertElementAt(entry, 0);
        
        return true;
    }
    
    public boolean isBusy() {
        return cacheProgress >= 0;
    }
    
    /**
     * Answers whether the slide could be stored without evicting anything. The entry-count check
     * runs first so a full list skips the PNG encoding.
     */
    @Override
    public boolean onRemove(int slideId, RenderSink sink, int x, int y, int width, int height) {
        // Check if cache is full based on entry count
        if (cacheEntries.size() >= MAX_CACHE_ENTRIES) {
            return false;
        }
        
        // Check if cache is full based on byte size
        ByteArrayOutputStream imageData;
        try {
            imageData = encodeSlide(sink, x, y, width, height);
            if (imageData.size() + cacheBytes > MAX_CACHE_BYTES) {
                return false;
            }
        } catch (Throwable t) {
            DebugLog.info(LOG_TAG, "Error checking cache available room, slide: " + t.toString());
            return false;
        }
        
        // Check if already cached
        SlideCacheEntry existing = findEntry(slideId, width, height);
        // An entry that already exists counts as room being available.
        if (existing != null) {
            return true;
        }
        
        storeSlide(imageData, slideId, width, height);
        return true;
    }
    
    public int getProgress() {
        return cacheProgress;
    }
    
    @Override
    public void onUpdate(int slideId, RenderSink sink, int x, int y, int width, int height) {
        // Check if already cached
        SlideCacheEntry existing = findEntry(slideId, width, height);
        // The cache already holds this slide at this size.
        if (existing != null) {
            return;
        }
        
        try {
            // Skip if caching is disabled or image is too large
            if (cacheFull || bitmapByteSize(width, height) > MAX_CACHE_BYTES) {
                return;
            }
            
            // Encode slide and check cache size
            ByteArrayOutputStream imageData = encodeSlide(sink, x, y, width, height);
            int totalSize = cacheBytes + imageData.size();
            
            // Space is freed by size first. The entry-count limit is only enforced when the byte
            // limit was not exceeded.
            if (totalSize > MAX_CACHE_BYTES) {
                // Free up space by evicting old entries
                int bytesToFree = totalSize - MAX_CACHE_BYTES;
                evictBytes(bytesToFree);
            } else if (cacheEntries.size() >= MAX_CACHE_ENTRIES) {
                // Remove oldest entry if at capacity
                evictEntry(cacheEntries.size() - 1);
            }
            
            // Store the slide in cache
            storeSlide(imageData, slideId, width, height);
        } catch (Throwable t) {
            DebugLog.info(LOG_TAG, "Error caching slide: " + t.toString());
        }
    }
}
