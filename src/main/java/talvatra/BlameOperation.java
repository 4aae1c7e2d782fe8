/*
 * Operation that annotates one local root. It resolves the path, asks for the latest revision and
 * hands every stored choice to AnnotateCommand, returning that command's EDT runnable.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class BlameOperation implements Operation {

  /**
   * Alias of NodeStatus2.UNSCHEDULED_KINDS; AnnotateAction checks selections against it.
   */
  public static final Set EXCLUDED_KINDS = NodeStatus2.UNSCHEDULED_KINDS;

  private final LocalRoot target;
  private final LogQuery result;
  private final boolean force;
  private final boolean blameAllRevisions;
  private final LogOperationContext context;
  private final DialogDisplayer progress;

  public BlameOperation(final LocalRoot target, final LogQuery result,
      final boolean force, final boolean blameAllRevisions,
      final LogOperationContext context, @NotNull final DialogDisplayer progress) {

    this.target = target;
    this.result = result;
    this.force = force;
    this.blameAllRevisions = blameAllRevisions;

    this.context = context;

    this.progress = progress;
  }

  @Override
  public EdtRunnable perform(final Context context, final CommandRequest request, final CancelToken callback) {
    LOG.logInfo("Annotate " + target + "(force=" + force + ";blameAllRevisions=" + blameAllRevisions + ")");

    // The parameter context shadows the field: the parameter drives the lookups, while
    // this.context supplies the operation context and the reporter.
    final long revision = LogTask.getLatestRevision(context, target);
    return AnnotateCommand.createAnnotation(RepositoryTarget.of(PathResolver2.resolve(target, context), revision), result,
      force, blameAllRevisions, context, this.context, request, callback, progress, this.context.getReporter());
  }
}
