package unnamed;

/**
 * A chart's text reference read from its cache: the text (stored in the model's strings at index,
 * -1 when there is none), and any cached points with their labels and the series title.
 */
public class StringArrayHolder {
    public int index = -1;
    public String text;
    public String title;
    public double[] values;
    public String[] labels;
}
