/*
 * On OK in the options dialog, gets the URL from the dialog's perform call and its merged-only
 * flag, and passes both to the owner's consumer.
 */
package talvatra;

class GraphTaskCallback extends OkCancelHandler {
    final RevisionGraphOptionsDialog task;

    final GraphLoadCallback owner;

    GraphTaskCallback(GraphLoadCallback owner, RevisionGraphOptionsDialog task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    protected void onAffirm() {
        final RepoUrl url = task.perform();
        final boolean merged = task.isMergedOnly();
        owner.consumer.consume(new AuthnResult(url, merged));
    }
}
