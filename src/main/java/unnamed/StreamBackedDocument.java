/*
 * Holds a relationships part of an OPC package as bytes in an in-memory container, read through
 * the writer stream and parsed by OpcPackage into relationship entries. Constructors take the
 * bytes from a stream, from another document's rewound stream, or from string data spliced into a
 * template. Each constructor gives the superclass the folder of the given name. Lookups by index,
 * id or type read the parsed entries. The two update methods rescan the bytes and rewrite one
 * relationship element's target in place, keeping streamLength and the cached entry in step, while
 * load and releaseStream fill and drop the in-memory copy.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class StreamBackedDocument extends OpcPackage {
    private String documentName = null;

    public StreamBackedDocument(InputStream input, String s, String name) {
        super(input, OpcPackage.folderOf(name), new ByteStreamFile());
        documentName = name;
    }

    public StreamBackedDocument(String name, StreamBackedDocument part) {
        super(part.openStream(), OpcPackage.folderOf(name), new ByteStreamFile());
        documentName = name;
    }

    public StreamBackedDocument(String name, InputStream input) {
        super(input, OpcPackage.folderOf(name), new ByteStreamFile());
        documentName = name;
    }

    public StreamBackedDocument(String name, String data) {
        super(buildStream(data), OpcPackage.folderOf(name), new ByteStreamFile());
        documentName = name;
    }

    /**
     * Returns the stored type bytes of the entry at index, unescaped back to text.
     */
    public String getRecordText(int index) {
        StreamEntry record = (StreamEntry) relationships.elementAt(index);
        byte[] b = record.type;
        return XmlBytes.unescapeToString(b, 0, b.length);
    }

    /**
     * Looks up a target by relationship id, escaping the id to match the stored bytes.
     */
    public String indexOfTarget(String name) {
        return getTargetById(XmlBytes.escapeToBytes(name, true));
    }

    /**
     * Escapes target before adding it; the returned bytes are decoded as UTF-8.
     */
    public String addRelationship(String data, String target) {
        try {
            return new String(addRelationship(XmlBytes.escapeToBytes(target, true), data), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new LocalizedException(e);
        }
    }

    /**
     * Copies all of input into a fresh container in 8 KB chunks, stopping at the first read that
     * returns 0 or -1. When already loaded, the input is not read, but it is closed in both cases.
     */
    public void load(InputStream input) throws IOException {
        if (writer == null) {
            byte[] buffer = new byte[8192];
            container = new ByteStreamFile();

            int pos = 0;
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead > 0) {
                    container.writeBytes(pos, buffer, 0, bytesRead);
                    pos += bytesRead;
                } else {
                    break;
                }
            }
            writer = new SourceInputStream(container);
        }
        input.close();
    }

    public boolean isLoaded() {
        return writer != null;
    }

    public String getDocumentName() {
        return documentName;
    }

    /**
     * Returns the entry's id, where getRecordText returns its type.
     */
    public String getEntryName(int index) {
        StreamEntry record = (StreamEntry) relationships.elementAt(index);
        byte[] b = record.id;
        return XmlBytes.unescapeToString(b, 0, b.length);
    }

    /**
     * Returns the first target among entries whose type matches name.
     */
    public String resolveTarget(String name) {
        return super.getFirstTargetByType(XmlBytes.escapeToBytes(name, true));
    }

    /**
     * Finds the first relationship element inside the relationships element that has id, type and
     * target attributes and whose id equals oldName, then points it at newName made relative. The
     * rewritten element holds only those three attributes. If the old element spans 60 bytes and
     * the new one 72, streamLength grows by 12. Returns without change when nothing matches.
     */
    public void updateEntryByValue(String oldName, String newName) {
        String fileName = relativePath(newName);
        // Rewinds the stream so the scan starts at the first byte.
        writer.reset();
        parser.begin(writer);
        StreamEntry sre;
        byte[] utf8Id;
        byte[] utf8RelationshipType;
        byte[] b;
        while (parser.next(token)) {
            if (token.isStart(relationshipsTag)) {
                while (parser.next(token) && !token.isEnd(relationshipsTag)) {
                    if (!token.isStartOrEmpty(relationshipTag)) {
                        continue;
                    }
                    int idIndex = token.indexOfAttr(idAttr);
                    int typeIndex = token.indexOfAttr(typeAttr);
                    int targetIndex = token.indexOfAttr(targetAttr);
                    String id = XmlBytes.getFieldString(token, idIndex);
                    if (idIndex != -1 && typeIndex != -1 && targetIndex != -1 && id.equals(oldName)) {
                        sre = (StreamEntry) relationshipsById.get(id);

                        // rebuild the relationship element with the new target
                        HtmlElement tok = new HtmlElement();
                        tok.setNameAndType(relationshipTag, 4);
                        utf8Id = XmlBytes.getFieldBytes(token, idIndex);
                        tok.putAttr(idAttr, utf8Id);
                        utf8RelationshipType = XmlBytes.getFieldBytes(token, typeIndex);
                        tok.putAttr(typeAttr, utf8RelationshipType);
                        b = XmlBytes.toUtf8Bytes(fileName);
                        tok.putAttr(targetAttr, b);

                        DataBuffer buf = new DataBuffer();
                        tok.writeTo(buf, 0);

                        // The new bytes take the old element's span at the same start offset.
                        container.setRange(token.start, token.end - token.start);
                        container.copyBytes(token.start, buf.getBuffer(), buf.getMark(), buf.getLimit());

                        streamLength += buf.getLimit() - (token.end - token.start);
                        // Keeps the parsed entry in step with the rewritten bytes.
                        sre.target = fileName;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rewound on each call so every reader starts at the beginning; null when not loaded.
     */
    public InputStream openStream() {
        if (null != writer) {
            writer.setPosition(0);
        }
        return writer;
    }

    /**
     * Joins baseDir and the entry's target and normalises the result.
     */
    public String getRecordString(int index) {
        StreamEntry ent = (StreamEntry) relationships.elementAt(index);
        return normalizePath(baseDir + ent.target);
    }

    /**
     * Whether the relationship at index points outside the package (TargetMode="External"), so
     * there is no part to copy.
     */
    public boolean isExternal(int index) {
        return ((StreamEntry) relationships.elementAt(index)).external;
    }

    /**
     * Decodes the named part's bytes as UTF-8.
     */
    public String getBytesText(String name) {
        try {
            return new String(getPartBytes(name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new LocalizedException(e);
        }
    }

    /**
     * Same rewrite as updateEntryByValue, but it matches the type attribute against oldName and
     * finds the cached entry through the element's id.
     */
    public void updateEntryByKey(String oldName, String newName) {
        String fileName = relativePath(newName);
        writer.reset();
        parser.begin(writer);
        StreamEntry sre;
        byte[] utf8Id;
        byte[] utf8RelationshipType;
        byte[] b;
        while (parser.next(token)) {
            if (token.isStart(relationshipsTag)) {
                while (parser.next(token) && !token.isEnd(relationshipsTag)) {
                    if (!token.isStartOrEmpty(relationshipTag)) {
                        continue;
                    }
                    int idIndex = token.indexOfAttr(idAttr);
                    int typeIndex = token.indexOfAttr(typeAttr);
                    int targetIndex = token.indexOfAttr(targetAttr);
                    String type = XmlBytes.getFieldString(token, typeIndex);
                    if (idIndex == -1 || typeIndex == -1 || targetIndex == -1 || !type.equals(oldName)) {
                        continue;
                    }
                    String id = XmlBytes.getFieldString(token, idIndex);
                    sre = (StreamEntry) relationshipsById.get(id);

                    // rebuild the relationship element with the new target
                    HtmlElement tok = new HtmlElement();
                    tok.setNameAndType(relationshipTag, 4);
                    utf8Id = XmlBytes.getFieldBytes(token, idIndex);
                    tok.putAttr(idAttr, utf8Id);
                    utf8RelationshipType = XmlBytes.getFieldBytes(token, typeIndex);
                    tok.putAttr(typeAttr, utf8RelationshipType);
                    b = XmlBytes.toUtf8Bytes(fileName);
                    tok.putAttr(targetAttr, b);

                    DataBuffer buf = new DataBuffer();
                    tok.writeTo(buf, 0);

                    container.setRange(token.start, token.end - token.start);
                    container.copyBytes(token.start, buf.getBuffer(), buf.getMark(), buf.getLimit());

                    streamLength += buf.getLimit() - (token.end - token.start);
                    sre.target = fileName;
                    return;
                }
            }
        }
    }

    /**
     * Afterwards isLoaded is false and openStream returns null until load runs again.
     */
    public void releaseStream() throws IOException {
        if (writer != null) {
            writer.close();
        }
        container = null;
        writer = null;
    }

    public int getEntryCount() {
        return relationships.size();
    }

    /**
     * Builds the initial content from the slide relationships template, with data's bytes
     * (platform default charset) placed at offset 260.
     */
    private static InputStream buildStream(String data) {
        DataBuffer buf = new DataBuffer();
        byte[] bytes = data.getBytes();

        buf.write(SlideTemplates.slideRelsXml);
        ArrayMover.insertSpace(buf, 260, bytes.length);
        buf.truncate(260);
        buf.write(bytes);

        return new ByteArrayInputStream(buf.getBuffer(), buf.getMark(), buf.getLimit());
    }
}
