/*
 * Keeps a part's bytes in a temporary paged store, optionally with a second named stream. loadFrom
 * copies an input stream into a new PagedStore file and opens a SourceInputStream over it.
 * openStream rewinds that reader and returns it. copyPart loads from another source's reader and
 * wraps that source's second stream under a new name. close releases the reader and the store, and
 * releases the second stream if it is loaded; loadFrom must run before openStream returns anything
 * but null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DuplicatePartSource implements PresentationXmlBytes {
    protected String partName;
    protected SourceInputStream reader;
    protected ByteStorage store;
    public StreamBackedDocument stream;

    DuplicatePartSource() {
    }

    public void loadFrom(InputStream in, String name) throws IOException {
        PagedStore srcZipStore = new PagedStore();
        byte[] buffer = new byte[1000];
        this.partName = name;
        srcZipStore.open(FileUtils.uniqueFileName(AppStorageDirs.getDefaultPath(0) + "DuplicatePart.dpz"), true, 32768);
        this.store = srcZipStore;
        OffsetOutputStream out = new OffsetOutputStream(this.store);
        // Copies in 1000-byte chunks until read returns -1; a read of 0 simply loops again.
        while (true) {
            int read = in.read(buffer);
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
        }
        // Flushed before the reader is created so the reader sees every copied byte.
        out.flush();
        this.reader = new SourceInputStream(this.store);
    }

    public void copyPart(DuplicatePartSource source, String storeName, String parentName) throws IOException {
        loadFrom(source.openStream(), storeName);
        if (source.stream != null) {
            this.stream = new StreamBackedDocument(parentName, source.stream);
        }
    }

    public boolean hasDuplicate() {
        return this.stream != null;
    }

    /**
     * Returns the one shared reader, not a fresh stream. Each call rewinds it to 0, so two callers
     * reading at the same time move each other's position.
     */
    public InputStream openStream() {
        SourceInputStream stream;
        if (this.reader != null) {
            this.reader.setPosition(0);
            stream = this.reader;
        } else {
            stream = null;
        }
        return stream;
    }

    public void setDuplicateStream(InputStream in, String name) {
        this.stream = new StreamBackedDocument(name, in);
    }

    public boolean hasPrimary() {
        return this.reader != null;
    }

    public void close() throws IOException {
        if (this.reader != null) {
            this.reader.close();
        }
        // After close, hasPrimary returns false. The stream field is released but not cleared, so
        // hasDuplicate can still return true.
        this.reader = null;
        if (this.store != null) {
            ((PagedStore) this.store).reset(true);
        }
        this.store = null;
        if (this.stream != null && this.stream.isLoaded()) {
            this.stream.releaseStream();
        }
    }

    public String getName() {
        return this.partName;
    }
}
