/*
 * Reads a metafile-style header from a stream and then the headers of the records after it. open
 * wraps the stream in a CountingDataInput, reads the bounds and frame, checks a signature and the
 * header size, computes the scale factors from device and extent sizes, and skips to the header
 * end. After that, fillInfo reads one record's start, flags and length into a MetafileRecord, and
 * seekToOffset skips whatever the caller left unread of that record. This only works if open runs
 * first and each fillInfo is followed by seekToOffset before the next one.
 */
package unnamed;

import java.io.InputStream;

class FileHeaderReader {

    public SizedRect pageSize = new SizedRect();
    public SizedRect bounds = new SizedRect();
    double scaleX;
    double scaleY;
    CountingDataInput reader;
    int recordCount;
    int headerSize;

    public void fillInfo(MetafileRecord info) {
        // The position is taken before the two ints are read, so start is the offset where the
        // record begins.
        info.start = this.reader.getPosition();
        info.flags = this.reader.readInt();
        info.end = this.reader.readInt();
        info.info = this.reader;
        ++this.recordCount;
    }

    public void open(InputStream stream) {
        int headerEnd = 0;
        int boundsLeft = 0;
        int boundsTop = 0;
        int frameLeft = 0;
        int frameTop = 0;
        int frameRight = 0;
        int frameBottom = 0;
        int signature = 0;
        int deviceWidth = 0;
        int deviceHeight = 0;
        int extentWidth = 0;
        int extentHeight = 0;
        this.reader = new CountingDataInput(stream);
        this.reader.skipBytes(4);
        headerEnd = this.reader.readInt();
        boundsLeft = this.reader.readInt();
        boundsTop = this.reader.readInt();
        // Two ints after the bounds origin are read and dropped.
        this.reader.readInt();
        this.reader.readInt();
        frameLeft = this.reader.readInt();
        frameTop = this.reader.readInt();
        frameRight = this.reader.readInt();
        frameBottom = this.reader.readInt();
        this.bounds.x = boundsLeft;
        this.bounds.y = boundsTop;
        // x and y come from the bounds, but width and height come from the frame; a frame from 10
        // to 110 gives a width of 100.
        this.bounds.width = frameRight - frameLeft;
        this.bounds.height = frameBottom - frameTop;
        signature = this.reader.readInt();
        if (1179469088 != signature) {
            throw new DocsToGoException(-18);
        } else {
            this.reader.readInt();
            this.reader.skipBytes(4);
            this.headerSize = this.reader.readInt();
            if (this.headerSize == 0) {
                throw new DocsToGoException(-19);
            } else {
                this.reader.skipBytes(12);
                this.reader.skipBytes(4);
                deviceWidth = this.reader.readInt();
                deviceHeight = this.reader.readInt();
                extentWidth = this.reader.readInt();
                extentHeight = this.reader.readInt();
                // The factor is in hundredths: an extent of 320 on a device width of 640 gives
                // 50.0. Because the division is done in double, a device size of 0 gives Infinity
                // or NaN and no exception.
                this.scaleX = extentWidth * 100.0 / deviceWidth;
                this.scaleY = extentHeight * 100.0 / deviceHeight;
                // headerEnd is measured from the start of the stream; if the reader is already at
                // or past it, nothing is skipped.
                if (headerEnd > this.reader.getPosition()) {
                    this.reader.skipBytes(headerEnd - this.reader.getPosition());
                }

            }
        }
    }

    public void seekToOffset(MetafileRecord info) {
        // end is a length counted from start: with start 100, end 40 and the reader at 108, 32
        // bytes are skipped.
        int remaining = info.start + info.end - this.reader.getPosition();
        if (remaining > 0) {
            this.reader.skipBytes(remaining);
        }

    }
}
