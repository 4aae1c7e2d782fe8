/*
 * Confirmation handler for the target export. It connects the dialog's job and a BackupFileScanner
 * through one shared BackupFileCollector and submits the scan to the context's executor.
 */
package talvatra;

/*package*/ class ExportBackupTask extends OkCancelHandler {

    /*package*/ final ExportBackupAction owner;

    /*package*/ final ExportDialog operation;

    /*package*/ final LocalRoot node;

    /*package*/ final DialogDisplayer settings;

    ExportBackupTask(ExportBackupAction owner, ExportDialog operation, LocalRoot node,
                     DialogDisplayer settings) {
        super();
        this.owner = owner;
        this.operation = operation;
        this.node = node;
        this.settings = settings;
    }

    @Override
    protected void onAffirm() {
        // Starts out empty; the scanner fills it through setup before it asks the job factory for
        // the job, so the job only sees the filled collector.
        BackupFileCollector collector = new BackupFileCollector();

        ActionFactory task = operation.createJob(collector);
        BackupFileScanner scanner = new BackupFileScanner(
                node, owner.context.getClientContext(), settings, task, collector);

        // Only the scanner is submitted; the export job runs from inside its execute.
        owner.context.getExecutor().execute(scanner);
    }
}
