/*
 * Declares one check that returns whether a new int value is accepted, given a uiUpdate flag.
 */
package unnamed;

public interface OnValueChangeFilter {
  public boolean accept(int newValue, boolean uiUpdate);
}
