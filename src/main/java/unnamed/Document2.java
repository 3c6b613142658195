package unnamed;

import java.io.InputStream;

/**
 * Document model methods. Most take an index, a start and end pair, or an IntRange4, plus a value
 * to set or match.
 */
public abstract interface Document2
{
  public abstract boolean hasSelection();

  public abstract int findBreak(int start, int end);

  public abstract int getLineStart(int index);

  public abstract String getName(int index);

  public abstract int getOffset(int index);

  public abstract void setTagged(int index, TaggedValue value);

  public abstract void setRangeAttrs(int index, int start, int end, BaseState attributes);

  public abstract void appendTriple(int index, int start, int end, IntTriple7 triple);

  public abstract void setLabel(int index, LabelRecord label);

  public abstract int getLength(int index);

  public abstract int getSize(int index);

  public abstract String getTitle(int index);

  public abstract void setFlagRange(int index, boolean flag, IntRange4 range);

  public abstract boolean isDirty();

  public abstract void appendRange(int start, int end, IntRange4 range);

  public abstract void setRangeTriple(int index, int start, int end, IntTriple7 triple);

  public abstract void appendItem(int index, IntRange4 range);

  public abstract boolean matchCharState(char ch, BaseState attributes, BaseState state);

  public abstract int readRange(int start, int end, IntRange4 range);

  public abstract boolean isStampValid(PackedTimestamp stamp);

  public abstract IntPair6 getPair(int index);

  public abstract InputStream openStream(int index);

  public abstract void clearRange(int start, int end);

  public abstract void clearItem(int index, IntRange4 range);

  public abstract void removeItem(int index, IntRange4 range);

  public abstract String getLabel(int index);

  public abstract int getFormat(int index);

  public abstract void replaceItem(int index, IntRange4 range);

  public abstract void insertItem(int index, IntRange4 range);

  public abstract boolean isFlagged(int index);

  public abstract void updateItem(int index, IntRange4 range);

  public abstract void refresh();

  public abstract boolean containsItem(int index, IntRange4 range);

  public abstract void setRangeIndex(int start, int end, IntRange4 range, IndexTable table);

  public abstract int getWidth(int index);

  public abstract boolean inRange(int index, IntRange4 range);

  public abstract void setRange(int index, IntRange4 range);

  public abstract int getHeight(int index);

  public abstract ViewSettings getSection(int index);

  public abstract void setToken(int index, TextToken2 token);

  public abstract void setRangeAttributes(int index, IntRange4 range, BaseState attributes);

  public abstract int getPartCount();

  public abstract boolean matchChar(char ch, BaseState attributes, BaseState state);

  public abstract void setRangeFormat(int index, int start, int end, IntRange4 range);

  public abstract int getSheetCount();

  public abstract void setState(int index, CounterState2 counter, BaseState state);

  public abstract boolean matchStamp(PackedTimestamp stamp, int index);

  public abstract void setRangeAll(IntRange4 range);

  public abstract String getText(int index);

  public abstract int getDepth(int index);

  /**
   * Takes a start and end, plus a target buffer and an offset into it.
   */
  public abstract int readChars(int start, int end, char[] buffer, int offset);

  public abstract int getKind(int index);

  public abstract void applyRange(IntRange4 range);

  public abstract boolean matchDate(int index, FieldSpan date);

  public abstract boolean isEmpty();

  public abstract boolean matchCharFlag(char ch, BaseState attributes, boolean flag);
}
