/*
 * Mutable set of position, size, zoom, rotation and selection values plus two integer paths; reset
 * zeroes the scalars and copyFrom takes every field from another instance.
 */
package unnamed;

public class ParagraphProps {
    public int x, y;
    public int width, height;
    public int offsetX, offsetY;
    public int startX, startY;
    public int endX, endY;
    /**
     * A new instance starts at zoom 100, but reset sets zoom to 0 while putting scale back to 1
     * and selection back to -1.
     */
    public int zoom = 100;
    public int scale = 1;
    public int pageIndex;
    public int rotation;
    public int mode;
    public int selection = -1;
    public int flags;
    public boolean enabled = false;
    public IntVector pathA = new IntVector();
    public IntVector pathB = new IntVector();
    
    /**
     * pathA and pathB are not touched here, so their contents survive a reset.
     */
    public void reset() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.pageIndex = 0;
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
        this.zoom = 0;
        this.rotation = 0;
        this.mode = 0;
        this.selection = -1;
        this.flags = 0;
        this.enabled = false;
        this.scale = 1;
    }
    
    /**
     * The two paths are copied by reference, not by content, so afterwards both objects share the
     * same IntVector instances and a change through one shows in the other.
     */
    public void copyFrom(ParagraphProps source) {
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
        this.offsetX = source.offsetX;
        this.offsetY = source.offsetY;
        this.startX = source.startX;
        this.startY = source.startY;
        this.endX = source.endX;
        this.endY = source.endY;
        this.zoom = source.zoom;
        this.rotation = source.rotation;
        this.mode = source.mode;
        this.selection = source.selection;
        this.flags = source.flags;
        this.enabled = source.enabled;
        this.scale = source.scale;
        this.pageIndex = source.pageIndex;
        this.pathA = source.pathA;
        this.pathB = source.pathB;
    }
}
