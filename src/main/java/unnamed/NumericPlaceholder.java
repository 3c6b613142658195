package unnamed;

/**
 * The value of an empty cell or an omitted argument in formula evaluation: 0 in arithmetic, ""
 * as text. Functions that skip or count blanks test for it with instanceof.
 */
public class NumericPlaceholder extends DoubleHolder {
   public NumericPlaceholder() {
   	super();
   	// Holds 0.0 but prints as an empty string.
   	value = 0.0;
   }

   public String toString() {
      return "";
   }
}
