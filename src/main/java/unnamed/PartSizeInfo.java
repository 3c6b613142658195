package unnamed;

/**
 * The sizes of the parts a word package is read from, their shares of the whole in percent, and
 * the progress step.
 */
class PartSizeInfo {
    int fontTableSize;
    int stylesSize;
    int numberingSize;
    int mainSize;
    int footnotesSize;
    int endnotesSize;
    int commentsSize;
    int fontTablePercent;
    int stylesPercent;
    int numberingPercent;
    int mainPercent;
    int footnotesPercent;
    int endnotesPercent;
    int commentsPercent;
    int step;
}
