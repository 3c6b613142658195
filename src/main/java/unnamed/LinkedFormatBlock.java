package unnamed;

/** A 3-D line chart; scaleValue is its gap depth. */
public class LinkedFormatBlock extends SlotDefinition {
    public int scaleValue = 150;
}
