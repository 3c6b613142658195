/*
 * Holds numbering levels as CellRecord objects and expands a level's template into display text.
 * initNumbered, initBullet and initOutline each append nine levels built with NumberFormatUtil and
 * set kind to 1, 0 or 2. initDefaults replaces the levels with nine taken from a
 * NumberingLevelList. size() reports kind, not the level count, and readFrom and write keep kind,
 * the count and each level in that order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public final class NumberingTable implements Renderer
{
    protected Vector<CellRecord> levels;
    /**
     * Starts at 3; initNumbered sets it to 1, initBullet to 0 and initOutline to 2, or readFrom
     * reads it.
     */
    protected int kind;
    protected boolean dirty;
    protected int level;
    protected PresentationState context;

    @Override
    public int size()
    {
        return kind;
    }

    @Override
    public int getCharCount(final int index)
    {
        return levels.elementAt(index).getKind();
    }

    /**
     * Clears sb, then walks the template of level min(index, 8) up to the record's length.
     * Characters above 8 are copied, and codes 0 to 8 become that level's start plus number - 1,
     * in that level's number kind. Every code shares the same number: codes 0 and 1 around a '.',
     * with starts 1 and 5 and number 3, give 3 and 7.
     */
    @Override
    public void appendText(final int index, final int number, final StringBuffer sb)
    {
        final StringBuffer template = new StringBuffer();
        final int min = Math.min(index, 8);
        sb.setLength(0);
        final CellRecord cellRecord = levels.elementAt(min);
        cellRecord.fillText(template);
        for (int i = 0; i != cellRecord.getLength(); ++i) {
            int charAt = template.charAt(i);
            // For kind 23, characters in the 0xF000 block lose those bits before the check, e.g.
            // 0xF041 becomes 0x41.
            if (cellRecord.getKind() == 23 && (0xFF00 & charAt) == 0xF000) {
                charAt &= ~0xF000;
            }
            if (charAt > 8) {
                sb.append((char)charAt);
            }
            else {
                // characters 0..8 stand for the number of that level
                int start;
                int numberKind;
                if (charAt == min) {
                    start = cellRecord.getStart();
                    numberKind = cellRecord.getKind();
                }
                else {
                    final CellRecord levelRecord = levels.elementAt(charAt);
                    start = levelRecord.getStart();
                    numberKind = levelRecord.getKind();
                }
                NumberFormatUtil.appendNumber(start + (number - 1), numberKind, sb);
            }
        }
    }

    @Override
    public void setStyle(final int n, final ParagraphFormat paragraphFormat) {
        levels.elementAt(n).setStyle(paragraphFormat);
    }

    @Override
    public void setParagraph(final int n, final FormatSettings formatSettings) {
        levels.elementAt(n).setParagraph(formatSettings);
    }

    /**
     * Clears the levels and builds nine from items 0 to 8, each given the context first; level
     * goes to 0 and kind is unchanged.
     */
    public void initDefaults(final NumberingLevelList recordList3) {
        this.clear();
        this.level = 0;
        for (int i = 0; i < 9; ++i) {
            final CellRecord cellRecord = new CellRecord();
            cellRecord.setContext(context);
            cellRecord.setItem(recordList3.items[i]);
            levels.addElement(cellRecord);
        }
    }

    /**
     * settings.items needs at least as many entries as there are levels.
     */
    public void applyDefaults(NumberingLevelList settings, TaggedPayloadList section, TaggedPayloadList presentation) {
        final int size = this.levels.size();
        for (int i = 0; i < size; ++i) {
            this.levels.elementAt(i).fillState(settings.items[i], section, presentation);
        }
    }

    /**
     * A negative count throws before the levels are cleared, so they stay intact; otherwise they
     * are replaced.
     */
    public void readFrom(final DataInput dataInput) throws IOException {
        kind = dataInput.readInt();
        final int count = dataInput.readInt();
        if (count < 0) {
            throw new IOException("Invalid level count: " + count);
        }
        levels.removeAllElements();
        for (int i = 0; i < count; ++i) {
            final CellRecord cellRecord = new CellRecord();
            cellRecord.readFrom(dataInput);
            levels.addElement(cellRecord);
        }
    }

    /**
     * Writes in the same order readFrom reads; an IOException surfaces as CodedException.
     */
    @Override
    public void write(final DataOutput dataOutput) {
        try {
            dataOutput.writeInt(kind);
            dataOutput.writeInt(levels.size());
            for (int i = 0; i < levels.size(); ++i) {
                levels.elementAt(i).write(dataOutput);
            }
        }
        catch (IOException ex) {
            throw new CodedException(ex);
        }
    }

    void setContext(final PresentationState context) {
        this.context = context;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public FormatState getRun(final int index) {
        final FormatState formatState = new FormatState();
        levels.elementAt(index).fillState(formatState, null, null);
        return formatState;
    }

    /**
     * Null levels are skipped.
     */
    void refresh() {
        final int size = levels.size();
        for (int i = 0; i < size; ++i) {
            final CellRecord cellRecord = levels.elementAt(i);
            if (cellRecord != null) {
                cellRecord.resetTextState();
                cellRecord.resetFlags();
            }
        }
    }

    void setLevel(final int level) {
        this.level = level;
    }

    protected void clear() {
        levels.removeAllElements();
    }

    /**
     * Appends nine levels without clearing existing ones. configure receives the index and number
     * kind computed for the previous level, 0 and 0 for the first, and setIndex and setNumberKind
     * then store this level's own values. text is one buffer, handed to appendDelimiter for each
     * level.
     */
    void initNumbered(final int num) {
        final StringBuffer text = new StringBuffer();
        dirty = true;
        kind = 1;
        int fkind = 0;
        int ind = 0;
        for (int i = 0; i < 9; ++i) {
            final CellRecord cellRecord = new CellRecord();
            cellRecord.setContext(context);
            cellRecord.configure(1, ind, fkind, 0, false, i, -1);
            final ParagraphFormat paragraphFormat = new ParagraphFormat();
            final FormatSettings formatSettings = new FormatSettings();
            NumberFormatUtil.applyIndent(num, i, paragraphFormat, formatSettings);
            cellRecord.setFormat(paragraphFormat);
            cellRecord.setSettings(formatSettings);
            NumberFormatUtil.appendDelimiter(num, i, text);
            ind = NumberFormatUtil.symbolIndex(num, i);
            fkind = NumberFormatUtil.classifyLevel(ind);
            cellRecord.setText(text);
            cellRecord.setNumberKind(fkind);
            cellRecord.setIndex(ind);
            levels.addElement(cellRecord);
        }
    }

    /**
     * Appends nine levels like initNumbered, but with kind 0, a fixed 23 passed to configure, and
     * bullet fonts and bullet characters.
     */
    void initBullet(final int num) {
        final StringBuffer text = new StringBuffer();
        dirty = true;
        kind = 0;
        for (int i = 0; i < 9; ++i) {
            final CellRecord cellRecord = new CellRecord();
            cellRecord.setContext(context);
            cellRecord.configure(1, 23, 0, 0, false, i, -1);
            final ParagraphFormat paragraphFormat = new ParagraphFormat();
            final FormatSettings formatSettings = new FormatSettings();
            NumberFormatUtil.applyBulletFont(num, i, paragraphFormat, formatSettings);
            cellRecord.setFormat(paragraphFormat);
            cellRecord.setSettings(formatSettings);
            NumberFormatUtil.appendBulletChar(num, i, text);
            cellRecord.setText(text);
            levels.addElement(cellRecord);
        }
    }

    /**
     * Appends nine levels like initNumbered with kind 2, taking each level's index from
     * lookupIndex and its number kind from firstLevelValue.
     */
    void initOutline(final int num) {
        final StringBuffer text = new StringBuffer();
        dirty = true;
        kind = 2;
        int fkind = 0;
        int ind = 0;
        for (int i = 0; i < 9; ++i) {
            final CellRecord cellRecord = new CellRecord();
            cellRecord.setContext(context);
            cellRecord.configure(1, ind, fkind, 0, false, i, -1);
            final ParagraphFormat paragraphFormat = new ParagraphFormat();
            final FormatSettings formatSettings = new FormatSettings();
            NumberFormatUtil.applyBulletIndent(num, i, paragraphFormat, formatSettings);
            cellRecord.setFormat(paragraphFormat);
            cellRecord.setSettings(formatSettings);
            NumberFormatUtil.appendLabel(num, i, text);
            ind = NumberFormatUtil.lookupIndex(num, i);
            fkind = NumberFormatUtil.firstLevelValue(num, i, ind);
            cellRecord.setText(text);
            cellRecord.setNumberKind(fkind);
            cellRecord.setIndex(ind);
            levels.addElement(cellRecord);
        }
    }

    {
        this.levels = new Vector<CellRecord>();
        this.kind = 3;
    }
}
