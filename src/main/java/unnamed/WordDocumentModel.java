package unnamed;

import java.io.InputStream;

/**
 * The word document model as the view (TextDocumentView, its line painter TextLayout and its
 * background layout RenderThread) reads it. Positions count characters over all stories, which
 * follow one another: the main text (story 0), footnotes (1), headers and footers (2), comments
 * (3) and endnotes (4), then the text box stories. The text is divided into rows, the paragraphs
 * (and the cell and row ends of tables), each of which stores the height the view measured for
 * it (-1 until measured). Tables nest: level 0 is the text outside tables, level n the text inside
 * n tables.
 */
public interface WordDocumentModel
{
  // ---- text and selection ----

  /**
   * The number of characters of all stories.
   */
  int getLength();

  /**
   * Copies up to count characters from pos into dst at dstOffset; returns how many it copied.
   */
  int getChars(int pos, int count, char[] dst, int dstOffset);

  /**
   * Fills segment with the stretch of text around pos that is shown or hidden alike (its end in
   * segment.endIndex) and tells whether it is shown.
   */
  boolean findSegment(int pos, TextSegment segment);

  /**
   * True when the character at pos is shown (not hidden, not a deleted revision that is not
   * shown). extent, when given, receives the stretch of text around pos that is shown or hidden
   * alike.
   */
  boolean isShownAt(int pos, CharRange extent);

  /**
   * As isShownAt, with span receiving the stretch of text around pos and its flags (2 when the
   * stretch is the result of a hyperlink field).
   */
  boolean getSpanAt(int pos, FieldSpan span);

  /**
   * The selection: start is the anchor, end the caret.
   */
  void getSelection(CharRange range);

  /**
   * The text an input method is composing, or start = end = -1.
   */
  void getComposition(CharRange range);

  /**
   * Where the caret may stand for position pos (start and end alike, or the object or field
   * pos is inside).
   */
  void getCaretRange(int pos, CharRange range);

  /**
   * The word around pos.
   */
  void getWord(int pos, CharRange range);

  boolean canCopy();

  boolean canCut();

  boolean canPaste();

  /**
   * True when the selection (or, with a stamp, the place it names) may not be edited.
   */
  boolean canEdit(PackedTimestamp stamp);

  /**
   * Finds what the selection points at (a hyperlink, a comment, a note reference) and describes
   * it in target; false when there is nothing.
   */
  boolean findTarget(PackedTimestamp target);

  /**
   * As findTarget, for what pos points at.
   */
  boolean findTargetAt(PackedTimestamp target, int pos);

  /**
   * The field that pos belongs to: its range (first, second) and what it is (kind 1 a
   * hyperlink with its address, 2 a page reference, 3 another field, 4 a note reference).
   */
  void getField(int pos, TaggedValue value);

  /**
   * Makes the model take up changes to its state made outside it before the view reads it.
   */
  void refresh();

  /**
   * The data of the picture at pos.
   */
  InputStream openStream(int pos);

  // ---- stories ----

  /**
   * The story pos belongs to.
   */
  int getStoryAt(int pos);

  void getStoryRange(int story, CharRange range);

  /**
   * True when the story has text.
   */
  boolean hasStory(int story);

  /**
   * The height of the story as the view measured it: the sum of its top-level rows.
   */
  int getStoryHeight(int story);

  /**
   * The note or comment of the story whose reference mark is at pos, or (for a position inside
   * the story) the one pos belongs to.
   */
  void getStoryItemAt(int story, int pos, CharRange range);

  /**
   * The text of the comment with the given number.
   */
  void getComment(int index, CharRange range);

  /**
   * Where the reference mark of the note or comment holding pos stands in the main text.
   */
  int getReference(int story, int pos);

  // ---- rows and their heights ----

  /**
   * The row holding pos: its start and end and its stored height (row may be null), and its
   * paragraph properties (props may be null).
   */
  void getRow(int pos, RowHeightRange row, KeyContext props);

  /**
   * Stores the height the view measured for the row holding pos (-1 to have it measured again,
   * -2 for a row to be skipped once).
   */
  void setRowHeight(int pos, int height);

  int getRowHeight(int pos);

  /**
   * The paragraph holding pos; false when pos lies past the end of the text.
   */
  boolean getParagraph(int pos, CharRange range);

  /**
   * The paragraph holding pos and its properties.
   */
  void getParagraph(int pos, CharRange range, KeyContext props);

  /**
   * The row holding pos: first its start, second its top (the sum of the heights of the rows
   * before it in its story), third its height.
   */
  void getLineOf(int pos, TextLineLocation info);

  /**
   * As getLineOf, with the top measured from the row that starts at from.
   */
  void getLineOf(int pos, int from, TextLineLocation info);

  /**
   * The row at height y below the row that starts at from, as getLineOf describes it.
   */
  void getLineAtY(int from, int y, TextLineLocation info);

  // ---- tables ----

  /**
   * How many tables pos lies in.
   */
  int getDepth(int pos);

  /**
   * The stretch around pos at the given level within the bounds range holds on entry (an end of
   * -1 for the text's end): 0 when it is text of that level, 1 when it is a table nested one level deeper.
   */
  int getLevelRange(int pos, int level, CharRange range);

  /**
   * The table row at the given level that holds pos, and its cell layout (def may be null).
   */
  void getTableRow(int pos, int level, CharRange range, IndexTable def);

  /**
   * The cell with the given column of the table row at the given level that holds rowPos.
   */
  void getCell(int rowPos, int level, int column, CharRange cell);

  /**
   * The cell at the given level that holds pos.
   */
  void getCellAt(int pos, int level, CharRange cell);

  /**
   * The column of the cell at the given level that holds pos.
   */
  int getColumn(int pos, int level);

  // ---- formats, for the line painter ----

  /**
   * The character properties at pos and the run they cover (range may be null).
   */
  void getCharStyle(int pos, CharRange range, BaseState style);

  /**
   * Line breaking rules: whether a line may not break before (or after) c in the given
   * character and paragraph properties, and whether c is a character a line may break at.
   */
  boolean isBreakBefore(char c, BaseState style, KeyContext para);

  boolean isBreakAfter(char c, BaseState style, KeyContext para);

  boolean isBreakChar(char c, BaseState style, boolean after);

  int getFontCount();

  /**
   * The name and family (id) of font index.
   */
  void getFontInfo(int index, LabelRecord info);

  /**
   * The author of the comment whose highlight covers pos, or -1.
   */
  int getHighlightIndex(int pos);

  /**
   * The revision pos belongs to; false when none.
   */
  boolean getRevision(RevisionInfo info, int pos);

  String getPageNumber(int pos);

  String getPageCount(int pos);

  String getFieldText(int pos);

  /**
   * The list label of the paragraph holding pos, its character properties and its text.
   */
  void getNumbering(int pos, NumberingInfo info);

  void getLabelStyle(int pos, int list, int level, BaseState style);

  String getLabelText(int pos);

  /**
   * The embedded object at pos: its type (2, 3, 5, 6, 9 pictures read from a stream, 8 a chart),
   * its kind (0 a picture in the line, 1 another object), its size in twips and its index.
   */
  int getObjectType(int pos);

  int getObjectKind(int pos);

  IntSize getObjectSize(int pos);

  int getObjectIndex(int pos);

  /**
   * The chart with the given object index.
   */
  ViewSettings getObject(int index);
}
