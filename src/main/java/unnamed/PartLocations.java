package unnamed;

/**
 * Where the parts of an opened word package are, as package paths; null for a part the package
 * does not have.
 */
class PartLocations {
    String mainPath;
    String documentRelsPath;
    String stylesPath;
    String settingsPath;
    String fontTablePath;
    String numberingPath;
    String themePath;
    String footnotesPath;
    String footnotesRelsPath;
    String endnotesPath;
    String endnotesRelsPath;
    String commentsPath;
    String commentsRelsPath;
}
