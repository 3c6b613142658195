/*
 * Declares what an editable text target offers. A target reads and searches its characters, looks
 * up names, values, labels and text by code, and inserts text. It also applies formats, flags,
 * attributes, cell styles, fills and borders to ranges chosen by flag words, intervals and
 * offsets. Implementers decide what each int result means.
 */
package unnamed;

public interface EditTarget {
    void setFormat(int flags, FontFaceEntry format);
    int indexOf(int code, int flags);
    void setFlag(int flags, boolean enabled, Interval range, int offset);
    int size5();
    int getOffset(int flags);
    void setCellStyle(int flags, IndexedState position, ParagraphProps info, int value);
    String getNameAt(int code);
    String getValueAt(int code);
    String getLabelAt(int code);
    int readChars(int start, int end, char[] buffer, int offset, int length);
    boolean matchesChar(char value, int flags, int offset);
    void setRange(Interval range, int offset);
    boolean matchesCharStyle(char value, int flags, ParagraphProps info, int offset);
    int insertText(int flags, BitTable table, int start, int length);
    boolean accepts(int flags, BaseView view, int offset);
    void setAttributeWith(int flags, Interval range, Coordinate coordinate, int offset);
    int lastIndexOf(int code, int flags);
    void setAttribute(int flags, Interval range, int value);
    boolean checkCharStyle(char value, int flags, ParagraphProps info, int offset);
    String getText(int flags, int code);
    void setFill(int flags, TextStyleState style, int value);
    void setBorder(int flags, Interval range, TextStyleState style, int value);
}
