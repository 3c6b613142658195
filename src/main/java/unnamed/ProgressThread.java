/*
 * Runs a GridRenderer's goToPage over a page range on its own thread and reports to a
 * ListenerRegistry, using code 10 for every message. It sends doneMsg before the work starts, the
 * refilled progressMsg each time the renderer calls accept, and resultMsg with the cancel flag
 * when the work ends. cancel only sets a flag, which the renderer sees as a false return from
 * accept.
 */
package unnamed;

final class ProgressThread extends Thread
  implements OnValueChangeFilter
{
  private GridRenderer exporter = null;
  private ListenerRegistry messenger = null;
  private TypeCodeItem progressMsg = new TypeCodeItem();
  private FixedTenProvider doneMsg = new FixedTenProvider();
  private BooleanFlagItem resultMsg = new BooleanFlagItem();
  private boolean cancelled = false;
  private int pageFrom = 0;
  private int pageTo = 0;
  private int options = 0;
  private boolean running = false;
  private int progress = 0;

  public ProgressThread(GridRenderer exporter, ListenerRegistry messenger, int pageFrom, int pageTo, int options)
  {
    this.exporter = exporter;
    this.messenger = messenger;
    this.pageFrom = pageFrom;
    this.pageTo = pageTo;
    this.options = options;
  }

  public synchronized void cancel()
  {
    this.cancelled = true;
  }

  @Override
public boolean accept(int value, boolean enabled)
  {
    TypeCodeItem message = this.progressMsg;
    this.progress = value;
    message.count = value;
    this.progressMsg.enabled = enabled;
    this.messenger.notifyListeners(10, this.progressMsg);
    return !this.cancelled;
  }

  public synchronized boolean isRunning()
  {
    return this.running;
  }

  public synchronized int getProgress()
  {
    return this.progress;
  }

  @Override
public void run()
  {
    try
    {
      this.running = true;
      this.progress = 0;
      this.messenger.notifyListeners(10, this.doneMsg);
      // Registering first is what routes the renderer's progress into accept during goToPage.
      this.exporter.setListener(this);
      this.exporter.goToPage(this.pageFrom, this.pageTo, this.options);
      this.running = false;
      this.progress = 100;
      this.resultMsg.checked = this.cancelled;
      this.messenger.notifyListeners(10, this.resultMsg);
    }
    catch (Throwable e)
    {
      // Without verbose logging, the error leaves as a RuntimeException holding only its text, and
      // no result is sent. With verbose logging, the text goes to RevisionLabels.label and the run
      // finishes as normal.
      if (!DebugLog.verbose)
        throw new RuntimeException(e.toString());
      RevisionLabels.label = e.toString();
      this.running = false;
      this.progress = 100;
      this.resultMsg.checked = this.cancelled;
      this.messenger.notifyListeners(10, this.resultMsg);
    }
  }
}
