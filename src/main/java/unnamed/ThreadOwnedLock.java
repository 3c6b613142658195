/*
 * Reentrant lock on this object's monitor, where owner is the holding thread and holdCount counts
 * its unreleased acquires. acquire blocks, while tryAcquire waits at most a timeout. Each success
 * must be matched by one release before another thread can take the lock.
 */
package unnamed;

public class ThreadOwnedLock {
    protected int holdCount;
    protected Thread owner;

    public ThreadOwnedLock() {
        holdCount = 0;
        owner = null;
    }

    public void acquire() throws InterruptedException {
        synchronized (this) {
            try {
                while (owner != null && owner != Thread.currentThread()) {
                    wait();
                }

                holdCount++;
                owner = Thread.currentThread();
            } catch (InterruptedException ex) {
                // On interrupt, the wakeup this thread may have used up is passed to another
                // waiter before the exception is rethrown.
                notify();
                throw ex;
            }
        }
    }

    public boolean tryAcquire(long timeout) throws InterruptedException {
        boolean acquired = false;
        synchronized (this) {
            if (owner == null || Thread.currentThread() == owner) {
                holdCount++;
                owner = Thread.currentThread();
                acquired = true;
            } else if (timeout > 0) {
                long startMS = System.currentTimeMillis();
                long waitMS = timeout;
                try {
                    do {
                        wait(waitMS);
                        if (owner == null || Thread.currentThread() == owner) {
                            // Lock obtained
                            holdCount++;
                            owner = Thread.currentThread();
                            acquired = true;
                            break;
                        }
                        // The wait is recomputed after each wakeup: with a timeout of 500 and a
                        // wakeup after 200 ms with the lock still taken, the next wait is 300 ms.
                        waitMS = timeout - (System.currentTimeMillis() - startMS);
                    } while (waitMS > 0);
                } catch (InterruptedException ex) {
                    notify();
                    throw ex;
                }
            }
        }
        return acquired;
    }

    public synchronized void release() {
        // Extra releases cannot push the count below zero, and reaching zero frees the lock and
        // wakes one waiter.
        holdCount = Math.max(0, holdCount - 1);
        if (holdCount == 0) {
            owner = null;
            notify();
        }
    }

    public synchronized boolean isHeldByOther() {
        return owner != null && Thread.currentThread() != owner;
    }
}
