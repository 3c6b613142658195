/*
 * Name and path record; isPlain holds when flags has none of the bits in mask 43.
 */
package unnamed;

public class NameEntry {

   public String name;
   public String path;
   public int flags;


   public boolean isPlain() {
      return (this.flags & 43) == 0;
   }
}
