/*
 * Extends FloatPredicate with a switch that turns the listener on or off.
 */
package unnamed;

public interface ActivationListener extends FloatPredicate {
    public void setActive(boolean active);
}
