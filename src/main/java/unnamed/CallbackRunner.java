/*
 * Runnable that, when run, calls startFinalStep on the ExportHandler passed to its constructor.
 */
package unnamed;

class CallbackRunner implements Runnable {
    final ExportHandler target;

    CallbackRunner(ExportHandler target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.startFinalStep();
    }
}
