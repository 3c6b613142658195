package unnamed;

/**
 * The list label of a paragraph as the model gives it to TextLayout: its number format (-1 none,
 * 0 decimal, 1 to 5 Roman, letters and ordinals, 23 bullet), its alignment (0 left, 1 centre,
 * 2 right) and its text (template), in which characters 0 to 8 stand for the numbers of those
 * levels.
 */
class NumberingInfo {
    int format;
    int alignment;
    String template;

    NumberingInfo() {
        reset();
    }

    void reset() {
        format = -1;
        alignment = 0;
        template = "";
    }
}
