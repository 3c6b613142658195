/*
 * Holds one mutable, process-wide default level that starts at 1.
 */
package unnamed;

public class Defaults {

    public static int level = 1;

}
