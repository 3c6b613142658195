/*
 * A plain holder of layout fields: the two flags start false, the position counters start at zero,
 * and state starts as a new IntVector.
 */
package unnamed;

import java.util.Vector;

class TextLayoutState
{
    int index;
    Vector items;
    int width;
    int height;
    int depth;
    boolean visible;
    boolean dirty = false;
    boolean locked = false;
    int startIndex = 0;
    int endIndex = 0;
    int cursor = 0;
    int anchor = 0;
    IntVector state = new IntVector();
}
