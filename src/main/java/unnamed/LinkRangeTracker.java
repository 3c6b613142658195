/*
 * Keeps a list of link ranges in step with edits to a byte stream. Insertions and deletions at a
 * logical position move or resize each live range and rewrite its two stored copies in the stream.
 * A range deleted in full has its bytes cut from the stream, and the ranges after it have their
 * byte offsets moved back by that length. setStream must come before any call that touches the
 * stream. addRecord must come before shiftAll, adjustRange or removeRange, because these read the
 * list with no null check.
 */
package unnamed;

import java.util.Vector;

/**
 * Tracks LinkRangeRecord records over a byte stream. left and top bound a logical range, and the stream
 * holds copies of them at right + 8 and right + 12. bottom and scale give the record's byte offset
 * and length. A record with valid set is removed and is skipped everywhere.
 */
class LinkRangeTracker {
    EndianByteBuffer stream = null;
    Vector records = null;

    /**
     * Cuts scale bytes at bottom out of the stream, marks the record removed and returns the
     * negative length for the caller to add to later offsets.
     */
    private int removeRecord(LinkRangeRecord rec) {
        this.stream.setPosition(rec.bottom);
        ArrayMover.removeRange(this.stream, rec.bottom, rec.scale);
        int shift = -rec.scale;
        rec.valid = true;
        return shift;
    }

    /**
     * Adds dx to left and to the int at right + 8, and dy to top and to the int at right + 12, so
     * each field and its stream copy change together; a zero delta leaves both untouched.
     */
    private void adjustRecord(LinkRangeRecord rec, int dx, int dy) {
        if (dx != 0) {
            this.stream.setPosition(rec.right + 8);
            int x = this.stream.readInt() + dx;
            this.stream.setPosition(rec.right + 8);
            this.stream.writeInt(x);
            rec.left += dx;
        }
        if (dy != 0) {
            this.stream.setPosition(rec.right + 8);
            this.stream.skipBytes(4);
            int y = this.stream.readInt() + dy;
            this.stream.setPosition(rec.right + 8);
            this.stream.skipBytes(4);
            this.stream.writeInt(y);
            rec.top += dy;
        }
    }

    public LinkRangeTracker copy() {
        // The copy gets no stream and fresh LinkRangeRecord objects, so it shares no records with this
        // list.
        LinkRangeTracker ret = new LinkRangeTracker();
        if (this.stream != null) {
        }
        if (this.records != null) {
            ret.records = new Vector();
            for (int i = 0; i < this.records.size(); ++i) {
                LinkRangeRecord cur = (LinkRangeRecord)this.records.elementAt(i);
                LinkRangeRecord r = new LinkRangeRecord();
                r.valid = cur.valid;
                r.top = cur.top;
                r.bottom = cur.bottom;
                r.right = cur.right;
                r.left = cur.left;
                r.scale = cur.scale;
                ret.records.addElement(r);
            }
        }
        return ret;
    }

    /**
     * Moves the byte offsets of live records by inc without changing their logical range.
     */
    public void shiftAll(int inc) {
        int i = 0;
        while (i < this.records.size()) {
            LinkRangeRecord r = (LinkRangeRecord)this.records.elementAt(i);
            if (!r.valid) {
                r.right += inc;
                r.bottom += inc;
            }
            ++i;
        }
    }

    /**
     * Applies an insertion of amt units at loc. A range starting at or after loc moves whole, one
     * with loc strictly inside grows at its end, and one ending at or before loc stays as it is.
     * With left 10 and top 20, loc 5 and amt 3 give 13 to 23, and loc 15 gives 10 to 23.
     */
    public void adjustRange(int loc, int amt) {
        int i = 0;
        while (i < this.records.size()) {
            LinkRangeRecord cur = (LinkRangeRecord)this.records.elementAt(i);
            if (!cur.valid) {
                if (loc <= cur.left) {
                    this.adjustRecord(cur, amt, amt);
                } else if (loc > cur.left && loc < cur.top) {
                    this.adjustRecord(cur, 0, amt);
                }
            }
            ++i;
        }
    }

    /**
     * The arguments are stored in the order left, top, right, bottom, scale, whatever their names
     * say.
     */
    public void addRecord(int top, int right, int left, int bottom, int scale) {
        if (this.records == null) {
            this.records = new Vector();
        }
        LinkRangeRecord region = new LinkRangeRecord();
        region.left = top;
        region.top = right;
        region.right = left;
        region.bottom = bottom;
        region.scale = scale;
        this.records.addElement(region);
    }

    public void setStream(EndianByteBuffer stream) {
        this.stream = stream;
    }

    /**
     * Deletes the logical span from loc up to amt, so end is its length. The return value is the
     * total byte shift from records cut out whole. That shift is added to each later record as the
     * loop reaches it, which keeps offsets right when records are listed in stream order.
     */
    public int removeRange(int loc, int amt) {
        int end = amt - loc;
        int shiftTotal = 0;
        int i = 0;
        while (i < this.records.size()) {
            LinkRangeRecord cur = (LinkRangeRecord)this.records.elementAt(i);
            if (!cur.valid) {
                cur.bottom += shiftTotal;
                cur.right += shiftTotal;
                if (loc <= cur.left) {
                    if (amt <= cur.left) {
                        // A range wholly after the span moves back: loc 5 and amt 8 turn 10..20
                        // into 7..17.
                        this.adjustRecord(cur, -end, -end);
                    } else if (amt < cur.top) {
                        // The span covers the range's start, so left is first pulled to amt and
                        // then both ends move back: loc 5 and amt 12 turn 10..20 into 5..13.
                        this.adjustRecord(cur, amt - cur.left, 0);
                        this.adjustRecord(cur, -end, -end);
                    } else if (amt >= cur.top) {
                        // The span covers the whole range, which is cut from the stream.
                        shiftTotal += this.removeRecord(cur);
                    }
                } else if (loc > cur.left && loc <= cur.top) {
                    if (amt < cur.top) {
                        this.adjustRecord(cur, 0, -end);
                    } else if (amt >= cur.top) {
                        this.adjustRecord(cur, 0, -(cur.top - loc));
                    }
                }
            }
            ++i;
        }
        return shiftTotal;
    }
}
