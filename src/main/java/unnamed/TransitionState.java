package unnamed;

import java.util.Vector;

/**
 * Holds mutable transition values: start coordinates at zero, mode "normal", enabledFlag true, and
 * an empty item list.
 */
final class TransitionState {
    public double startX = 0.0;
    public double startY = 0.0;
    public boolean horizontal = false;
    public boolean vertical = false;
    public String mode = "normal";
    public boolean enabledFlag = true;
    public Vector items = new Vector();
}
