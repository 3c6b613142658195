/*
 * Holds a public string value; size always reports 4, whatever the string's length.
 */
package unnamed;

public final class TextItem implements Sized {

    public String value;

    @Override
    public int size() {
        return 4;
    }
}
