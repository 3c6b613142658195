/*
 * Bundles an input stream with a ContentWriter and one cached object.
 */
package unnamed;

import java.io.InputStream;

class StreamContext {
    ContentWriter cacheReader;
    InputStream input;
    Object cachedObject;
}
