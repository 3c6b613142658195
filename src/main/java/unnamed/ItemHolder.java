/*
 * Mutable holder exposing one public LabelSource reference, which stays null until assigned.
 */
package unnamed;

public class ItemHolder {
  public LabelSource node;
}
