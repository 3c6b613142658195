/*
 * Callback that receives a Throwable to handle.
 */
package unnamed;

public interface ErrorHandler
{
  void handle(Throwable t);
}
