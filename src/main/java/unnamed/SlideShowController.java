package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class SlideShowController implements ErrorCallback, ValueListener, DocumentController {
   /**
    * Maximum number of history snapshots, also used as the Vector's initial capacity.
    */
   private static int maxHistory = 2;
   private ViewController core;
   private DocumentInfo context;
   private ListenerRegistry eventBus;
   private ObjectTypeCodec pool;
   private ErrorCallback listener;
   private TextLayoutEngine model;
   private StringBuffer buffer = new StringBuffer();
   private ThreadOwnedLock lock = new ThreadOwnedLock();
   private int progress = 0;
   private int lastRow;
   private int lastColumn;
   private int mode = 0;
   private int savedMode = 0;
   private int lastMode = 0;
   private Runnable pendingTask = null;
   private boolean inLoad;
   private boolean locked;
   private Vector history = new Vector(maxHistory);
   private boolean cancelled = false;
   private boolean pendingCaseChange = false;

   /**
    * Registers for events 5, 2 and 8, the types onValue handles. The model reports errors back to
    * this object.
    */
   public SlideShowController(DocumentInfo context, ErrorCallback listener) {
      this.context = context;
      this.eventBus = this.context.getSettings();
      this.pool = this.context.getStorage();
      this.listener = listener;
      this.eventBus.addListener(5, this);
      this.eventBus.addListener(2, this);
      this.eventBus.addListener(8, this);
      this.model = new TextLayoutEngine(this.eventBus, this.pool, this);
   }

   // Switches the active locale id according to the class of the typed character.
   private void updateInputLocale(char ch) {
      int charClass = BuiltinFormatTable.getDigitWidth(ch);
      // Only character classes 0 and 1 change the locale. For any other class pendingCaseChange
      // stays set, so the next inserted buffer is checked again.
      if (charClass < 2) {
         this.pendingCaseChange = false;
         int lcid;
         if (charClass == 0) {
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

         // Nothing changes when the chosen id already matches the current one. setTabSize takes
         // the editor lock again, although callers such as insertBuffer already hold it.
         if (lcid != BuiltinFormatTable.getCalendarType()) {
            BuiltinFormatTable.activeLcid = lcid;
            this.setTabSize(lcid);
         }

      }
   }

   /**
    * The old primary stops listening before the engine is re-initialised with the model in both
    * roles.
    */
   private void rebuildEngine(int index, Painter viewport, Painter contentBounds) {
      if (this.core != null) {
         SlideEditor primary = this.core.getPrimary();
         if (primary != null) {
            primary.unregisterListeners();
         }
      }

      this.core.initEngine(this.model, this.model, this.context.getStorage(), this.context.getSettings(), index, viewport, contentBounds);
   }

   /**
    * No snapshot is taken in modes 1, 5, 2 or 6. History holds at most maxHistory entries, newest
    * at index 0. With maxHistory 2 and two entries stored, the oldest is removed before the new
    * one is inserted. lastMode records the mode to return to on restore.
    */
   private void pushHistory() {
      if (this.mode != 1 && this.mode != 5 && this.mode != 2 && this.mode != 6) {
         CaretState caret = this.model.getPrimaryStyle();
         SizedRect overlay = this.core.getOverlay();
         ViewPosition position = new ViewPosition(overlay.x, overlay.y, this.core.getCursor());
         SlideHistoryEntry entry = new SlideHistoryEntry(position, caret, this.core.getPrimary());
         if (this.history.size() >= maxHistory) {
            this.history.removeElement(this.history.lastElement());
         }

         this.history.insertElementAt(entry, 0);
         this.lastMode = this.mode;
      }
   }

   /**
    * The current primary is stopped and unregistered before the lookup result is used. When false
    * is returned, the caller must install a new engine. On a hit, the entry leaves the history,
    * its primary becomes live again and its caret style is reapplied.
    */
   private boolean restoreHistory(int row, int column, int index) {
      boolean restored = true;
      SlideHistoryEntry entry = this.findHistoryEntry(row, column, index);
      if (this.core != null) {
         SlideEditor primary = this.core.getPrimary();
         if (primary != null) {
            primary.stopRenderer();
            primary.unregisterListeners();
         }
      }

      if (entry != null) {
         this.history.removeElement(entry);
         this.core.setPrimary(entry.primary);
         if (this.core != null) {
            SlideEditor primary = this.core.getPrimary();
            if (primary != null) {
               primary.registerListeners();
            }
         }

         this.model.setRenderInfo(entry.caret);
         // Caches are cleared only when the column differs from the snapshot's; a change of row
         // alone keeps them.
         if (column != entry.position.column) {
            this.core.clearCaches();
         }

         // Restoring from mode 1, 5, 2 or 6 returns to the mode that was active when the snapshot
         // was taken.
         if (this.mode == 1 || this.mode == 5 || this.mode == 2 || this.mode == 6) {
            this.setMode(this.lastMode);
         }

         this.lastRow = row;
         this.lastColumn = column;
         this.core.scrollBy(row, column);
      } else {
         restored = false;
      }

      return restored;
   }

   /**
    * A set cancelled flag wins over any match: the whole history is dropped, the flag is cleared
    * and null is returned, so the caller falls back to rebuilding the engine. Otherwise the first
    * entry whose position equals (row, column, index) is returned, newest first.
    */
   private SlideHistoryEntry findHistoryEntry(int row, int column, int index) {
      if (!this.cancelled) {
         Enumeration entries = this.history.elements();

         SlideHistoryEntry entry;
         do {
            if (!entries.hasMoreElements()) {
               return null;
            }

            entry = (SlideHistoryEntry)entries.nextElement();
         } while(!entry.position.equals(new ViewPosition(row, column, index)));

         return entry;
      } else {
         this.history.removeAllElements();
         this.cancelled = false;
         return null;
      }
   }

   /**
    * Every real mode change is broadcast as event 8, with width holding the old mode and height
    * the new one. Setting the same mode again sends nothing. This class listens to event 8 itself,
    * so entering mode 2 also marks the history as cancelled (see onValue).
    */
   private void setMode(int newMode) {
      if (newMode != this.mode) {
         Dimensions change = new Dimensions();
         change.width = this.mode;
         change.height = newMode;
         // Progress restarts from 0 when entering mode 1 or 2, or when leaving mode 6. Other
         // transitions keep the last value reported through event 5.
         if (newMode == 1 || newMode == 2 || this.mode == 6) {
            this.progress = 0;
         }

         this.mode = newMode;
         this.eventBus.notifyListeners(8, change);
      }

   }

   /**
    * Acts only in mode 4 with core state 0 or 1. The shared buffer is cleared first so earlier
    * text is not reinserted, and it is touched only while the editor lock is held.
    */
   public void insertNewline() {
      this.lockEditor();

      try {
         int state = this.core.getState();
         if (this.mode == 4 && (state == 1 || state == 0)) {
            this.buffer.setLength(0);
            this.buffer.append('\r');
            this.model.insertText(this.buffer, 0, state, true);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void syncCaret() {
      this.lockEditor();

      try {
         this.model.removeSection(this.core.getCurrentPage());
         this.core.commit();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public int getCaretPosition() {
      this.lockEditor();

      int page;
      try {
         page = this.core.getCurrentPage();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return page;
   }

   public int getLineCount() {
      return this.core.getSelection();
   }

   public int getColumn() {
      this.lockEditor();

      int total;
      try {
         total = this.model.getTotal();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return total;
   }

   public int getRow() {
      this.lockEditor();

      int depth;
      try {
         depth = this.model.getDepth();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return depth;
   }

   public int getTopLine() {
      return this.core.getBaseWidth();
   }

   public int getBottomLine() {
      return this.core.getBaseHeight();
   }

   public int getSelectionStart() {
      this.lockEditor();

      int cursor;
      try {
         cursor = this.core.getCursor();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return cursor;
   }

   public int getSelectionEnd() {
      this.lockEditor();

      int zoom;
      try {
         zoom = this.core.getZoom();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return zoom;
   }

   public void flushIfPending() {
      this.lockEditor();

      try {
         if (this.core.isDirty()) {
            this.core.syncEngine();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void commitIfActive() {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.core.commit();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Returns 0 before initModel has created core.
    */
   public int getUndoCount() {
      int fallback = 0;
      this.lockEditor();

      int count;
      try {
         count = this.core != null ? this.core.getLeftEdge() : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return count;
   }

   public int getRedoCount() {
      int fallback = 0;
      this.lockEditor();

      int count;
      try {
         count = this.core != null ? this.core.getRightEdge() : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return count;
   }

   public void clearSelection() {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.core.resumeEngine();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public Position getSnapshot() {
      Position fallback = null;
      this.lockEditor();

      Position snapshot;
      try {
         snapshot = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.core.getCurrentFrame() : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return snapshot;
   }

   public void selectAll() {
      this.lockEditor();

      try {
         this.core.nextPage();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void previousPage() {
      this.lockEditor();

      try {
         this.core.previousPage();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * True while another thread holds the editor lock.
    */
   public boolean isIdle() {
      return this.lock.isHeldByOther();
   }

   /**
    * Locked methods release the lock in their catch block before rethrowing wrapped in
    * LocalizedException, and after the try on the normal path. A LocalizedException raised inside
    * a locked block, such as -3005, is wrapped a second time. An interrupt while waiting for the
    * lock also surfaces as LocalizedException.
    */
   public void lockEditor() {
      try {
         this.lock.acquire();
      } catch (InterruptedException e) {
         throw new LocalizedException(e);
      }
   }

   public void unlockEditor() {
      this.lock.release();
   }

   public void cutSelection() {
      try {
         this.lockEditor();
         if (this.mode == 4) {
            int page = this.core.getCurrentPage();
            this.model.applyEdit(page, true);
            if (this.core.getState() != 0) {
               this.core.setState(0);
            }

            this.core.nextPage();
         }

         this.unlockEditor();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }
   }

   public void pasteSelection() {
      try {
         this.lockEditor();
         if (this.mode == 4) {
            int page = this.core.getCurrentPage();
            if (this.model.applyEdit(page, true, true)) {
               if (this.core.getState() != 0) {
                  this.core.setState(0);
               }

               this.core.nextPage();
            }
         }

         this.unlockEditor();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }
   }

   public String copySelection() {
      String text = "";

      try {
         if (this.mode == 4) {
            this.lockEditor();
            text = this.model.describeElement(this.core.getCurrentPage());
            this.unlockEditor();
         }

         return text;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }
   }

   public void cancelSelection() {
      this.lockEditor();

      try {
         if (this.mode == 3 || this.mode == 4) {
            this.model.dispose();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void resetModel() {
      this.core.clearCaches();
   }

   /**
    * Outside modes 3 and 4 the result is 1 and no search runs.
    */
   public int searchFrom(int index, FloatPredicate predicate) {
      int fallback = 1;
      this.lockEditor();

      int result;
      try {
         result = this.mode == 3 || this.mode == 4 ? this.model.resolveFor(index, predicate, this.getCurrentRow()) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return result;
   }

   @Override
   public int openFile(String name, int index, FloatPredicate predicate) {
      int fallback = 1;
      this.lockEditor();

      int result;
      try {
         result = this.mode == 3 || this.mode == 4 ? this.model.resolveNamed(name, index, predicate, 0) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return result;
   }

   /**
    * Works only in mode 4; otherwise the result is 1.
    */
   @Override
   public int openFileAs(String name, String qualifier, int index, FloatPredicate predicate) {
      int fallback = 1;
      this.lockEditor();

      int result;
      try {
         result = this.mode == 4 ? this.model.resolveQualified(name, qualifier, index, predicate, 0) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return result;
   }

   public void applyLayer(int layer) {
      this.core.applyLayer(layer);
   }

   /**
    * lastRow and lastColumn are recorded even when the scroll is skipped, so a later restart or
    * history lookup uses the newest position. scrollBy runs only outside modes 0, 1 and 5 and
    * while not locked. After it succeeds, core state 0 gives mode 6 and any other state gives mode
    * 2.
    */
   public void setCaret(int row, int column) {
      this.lockEditor();

      try {
         if (this.mode != 0 && this.mode != 1 && this.mode != 5 && !this.locked && this.core.scrollBy(row, column)) {
            if (this.getCurrentRow() == 0) {
               this.setMode(6);
            } else {
               this.setMode(2);
            }
         }

         this.lastRow = row;
         this.lastColumn = column;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Ignored in modes 0, 1 and 5. The current view is snapshotted before drawing so it can be
    * restored later. When no snapshot matches the target, a new engine is built, restarted at the
    * new position, and the mode becomes 6.
    */
   public void insertAt(int row, int column, int index) {
      if (this.mode != 0 && this.mode != 1 && this.mode != 5) {
         this.lockEditor();

         try {
            this.pushHistory();
            this.core.getViewport().drawRectFlagged(row, column, index, false);
            this.core.getContentBounds().drawRectFlagged(row, column, index, true);
            if (!this.restoreHistory(row, column, index)) {
               this.rebuildEngine(index, this.core.getViewport(), this.core.getContentBounds());
               this.lastRow = row;
               this.lastColumn = column;
               this.core.restart(false, true, this.lastRow, this.lastColumn);
               this.setMode(6);
            }

            // commitIfActive takes the editor lock again while it is held here, so the lock has to
            // allow re-entry by its owning thread.
            this.commitIfActive();
         } catch (Throwable e) {
            this.unlockEditor();
            throw new LocalizedException(e);
         }

         this.unlockEditor();
      }
   }

   /**
    * The value's class depends on the event type: event 5 carries an ErrorResult and event 8 a
    * Dimensions. Only the three types registered in the constructor are handled.
    */
   @Override
   public void onValue(int type, Sized value) {
      this.lockEditor();

      try {
         switch(type) {
         case 2:
            this.cancelled = true;
            break;
         case 5:
            // Progress is taken only from results without an error. Reaching 100 moves the editor
            // to mode 4.
            if (((ErrorResult)value).error == null) {
               this.progress = ((ErrorResult)value).code;
               if (this.progress == 100) {
                  this.setMode(4);
               }
            }
            break;
         case 8:
            // A mode change into mode 2 invalidates the history, which is discarded on the next
            // lookup.
            if (((Dimensions)value).height == 2) {
               this.cancelled = true;
            }
            break;
         default:
            break;
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyRangeStyle(Interval range, int index) {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            Interval bounds = new Interval();
            this.model.moveItem(this.model.mapIndex(range.from, index), bounds, index);
            // The caller's range is changed in place: its end is clamped to one before the bounds
            // end. For example, bounds.to 10 and range.to 15 give range.to 9. An end at or before
            // bounds.to is left unchanged.
            if (range.to > bounds.to) {
               range.to = bounds.to - 1;
            }

            this.model.onBoundsChanged(range.from, range.to, 0, index, true);
            // The object from pool type 4 is used as an IntCounter. Event 3 is sent carrying the
            // value 3.
            IntCounter counter = (IntCounter)this.pool.acquire(4);
            counter.value = 3;
            this.eventBus.notifyListeners(3, counter);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyAnnotation(TempFile file) {
      this.lockEditor();

      try {
         if (FeatureManager.getInstance().isFeatureEnabled(4) && this.mode == 4) {
            this.model.insertFile(file, this.core.getState());
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Must run before any method that uses core. The model serves as both layout and pen. The
    * remembered position starts from the foreground painter's style flags and maximum character
    * width.
    */
   public void initModel(Painter foreground, Painter stroke, Painter background, Painter accent, RenderSink primarySink, RenderSink secondarySink, int width, int height) {
      this.lockEditor();

      try {
         RenderConfig config = new RenderConfig();
         config.layout = this.model;
         config.pen = this.model;
         config.palette = this.context;
         config.width = width;
         config.height = height;
         config.brushForeground = foreground;
         config.brushBackground = background;
         config.brushAccent = accent;
         config.paintPrimary = primarySink;
         config.paintSecondary = secondarySink;
         config.stroke = stroke;
         this.core = new ViewController(config);
         this.lastRow = foreground.getStyleFlags();
         this.lastColumn = foreground.getMaxCharWidth();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setSnapshot(Position snapshot, boolean flag) {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.core.dispatchTouch(snapshot, flag);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * The rect is drawn only in mode 4 when the current range is collapsed (from equals to). In
    * every other case its start and end are set to -1.
    */
   public void fillSelection(SizedRect rect) {
      boolean collapsed = false;
      this.lockEditor();

      try {
         if (this.mode == 4) {
            Interval range = new Interval();
            this.model.setRange(range, this.getCurrentRow());
            if (range.from == range.to) {
               collapsed = true;
            }
         }

         if (collapsed) {
            this.core.draw(rect);
         } else {
            rect.y = -1;
            rect.x = -1;
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setRange(SizedRect first, SizedRect second) {
      this.lockEditor();

      try {
         this.core.dispatchFrame(first, second);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Does nothing when feature 2 is disabled. Allowed only from modes 2, 6, 3 and 4. The current
    * mode is kept in savedMode so onWarning can return to it after the mode 5 request completes.
    */
   @Override
   public void removeFile(String name) {
      this.lockEditor();

      try {
         if (FeatureManager.getInstance().isFeatureEnabled(2)) {
            if (this.mode != 2 && this.mode != 6 && this.mode != 3 && this.mode != 4) {
               throw new LocalizedException(-3005);
            }

            this.savedMode = this.mode;
            this.setMode(5);
            this.core.releaseAll();
            this.model.sendRequest(name);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * A load may start only from mode 0; any other mode fails with -3005. inLoad is true on this
    * path; it is later passed to core.restart in onError and reported by isModified.
    */
   @Override
   public void create(String name, int index, boolean flag) {
      this.lockEditor();

      try {
         if (this.mode != 0) {
            throw new LocalizedException(-3005);
         }

         this.inLoad = true;
         this.setMode(1);
         this.model.open(name, index, flag);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Same as setPreference but with inLoad false. FlagException and NoPagesException are
    * rethrown as they are, not wrapped, so callers can tell them apart from other failures.
    */
   @Override
   public void open(String name, boolean flag, String value) {
      this.lockEditor();

      try {
         if (this.mode != 0) {
            throw new LocalizedException(-3005);
         }

         this.inLoad = false;
         this.setMode(1);
         this.model.openWithName(name, flag, value);
      } catch (FlagException e) {
         this.setMode(0);
         this.unlockEditor();
         throw e;
      } catch (NoPagesException e) {
         this.setMode(0);
         this.unlockEditor();
         throw e;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * With pendingCaseChange set, the first character picks the input locale before insertion. The
    * text must then be non-empty, since charAt(0) throws on an empty buffer and that surfaces as
    * LocalizedException.
    */
   public void insertBuffer(StringBuffer text) {
      this.lockEditor();

      try {
         int state = this.core.getState();
         if (this.mode == 4 && (state == 1 || state == 0)) {
            if (this.pendingCaseChange) {
               this.updateInputLocale(text.charAt(0));
            }

            this.model.insertText(text, 0, state, true);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Acts only while a load started by setPreference or setStringFlag is running (mode 1). In mode
    * 0 the call is ignored; in any other mode it fails with -3005. FlagException and
    * NoPagesException return to mode 0. A null error moves to mode 3 when locked, otherwise runs
    * the pending task once, otherwise enters mode 2 and restarts the view at the last remembered
    * position. The listener sees every error in mode 1, null included.
    */
   @Override
   public void onError(Throwable error) {
      this.lockEditor();

      try {
         if (this.mode != 0) {
            if (this.mode != 1) {
               throw new LocalizedException(-3005);
            }

            if (error instanceof FlagException) {
               this.setMode(0);
            }

            if (error instanceof NoPagesException) {
               this.setMode(0);
            }

            if (error == null) {
               if (this.locked) {
                  this.setMode(3);
               } else if (this.pendingTask != null) {
                  this.pendingTask.run();
                  this.pendingTask = null;
               } else {
                  this.setMode(2);
                  this.core.restart(this.inLoad, false, this.lastRow, this.lastColumn);
               }
            }

            this.listener.onError(error);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyVector(Vector segments) {
      this.lockEditor();

      try {
         if (FeatureManager.getInstance().isFeatureEnabled(3) && this.mode == 4) {
            this.model.insertSegments(segments, this.core.getState());
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setFlag(boolean paused) {
      this.lockEditor();

      try {
         this.core.setPaused(paused);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyIndexes(int[] indexes, boolean flag) {
      this.lockEditor();

      try {
         this.model.removeLines(indexes, flag);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public boolean isInRange(int x1, int y1, int x2, int y2) {
      boolean fallback = false;
      this.lockEditor();

      boolean inRange;
      try {
         inRange = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.core.handleFling(x1, y1, x2, y2) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return inRange;
   }

   /**
    * An interrupt while waiting is reported as false, the same as a timeout.
    */
   public boolean awaitLock(long timeout) {
      boolean acquired = false;

      try {
         acquired = this.lock.tryAcquire(timeout);
      } catch (InterruptedException e) {
      }

      return acquired;
   }

   /**
    * Works only in mode 4; otherwise the result is 0.
    */
   @Override
   public int saveFileAs(String name, String replacement, int index, FloatPredicate predicate) {
      int fallback = 0;
      this.lockEditor();

      int result;
      try {
         result = this.mode == 4 ? this.model.replaceAll(name, replacement, index, predicate, 0) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return result;
   }

   @Override
   public void clearCache() {
      this.lockEditor();

      try {
         this.model.pauseWorker();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setIndex(int state) {
      this.lockEditor();

      try {
         this.core.setState(state);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyRangeToView(Interval range, int index) {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.model.setRange(range, index);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   @Override
   public void setPath(String name) {
      this.lockEditor();

      try {
         this.model.setSourceName(name);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Completion callback for the mode 5 operations started by removeFile and refresh. A null error
    * requires mode 5, and any other mode fails with -3005. A non-null error leaves the editor in
    * mode 4. Either way savedMode is reset to 0 and the listener is told.
    */
   @Override
   public void onWarning(Throwable error) {
      this.lockEditor();

      try {
         if (error == null) {
            if (this.mode != 5) {
               throw new LocalizedException(-3005);
            }

            this.inLoad = false;
            if (this.pendingTask != null) {
               this.pendingTask.run();
               this.pendingTask = null;
            } else if (this.core.scrollBy(this.lastRow, this.lastColumn)) {
               this.setMode(2);
            } else {
               // Returning to mode 2 recycles the core first.
               if (this.savedMode == 2) {
                  this.core.recycle();
               }

               this.setMode(this.savedMode);
            }
         } else {
            this.setMode(4);
         }

         this.savedMode = 0;
         this.listener.onWarning(error);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void applyVectorOnce(Vector changes) {
      this.lockEditor();

      try {
         if (FeatureManager.getInstance().isFeatureEnabled(3) && (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4)) {
            this.model.insertSegments(changes, this.core.getState());
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public boolean isAt(int x, int y) {
      return this.core.isInside(x, y);
   }

   public boolean isWithin(int x, int y, int action) {
      boolean fallback = false;
      this.lockEditor();

      boolean handled;
      try {
         handled = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.core.handleDrag(x, y, action) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return handled;
   }

   public boolean hasRange(SizedRect rect) {
      this.lockEditor();

      boolean rendered;
      try {
         rendered = this.core.render(rect);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return rendered;
   }

   @Override
   public void save() {
      this.lockEditor();

      try {
         this.model.resumeWorker();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setTabSize(int width) {
      this.lockEditor();

      try {
         this.model.setDisplayWidth(width);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void setSelection(int start, int end) {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.core.adjustOffsets(start, end);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public boolean isSelected(int x, int y, int action) {
      boolean fallback = false;
      this.lockEditor();

      boolean handled;
      try {
         handled = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.core.handleTap(x, y, action) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return handled;
   }

   /**
    * Same sequence as removeFile, but gated by feature 1 and ending with saveFile.
    */
   @Override
   public void refresh() {
      this.lockEditor();

      try {
         if (FeatureManager.getInstance().isFeatureEnabled(1)) {
            if (this.mode != 2 && this.mode != 6 && this.mode != 3 && this.mode != 4) {
               throw new LocalizedException(-3005);
            }

            this.savedMode = this.mode;
            this.setMode(5);
            this.core.releaseAll();
            this.model.commitChanges();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void isLineEnd(int start, int end) {
      this.lockEditor();

      try {
         this.core.setOffset(start, end);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void moveTo(int x, int y, int action) {
      this.lockEditor();

      try {
         if (this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4) {
            this.core.applyAction(x, y, action);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public boolean isLineEnd(int action) {
      boolean fallback = false;
      this.lockEditor();

      boolean enabled;
      try {
         int state = this.core.getState();
         enabled = this.mode == 4 && (state == 1 || state == 0) ? this.model.isActionEnabled(action, state) : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return enabled;
   }

   @Override
   public void onDone() {
      this.lockEditor();

      try {
         this.listener.onDone();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * Runs without the editor lock. The second setMode(0) broadcasts only if something changed the
    * mode while the engine and model were shutting down.
    */
   @Override
   public void cancel() {
      this.setMode(0);
      if (this.core != null) {
         this.core.releaseAll();
         this.core.stopAnimations();
      }

      if (this.model != null) {
         this.model.shutdown();
      }

      this.setMode(0);
      if (this.history != null) {
         this.history.removeAllElements();
      }

   }

   public void setWrap(int zoom) {
      this.lockEditor();

      try {
         this.core.setZoom(zoom);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public TextLayoutEngine getModel() {
      return this.model;
   }

   public void setIndent(int position) {
      this.lockEditor();

      try {
         this.core.setPosition(position);
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   /**
    * The direction check only logs, so any value still reaches adjustIndent in mode 4.
    */
   public void indent(int direction) {
      boolean valid = direction == 1 || direction == -1;
      DebugLog.logWithFlag(valid, "Invalid indent passed in");

      try {
         this.lockEditor();
         if (this.mode == 4) {
            this.model.adjustIndent(direction, 0);
         }

         this.unlockEditor();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }
   }

   /**
    * True once the model has a file name; core is not consulted.
    */
   @Override
   public boolean isLoading() {
      this.lockEditor();

      boolean loaded;
      try {
         if (this.model != null && this.model.getSourceName() != null) {
            loaded = true;
         } else {
            loaded = false;
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return loaded;
   }

   @Override
   public boolean isModified() {
      return this.inLoad;
   }

   @Override
   public boolean isReadOnly() {
      this.lockEditor();

      boolean readOnly;
      try {
         readOnly = this.model.isLocked();
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return readOnly;
   }

   public SizedRect getRange() {
      return this.core.getOverlay();
   }

   public void releaseModel() {
      if (this.model != null) {
         this.model.shutdown();
      }

   }

   @Override
   public int getProgress() {
      try {
         return this.model.getWorkerProgress();
      } catch (Throwable e) {
         throw new LocalizedException(e);
      }
   }

   @Override
   public int getSecondaryProgress() {
      return this.progress;
   }

   @Override
   public int getState() {
      return this.mode;
   }

   @Override
   public boolean isEncrypted() {
      return this.model.canDiscard();
   }

   public int getLineLength() {
      int fallback = 0;
      this.lockEditor();

      int size;
      try {
         size = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.model.getSize() : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return size;
   }

   /**
    * The fallback Vector is sized from the model before the lock is taken.
    */
   public Vector getLines() {
      Vector empty = new Vector(this.model.getSize());
      this.lockEditor();

      Vector lines;
      try {
         lines = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.model.getParagraphTexts() : empty;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return lines;
   }

   public void scrollToCaret() {
      this.lockEditor();

      try {
         if (this.mode == 4) {
            this.model.reflowFrom(this.core.getState());
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void outdent() {
      this.lockEditor();

      try {
         if (this.mode == 4) {
            this.model.reflowRanges(this.core.getState());
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public int getCurrentRow() {
      return this.core.getState();
   }

   public void commit() {
      this.lockEditor();

      try {
         if (this.mode == 3 || this.mode == 4) {
            this.core.resumeEngine();
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public boolean canCommit() {
      boolean fallback = false;
      this.lockEditor();

      boolean finished;
      try {
         finished = this.mode == 2 || this.mode == 6 || this.mode == 3 || this.mode == 4 ? this.core.tryFinishGesture() : fallback;
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
      return finished;
   }

   public boolean isReadOnly2() {
      return false;
   }

   public void enableCaseChange() {
      this.pendingCaseChange = true;
   }

   /**
    * Same guard as insertNewline. The cleared buffer goes in with operation 2, where cutToBuffer
    * uses 1 and insertNewline uses 0.
    */
   public void copyToBuffer() {
      this.lockEditor();

      try {
         int state = this.core.getState();
         if (this.mode == 4 && (state == 1 || state == 0)) {
            this.buffer.setLength(0);
            this.model.insertText(this.buffer, 2, state, true);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }

   public void cutToBuffer() {
      this.lockEditor();

      try {
         int state = this.core.getState();
         if (this.mode == 4 && (state == 1 || state == 0)) {
            this.buffer.setLength(0);
            this.model.insertText(this.buffer, 1, state, true);
         }
      } catch (Throwable e) {
         this.unlockEditor();
         throw new LocalizedException(e);
      }

      this.unlockEditor();
   }
}
