package unnamed;

/**
 * A name with a count.
 */
public class NamedCount implements ListDialogItem {
   /** Name */
   private String name;

   /** Count of items */
   private int count;

   public NamedCount(String path, int len) {
      name = path;
      count = len;
   }

   @Override
   public String getLabel() {
      return name;
   }

   /**
    * Always 0; the kind does not depend on name or count.
    */
   @Override
   public int getIconResId() {
      return 0;
   }

   public int getCount() {
      return count;
   }
}
