/*
 * Holds three flags, all false, and a label and a hint, both null, until they are set.
 */
package unnamed;

public class Flags {
    boolean enabled = false;
    boolean visible = false;
    boolean readOnly = false;
    String label = null;
    String hint = null;
}
