package unnamed;

/** A 3-D pie chart. */
public class AlternateGridSpec extends GridSpec {
}
