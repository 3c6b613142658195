package unnamed;

/**
 * The colour scheme of a theme as RGB values: the two dark and two light base colours (dk1, lt1,
 * dk2, lt2), the six accents and the two hyperlink colours.
 */
class ThemeColors {
    int base1;
    int base2;
    int base3;
    int base4;
    int accent1;
    int accent2;
    int accent3;
    int accent4;
    int accent5;
    int accent6;
    int hyperlink;
    int followedHyperlink;
}
