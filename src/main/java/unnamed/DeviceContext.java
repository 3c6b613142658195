/*
 * Holds the mapping state of a drawing context: window and viewport origins and extents, the
 * current point, and a transform with a flag saying whether it is in use. The copy constructor
 * gives the copy its own XForm carrying the same six values, so changing one context's transform
 * leaves the other unchanged.
 */
package unnamed;

class DeviceContext {
    int winOriginX, winOriginY, winExtentX, winExtentY, viewportOriginX, viewportOriginY, viewportExtentX, viewportExtentY,
            currentX, currentY;
    XForm xForm;
    boolean hasXForm;

    public DeviceContext() {
        xForm = new XForm();
        winOriginX = winOriginY = 0;
        // A new context starts with window extents of 65536, viewport extents of 0 and all origins
        // at 0. The current point and hasXForm keep the Java defaults of 0 and false.
        winExtentX = winExtentY = 65536;
        viewportOriginX = viewportOriginY = 0;
        viewportExtentX = viewportExtentY = 0;
    }

    public DeviceContext(DeviceContext in) {
        xForm = new XForm();
        winOriginX = in.winOriginX;
        winOriginY = in.winOriginY;
        winExtentX = in.winExtentX;
        winExtentY = in.winExtentY;
        currentX = in.currentX;
        currentY = in.currentY;
        viewportOriginX = in.viewportOriginX;
        viewportOriginY = in.viewportOriginY;
        viewportExtentX = in.viewportExtentX;
        viewportExtentY = in.viewportExtentY;
        hasXForm = in.hasXForm;
        // The transform values are copied one by one into the fresh XForm, not shared by
        // reference.
        xForm.m11 = in.xForm.m11;
        xForm.m12 = in.xForm.m12;
        xForm.m21 = in.xForm.m21;
        xForm.m22 = in.xForm.m22;
        xForm.dx = in.xForm.dx;
        xForm.dy = in.xForm.dy;
    }

    /**
     * Each value is printed in hex, with the lines separated by CRLF.
     */
    public String toString() {
        return "WMFDC: WinOrigin(0x" + Integer.toHexString(winOriginX) + ", 0x" + Integer.toHexString(winOriginY) + ")\r\n WinExtent(0x" + Integer.toHexString(winExtentX) + ", 0x" + Integer.toHexString(winExtentY) + ")\r\n" + "ViewportOrigin(0x" + Integer.toHexString(viewportOriginX) + ", 0x" + Integer.toHexString(viewportOriginY) + ")\r\n" + " ViewportExtent(0x" + Integer.toHexString(viewportExtentX) + ", 0x" + Integer.toHexString(viewportExtentY) + ")\r\nXForm(" + xForm.toString() + ")\r\n" + " CurrentPoint(0x" + Integer.toHexString(currentX) + ", 0x" + Integer.toHexString(currentY) + ")";
    }
}
