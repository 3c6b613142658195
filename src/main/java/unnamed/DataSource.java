/*
 * Interface returning, per integer index, a size, a getOffset2 value and an input stream.
 */
package unnamed;

import java.io.InputStream;

public interface DataSource {
    int getSize(int index);

    int getOffset2(int index);

    InputStream openStream(int index);
}
