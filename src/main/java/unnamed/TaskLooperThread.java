/*
 * Thread whose run prepares a Looper, creates a ControlMessageHandler for it and then loops, so
 * handler stays null until run has reached that point.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class TaskLooperThread extends Thread
  implements FloatPredicate
{
  public Handler handler;
  public int pendingWhat;
  final DialogTaskController owner;

  public TaskLooperThread(DialogTaskController owner)
  {
    this.handler = null;
    this.pendingWhat = -1;
    this.owner = owner;
  }

  public void prepareHandler()
  {
    if (this.handler == null)
    {
      Looper.prepare();
      this.handler = new ControlMessageHandler(this);
      // loop blocks until the looper quits, which is why the handler is made before it.
      Looper.loop();
    }
  }

  @Override
public boolean accept(float value)
  {
    return true;
  }

  @Override
public void run()
  {
    prepareHandler();
  }
}
