/*
 * Decoder contract: report a type, accept configuration, then decode a stream into ints.
 */
package unnamed;

import java.io.InputStream;

public interface Codec {
    int getType();

    void configure(StreamState state, FloatPredicate predicate);

    int[] decode(InputStream stream, IntSize pair);
}
