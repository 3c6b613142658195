/*
 * A record that reports two entries and builds default display settings for any index the parent
 * has none for; by default its size limit is 100 and its mode is -1.
 */
package unnamed;

public class SlotDefinition extends ExpressionRecord {

  public BitTable primary;
  public BitTable secondary;
  public BitTable tertiary;
  public BitTable quaternary;
  public int maxSize;
  public byte mode;
  public boolean compact;

  public int getCount() {
    return 2;
  }

  public DisplaySettings getFormula(int index) {
    DisplaySettings settings = super.getFormula(index);
    if (settings == null) {
      settings = new DisplaySettings();
      if (compact) {
        settings.level = 7;
        // Compact defaults cycle the mode through 0 to 8 by index; for example, index 11 gets mode
        // 2.
        settings.mode = (byte) (index % 9);
      } else {
        settings.mode = 10;
      }
    }
    return settings;
  }

  public SlotDefinition() {
    primary = null;
    secondary = null;
    compact = false;
    mode = -1;
    tertiary = null;
    quaternary = null;
    maxSize = 100;
  }
}
