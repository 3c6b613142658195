/*
 * Plain holder of a type, a path and two flags; its private constructor lets only code inside this
 * class create one.
 */
package unnamed;

final class ViewOptions {

    public int type;
    public String path;
    public boolean paired;
    public boolean available;

    private ViewOptions() {
    }
}
