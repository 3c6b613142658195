package unnamed;

/**
 * Numeric fields start at -1 and flags at false until assigned.
 */
public class StreamOptions extends DocumentView {

  public boolean flagged = false;
  public int startOffset = -1;
  public byte mode2 = -1;
  public boolean closed = false;
  public int position = -1;
  public int size2 = -1;
  /** The axis's id, which chart groups name in their axis ids. */
  public int id = -1;
  /** The crossing axis's id. */
  public int width = -1;
  /** Where the crossing axis crosses: 0 at zero, 1 at the minimum, 2 at the maximum. */
  public int placement;
  /** The value at which the crossing axis crosses, when given. */
  public double border = Double.NaN;
  public BitTable innerBorder;
  public BitTable fill;
  /** Major and minor tick marks: 0 none, 1 cross, 2 inside, 3 outside. */
  public int outerBorder = 3;
  public int pattern;
  /** The number format code of the tick labels. */
  public String fontName;
  public double scaleMin = Double.NaN;
  public double scaleMax = Double.NaN;
  public double scaleStep = Double.NaN;
  /** 0 for minimum to maximum, 1 for reversed. */
  public int scaleOrder;
  /** Tick label position: 0 none, 1 high, 2 low, 3 next to the axis. */
  public int marker = 3;
  /** True when the axis is deleted. */
  public boolean named;
  public TitleBlock title;
  public BitTable pairProps = new BitTable();
  public RangeLimits pairLimits = new RangeLimits();
}
