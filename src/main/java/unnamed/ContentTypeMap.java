/*
 * Keeps a content-types XML document as raw bytes in a ByteStorage and indexes it into two tables.
 * One maps each Default element's extension to a content type, and the other maps each Override
 * element's part name to a content type. The constructor copies the input into storage and parses
 * it, and findContentType answers from the tables, preferring a part override over the extension.
 * addPartOverride and removePartOverride edit the stored bytes and the override table together,
 * using dataOffset, the start of the closing Types tag found while parsing, as the edit point.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public class ContentTypeMap {

    private XmlTokenReader parser;
    private XmlToken tagReader;
    /**
     * Keys are Extension attribute values; findContentType looks them up with the text after the
     * last dot of a part name.
     */
    private Hashtable extensionTypes;
    /**
     * Part name to content type, consulted before extensionTypes.
     */
    private Hashtable partOverrides;
    private SourceInputStream partReader;
    private ByteStorage container;

    private static final byte[] OVERRIDE_BYTES = {
            'O', 'v', 'e', 'r', 'r', 'i', 'd', 'e',
    };

    private static final byte[] TYPES_BYTES = {
            'T', 'y', 'p', 'e', 's'
    };

    private static final byte[] CONTENT_TYPE_BYTES = {
            'C', 'o', 'n', 't', 'e', 'n', 't', 'T', 'y', 'p', 'e',
    };

    private static final byte[] EXTENSION_BYTES = {
            'E', 'x', 't', 'e', 'n', 's', 'i', 'o', 'n'
    };

    private static final byte[] DEFAULT_BYTES = {
            'D', 'e', 'f', 'a', 'u', 'l', 't',
    };

    private static final byte[] PART_NAME_BYTES = {
            'P', 'a', 'r', 't', 'N', 'a', 'm', 'e',
    };

    // points into container - only used when modifying

    private int dataOffset;

    public ContentTypeMap(InputStream input, ByteStorage storage) {
        parser = new XmlTokenReader();
        tagReader = new XmlToken();
        extensionTypes = new Hashtable();
        partOverrides = new Hashtable();

        container = storage;
        partReader = new SourceInputStream(container);

        // A null input leaves storage and both tables empty and dataOffset at 0, which makes
        // addPartOverride write nothing.
        if (input != null) {
            StreamUtils.copyToSink(input, container, 0);
            parse();
        }
    }

    /**
     * Only Default and Override elements inside a Types element are read, and each needs both of
     * its attributes or it is skipped; a repeated extension or part name keeps the last value. The
     * inner loop stops at the closing Types tag and saves its start in dataOffset, then the outer
     * loop keeps scanning.
     */
    private void parse() {
        partReader.setPosition(0);

        parser.setInput(partReader);
        while (parser.readToken(tagReader)) {
            if (tagReader.isNamed(TYPES_BYTES)) {
                while (parser.readToken(tagReader)) {
                    if (tagReader.matchesClose(TYPES_BYTES)) {
                        dataOffset = tagReader.start;
                        break;
                    } else if (tagReader.matchesTag(DEFAULT_BYTES)) {
                        int contentTypePos =
                                tagReader.findAttribute(CONTENT_TYPE_BYTES);
                        int extensionPos =
                                tagReader.findAttribute(EXTENSION_BYTES);

                        if (contentTypePos != -1 && extensionPos != -1) {
                            String contentType =
                                    XmlBytes.getFieldString(tagReader, contentTypePos);
                            String extension =
                                    XmlBytes.getFieldString(tagReader, extensionPos);

                            extensionTypes.put(extension, contentType);
                        }

                    } else if (tagReader.matchesTag(OVERRIDE_BYTES)) {
                        int contentTypePos =
                                tagReader.findAttribute(CONTENT_TYPE_BYTES);
                        int partNamePos =
                                tagReader.findAttribute(PART_NAME_BYTES);

                        if (contentTypePos != -1 && partNamePos != -1) {
                            String contentType =
                                    XmlBytes.getFieldString(tagReader, contentTypePos);
                            String partName =
                                    XmlBytes.getFieldString(tagReader, partNamePos);

                            partOverrides.put(partName,contentType);
                        }

                    }

                }
            }
        }
    }

    /**
     * Example: "/docs/a.xml" with no override looks up "xml", while "a.", a name with no dot, or
     * an unknown extension returns null. A null partName makes Hashtable.containsKey throw
     * NullPointerException.
     */
    public String findContentType(String partName) {
        String contentType = null;
        if (partOverrides.containsKey(partName)) {
            contentType = (String)partOverrides.get(partName);
        } else {
            int extensionPos = partName.lastIndexOf('.');
            if (extensionPos != -1 && (extensionPos + 1) < partName.length()) {
                String extension = partName.substring(extensionPos + 1);

                if (extensionTypes.containsKey(extension)) {
                    contentType = (String)extensionTypes.get(extension);
                }
            }
        }
        return contentType;
    }

    /**
     * Builds an Override element with PartName and ContentType attributes into a DataBuffer, then
     * copies its bytes into storage at dataOffset. When dataOffset is 0 nothing is written and the
     * table is not updated, so hasPartOverride stays false.
     */
    public void addPartOverride(String partName, String contentType) {
        DataBuffer out = new DataBuffer();

        HtmlElement e = new HtmlElement();
        e.setNameAndType(OVERRIDE_BYTES, 4);
        e.putAttr(PART_NAME_BYTES, XmlBytes.toUtf8Bytes(partName));
        e.putAttr(CONTENT_TYPE_BYTES, XmlBytes.toUtf8Bytes(contentType));

        e.writeTo(out, 0);

        if (dataOffset > 0) {
            container.copyBytes(dataOffset, out.getBuffer(), out.getMark(),
                out.getLimit());
            // dataOffset moves forward by the buffer's limit so later edits use the closing tag's
            // new position.
            dataOffset += out.getLimit();

            partOverrides.put(partName, contentType);
        }
    }

    public boolean hasPartOverride(String partName) {
        return partOverrides.containsKey(partName);
    }

    /**
     * Rescans storage from the start for the first Override in the first Types element whose
     * PartName equals partName, calls setRange over that element's bytes and pulls dataOffset back
     * by its length. The table entry is removed even when no matching element is found in the
     * bytes; a name not in the table changes nothing.
     */
    public void removePartOverride(String partName) {
        if (partOverrides.containsKey(partName)) {
            partReader.setPosition(0);

            parser.setInput(partReader);
            while (parser.readToken(tagReader)) {
                if (tagReader.isNamed(TYPES_BYTES)) {
                    while (parser.readToken(tagReader)) {
                        if (tagReader.matchesTag(OVERRIDE_BYTES)) {
                            int partNameAsIndex =
                                    tagReader.findAttribute(PART_NAME_BYTES);
                            if (partNameAsIndex != -1) {
                                String thisPartName =
                                        XmlBytes.getFieldString(tagReader, partNameAsIndex);

                                if (thisPartName.equals(partName)) {
                                    int overrideLen = tagReader.end -
                                        tagReader.start;
                                    container.setRange(tagReader.start,
                                        overrideLen);
                                    dataOffset -= overrideLen;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            partOverrides.remove(partName);
        }
    }

}
