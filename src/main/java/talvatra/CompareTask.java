/*
 * On OK, reads both directories, the depth and the recursive flag from the dialog. It builds a
 * ComparisonSpec from each node's URL and revision, then passes a RepositoryDiffTask to the
 * consumer supplied by CompareAction. That task reuses the action's options and a new session from
 * its controller.
 */
package talvatra;

/**
 * Comparison handler: starts a repository diff of the arguments.
 */
class CompareTask extends OkCancelHandler
{
  final CompareDirectoriesDialog dialog;
  final ContextConsumer callback;
  final CompareAction owner;

  CompareTask( CompareAction compareAction,
               CompareDirectoriesDialog dialog,
               ContextConsumer consumers )
  {
    owner = compareAction;
    this.dialog = dialog;
    callback = consumers;
  }

  @Override
  protected void onAffirm()
  {
    RepositoryNode left = dialog.getLeft();
    RepositoryNode right = dialog.getRight();
    Depth3 depth = dialog.getDepth();
    boolean recursive = dialog.isRecursive();
    // left and right are read from the dialog at confirmation time, so any swap made in the dialog
    // is reflected in the spec. Both revisions are boxed into Long.
    ComparisonSpec target = new ComparisonSpec( left.getRepoUrl(),
                                              new Long( left.getRevision() ),
                                              right.getRepoUrl(),
                                              new Long( right.getRevision() ),
                                              depth,
                                              recursive );
    callback.accept( new RepositoryDiffTask( target,
                                             owner.options,
                                             owner.context.createSession(),
                                             owner.context.getListener() ) );
  }
}
