package unnamed;

/**
 * A run of the line TextLayout lays out: the document positions it covers (start to end), where
 * its characters begin in the line buffer (offset), its character style (an index into the
 * layout's styles) and what its script needs: right to left, Thai word breaking, complex
 * shaping or Arabic joining.
 */
class TextRun {
    int start;
    int end;
    int offset;
    int style;
    boolean rtl;
    boolean thai;
    boolean complex;
    boolean arabic;

    int length() {
        return end - start;
    }
}
