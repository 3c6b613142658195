package unnamed;

/**
 * Unchecked, so it passes through methods without throws clauses.
 */
public class EmptyOfficeFileException extends RuntimeException {
   public EmptyOfficeFileException() {
      super("empty office file detected - should fall into document creation");
   }
}
