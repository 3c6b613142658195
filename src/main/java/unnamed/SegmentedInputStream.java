package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An inputstream that can merge multiple segments from another inputstream.
 */
public class SegmentedInputStream extends InputStream
{
    private InputStream input;
    private int[] offsets;
    private int[] lengths;
    /**
     * -1 before the first segment; advanceSegment moves it forward.
     */
    private int segmentIndex;
    private int remaining;
    /**
     * Offset in the underlying stream, used to skip forward or to detect a backward jump.
     */
    private int position;
    private byte[] oneByte;

    /**
     * Reads the given segments of one input stream as a single stream.
     * 
     * @param input - a stream
     * @param offsets - an array of offsets into the stream
     * @param lengths - an array of lengths that correspond to the offsets
     */
    public SegmentedInputStream(InputStream input, int[] offsets, int[] lengths) {
        segmentIndex = -1;
        remaining = 0;
        position = 0;
        oneByte = new byte[1];
        this.input = input;
        this.offsets = offsets;
        this.lengths = lengths;
    }

    /**
     * Seeks to start of next segment
     * 
     * @return false if no more segments exist
     * @throws IOException
     */
    private boolean advanceSegment() throws IOException {
        boolean more = false;
        // The number of segments is the shorter of the two arrays.
        if (segmentIndex + 1 < offsets.length && segmentIndex + 1 < lengths.length) {
            ++segmentIndex;
            more = true;
            remaining = lengths[segmentIndex];
            // Only a non-empty segment that starts behind the current offset needs a real seek.
            if (remaining > 0 && offsets[segmentIndex] < position) {
                if (!(input instanceof SeekableInputStream)) {
                    throw new IOException(
                            "Cannot seek backwards in SegmentedStream. Must pass SeekableStream to constructor.");
                }
                ((SeekableInputStream) input).seek(offsets[segmentIndex]);
            }
            else {
                input.skip(offsets[segmentIndex] - position);
            }
            position = offsets[segmentIndex];
        }
        return more;
    }

    @Override
    public int read() throws IOException {
        int retval = -1;
        if (read(oneByte, 0, 1) == 1) {
            // Masked to 0-255 so that -1 stays the only end marker.
            retval = oneByte[0] & 0xFF;
        }
        return retval;
    }

    @Override
    public int read(byte[] outBuf, int offset, int len) throws IOException {
        int totalRead = 0;
        int tempRead = 0;
        // Keeps reading across segment boundaries until len bytes are read, the segments run out,
        // or the input ends.
        while (totalRead < len) {
            boolean loop = false;
            if (remaining > 0) {
                tempRead = input.read(outBuf, offset + totalRead, Math.min(remaining, len - totalRead));
                if (tempRead != -1) {
                    remaining -= tempRead;
                    totalRead += tempRead;
                    position = position + tempRead;
                    loop = true;
                }
            }
            else if (advanceSegment()) {
                loop = true;
            }
            if (!loop) {
                break;
            }
        }
        // Returns -1 only when nothing was read for a non-zero request; a len of 0 returns 0.
        if (totalRead == 0 && len > 0) {
            totalRead = -1;
        }
        return totalRead;
    }
}
