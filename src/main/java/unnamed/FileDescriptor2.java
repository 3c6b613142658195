package unnamed;

/**
 * A month or era name of one language: its long and short form and its initial. Every field starts null.
 */
public class FileDescriptor2 {
  public String longName;
  public String shortName;
  public String initial;
}
