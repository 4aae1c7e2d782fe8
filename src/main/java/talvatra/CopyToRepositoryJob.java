package talvatra;

class CopyToRepositoryJob extends OptionHandler4 {
    final StatusEntry2 document;
    final CopyRequest request;
    final ChangeDetailsOperation owner;

    CopyToRepositoryJob(ChangeDetailsOperation owner, StatusEntry2 document, CopyRequest request) {
        this.owner = owner;
        this.document = document;
        this.request = request;
    }

    @Override
    protected void run() {
        // The final false is passed through to CopyToRepositoryOperation.create; the target URL,
        // revision and message come from the request.
        CopyToRepositoryOperation operation = CopyToRepositoryOperation.create(document.getEntry(), request.getTargetUrl(), request.getRevision(), request.getMessage(), owner.repository, owner.target, new OperationCallback(owner.context), owner.context, owner.notifier, false);
        // The operation is wrapped as a scheduled command and run by the runner of the owner's
        // context.
        owner.context.getRunner().submit(SimpleOperationCommand.createScheduled(owner.context, operation));
    }
}
