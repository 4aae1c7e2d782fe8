/*
 * On OK, builds a CompareWithRevisionJob from the status entry, the page's pristine value,
 * selected item and revision, and the owner's repository, target, context and notifier. It then
 * submits the job as a scheduled command on the owner context's runner.
 */
package talvatra;

class CopyToRepositoryJob extends OkCancelHandler {
    final StatusEntry2 document;
    final CompareWithRevisionPage request;
    final ChangeDetailsOperation owner;

    CopyToRepositoryJob(ChangeDetailsOperation owner, StatusEntry2 document, CompareWithRevisionPage request) {
        this.owner = owner;
        this.document = document;
        this.request = request;
    }

    @Override
    protected void onAffirm() {
        CompareWithRevisionJob operation = CompareWithRevisionJob.create(document.getEntry(), request.getPristine(), request.getSelectedItem(), request.getRevision(), owner.repository, owner.target, new ActionNotifier(owner.context), owner.context, owner.notifier, false);
        owner.context.getRunner().submit(SimpleOperationCommand.createScheduled(owner.context, operation));
    }
}
