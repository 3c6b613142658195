package unnamed;

import java.util.Vector;

/**
 * Scratch rendering state: reusable text buffers, three paths with
 * matching data buffers, a counter and two further vectors.
 */
public class RichTextBlock {

    // Properties
    public IntVector primaryPath;
    public EndianByteBuffer primaryBuffer;
    public IntVector secondaryPath;
    public EndianByteBuffer secondaryBuffer;
    public IntVector tertiaryPath;
    public EndianByteBuffer tertiaryBuffer;
    public int count = 0;
    public Vector pathList;
    public Vector bufferList;
    public Vector textBuffers;

    // Constructor
    public RichTextBlock() {
        // Each of the three paths is paired with its own byte buffer.
        textBuffers = new Vector();
        primaryPath = new IntVector();
        primaryBuffer = new EndianByteBuffer();
        secondaryPath = new IntVector();
        secondaryBuffer = new EndianByteBuffer();
        tertiaryPath = new IntVector();
        tertiaryBuffer = new EndianByteBuffer();
        pathList = new Vector();
        bufferList = new Vector();

        // textBuffers starts with one StringBuffer of capacity 256; the other vectors start empty.
        textBuffers.addElement(new StringBuffer(256));
    }
}
