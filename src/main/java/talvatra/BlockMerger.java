/*
 * Finds the changed blocks between each side of a three-way merge and the common ancestor, and
 * reports them to a MergeResultSink in two stages. merge records the three views' timestamps, then
 * a MergeTask run through SwtThreads.runSync reads the line data only if isUnchanged still holds.
 * For each side, mergeRanges folds the blocks that touch resolved ancestor lines and onMerged
 * receives the result. BlockRefiner and CompareBlockBuilder then refine and map those blocks for
 * onMergedWithMaps. One CancellationCheck on the job's token is passed to every step.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class BlockMerger implements QueuedJob {
    final MergeSession context;
    final ActionHandler settings;
    private final MergeResultSink sink;
    private final DiffAlgorithm lineProvider;
    private final MatchOptions ignorePolicy;
    /**
     * Recorded by merge: timestampA for the left view, timestampB for the right view, revisionB
     * for the ancestor view.
     */
    private long timestampA;
    private long revisionB;
    private long timestampB;

    public BlockMerger(@NotNull MergeSession context, @NotNull ActionHandler settings, @NotNull MergeResultSink sink, @NotNull DiffAlgorithm lineProvider, @NotNull MatchOptions ignorePolicy) {
        this.context = context;
        this.settings = settings;
        this.sink = sink;
        this.lineProvider = lineProvider;
        this.ignorePolicy = ignorePolicy;
    }

    @NotNull
    @Override
    public String getName() {
        return "Merge-Blocks";
    }

    @Override
    public void run(@NotNull CancelToken cancel) {
        // A ComputeException ends the job silently; if it comes after onMerged, the sink keeps
        // only the unrefined blocks.
        try {
            merge(cancel);
        } catch (ComputeException ignored) {
        }
    }

    /**
     * True only while all three views still carry the timestamps that merge recorded.
     */
    boolean isUnchanged() {
        final long leftTimestamp = context.getLeftView().getTimestamp();
        final long rightTimestamp = context.getRightView().getTimestamp();
        final long ancestorTimestamp = context.getAncestorView().getTimestamp();

        return leftTimestamp == timestampA && rightTimestamp == timestampB && ancestorTimestamp == revisionB;
    }

    private void merge(CancelToken cancel) throws ComputeException {
        timestampA = context.getLeftView().getTimestamp();
        timestampB = context.getRightView().getTimestamp();
        final DocumentView ancestor = context.getAncestorView();
        revisionB = ancestor.getTimestamp();

        MergeTask task = new MergeTask(this, ancestor);

        SwtThreads.runSync(task);

        // These are null when MergeTask found a changed view or a disposed ancestor, and nothing
        // is reported then.
        if (task.left == null || task.right == null) {
            return;
        }

        Set<DiffBlock> leftResolvedBlocks = new HashSet<>();
        Set<DiffBlock> rightResolvedBlocks = new HashSet<>();

        CancellationCheck check = new CancellationCheck(this, cancel);
        List<DiffBlock> leftBlocks = mergeRanges(task.left, leftResolvedBlocks, check, task.lines);
        List<DiffBlock> rightBlocks = mergeRanges(task.right, rightResolvedBlocks, check, task.lines);

        // The blocks are sent before refinement, so the sink has them even if a later step is
        // cancelled.
        sink.onMerged(leftBlocks, rightBlocks, this);

        final LineFilter filter = this.lineProvider.createFilter();
        leftBlocks = BlockRefiner.refine(task.left, leftBlocks, leftResolvedBlocks, filter, check);
        rightBlocks = BlockRefiner.refine(task.right, rightBlocks, rightResolvedBlocks, filter, check);

        Map leftMap = CompareBlockBuilder.buildBlockMap(leftBlocks, task.left, this.lineProvider, check);
        Map rightMap = CompareBlockBuilder.buildBlockMap(rightBlocks, task.right, this.lineProvider, check);

        sink.onMergedWithMaps(leftBlocks, rightBlocks, leftMap, rightMap, this);
    }

    /**
     * The view is the comparison's left side and the ancestor its right side, so getRightLength in
     * mergeRanges counts ancestor lines.
     */
    LineComparison toComparison(@NotNull DocumentView view) {
        final DocumentView ancestorView = this.context.getAncestorView();

        final int[] indices = view.getLineIndices();
        final int[] otherIndices = ancestorView.getLineIndices();
        return new LineComparison(indices, otherIndices, view.getLineTexts(), ancestorView.getLineTexts());
    }

    /**
     * Merges overlapping blocks and resolved blocks
     */
    private List<DiffBlock> mergeRanges(@NotNull LineComparison comparison, @NotNull Set<DiffBlock> blocks, @NotNull ComputeCancellationCheck cancel, @NotNull List<? extends ConflictNode> nodes) throws ComputeException {
        final List<DiffBlock> diffBlocks = new DiffBlockBuilder(comparison, this.ignorePolicy, cancel).getDiffBlocks();

        if (diffBlocks.isEmpty()) {
            return diffBlocks;
        }

        int i = 0;
        int j = 0;

        final List<DiffBlock> newDiffs = new ArrayList<>();

        while (true) {
            // next resolved ancestor line; stays -1 if no resolved line is left
            int firstConflict = -1;

            // Advances i to the next resolved ancestor line; if none is resolved, firstConflict
            // stays -1.
            for (/* Empty */; i < comparison.getRightLength(); i++) {
                if (nodes.get(i).isResolved()) {
                    firstConflict = i;
                    break;
                }
            }

            for (/* Empty */; j < diffBlocks.size(); j++) {
                final DiffBlock block = diffBlocks.get(j);

                if (firstConflict != -1 && block.getEndB() >= firstConflict) {
                    break;
                }

                newDiffs.add(block);
            }

            // Stops when no resolved ancestor line is left or every block has been emitted.
            if (firstConflict == -1 || j == diffBlocks.size()) {
                break;
            }

            // Extends the run over consecutive resolved lines; i ends on the first unresolved line
            // after it, where the next search resumes.
            int lastConflict = firstConflict;

            for (/* Empty */; i < comparison.getRightLength(); i++) {
                if (nodes.get(i).isResolved()) {
                    lastConflict = i;
                    continue;
                }
                break;
            }

            final int startJ = j;

            {
                final DiffBlock block1 = diffBlocks.get(startJ);

                // startB and endB hold A positions and startA and endA hold B positions; the new
                // block takes block1's starts and block2's ends.
                int startB = block1.getStartA();
                final int startA = block1.getStartB();
                int endB;
                int endA;

                // j passes every block that starts inside the run, then steps back to the last
                // one; if the block at startJ starts after the run, the new block copies that
                // block alone.
                for (/* Empty */; j < diffBlocks.size(); j++) {
                    final DiffBlock next = diffBlocks.get(j);
                    if (next.getStartB() <= lastConflict) {
                        continue;
                    }
                    break;
                }

                if (j > startJ)
                    j--;

                {
                    final DiffBlock block2 = diffBlocks.get(j);
                    endB = block2.getEndA();
                    endA = block2.getEndB();
                }

                final DiffBlock newBlock = new DiffBlock(startB, endB, startA, endA, false);
                newDiffs.add(newBlock);
                blocks.add(newBlock);

                // Moves past block2 so the next round starts after the folded blocks.
                j++;
            }
        }

        return newDiffs;
    }

    /**
     * Builds one ConflictNode per line, in order; merge builds it from the ancestor, and
     * mergeRanges reads isResolved by ancestor line.
     */
    static List toLines(DocumentView view) {
        final List result = new ArrayList();
        for (int i = 0; i < view.getLineCount(); ++i) {
            result.add(ConflictNodes.of(view.getLine(i)));
        }
        return result;
    }
}
