/*
 * Runs a working copy update for a list of targets and reports the result. Targets pass through
 * the pipeline's filter and are grouped by depth in a NodeRegistry. Each depth group gets one
 * updateRevisions call, with the notifications of that call also collecting updated externals.
 * Afterwards every updated root, externals included, gets its current revision recorded, and the
 * pipeline's finish step receives all notifications indexed by path. The final message depends on
 * how many targets and distinct revisions there were.
 */
package talvatra;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;

public final class UpdateOperation implements CommandExecutor {
    public static final Set DEFAULT_SCOPE;

    public static final Set DEFAULT_FLAGS;

    private final List targets;

    private final UpdateOptions2 options;

    private final RevisionRecorder recorder;

    /**
     * Package-visible because ExternalCollectingNotifier resolves external paths through it.
     */
    final NodeFactory workingCopyAccess;

    private final UpdatePipeline pipeline;

    static {
        DEFAULT_SCOPE = NodeStatus2.plus(NodeStatus2.FLAGGED_KINDS);
        DEFAULT_FLAGS = ChangeType.of(ChangeType.ALL);
    }

    public UpdateOperation(List list, UpdateOptions2 updateOptions2, RevisionRecorder revisionRecorder, NodeFactory statusIndex, UpdatePipeline updatePipeline) {
        targets = list;
        options = updateOptions2;
        recorder = revisionRecorder;
        workingCopyAccess = statusIndex;
        pipeline = updatePipeline;
    }

    @Override
    public EdtRunnable execute(Context amContext, ResultHandler2 resultHandler, RescanListener progressProviderAM, CommandRequest executionState, CancelToken progressProviderAM2) {
        // The composite notifier fans out to the session listener, the external update listener
        // and this collector; the collector's notifications are handed to pipeline.finish at the
        // end.
        NotificationCollector jarExtractorLogTarget = new NotificationCollector();
        ExternalUpdateListener referenceUpdateListener = new ExternalUpdateListener(workingCopyAccess, executionState);
        CompositeNotifier loggingCompositeLogTarget = new CompositeNotifier(resultHandler.resolveSession(executionState, progressProviderAM2), referenceUpdateListener, jarExtractorLogTarget);
        NodeRegistry updateItemList = NodeRegistry.create();
        // The targets are copied into a HashSet before filtering, so duplicates collapse and list
        // order is not kept.
        for (UpdateTarget updateItem : (Set<UpdateTarget>) pipeline.filter(new HashSet(targets), amContext, loggingCompositeLogTarget)) {
            LocalRoot destPathe = updateItem.getPath();
            updateItemList.add(updateItem.getRevision(), destPathe);
        }
        ElapsedTimer stopwatch = new ElapsedTimer();
        Set set = new HashSet();
        for (Depth3 depth : updateItemList.getDepths()) {
            Set set1 = updateItemList.getPaths(depth);
            // The options are read once per depth group, and every group uses the same values.
            Long revision = options.getRevision();
            boolean force = options.isForce();
            boolean setDepth = options.isSetDepth();
            boolean includeExternals = options.isIncludeExternals();
            LOG.info("Update " + set1 + " (revision=" + revision + ";depth=" + depth + ";force=" + force + ";setDepth=" + setDepth + ";includeExternals=" + includeExternals + ")");
            List list = PathUtils.toFiles(set1);
            // Depth is passed only when it must be: with setDepth false and INFINITY it becomes
            // null; with setDepth false and FILES it stays FILES; with setDepth true it is always
            // passed.
            Depth3 depth2 = (!setDepth && depth == Depth3.INFINITY ? null : depth);
            // The status text names the path only when the group holds exactly one path.
            if (set1.size() == 1) {
                executionState.setText(ExternalUpdateListener.formatUpdatingText((LocalRoot)set1.iterator().next()));
            }
            File[] files = (File[])list.toArray(new File[list.size()]);
            // Starts with the group's own roots. The ExternalCollectingNotifier adds external
            // directories as the update reports them, so both kinds get revisions recorded below.
            Set set2 = new HashSet();
            set2.addAll(set1);
            SvnClientAdapter client = amContext.create(new ExternalCollectingNotifier(this, loggingCompositeLogTarget, set2));
            Set set3 = new LinkedHashSet();
            Revision svnRevision = SvnClientAdapter.toRevision(revision);
            for (File file : files) {
                set3.add(file.getAbsolutePath());
            }
            // The fifth argument is always true, and externals are passed as the negation of
            // includeExternals.
            long[] updatedRevisions = client.updateRevisions(
                new LinkedHashSet(list),
                svnRevision,
                depth2,
                setDepth,
                true,
                !includeExternals,
                force
            );
            // Collects the distinct revisions across all depth groups for the final message.
            for (long updatedRevision : updatedRevisions) {
                set.add(new Long(updatedRevision));
            }
            for (LocalRoot destPathe2 : (Set<LocalRoot>) set1) {
                progressProviderAM.markImmediates(destPathe2);
            }
            // Sorted with LocalRootComparator so revisions are recorded in a fixed order.
            List sorted = CollectionUtils.sortedCopy(set2, LocalRootComparator.INSTANCE);
            for (Object aSorted : sorted) {
                LocalRoot destPathe3 = (LocalRoot)aSorted;
                // Reads each root's current revision from the working copy. Roots whose revision
                // comes back null are skipped. A null requested revision is passed on as a head
                // update.
                Long l = PathResolver2.getRevision(destPathe3.toFile(), amContext);
                if (l != null) {
                    recorder.record(destPathe3, depth, l.longValue(), revision == null);
                }
            }
        }
        pipeline.finish(NotificationCollector.indexByPath(workingCopyAccess, jarExtractorLogTarget.getNotifications()), amContext, loggingCompositeLogTarget);
        stopwatch.elapsedText(true);
        // Uses the original target count, not the filtered one. One target at revision 120 reports
        // "<path> at revision 120"; two targets both at 120 report "At revision 120"; targets
        // ending at 120 and 121 report "Finished".
        if (targets.size() == 1 && set.size() == 1) {
            resultHandler.reportMessage(((UpdateTarget)targets.get(0)).getPath().getDisplayPath() + " at revision " + set.iterator().next());
        } else if (set.size() == 1) {
            resultHandler.reportMessage("At revision " + set.iterator().next());
        } else {
            resultHandler.reportMessage("Finished");
        }
        return null;
    }
}
