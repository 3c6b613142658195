package unnamed;

class ParagraphIndent extends BaseState
{
    int indent2;
    int hanging;
    float scale;

    ParagraphIndent() {
        this.scale = 1.0f;
    }

    /**
     * Bits 10-11 of flags pick the side, 1 for left and 2 for right; indent2 is halved.
     */
    int getLeftIndent() {
        return ((0xC00L & this.flags) >> 10 == 1L) ? (this.indent2 >> 1) : 0;
    }

    int getRightIndent() {
        return ((0xC00L & this.flags) >> 10 == 2L) ? (this.indent2 >> 1) : 0;
    }
}
