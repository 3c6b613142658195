/*
 * Keeps six-byte records through EditCallback. After any setValueAt or removeRange, it sets bit
 * 0x0800 in the unsigned short at byte 4 of every record the next time updateOffset runs with a
 * buffer present.
 */
package unnamed;

class RowFlagPlex extends EditCallback {
    private boolean dirty;

    RowFlagPlex(PlayerControl owner, int xfIndexPos) {
        super(owner, xfIndexPos, 6);
    }

    /**
     * Record i's flag short sits at i * 6 + 4; the position is set again before writing because
     * the read advanced it.
     */
    private void applyFlagBits() {
        int rows = getCount();
        for (int i = 0; i < rows; i++) {
            buffer.setPosition(i * 6 + 4);
            int flags = buffer.readUnsignedShort() | 0x0800;
            buffer.setPosition(i * 6 + 4);
            buffer.writeShort(flags);
        }
    }

    @Override
    public void setValueAt(int xfIndexPos, int value) {
        super.setValueAt(xfIndexPos, value);
        dirty = true;
    }

    @Override
    public void updateOffset() {
        if (buffer != null) {
            if (dirty) {
                applyFlagBits();
                dirty = false;
            }
            super.updateOffset();
        }
    }

    @Override
    public void removeRange(int xfIndexPos, int count) {
        super.removeRange(xfIndexPos, count);
        dirty = true;
    }
}
