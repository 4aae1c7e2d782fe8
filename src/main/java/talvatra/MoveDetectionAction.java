/*
 * Action that starts move detection from either a single target or a list of items. create yields
 * null when the parent context's capabilities are disabled, so callers must handle having no
 * action. Both entry points call detectMoves, which builds a MoveResultHandler and schedules a
 * MoveCandidateCollector with it as consumer. The single-target path includes unversioned files
 * and takes its recursion flag from the refresh settings. The list path uses neither, so only the
 * items' own statuses are considered.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveDetectionAction extends ActionHandler2
{
  private final ContextConsumer workingCopy;
  private final RepositoryContext2 settings;
  private final PanelFactory resources;
  private final LocatorConfig cache;
  private final Callbacks unversionedSink;
  private final MoveContext context24;

  @Nullable
  public static MoveDetectionAction create(final @NotNull ActionState actionState, final @NotNull MoveContext context,
                                           final @NotNull ContextConsumer workingCopy, final @NotNull RepositoryContext2 settings,
                                           final @NotNull PanelFactory resources, final LocatorConfig cache,
                                           final @NotNull Callbacks unversionedSink, final @NotNull ActionContext parentContext)
  {
    if (!parentContext.getCapabilities().isEnabled())
    {
      return null;
    }
    else
    {
      return new MoveDetectionAction(actionState, context, workingCopy, settings, resources, cache, unversionedSink, parentContext);
    }
  }

  private MoveDetectionAction(final @NotNull ActionState actionState, final @NotNull MoveContext context24, final @NotNull ContextConsumer workingCopy,
                              final @NotNull RepositoryContext2 settings, final @NotNull PanelFactory resources,
                              final LocatorConfig cache, final @NotNull Callbacks unversionedSink, final @NotNull ActionContext context)
  {
    super(actionState, context);
    this.workingCopy = workingCopy;
    this.settings = settings;
    this.resources = resources;
    this.context24 = context24;
    this.cache = cache;
    this.unversionedSink = unversionedSink;
    // Runs after all fields are assigned, so the initial enabled state sees a fully built action.
    updateState();
  }

  @Override
  protected boolean isApplicable(final ListTargets targets, final TargetSet uris)
  {
    // Applicable when any list target has one of the statuses in CompareWithBaseTask.skipStatuses,
    // or when there is exactly one target and all targets match.
    return targets.containsAny(CompareWithBaseTask.skipStatuses) || uris.isSingleTarget(true) && uris.allMatch();
  }

  @Override
  protected void performWithTargets(final ActionState actionState, final TargetSet uris)
  {
    // The arguments are in the order recursive, includeUnversioned: descend-into-unversioned
    // controls recursion, and unversioned files are always collected here.
    detectMoves(new HashSet(Collections.singleton(uris.getSingleTarget())), context24.getRefreshSettings().isDescendIntoUnversioned(), true);
  }

  @Override
  protected void perform(final ActionState actionState, final ListTargets targets)
  {
    // The list path passes false for both flags, so unversioned items contribute nothing and only
    // versioned items' statuses are used.
    detectMoves(new HashSet(targets.getItems()), false, false);
  }

  private void detectMoves(final Set entries, final boolean recursive, final boolean includeUnversioned)
  {
    // context is not declared in this class, so it comes from the superclass; it becomes the
    // handler's owner and the scheduling context.
    MoveResultHandler handler = new MoveResultHandler(context24.getRepository(), workingCopy, settings, resources, cache, unversionedSink, context);
    SimpleOperationCommand.schedule(context, new MoveCandidateCollector(entries, includeUnversioned, handler, context24.getEncoding(), recursive));
  }
}
