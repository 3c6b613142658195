package unnamed;

/**
 * Simple numeric placeholder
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
