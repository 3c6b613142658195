package unnamed;

/**
 * Bounds plus an offset and flags. All fields start at zero.
 */
class LayoutState2 {
    int left;
    
    int top;
    
    int right;
    
    int bottom;
    
    int offset;
    
    short flags;
    
    LayoutState2() {
        offset = 0;
    }
}
