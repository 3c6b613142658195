package unnamed;

/** A series of a pie or doughnut chart; seriesIndex is its explosion in percent. */
public class PieSeries extends ElementGroup {
    public int seriesIndex;
}
