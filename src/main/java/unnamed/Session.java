/*
 * Coordinates one text view and one text editor behind an integer state machine (0 to 6) and a
 * single monitor lock. Most public methods take the lock and check the state: many act only in
 * states 2, 6, 3 and 4, and editing commands act only in 4. They then forward to the view in
 * connection or the editor in sender, and on any failure release the lock and rethrow the failure
 * wrapped in a CodedException. create or open moves the state from 0 to 1, onError(null) moves it
 * on to 2 or 3, a type-5 reply with code 100 moves it to 3 or 4, and removeFile or refresh enter 5
 * until onWarning returns; setState publishes every change as a type-8 range. setPosition keeps a
 * short newest-first history of earlier views, so returning to a size and style seen before reuses
 * that view instead of building a new one.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Session
  implements ErrorCallback, ValueListener, DocumentController
{
  /**
   * Shared by every Session. It sets the initial capacity of each new history vector and the bound
   * addHistory trims to, so setHistorySize affects sessions built afterwards and the trimming in
   * sessions that already exist.
   */
  private static int historySize = 2;

  /**
   * The current view. It stays null until attachEditor builds one, and setPosition can swap it for
   * a view taken back out of history.
   */
  private TextDocumentView connection;

  /**
   * lastRow and lastCol hold the last size given to moveTo, setPosition or attachEditor; onError
   * passes them to resetView and onWarning retries setViewSize with them.
   */
  private int lastRow;

  private int lastCol;
  /**
   * Set true by create and false by open and by a successful onWarning; isModified returns it, and
   * onValue only consults sendOnDone while it is set.
   */
  private boolean autoLogin;
  /**
   * Read by moveTo and onError; no method here assigns it, so it keeps its default of false unless
   * set from elsewhere.
   */
  private boolean paused;
  /**
   * Last error code from a type-5 value whose error was null; setState resets it to 0 on entering
   * states 1, 2 or 6, and getSecondaryProgress returns it.
   */
  private int replyCode;
  /**
   * True only after the move from state 1 to 2; a repeated call into 2 keeps the value, and any
   * other move clears it.
   */
  private boolean sendOnDone;
  /**
   * Scratch buffer reused by the input methods; each one empties and refills it under the lock
   * before passing it to the editor.
   */
  private StringBuffer textBuffer = new StringBuffer();
  /**
   * Filled by getFontInfo in readLine; because it is reused, readLine returns the name left by the
   * previous lookup when the state allows no new one.
   */
  private LabelRecord stringResult = new LabelRecord();
  /**
   * Receives the selection range in fillMarkRect so its start and end can be compared.
   */
  private CharRange inputQueue = new CharRange();
  /**
   * Guards all state and delegation; acquireLock, releaseLock and tryAcquire are thin wrappers
   * around it.
   */
  private ThreadOwnedLock monitor = new ThreadOwnedLock();
  /**
   * state is the current mode; savedState is the mode to return to after state 5; lastState is the
   * mode when addHistory last stored an entry; ignoreInput records whether takeSnapshot ran in
   * state 4 so applyState can return there; pendingTask, if set, runs once in place of the normal
   * completion in onError or onWarning; awaitingReply is set by applyCellStyle when it runs in
   * state 4; currentOptions caches the last style; historyCleared asks findHistory to drop every
   * entry; charsetPending asks feedInput to pick a language from its next input.
   */
  private int state = 0; private int savedState; private int lastState; private boolean ignoreInput; private Runnable pendingTask; private boolean echoEnabled; private boolean awaitingReply; private CellStyle currentOptions; private Vector history; private boolean historyCleared; private boolean charsetPending;
  /**
   * Event dispatcher the session registers with and publishes its state changes through.
   */
  private ListenerRegistry context;
  /**
   * Object pool; setSelection borrows a counter from it and hands it back after notifying.
   */
  private TypedObjectFactory eventQueue;
  /**
   * Receives the onError, onWarning and onDone calls after the session has updated its own state.
   */
  private ErrorCallback listener;
  /**
   * The editor, created once in the constructor and not reassigned by any method here.
   */
  private TextEditor sender;

  public Session(ListenerRegistry context, TypedObjectFactory eventQueue, ErrorCallback listener, boolean echoEnabled) {
    this.state = 0;
    this.savedState = 0;
    this.lastState = 0;
    this.ignoreInput = false;
    this.pendingTask = null;
    this.echoEnabled = echoEnabled;
    this.awaitingReply = false;
    this.currentOptions = null;
    this.history = new Vector(historySize);
    this.historyCleared = false;
    this.charsetPending = false;

    this.context = context;
    this.eventQueue = eventQueue;
    this.listener = listener;
    // Registers for exactly the value types onValue handles: 5 carries a ResultState reply, while
    // 2 and 8 can clear the history. Type 8 is also what setState publishes, so the session hears
    // its own state changes.
    this.context.addListener(5, this);
    this.context.addListener(2, this);
    this.context.addListener(8, this);
    // The editor gets the same dispatcher, pool and echo flag plus this session; it is built last,
    // so the registrations above are already in place when it starts.
    this.sender = new TextEditor(this.context, this.eventQueue, this, echoEnabled);
  }

  // Picks a locale id from the script of the first typed character.
  private void updateLanguage(char ch) {
    // A kind of 2 or more leaves charsetPending set, so the next feedInput tries again with its
    // first character.
    int kind = BuiltinFormatTable.getDigitWidth(ch);
    if (kind < 2) {
      // Clearing the flag here means the first character of kind 0 or 1 settles the language until
      // markAwaiting asks again.
      this.charsetPending = false;
      int lcid;
      if (kind == 0) {
        // Kind 0 keeps the current value of getSymbolCount unless isSpecialType accepts it, while
        // kind 1 keeps it only when isSpecialType accepts it: the two kinds test the same value
        // with opposite outcomes.
        if (!BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
          lcid = BuiltinFormatTable.getSymbolCount();
        } else {
          lcid = 1033;
        }
      } else if (BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
        lcid = BuiltinFormatTable.getSymbolCount();
      } else if (BuiltinFormatTable.findBlockIndex(ch) == 11) {
        lcid = 1037;
      } else {
        lcid = 1025;
      }
      // The editor is only told when the chosen id differs from getCalendarType, so a character
      // that yields the current id switches nothing.
      if (lcid != BuiltinFormatTable.getCalendarType()) {
        // The static activeLcid is written before switchLanguage, which takes the lock a second
        // time while feedInput already holds it.
        BuiltinFormatTable.activeLcid = lcid;
        switchLanguage(lcid);
      }
    }
  }

  public static void setHistorySize(int size) {
    // Takes effect for history vectors created afterwards and for the trim check in addHistory of
    // every session.
    historySize = size;
  }

  private void addHistory() {
    // Only states 0, 3 and 4 pass this check, and since setPosition, the only caller, returns
    // early in 0, entries are stored from states 3 and 4.
    if (this.state == 1 || this.state == 5 || this.state == 2 || this.state == 6) {
      return;
    }
    // The entry pairs the current view with the editor's snapshot. Its key is the view's bounds,
    // its maximum width, its lock flag and the style recordEdit writes into a fresh CellStyle,
    // which is what findHistory compares against.
    ParagraphTotals editSnapshot = this.sender.getSnapshot();
    SizedRect bounds = this.connection.getViewBounds();
    CellStyle cellStyle = new CellStyle();
    this.connection.recordEdit(cellStyle);
    HistoryKey historyKey = new HistoryKey(bounds.x, bounds.y, this.connection.getMaxWidth(), this.connection.isLocked(), cellStyle);
    HistoryEntry historyEntry = new HistoryEntry(historyKey, editSnapshot, this.connection);
    // Entries are kept newest first, so the oldest sits at the end and is dropped when the vector
    // is full; with historySize 2 and two entries stored, storing a third removes the older of the
    // two.
    if (this.history.size() >= historySize) {
      this.history.removeElement(this.history.lastElement());
    }
    this.history.insertElementAt(historyEntry, 0);
    // restoreHistory returns to this state if the session is in state 1, 2, 5 or 6 when a stored
    // view is brought back.
    this.lastState = this.state;
  }

  private boolean restoreHistory(int row, int col, int width, boolean locked, CellStyle style) {
    boolean restored = true;
    HistoryEntry historyEntry = findHistory(row, col, width, locked, style);
    // The current view gives up its bars and listeners whether or not a stored view matches; when
    // none matches, setPosition builds a new view on top of it.
    if (this.connection != null) {
      this.connection.disposeBars();
      this.connection.registerListeners2();
    }
    if (historyEntry != null) {
      // The entry leaves the history as its view becomes current again; addHistory stores the
      // outgoing view on the next setPosition.
      this.history.removeElement(historyEntry);
      this.connection = historyEntry.editor;
      if (this.connection != null) {
        this.connection.registerListeners();
      }
      // The editor's snapshot is restored together with its view, so the text state and the layout
      // come from the same stored pair.
      this.sender.restoreSnapshot(historyEntry.snapshot);

      if (col != historyEntry.key.y) {
        this.connection.resetLayout();
      }
      if (this.state == 1 || this.state == 5 || this.state == 2 || this.state == 6) {
        setState(this.lastState);
      }
      this.lastRow = row;
      this.lastCol = col;
    } else {
      restored = false;
    }
    return restored;
  }

  private HistoryEntry findHistory(int row, int col, int width, boolean locked, CellStyle style) {
    HistoryEntry historyEntry;
    // A pending clear wins over any lookup: the whole history is dropped once, the flag is reset,
    // and null is returned so the caller builds a fresh view.
    if (!this.historyCleared) {
      Enumeration<HistoryEntry> enumeration = this.history.elements();
      while (enumeration.hasMoreElements()) {
        historyEntry = enumeration.nextElement();
        // A key is built from the requested values and compared with HistoryKey.equals; the first
        // match in newest-first order is returned.
        HistoryKey historyKey = new HistoryKey(row, col, width, locked, style);
        if (historyEntry.key.equals(historyKey)) {
          return historyEntry;
        }
      }

      return null;
    }

    this.history.removeAllElements();
    this.historyCleared = false;
    return null;
  }

  private void setState(int newState) {
    // Entering 1, 2 or 6 starts with no reply, so a later type-5 value has to set replyCode again.
    if (newState == 1 || newState == 2 || newState == 6) {
      this.replyCode = 0;
    }
    // sendOnDone keeps its value only across a 2-to-2 call; otherwise it becomes true exactly for
    // the move from 1 to 2. For example 1→2 sets it, 2→2 keeps it, and 2→4 clears it.
    if (newState != 2 || this.state != 2) {
      this.sendOnDone = (newState == 2 && this.state == 1);
    }
    // A call with the current state does nothing further: no auto-scroll change and no
    // notification.
    if (newState != this.state) {
      TypedRange typedRange = new TypedRange();
      typedRange.lower = this.state;
      typedRange.upper = newState;
      // State 4 turns auto-scroll off; 2, 6 and 3 set it from the echo flag given at construction;
      // 0, 1 and 5 leave it as it is and need no view.
      if (newState == 4) {
        this.connection.setAutoScroll(false);
      } else if (newState == 2 || newState == 6 || newState == 3) {
        this.connection.setAutoScroll(this.echoEnabled);
      }
      // The worker is stopped only when moving from 2 or 6 into 5; onWarning starts it again when
      // it returns to one of those states.
      if (newState == 5 && (this.state == 2 || this.state == 6))
      {
        this.connection.stopWorker(); }
      // The field changes before listeners run, so a listener calling getState sees the new state
      // while the range tells it the old one.
      this.state = newState;
      this.context.notifyListeners(8, typedRange);
    }
  }

  @Override
  public int getState() {
    return this.state;
  }

  public SizedRect getCursor() {
    // The pattern used across this class: the lock is taken before the try, so an interrupted
    // acquire releases nothing. Inside, any Throwable releases the lock once and is rethrown
    // wrapped, and the normal path releases after the try; a CodedException raised inside is
    // wrapped a second time.
    acquireLock();
    SizedRect cursor;
    try {
      cursor = this.connection.getHover();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return cursor;
  }

  public Position takeSnapshot() {
    acquireLock();
    Position position;
    try {
      // position stays null in states 0, 1 and 5.
      position = null;
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        position = this.connection.captureState();
      }
      // Set in every state, so only a snapshot taken in state 4 makes applyState move back to 4;
      // for example, a snapshot in 4, then setEditing(false) into 3, then applyState returns the
      // session to 4.
      this.ignoreInput = (this.state == 4) ? true : false;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return position;
  }

  public int getBufferCount() {
    acquireLock();
    int count;
    try {
      // Returns 0 before attachEditor has created a view, where most readers here check the state
      // instead.
      count = (this.connection != null) ? this.connection.getCellWidth() : 0;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return count;
  }

  public int getBufferSize() {
    acquireLock();
    int size;
    try {
      size = (this.connection != null) ? this.connection.getCellHeight() : 0;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return size;
  }

  public void syncBuffer() {
    acquireLock();
    try {
      // setPosition calls this while already holding the lock, taking the monitor a second time on
      // the same thread.
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.invalidateView();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void syncSelection() {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.paintScrollBars();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendPageUp() {
    acquireLock();
    try {
      // Actions 1, 2 and 0 (page up, page down and home) run only in states 3 and 4, while sendEnd
      // refreshes the view in 2 and 6 as well.
      if (this.state == 3 || this.state == 4) {
        this.connection.runAction(1);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendPageDown() {
    acquireLock();
    try {
      if (this.state == 3 || this.state == 4) {
        this.connection.runAction(2);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendHome() {
    acquireLock();
    try {
      if (this.state == 3 || this.state == 4) {
        this.connection.runAction(0);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendEnd() {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.refreshView();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean isSelecting() {
    acquireLock();
    boolean result;
    try {
      // tryCommit only runs in the four active states; elsewhere the answer is false and the view
      // is not touched.
      result = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.tryCommit() : false;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void beginScroll() {
    acquireLock();
    try {
      // beginScroll and endScroll reach the editor only in state 4, so both calls of a pair have
      // to happen in that state for the editor to see them.
      if (this.state == 4) {
        this.sender.beginScroll();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void endScroll() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.endScroll();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void toggleBookmark() {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.toggleBookmark();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void markAwaiting() {
    // Sets the flag without the lock; feedInput reads it under the lock and updateLanguage clears
    // it once a character settles the language.
    this.charsetPending = true;
  }

  /**
   * Deletes the selection, or the character before the caret.
   */
  public void deleteBackward() {
    acquireLock();
    try {
      if (this.state == 4) {
        // The buffer is emptied and sent with mode 2 (mode 1 in deleteForward), so the editor gets
        // no text, only the mode.
        this.textBuffer.setLength(0);
        this.sender.handleInput(this.textBuffer, 2, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * Deletes the selection, or the character after the caret.
   */
  public void deleteForward() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.textBuffer.setLength(0);
        this.sender.handleInput(this.textBuffer, 1, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendCarriageReturn() {
    acquireLock();
    try {
      if (this.state == 4) {
        // The carriage return, like the form feed below, goes out as one-character text with mode
        // 0, the mode feedInput uses for typed text.
        this.textBuffer.setLength(0);
        this.textBuffer.append('\r');
        this.sender.handleInput(this.textBuffer, 0, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void sendFormFeed() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.textBuffer.setLength(0);
        this.textBuffer.append('\f');
        this.sender.handleInput(this.textBuffer, 0, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void pageDown() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.pageDown();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void pageUp() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.pageUp();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean checkEditCondition() {
    acquireLock();
    boolean result;
    try {
      // The same test as checkCondition(3), but false outside state 4.
      result = (this.state == 4) ? this.sender.checkCondition(3) : false;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void removeLink() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.removeLink();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void expandSelection() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.expandSelection();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public CellRef createView() {
    acquireLock();
    CellRef view;
    try {
      view = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.createView() : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return view;
  }

  public int getItemCount() {
    acquireLock();
    int count;
    try {
      count = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getItemCount() : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return count;
  }

  public int getLength() {
    acquireLock();
    int counter;
    try {
      counter = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getLength() : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return counter;
  }

  public void toggleBlock() {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.toggleBlock();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void flushOutput() {
    // Runs without the lock and without a state check, so it needs a view to exist.
    this.connection.syncSelection();
  }

  public void sendBackspace() {
    acquireLock();
    try {
      // No character is sent here: in states 3 and 4 the editor's clearState runs.
      if (this.state == 3 || this.state == 4) {
        this.sender.clearState();
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public int getSpanAt(int index, FloatPredicate predicate) {
    acquireLock();
    int span;
    try {
      // Outside 3 and 4 the span is 1, not 0.
      span = (this.state == 3 || this.state == 4) ? this.sender.getSpanAt(index, predicate) : 1;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return span;
  }

  public int resolveStyleAt(FormatSettings settings) {
    acquireLock();
    int style;
    try {
      style = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.resolveStyleAt(settings) : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return style;
  }

  @Override
  public int openFile(String name, int mode, FloatPredicate predicate) {
    acquireLock();
    int result;
    try {
      // Returns 1 when the state rules out the lookup, as getSpanAt does; openFileAs does the same
      // but looks up only in state 4.
      result = (this.state == 3 || this.state == 4) ? this.sender.lookupTag(name, mode, predicate) : 1;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public int openFileAs(String name, String target, int mode, FloatPredicate predicate) {
    acquireLock();
    int result;
    try {
      result = (this.state == 4) ? this.sender.lookupTagPair(name, target, mode, predicate) : 1;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public int scrollBy(boolean vertical, int amount) {
    acquireLock();
    int result;
    try {
      // Returns 0 without scrolling outside the active states.
      result = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.scrollBy(vertical, amount) : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void moveTo(int row, int col) {
    acquireLock();
    try {
      // setViewSize runs only after the state and pause checks pass, and a true result moves the
      // session to state 6. The size is recorded even when the view was not touched, so a later
      // onError or onWarning uses it.
      if (this.state != 0 && this.state != 1 && this.state != 5 && !this.paused &&
        this.connection.setViewSize(row, col))
      {
        setState(6);
      }
      this.lastRow = row;
      this.lastCol = col;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setPosition(int row, int col, int width, boolean locked, CellStyle style) {
    // This check runs before the lock is taken; in states 0, 1 and 5 nothing changes, not even
    // lastRow and lastCol.
    if (this.state == 0 || this.state == 1 || this.state == 5) {
      return;
    }
    acquireLock();
    try {
      // Order matters: the current view has to be stored before restoreHistory disposes its bars
      // and replaces connection.
      addHistory();
      // Both bars get the new size before any view is chosen, with false passed for the horizontal
      // bar and true for the vertical one.
      this.connection.getHorizontalBar().setViewSize(row, col, width, false);
      this.connection.getVerticalBar().setViewSize(row, col, width, true);

      // With no matching entry a new view is built on the current bars, reset to the new size, and
      // the state becomes 6. attachEditor sets lastRow and lastCol from the horizontal bar, so
      // they are set again here to the requested row and col.
      if (!restoreHistory(row, col, width, locked, style)) {

        attachEditor(this.connection.getHorizontalBar(), this.connection.getVerticalBar(), width, locked, style);
        this.lastRow = row;
        this.lastCol = col;
        this.connection.resetView(this.lastRow, this.lastCol);
        setState(6);
      }
      // syncBuffer takes the lock a second time on this thread and invalidates whichever view is
      // now current.
      syncBuffer();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void onValue(int type, Sized value) {
    acquireLock();
    try {
      switch (type) {
        case 5:
          // Replies carrying an error are ignored entirely here: replyCode keeps its old value and
          // the state does not change.
          if (((ResultState)value).error == null) {
            this.replyCode = ((ResultState)value).errorCode;
            // Only code 100 moves the state. After create (autoLogin true) and onError(null), the
            // move 1→2 sets sendOnDone, so a reply of 100 enters state 4; after open (autoLogin
            // false) it enters 4 only if applyCellStyle last ran in state 4, otherwise 3.
            if (this.replyCode == 100) {
              if (this.autoLogin && this.sendOnDone) {
                setState(4);
              } else if (this.awaitingReply) {
                setState(4);
              } else {
                setState(3);
              }
            }
          }
          break;
        case 2:
          // The next findHistory call drops every stored view.
          this.historyCleared = true;
          break;
        case 8:
          int upper = ((TypedRange)value).upper;
          int lower = ((TypedRange)value).lower;
          // Entering 2 from any state but 0 or 1 also clears the history, as the 5→2 move in
          // onWarning does, while the 1→2 move after create or open keeps it.
          if (upper == 2 && lower != 0 && lower != 1) {
            this.historyCleared = true;
          }
          break;
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void renameBookmark(int field, String text) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.renameBookmark(field, text);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyStyle(long style) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.applyStyle(style);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void insertObject(PackedTimestamp timestamp) {
    acquireLock();
    try {
      // Unlike the other edit methods, this reaches the editor in every state.
      this.sender.insertObject(timestamp);
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void copySelection(CharRange range) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        // The range object is filled by the editor; fillMarkRect uses the same call to test for a
        // collapsed selection.
        this.sender.copySelection(range);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void handleInput(TempFile slot) {
    acquireLock();
    try {
      if (FeatureManager.getInstance().isFeatureEnabled(4) && this.state == 4) {
        this.sender.handlePathSlot(slot);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void visitRuns(ParagraphFormat format) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.sender.visitRuns(format);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void insertItem(Renderer renderer, CellRef ref, boolean flag) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.insertItem(renderer, ref, flag);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyState(Position position, boolean flag) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        this.connection.applyState(position, flag);
      }
      // ignoreInput comes from the last takeSnapshot and applies even when the state check above
      // skipped the view; a snapshot in 4 followed by applyState in 3 returns to 4.
      if (this.ignoreInput)
      {
        setState(4);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void copyStyle(CellStyle style) {
    acquireLock();
    try {
      if (this.currentOptions == null) {
        this.currentOptions = new CellStyle();
      }
      // Only the four edges and the flags come from the caller. copyFrom then writes the whole
      // cached style back into the caller's object, so its other fields come from the last
      // applyCellStyle, setViewMode or onError.
      this.currentOptions.left = style.left;
      this.currentOptions.top = style.top;
      this.currentOptions.right = style.right;
      this.currentOptions.bottom = style.bottom;
      this.currentOptions.flags = style.flags;
      style.copyFrom(this.currentOptions);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void fillMarkRect(SizedRect rect) {
    boolean bool = false;
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.copySelection(this.inputQueue);
        // A collapsed selection (start equal to end) asks the view for the mark rectangle; a real
        // selection, or any state but 4, gives x and y of -1.
        if (this.inputQueue.start == this.inputQueue.end)
          bool = true;
      }
      if (bool) {
        this.connection.getMarkRect(rect);
      } else {
        rect.x = -1;
        rect.y = -1;
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void computeCursorRects(SizedRect first, SizedRect second) {
    acquireLock();
    try {
      // No state check, so a view has to exist.
      this.connection.computeCursorRects(first, second);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * The sender is both the document and the range listener of the new view. The previous editor's selection is
   * cloned into the new one, and registerListeners2 runs on it before it is replaced. On the first
   * call there is no previous editor and no selection is carried over.
   */
  public void attachEditor(DrawingContext horizontal, DrawingContext vertical, int zoomLevel, boolean dirty, CellStyle style) {
    acquireLock();
    try {
      SessionState sessionState = new SessionState();
      sessionState.document = this.sender;
      sessionState.highlighter = this.sender;
      sessionState.pool = this.eventQueue;
      sessionState.dispatcher = this.context;
      sessionState.fastMode = dirty;
      sessionState.lineLimit = zoomLevel;
      sessionState.canvas = horizontal;
      sessionState.buffer = vertical;
      sessionState.styleConfig = style;
      if (this.connection != null) {
        sessionState.baseline = this.connection.getSelection().clone();
      }

      if (this.connection != null) {
        this.connection.registerListeners2();
      }
      this.connection = new TextDocumentView(sessionState);
      // These seed the remembered size from the horizontal bar; setPosition overwrites them with
      // the requested row and col.
      this.lastRow = horizontal.getWidth();
      this.lastCol = horizontal.getHeight();
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void removeFile(String name) {
    acquireLock();
    try {
      // With feature 2 off the call does nothing and raises nothing.
      if (FeatureManager.getInstance().isFeatureEnabled(2)) {
        if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

          // The current state is saved and state 5 entered before the editor starts, so
          // onWarning(null) can return to it; a call outside the active states fails with -1031.
          this.savedState = this.state;
          setState(5);
          this.sender.sendText(name);
        } else {
          throw new CodedException(-1031);
        }
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void create(String name, int mode, boolean flag) {
    acquireLock();
    try {
      // Only one start is allowed: a second create or open fails with -1031 until the state
      // returns to 0 through cancel or a failing onError.
      if (this.state != 0) {
        throw new CodedException(-1031);
      }
      // This flag is what lets a later reply of 100 go straight to state 4.
      this.autoLogin = true;
      setState(1);
      this.sender.startSession(name, mode, flag);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyLink(String name, String value) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.insertLink(name, value);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void open(String name, boolean flag, String value) {
    acquireLock();
    try {
      if (this.state != 0) {
        throw new CodedException(-1031);
      }
      // open clears the flag, so its later reply leads to state 3 unless awaitingReply is set.
      this.autoLogin = false;
      setState(1);
      this.sender.startWithTemplate(name, flag, value);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void feedInput(StringBuffer buffer) {
    acquireLock();
    try {
      if (this.state == 4) {
        if (this.charsetPending) {
          // Only the first character is examined; an empty buffer makes charAt throw, and the
          // failure surfaces as a CodedException.
          updateLanguage(buffer.charAt(0));
        }
        this.sender.handleInput(buffer, 0, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void onError(Throwable error) {
    acquireLock();
    try {
      // In state 0 the call is dropped without reaching the listener; in any state but 0 or 1 it
      // fails with -1031.
      if (this.state != 0) {
        if (this.state != 1) {
          throw new CodedException(-1031);
        }
        // A null error means success. A paused session goes to 3 and skips the rest. Otherwise
        // either the pending task runs once, or the cached options are made visible when the
        // editor reports changes and are applied before the view is reset to lastRow and lastCol.
        // Then the dirty flag is cleared and the state becomes 2.
        if (error == null) {
          if (this.paused) {
            setState(3);
          } else {
            if (this.pendingTask != null) {
              this.pendingTask.run();
              this.pendingTask = null;
            } else {
              if (this.sender.isModified()) {
                // applyCellStyle runs in state 1 here, so it takes its second branch and applies
                // the style to the editor and view without comparing.
                this.currentOptions.visible = true;
                this.currentOptions.locked = false;
              } else {
                this.currentOptions.visible = false;
                this.currentOptions.locked = false;
              }
              applyCellStyle(this.currentOptions);
              this.connection.resetView(this.lastRow, this.lastCol);
            }
            // setDirty and applyCellStyle each take the lock again on this thread.
            setDirty(false);
            setState(2);
          }
        }
        // These two error types return the session to state 0; other errors leave it in 1. Every
        // error, and the success case too, is then forwarded to the listener.
        if (error instanceof FlagException) {
          setState(0);
        }
        if (error instanceof AbortException) {
          setState(0);
        }
        this.listener.onError(error);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setStyles(Vector styles) {
    acquireLock();
    try {
      // Feature 3 gates this and applyEdits; with it off the styles are ignored.
      if (FeatureManager.getInstance().isFeatureEnabled(3) && this.state == 4) {
        this.sender.setStyles(styles);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void countWords(WordCounts bounds) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        this.sender.countWords(bounds);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void fillLinkInfo(NameEntry entry) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.getLinkInfo(entry);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setEditing(boolean editing) {
    acquireLock();
    try {
      if (this.state == 3 || this.state == 4) {
        // With feature 0 off, even setEditing(true) moves to 3; outside 3 and 4 nothing changes.
        if (FeatureManager.getInstance().isFeatureEnabled(0) && editing) {
          setState(4);
        } else {
          setState(3);
        }
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setKeyActions(int[] keys, Runnable action) {
    acquireLock();
    try {
      // No state check, so a view has to exist.
      this.connection.setKeyActions(keys, action);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean handleDrag(int x, int y, int flags) {
    acquireLock();
    boolean handled;
    try {
      handled = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.handleDrag(x, y, flags) : false;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return handled;
  }

  public boolean handlePress(int x, int y, int button, int flags) {
    acquireLock();
    boolean handled;
    try {
      handled = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.handlePress(x, y, button, flags) : false;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return handled;
  }

  public boolean getParagraphInfo(ParagraphListInfo info) {
    boolean result = false;
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        this.sender.getParagraphInfo(info);
        // True only when the editor filled in a listener and left enabled false; info is still
        // filled in the active states when the result is false.
        if (info.listener != null &&
          !info.enabled) {
          result = true;
        }
      }
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void acquireLock() {
    try {
      // An interrupt becomes a CodedException, and since the lock was not taken nothing is
      // released.
      this.monitor.acquire();
    } catch (InterruptedException interruptedException) {
      throw new CodedException(interruptedException);
    }
  }

  public void releaseLock() {
    this.monitor.release();
  }

  public TextEditor getSender() {
    return this.sender;
  }

  public int computeOffset(int x, int y) {
    acquireLock();
    int offset;
    try {
      // Neither computeOffset nor the other view readers without a state check guard against a
      // missing view.
      offset = this.connection.computeOffset(x, y);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return offset;
  }

  @Override
  public int saveFileAs(String name, String target, int mode, FloatPredicate predicate) {
    acquireLock();
    int result;
    try {
      // Returns 0 outside state 4, where openFileAs returns 1.
      result = (this.state == 4) ? this.sender.replaceText(name, target, mode, predicate) : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public void clearCache() {
    acquireLock();
    try {
      this.sender.clearCache();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setSelection(SelectionSpec range) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        // The editor is told of the new range, then a pooled counter set to 3 is published as a
        // type-3 event and handed back to the pool, so listeners cannot keep that object after the
        // call.
        this.sender.onChange(range.start, range.end, 0);
        ResettableCounter resettableCounter = (ResettableCounter)this.eventQueue.acquire(5);
        resettableCounter.count = 3;
        this.context.notifyListeners(3, resettableCounter);
        this.eventQueue.release(resettableCounter);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyFormat(ParagraphFormat format) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.applyFormat(format);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyFormatSettings(FormatSettings settings) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.applyFormatSettings(settings);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyCellStyle(CellStyle style) {
    acquireLock();
    try {
      if (this.currentOptions == null) {
        this.currentOptions = new CellStyle();
      }

      // The style is cached first in every state, so it is kept until a view exists; onError later
      // reapplies the cached copy.
      this.currentOptions.copyFrom(style);
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {
        // The editor is suppressed when the style is visible and its indent is not 7.
        this.sender.setSuppressed((style.visible && style.getIndent() != 7));

        CellStyle cellStyle = new CellStyle();
        this.connection.recordEdit(cellStyle);
        // The edit is applied only when the editor's recorded style differs from the new one.
        if (!cellStyle.equals(style))
        {
          this.connection.applyEdit(style, false);
        }

        // Records whether this style was set in state 4; onValue then lets a reply of 100 return
        // to 4 even without autoLogin.
        this.awaitingReply = (this.state == 4) ? true : false;
      } else if (this.state == 0 || this.state == 1) {

        // In states 0 and 1 the style goes to whichever of editor and view exists, and the view
        // gets it without the equality check; in state 5 it is only cached.
        if (this.sender != null) {
          this.sender.setSuppressed((style.visible && style.getIndent() != 7));
        }

        if (this.connection != null) {
          this.connection.applyEdit(style, false);
        }
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void setPath(String text) {
    acquireLock();
    try {
      this.sender.setDocumentText(text);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void replaceSelection(String search, String replacement) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.replaceSelection(search, replacement);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void onWarning(Throwable error) {
    acquireLock();
    try {
      // A null error means the operation started by removeFile or refresh has finished; it is only
      // accepted in state 5, otherwise the call fails with -1031.
      if (error == null) {
        if (this.state != 5) {
          throw new CodedException(-1031);
        }
        this.autoLogin = false;
        // The way back: a pending task runs once and the state stays 5 unless the task changes it;
        // otherwise a successful resize to lastRow and lastCol lands in 2; otherwise the saved
        // state returns, restarting the worker that was stopped on entry when it was 2 or 6.
        if (this.pendingTask != null) {
          this.pendingTask.run();
          this.pendingTask = null;
        } else if (this.connection.setViewSize(this.lastRow, this.lastCol)) {
          setState(2);
        } else if (this.savedState == 2 || this.savedState == 6) {
          this.connection.startWorker();
          setState(this.savedState);
        } else {
          setState(this.savedState);
        }
      } else {
        // Any error lands in state 4 whatever the saved state was.
        setState(4);
      }
      // savedState is cleared in both cases before the listener hears the result.
      this.savedState = 0;
      this.listener.onWarning(error);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void applyEdits(Vector edits) {
    acquireLock();
    try {
      if (FeatureManager.getInstance().isFeatureEnabled(3) && (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4))
      {
        this.sender.applyEdits(edits);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setDirty(boolean dirty) {
    acquireLock();
    try {
      // No state check; onError calls this in state 1 to clear the flag after a successful start.
      this.sender.setDirty(dirty);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean checkCondition(int condition) {
    acquireLock();
    boolean result;
    try {
      result = this.sender.checkCondition(condition);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public boolean handleRelease(int x, int y, int flags) {
    acquireLock();
    boolean handled;
    try {
      handled = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.handleRelease(x, y, flags) : false;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return handled;
  }

  public boolean tryAcquire(long timeout) {
    boolean bool = false;
    try {
      // A true result means the caller now holds the lock and has to call releaseLock; false also
      // covers a timeout.
      bool = this.monitor.tryAcquire(timeout);
    } catch (InterruptedException interruptedException) {
      // an interrupted wait counts as not acquired
    }
    return bool;
  }

  public boolean getSelectionRect(SizedRect rect) {
    acquireLock();
    boolean result;
    try {
      result = this.connection.getSelectionRect(rect);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public void save() {
    acquireLock();
    try {
      this.sender.save();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public void onDone() {
    acquireLock();
    try {
      // The listener is called under the lock, and the lock is released on both paths.
      this.listener.onDone();
    } catch (Throwable throwable) {
      // listener failures are not propagated
      releaseLock();
      return;
    }
    releaseLock();
  }

  public void setTool(int tool) {
    acquireLock();
    try {
      // Uses finally, so the lock is released exactly once whether or not the view throws; there
      // is no state check, so a view has to exist.
      this.connection.setTool(tool);
    } catch (Throwable throwable) {
      throw new CodedException(throwable);
    } finally {

      releaseLock();
    }
  }

  @Override
  public void cancel() {
    // Runs without the lock. The first setState(0) publishes only when leaving another state, and
    // needs no view; the view and editor are then closed, and the second call puts the state back
    // to 0 if closing moved it. The history is emptied so no old view can be restored.
    setState(0);
    if (this.connection != null) {
      this.connection.disposeBars();
    }
    if (this.sender != null) {
      this.sender.close();
    }
    setState(0);
    if (this.history != null) {
      this.history.removeAllElements();
    }
  }

  public void scrollToPosition(int position) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.scrollToPosition(position);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void scrollByKey(int key, int dx, int dy) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.scrollByKey(key, dx, dy);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * How tracked changes are shown: 0 with their marks, 1 as the text is after them, 2 as it was
   * before them. The view lays the text out again.
   */
  public void setViewMode(int mode) {
    acquireLock();
    try {
      if (this.currentOptions == null) {
        this.currentOptions = new CellStyle();
      }
      // Only the visible flag of the cached options follows the mode: mode 0 shows the marks,
      // modes 1 and 2 hide them.
      this.currentOptions.visible = mode == 0;
      this.sender.setViewMode(mode);
      // The view gets the options with the true flag, where applyCellStyle passes false.
      if (this.connection != null && (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)) {
        this.connection.applyEdit(this.currentOptions, true);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * Draws the view again; full also draws its scroll bars.
   */
  public void redraw(boolean full) {
    acquireLock();
    try {
      if (this.connection != null && (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)) {
        this.connection.invalidateView();
        // A partial redraw matches syncBuffer and a full one adds what syncSelection draws, but
        // both also require a view.
        if (full) {
          this.connection.paintScrollBars();
        }
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * The lists the bullets dialog offers.
   */
  public ItemSource getListSource() {
    acquireLock();
    ItemSource source;
    try {
      source = this.sender.getListSource();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return source;
  }

  /**
   * Marks the selection with a bookmark of that name.
   */
  public void applyName(String name) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.addBookmark(name);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  /**
   * Puts a table of rows by columns at the caret.
   */
  public void setGridSize(int rows, int columns) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.insertTable(rows, columns);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void setLanguage(String language) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.setLanguage(language);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean hitTest(int x, int y) {
    // No lock and no state check.
    return this.connection.hitTest(x, y);
  }

  public boolean advance(boolean forward) {
    acquireLock();
    boolean result;
    try {
      result = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.connection.advance(forward) : false;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public void refresh() {
    acquireLock();
    try {
      // Same flow as removeFile, gated by feature 1 and ending in commitChanges; onWarning(null)
      // restores the saved state.
      if (FeatureManager.getInstance().isFeatureEnabled(1)) {
        if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

          this.savedState = this.state;
          setState(5);
          this.sender.commitChanges();
        } else {
          throw new CodedException(-1031);
        }
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void lineScroll(int lines) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4)
      {
        this.connection.lineScroll2(lines);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void moveSelection(int start, int end) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.moveSelection(start, end);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public void insertTab(boolean shifted) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {

        this.textBuffer.setLength(0);
        this.textBuffer.append('\t');
        // Unlike the other input methods this works in 2, 6 and 3 as well; 64 marks a shifted tab
        // and 32 a plain one, and the last argument is true only in state 4.
        this.sender.handleInput(this.textBuffer, shifted ? 64 : 32, (this.state == 4) ? true : false);
      }
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean nameExists(String text) {
    acquireLock();
    boolean result;
    try {
      result = this.sender.hasBookmark(text);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public boolean isValidName(String pattern) {
    acquireLock();
    boolean result;
    try {
      result = this.sender.isValidBookmarkName(pattern);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void flushSender() {
    if (this.sender != null) {
      // Runs without the lock.
      this.sender.flushPending();
    }
  }

  public void setAlignment(int alignment) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.setAlignment(alignment);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public String readLine(int index) {
    acquireLock();
    try {
      if (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) {
        this.sender.getFontInfo(index, this.stringResult);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    // Outside the active states this returns the name left by the previous successful lookup.
    return this.stringResult.name;
  }

  @Override
  public boolean isLoading() {
    acquireLock();
    boolean loading;
    try {
      // True while the editor reports a current file.
      loading = (this.sender != null && this.sender.getCurrentFile() != null) ? true : false;
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return loading;
  }

  public String getBookmarkName(int index) {
    acquireLock();
    String text;
    try {
      text = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getBookmarkName(index) : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return text;
  }

  @Override
  public boolean isModified() {
    // Returns autoLogin: true from create until a successful onWarning, false after open.
    return this.autoLogin;
  }

  public void seekTo(int position) {
    acquireLock();
    try {
      if (this.state == 3 || this.state == 4) {
        this.connection.seekTo(position);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  @Override
  public boolean isReadOnly() {
    acquireLock();
    boolean result;
    try {
      result = this.sender.hasPendingFlags();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  public void deleteBookmark(int code) {
    acquireLock();
    try {
      if (this.state == 4) {
        this.sender.removeBookmark(code);
      }
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean isLockHeld() {
    return this.monitor.isHeldByOther();
  }

  public PackedTimestamp getStartPosition() {
    acquireLock();
    PackedTimestamp page;
    try {
      page = this.sender.findPreviousField();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return page;
  }

  public PackedTimestamp getEndPosition() {
    acquireLock();
    PackedTimestamp page;
    try {
      page = this.sender.findNextField();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return page;
  }

  @Override
  public int getSecondaryProgress() {
    // Read without locking; 0 after entering 1, 2 or 6 until a new reply arrives.
    return this.replyCode;
  }

  public InputStream openStream(int index) {
    acquireLock();
    InputStream stream;
    try {
      stream = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.openStream(index) : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return stream;
  }

  public ViewSettings getViewSettings(int index) {
    acquireLock();
    ViewSettings settings;
    try {
      // The index is converted with toCharIndex first, and the entry is looked up at the converted
      // index.
      settings = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getEntry(this.sender.toCharIndex(index)) : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return settings;
  }

  public Vector getRows(int index) {
    acquireLock();
    Vector rows;
    try {
      // null outside states 3 and 4.
      rows = (this.state == 3 || this.state == 4) ? this.sender.formatLines(index) : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return rows;
  }

  public int findBookmarkPosition(int index) {
    acquireLock();
    int styleIndex;
    try {
      // -1 outside states 3 and 4.
      styleIndex = (this.state == 3 || this.state == 4) ? this.sender.getBookmarkPosition(index) : -1;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return styleIndex;
  }

  @Override
  public boolean isEncrypted() {
    // Read without locking, straight from the editor's isIdle.
    return this.sender.isIdle();
  }

  public boolean isConnected() {
    // No lock; true only when the view has undo and the state is 3 or 4.
    return (this.connection.hasUndo() && (getState() == 3 ||
      getState() == 4));
  }

  public void switchLanguage(int lcid) {
    acquireLock();
    try {
      // Reached from updateLanguage while feedInput holds the lock, so this takes it a second
      // time.
      this.sender.switchLanguage(lcid);
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
  }

  public boolean isEmpty() {
    acquireLock();
    boolean result;
    try {
      result = this.sender.hasPendingChanges();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public int getProgress() {
    try {
      // No lock here, but failures are still wrapped in CodedException.
      return this.sender.getPageCount();
    } catch (Throwable throwable) {
      throw new CodedException(throwable);
    }
  }

  public int getBookmarkCount() {
    acquireLock();
    int count;
    try {
      count = this.sender.getBookmarkCount();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return count;
  }

  public int getLineCount() {
    acquireLock();
    int count;
    try {
      count = this.sender.getNodeCount();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return count;
  }

  public PackedTimestamp getHighlight() {
    acquireLock();
    PackedTimestamp highlight;
    try {
      highlight = this.connection.getHighlight();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return highlight;
  }

  public int getAttributeAt(int index) {
    acquireLock();
    int attribute;
    try {
      attribute = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getAttributeAt(index) : 0;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return attribute;
  }

  public IntSize getGlyphInfo(int index) {
    acquireLock();
    IntSize info;
    try {
      info = (this.state == 2 || this.state == 6 || this.state == 3 || this.state == 4) ? this.sender.getGlyphInfo(index) : null;
    }
    catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return info;
  }

  public int getPosition() {
    acquireLock();
    int position;
    try {
      // Returns the view's maximum width, the same value addHistory puts in its key.
      position = this.connection.getMaxWidth();
    } catch (Throwable throwable) {
      releaseLock();
      throw new CodedException(throwable);
    }
    releaseLock();
    return position;
  }
}
