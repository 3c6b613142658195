package unnamed;

/**
 * Tells TextLayout which characters start a new cluster and which combine with the one before
 * (non-spacing, enclosing and spacing combining marks).
 */
class CombiningDetector {

    void reset() {
    }

    boolean isBase(char c) {
        int type = Character.getType(c);
        return type != Character.NON_SPACING_MARK && type != Character.ENCLOSING_MARK
                && type != Character.COMBINING_SPACING_MARK;
    }
}
