package unnamed;

/**
 * A logical font object of the metafile players, as a create-font record gives it. Height and
 * width are kept as magnitudes shifted left by 15; a new font is Arial.
 */
class Font {
    int height;
    int width;
    int escapement;
    int orientation;
    int weight;
    int italic;
    int underline;
    int strikeOut;
    int charSet;
    int outPrecision;
    int clipPrecision;
    int quality;
    int pitchAndFamily;
    String faceName = "Arial";
}
