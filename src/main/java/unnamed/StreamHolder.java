package unnamed;

import java.io.InputStream;

/**
 * Holds either an input stream or a ViewSettings source; whichever constructor is not used leaves
 * the other null. count takes the width argument.
 */
final class StreamHolder {
    int count;
    ViewSettings source;
    InputStream input;
    IntPair6 options;

    public StreamHolder(InputStream in, IntPair6 opts, int width) {
        this.input = null;
        this.count = 0;
        this.options = null;
        this.source = null;
        this.input = in;
        this.options = new IntPair6(opts);
        this.count = width;
    }

    public StreamHolder(ViewSettings doc, IntPair6 opts, int width) {
        this.input = null;
        this.count = 0;
        this.options = null;
        this.source = null;
        this.source = doc;
        this.options = new IntPair6(opts);
        this.count = width;
    }
}
