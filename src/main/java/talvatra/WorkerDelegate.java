/*
 * Forwards each table refresh to the page so it re-checks its warning.
 */
package talvatra;

class WorkerDelegate implements TableRefreshListener {
    final RootsPage worker;

    WorkerDelegate(RootsPage worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.updateWarning();
    }
}
