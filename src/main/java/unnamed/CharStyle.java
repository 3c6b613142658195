package unnamed;

/**
 * A character format as TextLayout draws it: the model's character properties (BaseState) plus
 * the metrics of the font they select once applied (ascent and descent, in pixels) and the
 * horizontal scale of the font (1 for none).
 */
class CharStyle extends BaseState
{
    int ascent;
    int descent;
    float scale;

    CharStyle() {
        this.scale = 1.0f;
    }

    /**
     * How far superscript text (vertical position 1 in bits 10-11 of flags) is raised: half the
     * ascent; 0 for other text.
     */
    int getRaise() {
        return ((0xC00L & this.flags) >> 10 == 1L) ? (this.ascent >> 1) : 0;
    }

    /**
     * How far subscript text (vertical position 2) is lowered: half the ascent; 0 for other text.
     */
    int getDrop() {
        return ((0xC00L & this.flags) >> 10 == 2L) ? (this.ascent >> 1) : 0;
    }
}
