package unnamed;

/** A series of an area chart with its picture options. */
public class AreaSeries extends ElementGroup {
    public FormatState2 format;
}
