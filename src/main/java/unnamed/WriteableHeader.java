package unnamed;

import java.io.DataOutput;

class WriteableHeader
	extends BufferedListRecord
{

    boolean flagged;


    /**
     * type is assigned after reset(), so whatever reset sets it to is overridden
     */
    WriteableHeader()
    {
        flagged = true;
        reset();
        type = 1;
    }

    /**
     * appends the flag after the base fields and counts one more toward the returned length
     */
    @Override
    int writeTo(DataBuffer out)
    {
        int i = super.writeTo(out);
        out.writeBoolean(flagged);
        return i + 1;
    }

    void writeTo( FormatSettings fh )
    {
        // buffer is cleared first so it holds only the settings written by fh
        buffer.clear();
        fh.writeTo( (DataOutput) buffer );
    }

    void clearFlag()
    {
        flagged = false;
    }
}
