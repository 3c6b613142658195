/*
 * Keeps a relationships XML part as bytes in a ByteStorage, together with a parsed list of its
 * relationship entries, each holding an id, type, target and external flag. The constructor copies
 * the input into storage, and parse tokenizes it, recording each complete entry in both the
 * ordered Vector and the id Hashtable and putting the offset of the closing tag in streamLength.
 * addRelationship serializes a new element into storage at that offset and moves the offset
 * forward. removeRelationship re-tokenizes the bytes to find and cut the element at a list index,
 * so the bytes, the list and the map change together. Internal targets are resolved against
 * baseDir and normalized before they are returned or compared.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class OpcPackage {
    /**
     * Byte forms of the element and attribute names and values that are matched against tokens and
     * written into new elements.
     */
    protected static final byte relationshipsTag[] =
            {
                    82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115
            };
    protected static final byte relationshipTag[] =
            {
                    82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112
            };
    protected static final byte idAttr[] =
            {
                    73, 100
            };
    protected static final byte typeAttr[] =
            {
                    84, 121, 112, 101
            };
    protected static final byte targetAttr[] =
            {
                    84, 97, 114, 103, 101, 116
            };
    protected static final byte ridPrefix[] =
            {
                    114, 73, 100
            };
    protected static final byte targetModeAttr[] =
            {
                    84, 97, 114, 103, 101, 116, 77, 111, 100, 101
            };
    protected static final byte externalValue[] =
            {
                    69, 120, 116, 101, 114, 110, 97, 108
            };
    /**
     * Byte offset in storage of the closing relationshipsTag, which is where new elements are
     * inserted. It stays 0 until parse finds that tag.
     */
    protected int streamLength;
    protected XmlTokenReader parser;
    protected XmlToken token;
    /**
     * Entries in document order. Index arguments such as those of isExternal and
     * removeRelationship refer to this order.
     */
    protected Vector relationships;
    /**
     * Holds the same entries keyed by their id as a String.
     */
    protected Hashtable relationshipsById;
    protected String baseDir;
    protected ByteStorage container;
    protected SourceInputStream writer;

    public OpcPackage(InputStream in, String baseDir, ByteStorage store) {
        parser = new XmlTokenReader();
        token = new XmlToken();
        relationships = new Vector();
        relationshipsById = new Hashtable();
        this.baseDir = baseDir;
        container = store;
        writer = new SourceInputStream(container);
        // With a null stream nothing is copied or parsed, so the package starts with no entries.
        if (in != null) {
            StreamUtils.copyToSink(in, store, 0);
            parse();
        }
    }

    /**
     * A linear search that compares each internal entry's resolved target with uri. External
     * entries never match, and -1 means no entry matched.
     */
    private int indexOfTarget(String uri) {
        int idx = 0;
        StreamEntry st = null;
        for (; idx < relationships.size(); idx++) {
            st = (StreamEntry) relationships.elementAt(idx);
            if (!st.external && uri.equals(resolveTarget(st.target)))
                break;
        }

        if (idx >= relationships.size())
            idx = -1;
        return idx;
    }

    /**
     * Targets that do not start with a slash are taken as relative to baseDir and normalized.
     * Absolute targets pass through unchanged.
     */
    private String resolveTarget(String uri) {
        return !uri.startsWith("/") ? normalizePath(baseDir + uri) : uri;
    }

    /**
     * Example: "/a/b.xml" gives sep 3 and the result "/a/_rels/b.xml.rels". A name with no slash
     * gives "_rels/name.rels".
     */
    public static String relsPathFor(String containerUri) {
        int sep = containerUri.lastIndexOf('/') + 1;
        return containerUri.substring(0, sep) + "_rels/" + containerUri.substring(sep) + ".rels";
    }

    /**
     * Cuts the six characters before the last segment, which is the "_rels/" folder that
     * relsPathFor adds. In "/a/_rels/b.xml.rels" the last slash is at 8, so base is 9 and the
     * result is "/a/". When base is under 6 the result is empty.
     */
    public static String folderOf(String containerUri) {
        int base = containerUri.lastIndexOf('/') + 1;
        return containerUri.substring(0, base < 6 ? 0 : base - 6);
    }

    /**
     * External targets are returned as stored and internal ones are resolved. The result is null
     * when the id is unknown.
     */
    public String getTargetById(byte id[]) {
        String uri = null;
        StreamEntry st = (StreamEntry) relationshipsById.get(XmlBytes.toUtf8String(id));
        if (st != null)
            uri = st.external ? st.target : resolveTarget(st.target);
        return uri;
    }

    /**
     * Absolute uris are stored relative to baseDir. The new id is ridPrefix followed by the suffix
     * kept in the loop below, incremented by XmlBytes.incrementDigits, so existing suffixes 3 and
     * 12 lead to 13.
     */
    public byte[] addRelationship(byte type[], String uri) {
        HtmlElement elem = new HtmlElement();
        byte maxSuffix[] =
                {
                        48
                };
        if (uri.startsWith("/"))
            uri = relativePath(uri);
        elem.setNameAndType(relationshipTag, 4);
        for (int idx = 0; idx < relationships.size(); idx++) {
            StreamEntry st = (StreamEntry) relationships.elementAt(idx);
            byte id[] = st.id;
            // Only ids that are longer than the prefix and start with it are considered, so other
            // ids cannot affect the numbering.
            if (id.length > ridPrefix.length && ArrayUtils.regionEqualsBytes(id, 0, ridPrefix, 0, ridPrefix.length) && XmlBytes.isNumericAbove(maxSuffix, id, ridPrefix.length, id.length - ridPrefix.length))
                maxSuffix = ArrayUtils.copyBytesRange(id, ridPrefix.length, id.length - ridPrefix.length);
        }

        maxSuffix = XmlBytes.incrementDigits(maxSuffix);
        byte newId[] = new byte[maxSuffix.length + ridPrefix.length];
        System.arraycopy(ridPrefix, 0, newId, 0, ridPrefix.length);
        System.arraycopy(maxSuffix, 0, newId, ridPrefix.length, maxSuffix.length);
        elem.putAttr(idAttr, newId);
        elem.putAttr(typeAttr, type);
        elem.putAttr(targetAttr, XmlBytes.toUtf8Bytes(uri));
        // The element is serialized into a scratch buffer, and its bytes from the mark, for
        // getLimit bytes, go into storage at streamLength, ahead of the closing tag.
        DataBuffer buff = new DataBuffer();
        elem.writeTo(buff, 0);
        container.copyBytes(streamLength, buff.getBuffer(), buff.getMark(), buff.getLimit());
        // Moving streamLength past the inserted bytes keeps the next insertion after this one and
        // still ahead of the closing tag.
        streamLength += buff.getLimit();
        StreamEntry st = new StreamEntry();
        st.id = newId;
        st.type = type;
        st.target = uri;
        relationships.addElement(st);
        relationshipsById.put(new String(st.id), st);
        return newId;
    }

    /**
     * Returns the first entry of that type in document order, resolved if it is internal, or null
     * when none has the type.
     */
    public String getFirstTargetByType(byte type[]) {
        int idx = 0;
        StreamEntry st = null;
        String rsl = null;
        for (; idx < relationships.size(); idx++) {
            st = (StreamEntry) relationships.elementAt(idx);
            if (ArrayUtils.equalsBytes(type, st.type))
                break;
        }

        if (idx < relationships.size())
            rsl = st.external ? st.target : resolveTarget(st.target);
        return rsl;
    }

    /**
     * Returns null rather than an empty Vector when no entry has the type.
     */
    public Vector getTargetsByType(byte type[]) {
        int idx = 0;
        StreamEntry st = null;
        Vector rsl = null;
        for (; idx < relationships.size(); idx++) {
            st = (StreamEntry) relationships.elementAt(idx);
            if (!ArrayUtils.equalsBytes(type, st.type))
                continue;
            if (rsl == null)
                rsl = new Vector();
            if (st.external)
                rsl.addElement(st.target);
            else
                rsl.addElement(resolveTarget(st.target));
        }

        return rsl;
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public boolean isExternal(int index) {
        return ((StreamEntry) relationships.elementAt(index)).external;
    }

    /**
     * Removes only the first matching entry.
     */
    public boolean removeByType(byte type[]) {
        boolean removed = false;
        StreamEntry st = null;
        int idx = 0;
        for (; idx < relationships.size(); idx++) {
            st = (StreamEntry) relationships.elementAt(idx);
            if (ArrayUtils.equalsBytes(type, st.type))
                break;
        }

        if (idx < relationships.size())
            removed = removeRelationship(idx);
        return removed;
    }

    /**
     * Re-reads the stored bytes from the start and counts relationship elements inside the
     * relationships element until it reaches the one at index. That token's start and end give the
     * byte range to cut. If it is not found, length stays 0 and nothing changes.
     */
    protected boolean removeRelationship(int index) {
        boolean rsl = false;
        int offset = 0;
        int length = 0;
        writer.setPosition(0);
        parser.setInput(writer);
        do {
            if (!parser.readToken(token))
                break;
            if (token.isStartTag(relationshipsTag)) {
                int count = 0;
                do {
                    if (!parser.readToken(token))
                        break;
                    if (token.isElement(relationshipTag)) {
                        if (count++ == index) {
                            offset = token.start;
                            length = token.end - offset;
                            break;
                        }
                    } else if (token.isEndTag(relationshipsTag))
                        break;
                } while (true);
                break;
            }
        } while (true);
        if (length > 0) {
            // After the cut, streamLength drops by the same length so it still points at the
            // closing tag, and the entry is removed from both the list and the map.
            container.setRange(offset, length);
            writer.setPosition(0);
            streamLength -= length;
            StreamEntry st = (StreamEntry) relationships.elementAt(index);
            relationships.removeElementAt(index);
            relationshipsById.remove(new String(st.id));
            rsl = true;
        }
        return rsl;
    }

    /**
     * Elements missing the id, type or target attribute are skipped. An entry is marked external
     * only when targetModeAttr is present and equals externalValue.
     */
    protected void parse() {
        writer.setPosition(0);
        parser.setInput(writer);
        do {
            if (!parser.readToken(token))
                break;
            if (token.isStartTag(relationshipsTag)) {
                do {
                    if (!parser.readToken(token))
                        break;
                    if (token.isEndTag(relationshipsTag)) {
                        // The closing tag's token.start becomes the insertion point used by
                        // addRelationship.
                        streamLength = token.start;
                        break;
                    }
                    if (token.isElement(relationshipTag)) {
                        int idAttrIndex = token.attrIndex(idAttr);
                        int typeAttrIndex = token.attrIndex(typeAttr);
                        int targetAttrIndex = token.attrIndex(targetAttr);
                        int targetModeAttrIndex = token.attrIndex(targetModeAttr);
                        if (idAttrIndex != -1 && typeAttrIndex != -1 && targetAttrIndex != -1) {
                            StreamEntry st = new StreamEntry();
                            st.id = XmlBytes.getFieldBytes(token, idAttrIndex);
                            st.type = XmlBytes.getFieldBytes(token, typeAttrIndex);
                            st.target = XmlBytes.getFieldString(token, targetAttrIndex);
                            if (targetModeAttrIndex != -1 && token.attrEquals(targetModeAttrIndex, externalValue))
                                st.external = true;
                            relationships.addElement(st);
                            relationshipsById.put(new String(st.id), st);
                        }
                    }
                } while (true);
            }
        } while (true);
    }

    /**
     * Returns a copy of the id of the first internal entry whose resolved target equals partUri,
     * or null if there is none.
     */
    public byte[] getPartBytes(String partUri) {
        int idx = indexOfTarget(partUri);
        return idx != -1 ? ArrayUtils.copyBytes(((StreamEntry) relationships.elementAt(idx)).id) : null;
    }

    public boolean removePart(String partUri) {
        boolean removed = false;
        int idx = indexOfTarget(partUri);
        if (idx != -1)
            removed = removeRelationship(idx);
        return removed;
    }

    /**
     * Each "/../" is removed together with the segment before it. In "/a/../b/c.xml" it is found
     * at 2, the text up to the slash at 0 is kept, and the result is "/b/c.xml". The loop repeats
     * until no "/../" remains.
     */
    protected String normalizePath(String path) {
        for (int start = path.indexOf("/../"); start != -1; start = path.indexOf("/../")) {
            String s1 = path.substring(0, path.lastIndexOf('/', start - 1) + 1);
            start += 4;
            String s2 = path.substring(start);
            path = s1 + s2;
        }

        return path;
    }

    /**
     * nSlash is the last slash in the prefix that absolutePath and baseDir share, and each later
     * slash in baseDir adds one "../". Example: baseDir "/a/b/" and "/a/c/d.xml" share "/a/",
     * baseDir has one more slash, so the result is "../c/d.xml".
     */
    public String relativePath(String absolutePath) {
        int nSlash = -1;
        int nLength = Math.min(baseDir.length(), absolutePath.length());
        for (int idx = 0; idx < nLength && absolutePath.charAt(idx) == baseDir.charAt(idx); idx++)
            if (absolutePath.charAt(idx) == '/')
                nSlash = idx;

        int nSlash2 = baseDir.indexOf('/', nSlash + 1);
        int nCount = 0;
        for (; nSlash2 != -1; nSlash2 = baseDir.indexOf('/', nSlash2 + 1))
            nCount++;

        nSlash++;
        String rsl = absolutePath.substring(nSlash);
        for (int idx = 0; idx < nCount; idx++)
            rsl = "../" + rsl;

        return rsl;
    }
}
