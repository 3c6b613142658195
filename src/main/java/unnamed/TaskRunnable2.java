/*
 * Runnable that calls startSecondWorker on the given handler when run.
 */
package unnamed;

class TaskRunnable2 implements Runnable {

	final RegistrationHandler task;
	
	TaskRunnable2(RegistrationHandler t) {
		task = t;
	}
	
    @Override
    public void run() {
    	task.startSecondWorker() ;
    }
}
