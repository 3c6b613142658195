/*
 * Forwards each result to the host as message 1, first showing the progress dialog when the result
 * is 1.
 */
package unnamed;

class HostStatusListener implements ActionListener4 {
    final DialogTaskController host;

    HostStatusListener(DialogTaskController host) {
        this.host = host;
    }

    public void onResult(int i, boolean flag) {
        if (i == 1)
            host.showProgressDialog();
        host.sendMessage(1, i);
    }
}
