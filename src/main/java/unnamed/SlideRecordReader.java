package unnamed;

import java.io.EOFException;

public class SlideRecordReader extends ElementRecorder {

    // each record is 24 bytes long; the int value sits at offset 20
    public int readIntAt(int row) {
        int result = 0;

        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            // For example, row 2 reads at byte 2 * 24 + 20 = 68.
            output.seek(row * 24 + 20);
            result = output.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }

        return result;
    }

    /**
     * A record starts with a short character count followed by that many chars. EOFException is
     * rethrown as CodedException.
     */
    public String readStringAt(int row) {
        String resultString = "";

        short nameChars, i;

        int startOffset = row * 24;

        StringBuffer sb = new StringBuffer();
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            output.seek(startOffset);

            nameChars = output.readShort();
            for (i = 0; i < nameChars; i++) {
                char c = output.readChar();
                sb.append(c);
            }

            resultString = new String(sb);
            resultString.concat(Integer.toString(row + 1));

            return resultString;
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }
}
