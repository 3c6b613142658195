/*
 * Buffers a content-types XML part in memory once, then writes Override elements into the buffered
 * bytes. readFrom copies the stream into a ByteStorage and wraps it in a SourceInputStream.
 * addOverride and updateOverride rescan that reader with a shared XmlTokenReader and XmlToken and
 * write through byteSink, so readFrom must run first. close drops both, after which hasContent is
 * false and openStream returns null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class ContentTypesPart implements PresentationXmlBytes {

  private SourceInputStream reader;                // The part
  private ByteStorage byteSink;

  private XmlTokenReader xmlReader = new XmlTokenReader();     // Reused XmlTokenReader
  private XmlToken xmlCursor = new XmlToken();              // Reused XmlToken

  private String entryName = null;

  ContentTypesPart(String entryName) {
    this.entryName = entryName;
  }

  /**
   * Reads the content types part
   */
  public void readFrom(InputStream stream) throws IOException {
    // Only the first call buffers anything; later calls keep the bytes already held.
    if (reader == null) {
      int pos = 0;
      byte[] buffer = new byte[8192];
      byteSink = new ByteStreamFile();

      int bytesRead = 0;
      // pos is the running offset, so with 10000 bytes the first 8192 go to offset 0 and the
      // remaining 1808 to offset 8192; a read returning 0 or -1 ends the copy.
      while ((bytesRead = stream.read(buffer)) > 0) {
        byteSink.writeBytes(pos, buffer, 0, bytesRead);
        pos += bytesRead;
      }

      reader = new SourceInputStream(byteSink);
    }

    // The given stream is closed on every call, including calls that buffer nothing.
    stream.close();
  }

  public void addOverride(String contentTypeAttrValue, String contentTypePartName) {
    // Find Types element
    String toWrite = "<Override PartName=\"" + contentTypeAttrValue + "\" ContentType=\"" + contentTypePartName + "\" />";
    reader.reset();
    xmlReader.setInput(reader);

    while (xmlReader.readToken(xmlCursor)) {
      if (xmlCursor.isStartTag(TYPES)) {
        // The bytes go at the end offset of the first Types start tag, right after it; getBytes
        // uses the platform default charset.
        byteSink.copyBytes(xmlCursor.end, toWrite.getBytes(), 0, toWrite.getBytes().length);
        break;
      }
    }
  }

  public boolean hasContent() {
    return reader != null;
  }

  public String getEntryName() {
    return entryName;
  }

  /**
   * Adds an override for {@code newPartName} with the content type
   * found for {@code oldPartName}, if there is one.
   */
  public void updateOverride(String oldPartName, String newPartName) {
    int keyAttrIndex = -1;
    int typeAttrIndex = -1;

    // Find Types element
    String toWrite = null;

    reader.setPosition(0);
    xmlReader.setInput(reader);

    while (xmlReader.readToken(xmlCursor)) {
      if (xmlCursor.isStartTag(TYPES)) {
        while (xmlReader.readToken(xmlCursor)) {
          if (xmlCursor.isEndTag(TYPES)) {// exit out of this loop
            if (toWrite != null) {
              toWrite = "<Override PartName=\"" + newPartName + "\" ContentType=\"" + toWrite + "\" />";
              // Written at the start offset of the Types end tag, after all existing children.
              byteSink.copyBytes(xmlCursor.start, toWrite.getBytes(), 0, toWrite.getBytes().length);
            }
            break;
          }
          else if (xmlCursor.isElement(OVERRIDE)) {
            typeAttrIndex = xmlCursor.attributeIndex(CONTENT_TYPE);
            keyAttrIndex = xmlCursor.attributeIndex(PART_NAME);

            // Override elements missing either attribute are passed over.
            if (typeAttrIndex != -1 && keyAttrIndex != -1) {
              // toWrite is overwritten on each match, so when several Overrides name oldPartName,
              // the last one's content type is used.
              if (XmlBytes.getFieldString(xmlCursor, keyAttrIndex).equals(oldPartName)) {
                toWrite = XmlBytes.getFieldString(xmlCursor, typeAttrIndex);
              }
            }
          }
        }
      }
    }
  }

  public InputStream openStream() {
    if (reader != null) {
      reader.setPosition(0);
    }

    return reader;
  }

  public void close() throws IOException {
    if (reader != null) {
      reader.close();
    }

    reader = null;
    byteSink = null;
  }
}
