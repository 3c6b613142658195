package unnamed;

/**
 * Static state only; label starts null and active starts false.
 */
public class RevisionLabels implements StorageState
{
  private static boolean enabled = false;
  public static boolean active = false;
  private static String originalLabel = "Original";
  private static String editedLabel = "Edited";
  private static String beforeLabel = "Before";
  public static String label = null;
}
