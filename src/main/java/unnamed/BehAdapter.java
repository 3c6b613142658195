package unnamed;

/**
 * Tells the bookmark table of a word package where the text box holding a position starts.
 */
class BehAdapter implements IntBinaryOp {
    private SlotTable textBoxes;

    BehAdapter(SlotTable textBoxes) {
        this.textBoxes = textBoxes;
    }

    @Override
    public int combine(int storyType, int offset) {
        return textBoxes.getOffset(offset);
    }
}
