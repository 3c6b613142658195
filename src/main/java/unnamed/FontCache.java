package unnamed;

import java.util.Hashtable;

/**
 * The fonts TextLayout has derived, by face index, size, style bits and horizontal scale, so a
 * style drawn again reuses its font.
 */
class FontCache {
    private Hashtable fonts = new Hashtable();

    private static String key(int fontIndex, int size, int style, float scale) {
        return fontIndex + "/" + size + "/" + style + "/" + scale;
    }

    Object get(int fontIndex, int size, int style, float scale) {
        return fonts.get(key(fontIndex, size, style, scale));
    }

    void put(int size, int style, float scale, Object font, int fontIndex) {
        fonts.put(key(fontIndex, size, style, scale), font);
    }

    void clear() {
        fonts.clear();
    }
}
