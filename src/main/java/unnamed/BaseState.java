package unnamed;

/**
 * Formatting values that are copied, reset and compared field by field. flags is a bit set.
 */
public class BaseState {
    public int lineSpacing;
    public long flags;
    public int indent;
    public int leftMargin;
    public int rightMargin;
    public int alignment;
    public int spaceBefore;
    public int spaceAfter;
    public int color;
    public int highlight;
    public int shading;
    public int tabCount;
    public int borderWidth;
    public int borderStyle;
    public int borderColor;
    public int keepWithNext;

    /**
     * Every field is copied, tabCount included, so diffMask returns 0 afterwards.
     */
    public void copyFrom(BaseState other) {
        this.lineSpacing = other.lineSpacing;
        this.flags = other.flags;
        this.indent = other.indent;
        this.leftMargin = other.leftMargin;
        this.rightMargin = other.rightMargin;
        this.alignment = other.alignment;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.color = other.color;
        this.highlight = other.highlight;
        this.shading = other.shading;
        this.tabCount = other.tabCount;
        this.borderWidth = other.borderWidth;
        this.borderStyle = other.borderStyle;
        this.borderColor = other.borderColor;
        this.keepWithNext = other.keepWithNext;
    }

    /**
     * Returns one bit per differing item. Flag bits 0 to 9 map to the same result bits, and flag
     * bits 10 and 11 share result bit 10. Flag bits 12, 13 and 15 to 18 map to result bits 11 to
     * 16. Flag bit 14, flag bits above 18 and tabCount are never compared. Result bits 17 to 30
     * mark the int fields, and bit 31 is never set.
     */
    public int diffMask(BaseState other) {
        int mask = 0;
        if ((this.flags & 1L) != (other.flags & 1L)) {
            mask = 1;
        }
        if ((this.flags & 2L) != (other.flags & 2L)) {
            mask |= 2;
        }
        if ((this.flags & 4L) != (other.flags & 4L)) {
            mask |= 4;
        }
        if ((this.flags & 8L) != (other.flags & 8L)) {
            mask |= 8;
        }
        if ((this.flags & 16L) != (other.flags & 16L)) {
            mask |= 16;
        }
        if ((this.flags & 32L) != (other.flags & 32L)) {
            mask |= 32;
        }
        if ((this.flags & 64L) != (other.flags & 64L)) {
            mask |= 64;
        }
        if ((this.flags & 128L) != (other.flags & 128L)) {
            mask |= 128;
        }
        if ((this.flags & 256L) != (other.flags & 256L)) {
            mask |= 256;
        }
        if ((this.flags & 512L) != (other.flags & 512L)) {
            mask |= 512;
        }

        // Example: flags 1024 against 2048 sets only result bit 1024, and so does 1024 against
        // 3072.
        if ((this.flags & 3072L) != (other.flags & 3072L)) {
            mask |= 1024;
        }
        if ((this.flags & 4096L) != (other.flags & 4096L)) {
            mask |= 2048;
        }
        if ((this.flags & 8192L) != (other.flags & 8192L)) {
            mask |= 4096;
        }
        if ((this.flags & 32768L) != (other.flags & 32768L)) {
            mask |= 8192;
        }
        if ((this.flags & 65536L) != (other.flags & 65536L)) {
            mask |= 16384;
        }
        if ((this.flags & 131072L) != (other.flags & 131072L)) {
            mask |= 32768;
        }
        if ((this.flags & 262144L) != (other.flags & 262144L)) {
            mask |= 65536;
        }
        if (this.alignment != other.alignment) {
            mask |= 131072;
        }
        if (this.lineSpacing != other.lineSpacing) {
            mask |= 262144;
        }
        if (this.indent != other.indent) {
            mask |= 524288;
        }
        if (this.leftMargin != other.leftMargin) {
            mask |= 1048576;
        }
        if (this.rightMargin != other.rightMargin) {
            mask |= 2097152;
        }
        if (this.spaceBefore != other.spaceBefore) {
            mask |= 4194304;
        }
        if (this.spaceAfter != other.spaceAfter) {
            mask |= 8388608;
        }
        if (this.borderWidth != other.borderWidth) {
            mask |= 16777216;
        }
        if (this.borderStyle != other.borderStyle) {
            mask |= 33554432;
        }
        if (this.borderColor != other.borderColor) {
            mask |= 67108864;
        }
        if (this.color != other.color) {
            mask |= 134217728;
        }
        if (this.highlight != other.highlight) {
            mask |= 268435456;
        }
        if (this.shading != other.shading) {
            mask |= 536870912;
        }
        if (this.keepWithNext != other.keepWithNext) {
            mask |= 1073741824;
        }
        return mask;
    }

    /**
     * Every field becomes zero, so two reset states give a diffMask of 0.
     */
    public void reset() {
        this.lineSpacing = 0;
        this.flags = 0L;
        this.indent = 0;
        this.leftMargin = 0;
        this.rightMargin = 0;
        this.alignment = 0;
        this.spaceBefore = 0;
        this.spaceAfter = 0;
        this.color = 0;
        this.highlight = 0;
        this.shading = 0;
        this.tabCount = 0;
        this.borderWidth = 0;
        this.borderStyle = 0;
        this.borderColor = 0;
        this.keepWithNext = 0;
    }
}
