package unnamed;

/** A series of a line, stock or scatter chart; modeFlag 1 draws it smoothed. */
public class LineSeries extends ElementGroup {
    public int modeFlag = -1;
}
