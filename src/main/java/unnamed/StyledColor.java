/*
 * Turns a flagged color value into a color int. resolveColor uses flags to pick a source: the
 * stored color, a scheme slot looked up in the document, or nothing. It then applies
 * colorTransform, or forces the top byte to 0xFF when the transform is empty. reset and copyFrom
 * clear or duplicate the flags, color and transform.
 */
package unnamed;

public class StyledColor {

    public int flags;
    public int color;
    public ColorOperations colorTransform;

    public StyledColor() {
        colorTransform = new ColorOperations();
    }

    public int resolveColor(DocumentParser document, IntVector indexMap) {
        int colorResult;
        colorResult = -1;

        boolean hasFlag10 = (flags & 0x10) != 0;
        boolean hasFlag20 = (flags & 0x20) != 0;
        boolean hasFlag02 = (flags & 0x02) != 0;
        boolean hasFlag08 = (flags & 0x08) != 0;

        // Any of bits 0x10, 0x20, 0x02 or 0x08 makes the stored color a direct value. Only
        // otherwise are 0x04 and the zero case checked, and other flags, or a null document, leave
        // the result at -1.
        boolean isIndexedColor = !hasFlag10 && !hasFlag20 && !hasFlag02 && !hasFlag08;

        if (!isIndexedColor) {
            // the color value is used directly
            colorResult = color;
        } else if ((flags & 0x04) != 0) {
            // handle scheme color
            int colorIndex = color;

            // Only slots below 12 are remapped, and a zero map entry keeps the original: color 3
            // with indexMap[3] = 7 reads slot 7.
            if (indexMap != null && colorIndex < 12) {
                int mappedSchemeIndex = indexMap.elementAt(colorIndex);

                if (mappedSchemeIndex != 0) {
                    colorIndex = mappedSchemeIndex;
                }
            }

            if (document != null) {
                // Slot 14 takes the color of the document's listener by recursing into it; that
                // result is returned untouched when this object has no transform.
                if (colorIndex == 14 && document.hasListener()) {
                    StyledColor followStyledColor = document.getListener();

                    if (followStyledColor == this) {

                        // Circular reference

                        return 0;
                    }

                    colorResult = followStyledColor.resolveColor(document, indexMap);

                    if (colorTransform.size() == 0) {
                        return colorResult;
                    }
                } else {
                    colorResult = document.getColor(colorIndex);
                }
            }
        } else if (flags == 0) {
            // no color set
            return 0;
        }

        if (colorTransform.size() == 0) {
            colorResult = colorResult | 0xFF000000;
        } else {
            colorResult = colorTransform.apply(colorResult);
        }

        return colorResult;
    }

    public void reset() {
        flags = 0;
        color = 0;
        colorTransform.clear();
    }

    public void copyFrom(final StyledColor other) {
        flags = other.flags;
        color = other.color;

        colorTransform.copyFrom(other.colorTransform);
    }
}
