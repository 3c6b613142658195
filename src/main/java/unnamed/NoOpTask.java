/*
 * A Runnable whose run() does nothing, usable wherever a task is required but no work should
 * happen.
 */
package unnamed;

public class NoOpTask implements Runnable {

    public NoOpTask() {
    }

    @Override
    public void run() {
    }
}
