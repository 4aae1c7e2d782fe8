/*
 * Confirmation handler for a list-node export: on affirm it submits the dialog's job, built over
 * an ExportFileCollector for the given files, to the context's executor.
 */
package talvatra;

import java.util.List;

/*package*/ class ExportRunnable extends OkCancelHandler {

    /*package*/ final ExportBackupAction owner;

    /*package*/ final ExportDialog operation;

    /*package*/ final List files;

    ExportRunnable(ExportBackupAction owner, ExportDialog operation, List files) {
        super();
        this.owner = owner;
        this.operation = operation;
        this.files = files;
    }

    @Override
    protected void onAffirm() {
        owner.context.getExecutor().execute(operation.createJob(new ExportFileCollector(files)));
    }
}
