/*
 * Bundles one input for later reading, either an InputStream or a ViewSettings object, with the
 * other left null. It also holds a new IntSize built from the given options and the width, stored
 * in count.
 */
package unnamed;

import java.io.InputStream;

final class StreamHolder {
    int count;
    ViewSettings source;
    InputStream input;
    IntSize options;

    public StreamHolder(InputStream in, IntSize opts, int width) {
        this.input = null;
        this.count = 0;
        this.options = null;
        this.source = null;
        this.input = in;
        this.options = new IntSize(opts);
        this.count = width;
    }

    public StreamHolder(ViewSettings doc, IntSize opts, int width) {
        this.input = null;
        this.count = 0;
        this.options = null;
        this.source = null;
        this.source = doc;
        this.options = new IntSize(opts);
        this.count = width;
    }
}
