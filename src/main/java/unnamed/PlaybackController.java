/*
 * Guards a spreadsheet controller and its sheet view with one lock and an integer state, so every
 * edit, query and view change first checks the state and often a permission mask before reaching
 * them. Most public methods take the lock, do their work inside a try whose catch releases the
 * lock and rethrows a PlaybackException, and release the lock after the try when nothing fails.
 * Opening and saving run in the controller, which reports back through onError, onWarning and
 * onDone. Those callbacks move the state from 1 to 3 when an open ends, and from 5 back to the
 * saved state when a save ends. The modes 100, 101 and 102 store the state they left in
 * previousState and return to it when they end. The view made by attachView has to exist before
 * the methods that reach sheetView are used.
 */
package unnamed;

import java.util.Vector;

/**
 * A refused action shows a numbered dialog through the resource manager instead of throwing.
 * Wrong-state lifecycle calls throw -2001. Listeners learn of each state change through event 6.
 */
public class PlaybackController
  implements ErrorCallback, DocumentController
{

  /**
   * Keeps the collaborators and builds the controller, handing it the listeners, progress and
   * output, plus this object as the second argument. No view exists until attachView runs.
   */
  public PlaybackController(ListenerRegistry listeners, ErrorCallback callback, ProgressCallback progress, TextOutput output)
  {
    this.listeners = listeners;
    this.callback = callback;
    this.output = output;
    // Source of the numbered dialogs that refused actions show.
    resources = SheetResourceManager.getInstance();
    controller = new SpreadsheetController(this.listeners, this, progress, output);
  }

  /**
   * Fires event 6 only on a real change. minIndex holds the old state and maxIndex the new one,
   * even when the new one is smaller. For example, going from 4 to 3 sends minIndex 4 and maxIndex
   * 3, and setting 3 again sends nothing. It takes no lock; every caller except cancel already
   * holds it.
   */
  private void setState(int newState)
  {
    if(newState != state)
    {
      StateChangeEvent indexrange = new StateChangeEvent();
      indexrange.minIndex = state;
      indexrange.maxIndex = newState;
      state = newState;
      listeners.notifyListeners(6, indexrange);
    }
  }

  /**
   * Answers false without asking the controller when no workbook is open, meaning any state other
   * than 3 and 4. The lock is released in the catch before rethrowing, or after the try otherwise,
   * so each path releases it once.
   */
  public boolean hasCellLink()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        flag = controller.hasCellLink();
    }
    catch(Throwable throwable)
    {
      // Releasing before wrapping keeps a failure from leaving the lock held, which would block
      // every later call that waits in acquireLock.
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Same state gate as hasCellLink. The modes 100, 101 and 102 also answer false.
   */
  public boolean hasCellComment()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        flag = controller.hasCellComment();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * The active cell's comment, or null when it has none or no document is open.
   */
  public String getCellComment()
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        // applyStyle fills this fresh range for the active sheet. Its x and y are then matched
        // against the first two entries of each comment.
        CellRange active = new CellRange();
        controller.applyStyle(controller.getDefault(), active);
        Vector comments = controller.getComments(controller.getDefault());
        // The loop has no break, so when two entries name the same cell, the later one wins. An
        // entry {2, 5, "note"} matches only when active.x is 2 and active.y is 5.
        for(int i = 0; i < comments.size(); i++)
        {
          Object[] comment = (Object[]) comments.elementAt(i);
          // An entry whose parts are not Integer, Integer and String throws ClassCastException,
          // and the catch below wraps it.
          if(((Integer) comment[0]).intValue() == active.x && ((Integer) comment[1]).intValue() == active.y)
            text = (String) comment[2];
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Gives the active cell the comment; null or empty text removes it. Needs state 4 and permission
   * 0x4000, as entering text does.
   */
  public void setCellComment(String text)
  {
    acquireLock();
    try
    {
      // In state 3 nothing happens at all, not even a dialog. Only state 4 reaches the permission
      // check.
      if(state == 4)
      {
        if(controller.isFlagSet2(0x4000))
          controller.setCellComment(text);
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns null in any state other than 3 and 4.
   */
  public String getCellLink()
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        text = controller.getCellLink();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Also answers in the drag state 102, and reads the view rather than the controller.
   */
  public boolean hasFrozenPanes()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = sheetView.hasFrozenPanes();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Mask 0x80000000 is the sign bit of an int, so isFlagSet2 receives it as a negative number.
   * Without it, dialog 0 shows.
   */
  public void ensureCellVisible()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(0x80000000))
          sheetView.ensureCellVisible();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Uses the same gate as ensureCellVisible: state 3 or 4 and mask 0x80000000, and dialog 0
   * otherwise.
   */
  public void refreshIfSelected()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(0x80000000))
          sheetView.refreshIfSelected();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * There is no permission check; scrolling is allowed in states 3, 4 and 102.
   */
  public void scrollPageDown()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.scrollPageDown();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * The upward counterpart of scrollPageDown, with the same states and no mask.
   */
  public void scrollPageUp()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.scrollPageUp();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Needs mask 16. The view computes the value and the controller takes it through
   * setCellBorderStyle, the same call onSwitchDone uses to commit column mode.
   */
  public void applyRowHeights()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        // The width that fits the selected columns' values goes to those columns (Fit to contents).
        if(controller.isFlagSet2(16))
          controller.setCellBorderStyle(sheetView.computeRowHeights());
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * The two refusals differ. A missing mask 32 shows dialog 0, while a false answer from the
   * controller shows dialog 18.
   */
  public void deleteSelectedRows()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(32))
        {
          if(!controller.deleteRowsInSelection())
            resources.showDialog(18);
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Mirrors deleteSelectedRows for columns, with the same mask 32 and the same dialogs 0 and 18.
   */
  public void deleteSelectedColumns()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(32))
        {
          if(!controller.deleteColumnsInSelection())
            resources.showDialog(18);
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Same shape as deleteSelectedRows but with mask 16. Dialog 18 shows when the controller returns
   * false.
   */
  public void deleteCellsShiftLeft()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(16))
        {
          if(!controller.deleteCellsShiftLeft())
            resources.showDialog(18);
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * The upward counterpart of deleteCellsShiftLeft, with mask 16 and the same dialogs.
   */
  public void deleteCellsShiftUp()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(16))
        {
          if(!controller.deleteCellsShiftUp())
            resources.showDialog(18);
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * The structural edits from here to deleteColumns run only in state 4. Each has its own mask:
   * 128 to insert rows, 1024 to delete rows, 64 to insert columns and 512 to delete columns. Any
   * missing mask shows dialog 0.
   */
  public void insertRows()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(128))
          controller.insertRowsAtSelection();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  public void deleteRows()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(1024))
          controller.deleteRowsAtSelection();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  public void insertColumns()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(64))
          controller.insertColumnsAtSelection();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  public void deleteColumns()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(512))
          controller.deleteColumnsAtSelection();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Answers only in the selection modes 100 and 101. It returns null in every other state,
   * including a plain open workbook.
   */
  public SizedRect getViewRect()
  {
    SizedRect rect3 = null;
    acquireLock();
    try
    {
      if(state == 100 || state == 101)
        rect3 = sheetView.getViewRect();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return rect3;
  }

  /**
   * Only from 4. previousState remembers it so finishDrag can return there, and the selection
   * (the cell being edited) is kept to be put back then.
   */
  public void beginDrag()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        // captureStyle reaches getCurrentSheet, which takes the lock again while this method holds
        // it, so the lock has to let its holder re-enter.
        captureStyle();
        previousState = state;
        // setState fires event 6 before the controller's beginDrag runs.
        setState(102);
        controller.beginDrag();
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Synchronized as well as locked, with no state check, so it asks the controller even when
   * nothing is open.
   */
  public synchronized boolean canUndo()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller.canUndo();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Like canUndo: no state check, so its answer does not mean redo will act.
   */
  public synchronized boolean canRedo()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller.canRedo();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Needs state 4 and mask 0x40000000. A missing mask shows dialog 19 rather than 0. It returns
   * the controller's result, or false otherwise.
   */
  public boolean pasteFromClipboard()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(0x40000000))
          flag = controller.pasteFromClipboard();
        else
          resources.showDialog(19);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * This is the call isRecalcNeeded points to when automatic calculation is off. It runs only in
   * states 3 and 4.
   */
  public void refreshAll()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        controller.refreshAll();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Defaults to true, so a closed workbook looks the same as one with nothing selected.
   */
  public boolean isSelectionEmpty()
  {
    boolean flag = true;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        flag = controller.isSelectionEmpty();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Needs feature 3 and state 4, then mask 0x20000000. On success the range counts as copied:
   * marked becomes true and markCut false, so pasteToSelection keeps it marked for more pastes. It
   * returns true only on that path.
   */
  public boolean markStart()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(FeatureManager.getInstance().isFeatureEnabled(3) && state == 4)
      {
        if(controller.isFlagSet2(0x20000000))
        {
          controller.saveMarkStart();
          flag = true;
          marked = true;
          markCut = false;
        } else
        {
          resources.showDialog(19);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Also allowed in state 3. It clears marked but leaves markCut alone. That is harmless to
   * reading, since pasteToSelection looks at markCut only while marked is true.
   */
  public void markEnd()
  {
    acquireLock();
    try
    {
      if(FeatureManager.getInstance().isFeatureEnabled(3) && (state == 3 || state == 4))
      {
        controller.saveMarkEnd();
        marked = false;
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Takes no lock and checks no state. It calls the view directly, so attachView must have run.
   */
  public int mapCoord(SizedRect rect, SizedRect rect1)
  {
    return sheetView.findVisibleRect(rect, rect1);
  }

  /**
   * Returns 0 when no workbook is open, otherwise whatever the controller's check returns for the
   * name and index.
   */
  public int validateSheetName(String name, int index)
  {
    int result = 0;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        result = controller.validateSheetName(name, index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public int openFile(String text, int index, FloatPredicate fn)
  {
    // Returns 1 when no document is open, as saveFileAs (replace all) does. openFileAs (replace)
    // and validateSheetName fall back to 0.
    int result = 1;
    acquireLock();
    try
    {
      // The text, index and predicate go unchanged to setCellFormula.
      if(state == 3 || state == 4)
        result = controller.setCellFormula(text, index, fn);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return result;
  }

  /**
   * Runs replaceAllText only in state 4. With a workbook open in state 3, or none open, it also
   * returns 1.
   */
  @Override
  public int saveFileAs(String text, String replacement, int options, FloatPredicate fn)
  {
    int result = 1;
    acquireLock();
    try
    {
      if(state == 4)
        result = controller.replaceAllText(text, replacement, options, fn);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return result;
  }

  /**
   * Passed to the controller in every state, even with nothing open.
   */
  public void setViewMode(int mode)
  {
    acquireLock();
    try
    {
      controller.setDisplayMode(mode);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Records the size in every state, but gives it to the view only once opening is over and no
   * save is running (state not 0, 1 or 5), and while sizeLocked is clear. The stored width and
   * height are applied later: onError resizes to them when an open succeeds, and onWarning when a
   * save succeeds, so a size set during 1 or 5 is kept.
   */
  public void setViewSize(int newWidth, int newHeight)
  {
    acquireLock();
    try
    {
      if(state != 0 && state != 1 && state != 5 && !sizeLocked)
        sheetView.setViewSize(newWidth, newHeight);
      width = newWidth;
      height = newHeight;
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Mask 6 picks the mode. When isFlagSet2(6) holds, the view moves the cursor using dpi.
   * Otherwise the selection moves by x pixels with a page fraction the view derives from x and y,
   * and dpi goes unused.
   */
  public void moveCursor(int x, int y, int dpi)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
      {
        if(controller.isFlagSet2(6))
          sheetView.moveCursor(x, y, dpi);
        else
          sheetView.moveSelectionByPixels(x, sheetView.pageFraction(x, y));
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Passes both pixel points to the view in states 3, 4 and 102, with no mask.
   */
  public void setCursorPixels(int x, int y, int x1, int y1)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.setCursorPixels(x, y, x1, y1);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Passes the column, row and flag to the view in states 3, 4 and 102.
   */
  public void setCellFlag(int column, int row, boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.setCellFlag(column, row, flag);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Unlike setSheetProperties, there is no permission or name check, and it also runs in state 3.
   * It always targets the active sheet's index.
   */
  public void setCurrentSheetProperties(Bookmark sheet)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        controller.setSheetPropertiesAt(controller.getDefault(), sheet);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Runs in state 3 too, with no mask check. applyNumberFormat, by contrast, needs state 4 and
   * mask 8.
   */
  public synchronized void applyNumberFormatToSelection(PropertyTracker nf)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        controller.applyNumberFormatToSelection(nf);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Same gate as applyNumberFormatToSelection: states 3 and 4, no mask. applyTextStyle needs state
   * 4 and mask 8.
   */
  public synchronized void applyTextToSelection(CellFormatter cf)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        controller.applyTextToSelection(cf);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Builds a new view over the controller and sink in any state, replacing any earlier one, and
   * passes false as the last argument. The size is taken from the sink, with height from getLimit.
   * The resize after an open or save uses that size until setViewSize changes it.
   */
  public void attachView(RenderSink sink, int mode, float scale, boolean flag)
  {
    acquireLock();
    try
    {
      sheetView = new SheetView(controller, sink, listeners, mode, scale, flag, false);
      width = sink.getWidth();
      height = sink.getLimit();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock or state check; the view fills rect directly.
   */
  public void getSelectionRect(SizedRect rect)
  {
    sheetView.getSelectionRect(rect);
  }

  /**
   * With feature 2 on, saves to path. States other than 3 and 4 throw -2001, which the catch below
   * wraps again. A working or paused controller shows dialog 8. Otherwise the current state goes
   * into previousState, the state becomes 5, and the save starts; onWarning ends state 5.
   */
  @Override
  public void removeFile(String path)
  {
    acquireLock();
    try
    {
      if(FeatureManager.getInstance().isFeatureEnabled(2))
      {
        if(state != 3 && state != 4)
          throw new PlaybackException(-2001);
        if(!controller.isWorking() && !controller.isPaused())
        {
          previousState = state;
          setState(5);
          controller.saveToFile(path);
        } else
        {
          resources.showDialog(8);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Starts a new document only from state 0, else -2001. modified is set true before the
   * controller starts, and state 1 lasts until onError reports back.
   */
  @Override
  public void create(String path, int mode, boolean flag)
  {
    acquireLock();
    try
    {
      if(state != 0)
        throw new PlaybackException(-2001);
      modified = true;
      setState(1);
      controller.openFile(path, mode, flag);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns false with no dialog outside state 4, and false with dialog 0 when mask 0x4000 is
   * missing. Otherwise it returns the controller's result, showing dialog 9 when that result is
   * false.
   */
  public boolean setCellText(String cell, String text)
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(0x4000))
        {
          // Text the cell cannot take, such as a formula with a mistake, shows message 9.
          flag = controller.setCellText(cell, text);
          if(!flag)
            resources.showDialog(9);
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Enters the text the formula bar (output) holds into the active cell, as setCellText does.
   */
  public boolean commitInput()
  {
    // output is read here without the lock; only setCellText takes it, and the cell argument is
    // null.
    StringBuffer text = new StringBuffer();
    output.appendFooter(text);
    return setCellText(null, text.toString());
  }

  /**
   * Puts the active cell's content back into the formula bar, dropping what was typed.
   */
  public void revertInput()
  {
    acquireLock();
    try
    {
      // Does nothing outside states 3 and 4. It passes the active sheet's index to
      // afterSheetChange.
      if(state == 3 || state == 4)
        controller.afterSheetChange(controller.getDefault());
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * True while the cells show their formulas (view mode 0) rather than their values (mode 1).
   */
  public boolean isShowingFormulas()
  {
    // No lock and no state check; only the controller is read.
    return controller.getMode() == 0;
  }

  /**
   * True until markStart or moveCells marks a range to paste, and again once a cut range is pasted
   * or markEnd drops the mark.
   */
  public boolean isClipboardEmpty()
  {
    // Reads the flag without the lock.
    return !marked;
  }

  /**
   * With automatic calculation off (workbook option 1), the formulas wait for refreshAll.
   */
  public boolean isRecalcNeeded()
  {
    // Takes no lock. Outside states 3 and 4 it answers false without asking the controller.
    return (state == 3 || state == 4) && !controller.hasOption(1);
  }

  /**
   * Sets the locale that numbers, dates and function names are read and shown in, and shows the
   * open workbook again in it.
   */
  public void setLocale(int locale)
  {
    acquireLock();
    try
    {
      // The tables change in every state; only the refresh needs an open workbook.
      LocaleFormatTables.setLocale(locale);
      if(state == 3 || state == 4)
        controller.refreshAll();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Opens from path only in state 0, else -2001. modified starts false and sizeLocked is passed
   * along. State 1 lasts until onError reports back.
   */
  @Override
  public void open(String path, boolean flag, String name)
  {
    acquireLock();
    try
    {
      if(state != 0)
        throw new PlaybackException(-2001);
      modified = false;
      setState(1);
      controller.openFromPath(path, flag, name, sizeLocked);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Runs when an open ends, with a null throwable meaning success. In state 0 it does nothing, not
   * even the callback. In any state but 1 it throws -2001, which the catch wraps.
   */
  @Override
  public void onError(Throwable throwable)
  {
    acquireLock();
    try
    {
      if(state != 0)
      {
        if(state != 1)
          throw new PlaybackException(-2001);
        // On success the state moves from 1 to 3. Unless sizeLocked is set, the view is first
        // sized to the stored width and height. A workbook therefore opens in state 3, and
        // setActive(true) is what reaches 4.
        if(throwable == null)
        {
          if(sizeLocked)
          {
            setState(3);
          } else
          {
            sheetView.resize(width, height);
            setState(3);
          }
        }
        // A FlagException returns to 0, so open or create can run again. Any other error leaves
        // the state at 1, which both of them refuse until cancel.
        if(throwable instanceof FlagException)
          setState(0);
        // The outer callback hears every result, success or failure, while the lock is still held.
        callback.onError(throwable);
      }
    }
    catch(Throwable throwable1)
    {
      releaseLock();
      throw new PlaybackException(throwable1);
    }
    releaseLock();
    // Yields after releasing, offering other threads a turn at the lock.
    Thread.yield();
  }

  /**
   * Passed to the controller in any state.
   */
  public void loadSheetData(ViewSettings vs)
  {
    acquireLock();
    try
    {
      controller.loadSheetData(vs);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * In state 4, canRender decides: it needs masks 0x20000000 and 2048, and dialog 0 shows
   * otherwise.
   */
  public void computeSelectionStats(SortOptions fo)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(canRender())
          controller.computeSelectionStats(fo);
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Switches between the two open states. With feature 0 on and flag true: a loaded controller
   * shows its sheet report and the state stays, a working one shows dialog 7, and otherwise the
   * state becomes 4. Any other case, feature off or flag false, drops to 3, which most edits
   * refuse.
   */
  public void setActive(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(FeatureManager.getInstance().isFeatureEnabled(0) && flag)
        {
          if(controller.isLoaded())
            controller.showSheetReport();
          else
          if(controller.isWorking())
            resources.showDialog(7);
          else
            setState(4);
        } else
        {
          setState(3);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Unlike acquireLock, gives up after the timeout and returns false, and also returns false when
   * interrupted, without rethrowing. A true result leaves the lock held, and the caller must call
   * releaseLock.
   */
  public boolean awaitPermit(long timeout)
  {
    boolean flag = false;
    try
    {
      flag = lock.tryAcquire(timeout);
    }
    catch(InterruptedException ex) {}
    return flag;
  }

  /**
   * Needs feature 4, state 4 and mask 0x10000000. It marks the range as cut, setting marked and
   * markCut both true, so the first pasteToSelection clears marked.
   */
  public void moveCells()
  {
    acquireLock();
    try
    {
      if(FeatureManager.getInstance().isFeatureEnabled(4) && state == 4)
      {
        if(controller.isFlagSet2(0x10000000))
        {
          controller.moveCells();
          marked = true;
          markCut = true;
        }
        else
          resources.showDialog(19);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Needs state 4 and mask 0x20000000, the same mask markStart uses, with dialog 19 otherwise.
   */
  public void pasteToSelection()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(0x20000000))
        {
          // After moveCells, true and true give false. After markStart, true and false keep true.
          controller.pasteToSelection();
          // A cut range moves once; a copied one can be pasted again.
          marked = marked && !markCut;
        }
        else
          resources.showDialog(19);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock. It needs state 4 and both masks 0x20000000 and 2048.
   */
  public boolean canRender()
  {
    return state == 4 && controller.isFlagSet2(0x20000000) && controller.isFlagSet2(2048);
  }

  /**
   * Uses the text-entry mask 0x4000, and runs only in state 4.
   */
  public void unmergeSelection()
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(0x4000))
          controller.unmergeSelection();
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock or state check; the view acts directly.
   */
  public void shiftSelection()
  {
    sheetView.shiftSelection();
  }

  /**
   * Stores the active sheet index and its range in savedSheet and savedRange for restoreStyle. The
   * range object is made once and refilled on later calls, so restoreStyle sees the latest
   * capture.
   */
  public void captureStyle()
  {
    if(savedRange == null)
      savedRange = new CellRange();
    savedSheet = getCurrentSheet();
    controller.applyStyle(savedSheet, savedRange);
  }

  /**
   * Does nothing if captureStyle never ran. Otherwise it hands the saved sheet and the same range
   * object to applyStyleAt, with 7.
   */
  public void restoreStyle()
  {
    if(savedRange != null)
      controller.applyStyleAt(savedSheet, savedRange, 7);
  }

  /**
   * Only in state 4. canUndo checks no state, so it can answer true while this does nothing.
   */
  public void undo()
  {
    acquireLock();
    try
    {
      if(state == 4)
        controller.undo();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  public void redo()
  {
    acquireLock();
    try
    {
      if(state == 4)
        controller.redo();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Blocks until the lock is free. An interrupt becomes a PlaybackException with the lock not
   * taken. Callers place acquireLock before their try, so their releasing catch is not reached in
   * that case.
   */
  public void acquireLock()
  {
    try
    {
      lock.acquire();
    }
    catch(InterruptedException interruptedexception)
    {
      throw new PlaybackException(interruptedexception);
    }
  }

  /**
   * Must be paired with each acquireLock, and with each awaitPermit that returned true.
   */
  public void releaseLock()
  {
    lock.release();
  }

  /**
   * Asks the view in any state.
   */
  public int hitTest(int x, int y)
  {
    int result;
    acquireLock();
    try
    {
      result = sheetView.hitTest(x, y);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return result;
  }

  @Override
  public int openFileAs(String saveUrl, String replacement, int options, FloatPredicate fn)
  {
    int result = 0;
    acquireLock();
    try
    {
      // Goes to replaceFirstText only in state 4.
      if(state == 4)
        result = controller.replaceFirstText(saveUrl, replacement, options, fn);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return result;
  }

  /**
   * Stops the controller's calculation in any state.
   */
  @Override
  public void clearCache()
  {
    acquireLock();
    try
    {
      controller.stopCalculation();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Passes index to the controller only in states 3 and 4.
   */
  public void afterSheetChange(int index)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        controller.afterSheetChange(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * In state 4, mask 4 of the second mask set lets any properties through. Without it, only props
   * whose name equals the current sheet's name pass, so other properties can change but a new name
   * is refused with dialog 24. getSheetName and getCurrentSheet take the lock again while it is
   * held.
   */
  public void setSheetProperties(Bookmark props)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2Ex(4) || props.getName().equals(getSheetName(getCurrentSheet())))
          controller.setSheetProperties(props);
        else
          resources.showDialog(24);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Needs state 4 and mask 8, which the selection variants above skip.
   */
  public void applyNumberFormat(PropertyTracker nf)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(8))
          controller.applyNumberFormat(nf);
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Same gate as applyNumberFormat: state 4 and mask 8, with dialog 0 otherwise.
   */
  public void applyTextStyle(CellFormatter cellFormatter)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(8))
          controller.applyTextStyle(cellFormatter);
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock or state check; the view fills rect.
   */
  public void getBounds(SizedRect rect)
  {
    sheetView.getBoundsAt(rect);
  }

  @Override
  public void setPath(String title)
  {
    acquireLock();
    try
    {
      // The string goes to setTitle in any state.
      controller.setTitle(title);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Sheet edits use the second mask set: 1 to insert, 2 to remove and 4 for properties, with
   * dialog 24 when a mask is missing. All of them run only in state 4.
   */
  public void insertNamedSheet(String name, int index)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2Ex(1))
          controller.insertNamedSheet(name, index);
        else
          resources.showDialog(24);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Runs when a save ends. Success must arrive in state 5, else -2001. Then modified clears, the
   * view takes the stored size, and the state returns to what removeFile or refresh saved. A
   * failure goes to 4 from any state, not to the saved one. Either way previousState resets to 0
   * and the callback hears the result.
   */
  @Override
  public void onWarning(Throwable throwable)
  {
    acquireLock();
    try
    {
      if(throwable == null)
      {
        if(state != 5)
          throw new PlaybackException(-2001);
        modified = false;
        sheetView.setViewSize(width, height);
        setState(previousState);
      } else
      {
        setState(4);
      }
      previousState = 0;
      callback.onWarning(throwable);
    }
    catch(Throwable throwable1)
    {
      releaseLock();
      throw new PlaybackException(throwable1);
    }
    releaseLock();
  }

  /**
   * State 4 only, with no mask.
   */
  public void computeHeaderSummary(SortOptions fo)
  {
    acquireLock();
    try
    {
      if(state == 4)
        controller.computeHeaderSummary(fo);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Ends row mode 100. The view reports an amount for flag, and only a true flag passes it to
   * setCellWrapped, so false cancels. The state returns to what beginRowMode stored, and
   * previousState resets to 0. Outside 100 nothing happens, so a second call does nothing.
   */
  public void finishRowMode(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 100)
      {
        int amount = sheetView.getRowScrollAmount(flag);
        if(flag)
          controller.setCellWrapped(amount);
        setState(previousState);
        previousState = 0;
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * In states 3, 4 and 102 the press goes to the view. Bit 1 is forced into modifiers when mask 6
   * is off, so modifiers 4 becomes 5. In 101 and 100, a press outside the view or grid cancels the
   * mode and the result stays true. Any other state returns false.
   */
  public boolean pointerPressed(int x, int y, int modifiers)
  {
    boolean flag = true;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
      {
        if(!controller.isFlagSet2(6))
          modifiers |= 1;
        flag = sheetView.isCellVisible(x, y, modifiers);
      } else
      if(state == 101)
      {
        if(!sheetView.containsPoint(x, y))
          onSwitchDone(false);
      } else
      if(state == 100)
      {
        if(!sheetView.containsPointGrid(x, y))
          finishRowMode(false);
      } else
      {
        flag = false;
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  @Override
  public void save()
  {
    acquireLock();
    try
    {
      // No state check. Unlike removeFile and refresh, it does not enter state 5, so onWarning's
      // success path would not accept its result.
      controller.persist();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Passes index to the controller in states 3, 4 and 102.
   */
  public void replaceRange(int index)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        controller.replaceRange(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock or state check; the view fills rect.
   */
  public void getCursorRect(SizedRect rect)
  {
    sheetView.getCursorRect(rect);
  }

  /**
   * Ends column mode 101 the way finishRowMode ends 100, but commits through setCellBorderStyle,
   * the call applyRowHeights also uses.
   */
  public void onSwitchDone(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 101)
      {
        int amount = sheetView.getRowScrollAmountAt(flag);
        if(flag)
          controller.setCellBorderStyle(amount);
        setState(previousState);
        previousState = 0;
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * In the open and drag states the view clears its selection flags and gives the result. In 101
   * and 100 the mode is committed with true and the result stays true. Any other state returns
   * false.
   */
  public boolean seekRange(int x, int y, int modifiers)
  {
    boolean flag = true;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = sheetView.clearSelectionFlags(x, y, modifiers);
      else if(state == 101)
        onSwitchDone(true);
      else if(state == 100)
        finishRowMode(true);
      else
        flag = false;
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * With feature 1 on, saves the current document. Outside 3 and 4 it throws -2001. A loaded
   * controller shows its sheet report instead of saving, and a working or paused one shows dialog
   * 8. Otherwise previousState keeps the state, the state becomes 5, and onWarning brings it back.
   */
  @Override
  public void refresh()
  {
    acquireLock();
    try
    {
      if(FeatureManager.getInstance().isFeatureEnabled(1))
      {
        if(state != 3 && state != 4)
          throw new PlaybackException(-2001);
        if(controller.isLoaded())
        {
          controller.showSheetReport();
        } else
        if(!controller.isWorking() && !controller.isPaused())
        {
          previousState = state;
          setState(5);
          controller.saveCurrent();
        } else
        {
          resources.showDialog(8);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Ends a drag begun by beginDrag, passing flag through to the controller. With flag set, the
   * reference of the cells picked goes into the formula bar at its caret. The selection from
   * before the drag comes back, and previousState returns to 0, meaning nothing is pending.
   */
  public void finishDrag(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 102)
      {
        // Read before restoreStyle, which puts the pre-drag selection back.
        CellRange picked = getSheetRange(getCurrentSheet());
        restoreStyle();
        controller.finishDrag(flag);
        if(flag)
        {
          StringBuffer reference = new StringBuffer();
          // The column name comes from the Y bound and the row number from the X bound plus 1, so
          // minX 4 gives row 5. A single cell, with width and height both 0, gives one reference;
          // anything larger gives a min:max pair.
          FormulaDecompiler.appendColumnName(picked.getMinY(), reference);
          reference.append(picked.getMinX() + 1);
          if(picked.width != 0 || picked.height != 0)
          {
            reference.append(':');
            FormulaDecompiler.appendColumnName(picked.getMaxY(), reference);
            reference.append(picked.getMaxX() + 1);
          }
          // Both ends of the span passed to appendRange are the output's current count.
          int caret = output.getCount();
          output.appendRange(reference, caret, caret);
        }
        // After beginDrag this is 4, the only state a drag starts from.
        setState(previousState);

        previousState = 0;
      }

    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns false outside 3, 4 and 102 without asking the controller.
   */
  public boolean isSheetVisible(int index)
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = controller.isSheetVisible(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * In the open and drag states it moves the selection and returns the view's answer. In 101 it
   * scrolls by pixels and in 100 by row pixels, returning true. Any other state returns false.
   */
  public boolean applyVideoAdjust(int adjust, int step, int reverse)
  {
    boolean flag = true;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = sheetView.moveSelection(adjust, step, reverse);
      else
      if(state == 101)
        sheetView.scrollToPixel(adjust, step);
      else
      if(state == 100)
        sheetView.scrollToRowPixel(adjust, step);
      else
        flag = false;
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Forwards to the outer callback under the lock, with no state change.
   */
  @Override
  public void onDone()
  {
    acquireLock();
    try
    {
      callback.onDone();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns null outside 3, 4 and 102.
   */
  public String getSheetName(int index)
  {
    String name = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        name = controller.getNameAt(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return name;
  }

  /**
   * Takes no lock, so it can run while another thread holds it. It drops to 0 first, firing event
   * 6, then closes the controller's sheet, after which open or create may run again.
   */
  @Override
  public void cancel()
  {
    setState(0);
    if(controller != null)
      controller.closeSheet();
  }

  public void moveSelectionNext(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.moveSelectionNext(flag);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns a fresh range, left as constructed when no workbook is open.
   */
  public CellRange getSheetRange(int index)
  {
    CellRange range = new CellRange();
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        controller.applyStyle(index, range);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return range;
  }

  /**
   * Flushes calculation without the lock and without changing state.
   */
  public void dispose()
  {
    if(controller != null)
      controller.flushCalc();
  }

  public void moveSelectionPrev(boolean flag)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.moveSelectionPrev(flag);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * True once the controller holds a document, whatever the state.
   */
  @Override
  public boolean isLoading()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller != null && controller.getDocument() != null;
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Returns false outside 3 and 4.
   */
  public boolean isDialogSheet(int index)
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        flag = controller.isDialogSheet(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * The workbook's fonts, by index, named by their faces: the text of a chart on the given sheet
   * is drawn in them. Empty when no document is open.
   */
  public Vector getChartData(int sheet)
  {
    Vector faces = new Vector();
    acquireLock();
    try
    {
      WorkbookModel model = (state == 3 || state == 4) ? controller.getDocument() : null;
      // The loop test also checks model, so a closed workbook yields an empty vector. There is one
      // entry per border, in order, so entry i always belongs to border i even when its name is
      // null.
      for (int i = 0; model != null && i < model.borderCount; i++)
      {
        FontFaceEntry face = new FontFaceEntry();
        int index = model.borders[i].row;
        // An out-of-range row, such as -1 or ranges.length, gives a null name rather than an
        // exception.
        face.name = index >= 0 && index < model.ranges.length ? model.ranges[index].label : null;
        faces.addElement(face);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return faces;
  }

  /**
   * Returns null, not an empty vector, when no workbook is open, unlike getChartData.
   */
  public Vector getDrawingObjects(int index)
  {
    Vector vector = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        vector = controller.getDrawingObjects(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return vector;
  }

  @Override
  public boolean isModified()
  {
    // Read without the lock.
    return modified;
  }

  /**
   * Returns null outside 3 and 4, the same as getDrawingObjects.
   */
  public Vector getComments(int index)
  {
    Vector vector = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        vector = controller.getComments(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return vector;
  }

  /** The tab row's new-sheet task sends a read-only workbook to addNewSheet, whose check refuses it. */
  public boolean isReady() { return isReadOnly(); }

  /**
   * Asks the controller in any state.
   */
  @Override
  public boolean isReadOnly()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller.isReadOnly();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Reports controller.isLoaded(), the same test setActive and refresh use to show the sheet
   * report.
   */
  public boolean isSeeking()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller.isLoaded();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Public form of the permission test. It returns false outside 3, 4 and 102 without asking the
   * controller.
   */
  public boolean isFlagSet(int mask)
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = controller.isFlagSet2(mask);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Reports controller.isWorking(), the busy test that makes setActive show dialog 7.
   */
  public boolean isMuted()
  {
    boolean flag;
    acquireLock();
    try
    {
      flag = controller.isWorking();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Reads the second mask set only in state 4, the only state the sheet edits that use it run in.
   */
  public boolean isFlagSetEx(int mask)
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 4)
        flag = controller.isFlagSet2Ex(mask);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * No lock. A failure is wrapped with no release, since nothing was taken.
   */
  @Override
  public int getProgress()
  {
    try
    {
      return controller.getPageCount();
    }
    catch(Throwable throwable)
    {
      throw new PlaybackException(throwable);
    }
  }

  /**
   * Goes through isFlagSet(2), which takes the lock again and checks the state again, unlike
   * moveCursor's direct isFlagSet2. Without that mask, the selection moves by amount with a step
   * the view derives from it.
   */
  public void moveCursorBy(int amount)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
      {
        if(isFlagSet(2))
          sheetView.moveCursorBy(amount);
        else
          sheetView.moveSelectionByPixels(amount, sheetView.pageStep(amount));
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  @Override
  public int getSecondaryProgress()
  {
    // A fixed value, whatever the state.
    return 100;
  }

  public void setZoom(int zoom)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.setZoom(zoom);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * No lock; returns the raw code listed at the state field.
   */
  @Override
  public int getState()
  {
    return state;
  }

  /**
   * Enters row mode 100 from 3 or 4 when mask 32 is set, storing the previous state first. If the
   * view cannot seek to position, finishRowMode(false) restores the state and dialog 3 shows.
   */
  public void beginRowMode(int position)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(32))
        {
          previousState = state;
          setState(100);
          if(!sheetView.seekPosition(position))
          {
            finishRowMode(false);
            resources.showDialog(3);
          }
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Only in mode 100; the true argument goes to the view unchanged.
   */
  public void scrollRowMode(int units)
  {
    acquireLock();
    try
    {
      if(state == 100)
        sheetView.scrollByUnits(units, true);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  @Override
  public boolean isEncrypted()
  {
    // No lock and no state check.
    return controller.isEncrypted();
  }

  /**
   * The column counterpart of beginRowMode: mask 16, mode 101, onSwitchDone to cancel, and dialog
   * 4.
   */
  public void beginColumnMode(int position)
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
      {
        if(controller.isFlagSet2(16))
        {
          previousState = state;
          setState(101);
          if(!sheetView.scrollToRowIfNeeded(position))
          {
            onSwitchDone(false);
            resources.showDialog(4);
          }
        } else
        {
          resources.showDialog(0);
        }
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns false outside 3, 4 and 102 without asking the view.
   */
  public boolean isSelectionActive()
  {
    boolean flag = false;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        flag = sheetView.isSelectionActive();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return flag;
  }

  /**
   * Clears the view's selection in states 3, 4 and 102.
   */
  public void clearSelection()
  {
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        sheetView.clearSelection();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Only in mode 101; the true argument goes to the view unchanged.
   */
  public void scrollColumnMode(int units)
  {
    acquireLock();
    try
    {
      if(state == 101)
        sheetView.scrollColumnsByUnits(units, true);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Returns 0 when no workbook is open.
   */
  public int getSheetCount()
  {
    int count = 0;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        count = controller.getSheetCount();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return count;
  }

  /**
   * Needs state 4 and mask 0x80000000. It returns null otherwise, showing dialog 0 only for the
   * missing mask.
   */
  public String getCellText(int index)
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2(0x80000000))
          text = controller.getCellText(index);
        else
          resources.showDialog(0);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Returns 0 when nothing is open. That is also a real sheet index, so the value alone does not
   * tell the two cases apart.
   */
  public int getCurrentSheet()
  {
    int index = 0;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        index = controller.getDefault();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return index;
  }

  /**
   * Returns null outside state 4.
   */
  public String getSheetInfo(int index)
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 4)
        text = controller.getSheetInfo(index);
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Skipped while sizeLocked is set, as well as outside 3, 4 and 102.
   */
  public void repaint()
  {
    acquireLock();
    try
    {
      if((state == 3 || state == 4 || state == 102) && !sizeLocked)
        sheetView.repaint();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Needs state 4 and mask 2 of the second set, with dialog 24 otherwise.
   */
  public void removeSheet(int index)
  {
    acquireLock();
    try
    {
      if(state == 4)
      {
        if(controller.isFlagSet2Ex(2))
          controller.removeSheet(index);
        else
          resources.showDialog(24);
      }
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
  }

  /**
   * Uses finally, so the single releaseLock runs on both the return and the throw. It returns 0
   * before attachView, and checks no state.
   */
  public int getScrollX()
  {
    int value = 0;
    acquireLock();
    try
    {
      return sheetView != null ? sheetView.getScrollX() : value;
    }
    catch(Throwable throwable)
    {
      throw new PlaybackException(throwable);
    }
    finally
    {
      releaseLock();
    }
  }

  /**
   * Same finally pattern as getScrollX, reading the vertical scroll.
   */
  public int getScrollY()
  {
    int value = 0;
    acquireLock();
    try
    {
      return sheetView != null ? sheetView.getScrollY() : value;
    }
    catch(Throwable throwable)
    {
      throw new PlaybackException(throwable);
    }
    finally
    {
      releaseLock();
    }
  }

  /**
   * Returns 0 before attachView; otherwise the view's zoom in any state.
   */
  public int getZoom()
  {
    int value = 0;
    acquireLock();
    try
    {
      if(sheetView != null)
        value = sheetView.getZoom();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return value;
  }

  /**
   * Returns 0 outside 3, 4 and 102.
   */
  public int getCursorPosition()
  {
    int value = 0;
    acquireLock();
    try
    {
      if(state == 3 || state == 4 || state == 102)
        value = sheetView.getCursorPosition();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return value;
  }

  /**
   * Read from the view only in 3 and 4, not during a drag.
   */
  public String getCellReference()
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        text = sheetView.getCellReference();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Same gate as getCellReference: the view's text, only in 3 and 4.
   */
  public String getCellContent()
  {
    String text = null;
    acquireLock();
    try
    {
      if(state == 3 || state == 4)
        text = sheetView.getCellContent();
    }
    catch(Throwable throwable)
    {
      releaseLock();
      throw new PlaybackException(throwable);
    }
    releaseLock();
    return text;
  }

  /**
   * Null until attachView. The methods that call it without a null check need that call to have
   * run.
   */
  private SheetView sheetView;
  /**
   * The last size given by attachView or setViewSize, kept for the resize when an open or save
   * completes.
   */
  private int width;
  private int height;
  /**
   * Set by create and cleared by open and by a successful save. isModified reads it without the
   * lock.
   */
  private boolean modified;
  /**
   * Whether a range is marked to paste, and whether it was cut.
   */
  private boolean marked;
  private boolean markCut;
  /**
   * The formula bar: commitInput reads the typed text from it.
   */
  private TextOutput output;

  // when set, the view is not resized
  private boolean sizeLocked;
  /**
   * Range kept by captureStyle, made once and then reused.
   */
  private CellRange savedRange;
  /**
   * Sheet index paired with savedRange.
   */
  private int savedSheet;
  /**
   * Guards state, the controller and the view. beginDrag, finishDrag, setSheetProperties,
   * pointerPressed, seekRange, moveCursorBy and the two mode starters call methods here that take
   * it again while it is held, so the holding thread must be able to re-acquire it.
   */
  private ThreadOwnedLock lock = new ThreadOwnedLock();
  // 0 closed, 1 opening, 3 and 4 open, 5 saving, 100 and 101 selection modes, 102 dragging
  private int state = 0;
  /**
   * The state to return to when 5, 100, 101 or 102 ends. 0 means nothing is pending.
   */
  private int previousState = 0;
  private ListenerRegistry listeners;
  /**
   * The outer receiver that onError, onWarning and onDone forward to.
   */
  private ErrorCallback callback;
  private SheetResourceManager resources;
  /**
   * Built in the constructor and never reassigned in this class.
   */
  private SpreadsheetController controller;
}
