package unnamed;

/** A category axis: label offset, alignment (in mode), skips and the automatic/multi-level flags. */
public class ExtendedStreamOptions extends StreamOptions {
    public int outputIndex = 100;
    public boolean fromStart;
    public int size = -1;
    public int limit = -1;
    public boolean showEntryName = true;
}
