package talvatra;

class WorkerDelegate implements ActionCallback4 {
    final RootsPage worker;

    WorkerDelegate(RootsPage worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.updateWarning();
    }
}
