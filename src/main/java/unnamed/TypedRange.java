package unnamed;

/** A pair of int bounds. */
public final class TypedRange implements Sized {
	public int lower;
   public int upper;

   /**
    * Eight bytes: two four-byte int fields, lower and upper.
    */
   @Override
   public int size() {
      return 8; // 4 + 4
   }
}
