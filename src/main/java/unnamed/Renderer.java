/*
 * Contract for indexed content: counting entries and characters, copying text into a StringBuffer,
 * setting formats, writing to a DataOutput and returning a run by index.
 */
package unnamed;

import java.io.DataOutput;

public interface Renderer
{
    int size();
    
    int getCharCount(final int p0);
    
    void appendText(final int p0, final int p1, final StringBuffer p2);
    
    void setStyle(final int p0, final ParagraphFormat p1);
    
    void setParagraph(final int p0, final FormatSettings p1);
    
    void write(final DataOutput p0);
    
    FormatState getRun(final int p0);
}
