/*
 * Groups a list of items under a start and a count; the list starts empty.
 */
package unnamed;

import java.util.Vector;

class Bucket
{
    int start;
    int count;
    Vector<Object> items;
    
    Bucket() {
        this.items = new Vector<Object>();
    }
}
