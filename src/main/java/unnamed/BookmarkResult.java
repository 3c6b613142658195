/*
 * Four result codes; copyValues returns a clone of values().
 */
package unnamed;

public enum BookmarkResult
{
  SUCCESS, 
  ERROR_SAME_NAME, 
  ERROR_INVALID_BOOKMARK_NAME, 
  ERROR_BOOKMARK_NAME_ALREADY_IN_USE;

  public static BookmarkResult[] copyValues()
  {
    return (BookmarkResult[])values().clone();
  }
}
