package unnamed;

/**
 * A month name in its short and long forms and its first letter. Every field starts null.
 */
public class MonthName {
  public String shortName;
  public String longName;
  public String initial;
}
