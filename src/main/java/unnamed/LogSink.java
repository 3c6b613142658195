/*
 * Receives error reports made of a caught flag, a function name and the throwable.
 */
package unnamed;

public interface LogSink extends FloatPredicate {

  public void logError(boolean caught, String func, Throwable thrw);

}
