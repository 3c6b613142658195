/*
 * FileInputStream subclass adding no behaviour; both constructors pass their argument on and throw
 * FileNotFoundException as the superclass does.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LocalFileInputStream
extends FileInputStream {
    public LocalFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public LocalFileInputStream(String string) throws FileNotFoundException {
        super(string);
    }
}
