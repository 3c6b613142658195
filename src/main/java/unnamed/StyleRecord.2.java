package unnamed;

/**
 * Style record extending ElementGroup with two additional fields.
 */
public class StyleRecord extends ElementGroup {
    /**
     * Starts at -1 and false until a caller assigns them.
     */
    public byte level = (byte) -1;
    public boolean enabled = false;
}
