/*
 * Holds two public indices, defaulting to 2 and -1, and reports a fixed size of 3.
 */
package unnamed;

public final class StyleConfig implements Sized {
 
 public int firstIndex;
 public int secondIndex;
 
 public StyleConfig() {
  super();
  firstIndex = 2;
  secondIndex = -1;
 }

 @Override
 public int size() {
  return 3;
 }
}
