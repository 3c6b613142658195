package unnamed;

/**
 * One slide image in the SlideCache: the slide and size it was rendered for, the PNG file that
 * holds it and the file's byte count.
 */
class SlideCacheEntry {
    int slideId;
    int width;
    int height;
    String path;
    int size;
}
