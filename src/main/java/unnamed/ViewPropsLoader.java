/*
 * Handles a part in two passes. load scans its stream for the P_SLD_LST element inside
 * P_OUTLINE_VIEW_PR and records its byte offset in markerOffset. readStream copies the part into a
 * temporary PagedStore. applyValue re-reads that copy from the marker and cuts out the P_SLD
 * element whose R_ID target matches a name. openStream replays the edited copy from the start, and
 * close frees it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class ViewPropsLoader extends TemplateView {
    protected ByteStorage fileStore;
    protected SourceInputStream viewStream;
    private String name;
    /**
     * 2147385342 is the sentinel for "no marker found", and every use compares against it.
     */
    private int markerOffset = 2147385342;

    /**
     * Keeps the marker on the same bytes after len bytes change at ins. For example, marker 500
     * with ins 200 and len 30 gives 530, while a marker at or before ins stays where it is.
     */
    private void shiftMarker(int ins, int len) {
        int i = this.markerOffset;
        if (i != 2147385342 && i > ins) {
            this.markerOffset = i + len;
        }
    }

    /**
     * Walks P_SLD_LST until its end, skipping other child elements whole. A stream that runs out
     * first throws LocalizedException -3011.
     */
    private void scanForText(XmlToken t, String targetName) {
        String tname;
        while (!t.atEnd(P_SLD_LST)) {
            if (!tokenStream.readToken(t)) {
                throw new LocalizedException(-3011);
            }
            if (t.isElement(P_SLD)) {
                int offs = 0;
                while (offs < t.count && !t.matches(offs, R_ID)) {
                    offs++;
                }
                if (offs < t.count && (tname = ((StreamBackedDocument) this.part).indexOfTarget(XmlBytes.getFieldString(t, offs))) != null && tname.equals(targetName)) {
                    // Token offsets count from where reading resumed, so adding markerOffset turns
                    // them into positions in fileStore before the element's bytes are removed.
                    t.start += this.markerOffset;
                    t.end += this.markerOffset;
                    this.fileStore.setRange(t.start, t.end - t.start);
                    shiftMarker(t.start, t.end - t.start);
                    return;
                }
            } else if (t.type == 2) {
                tokenStream.skipElement();
            }
        }
    }

    /**
     * If P_VIEW_PR never appears, the marker stays unset. Otherwise each P_SLD_LST inside
     * P_OUTLINE_VIEW_PR overwrites the marker with its start offset.
     */
    private void parseProps(InputStream s) throws IOException {
        tokenStream.setInput(s);
        boolean result;
        do {
            result = tokenStream.readToken(this.tokens);
        } while (result && !this.tokens.isAt(P_VIEW_PR));
        if (result) {
            while (!this.tokens.atEnd(P_VIEW_PR)) {
                if (!tokenStream.readToken(this.tokens)) {
                    throw new LocalizedException(-3011);
                }
                if (this.tokens.isAt(P_OUTLINE_VIEW_PR)) {
                    while (!this.tokens.atEnd(P_OUTLINE_VIEW_PR)) {
                        if (!tokenStream.readToken(this.tokens)) {
                            throw new LocalizedException(-3011);
                        }
                        if (this.tokens.isAt(P_SLD_LST)) {
                            this.markerOffset = this.tokens.start;
                        } else if (this.tokens.type == 2) {
                            tokenStream.skipElement();
                        }
                    }
                } else if (this.tokens.type == 2) {
                    tokenStream.skipElement();
                }
            }
        }
    }

    private ByteStorage createTempFile() throws IOException {
        PagedStore storage = new PagedStore();
        storage.open(AppStorageDirs.getDefaultPath(0) + "ViewPropsPart.dpz", true, 32768);
        return storage;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Does nothing until load has found a marker. It needs readStream to have run, because it
     * reads viewStream. The marker comes from load's stream, so both calls must be given the same
     * bytes.
     */
    public void applyValue(int offset, String targetName) {
        if (this.markerOffset != 2147385342) {
            this.viewStream.setPosition(this.markerOffset);
            tokenStream.setInput(this.viewStream);
            tokenStream.readToken(this.tokens);
            scanForText(this.tokens, targetName);
        }
    }

    public void load(StreamBackedDocument links, String name, InputStream s) throws IOException {
        this.part = links;
        this.name = name;
        parseProps(s);
        s.close();
    }

    /**
     * Copies only on the first call; later calls just close s. For example, a 20000-byte input is
     * written at offsets 0, 8192 and 16384.
     */
    public void readStream(InputStream s) throws IOException {
        if (this.viewStream == null) {
            int pos = 0;
            byte[] buf = new byte[8192];
            this.fileStore = createTempFile();
            while (true) {
                int length = s.read(buf);
                int len = length;
                if (length > 0) {
                    this.fileStore.writeBytes(pos, buf, 0, len);
                    pos += len;
                } else {
                    this.viewStream = new SourceInputStream(this.fileStore);
                    break;
                }
            }
        }
        s.close();
    }

    /**
     * Rewinds before returning, so each caller reads from the start. Returns null until readStream
     * has run.
     */
    public InputStream openStream() {
        SourceInputStream sourceInputStream = this.viewStream;
        if (sourceInputStream != null) {
            sourceInputStream.setPosition(0);
        }
        return this.viewStream;
    }

    public boolean hasStream() {
        return this.viewStream != null;
    }

    /**
     * The cast relies on fileStore having come from createTempFile. Afterwards hasStream is false,
     * and readStream can copy again.
     */
    public void close() throws IOException {
        SourceInputStream sourceInputStream = this.viewStream;
        if (sourceInputStream != null) {
            sourceInputStream.close();
        }
        this.viewStream = null;
        ByteStorage byteStorage = this.fileStore;
        if (byteStorage != null) {
            ((PagedStore) byteStorage).reset(true);
        }
        this.fileStore = null;
    }

    public boolean hasMarker() {
        return this.markerOffset != 2147385342;
    }
}
