/*
 * Mutable holder pairing a public string label with a boolean flag.
 */
package unnamed;

public class StringFlagPair {

  public String label;
  public boolean flag;

  public StringFlagPair() {
    super();
  }
}
