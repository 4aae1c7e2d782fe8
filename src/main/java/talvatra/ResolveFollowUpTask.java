/*
 * Continuation of the directory options dialog. It queues a compare of the directory's own two
 * sides when property changes were chosen. It opens the working-copy compare over the collected
 * file pairs when the report was chosen.
 */
package talvatra;

import java.util.Set;

class ResolveFollowUpTask extends AbstractRunnable {
        final ChangeReportOptionsPanel report;
        final ComparisonNode change;
        final SelectionHolder node;
        final Set nodes;
        final ConflictResolveAction parentAction;

        ResolveFollowUpTask(ConflictResolveAction parentAction, ChangeReportOptionsPanel report, ComparisonNode change, SelectionHolder node, Set nodes) {
            super();
            this.parentAction = parentAction;
            this.report = report;
            this.change = change;
            this.node = node;
            this.nodes = nodes;
        }

        @Override
        protected void run() {
            ClientContext clientContext = parentAction.workingCopy.getTarget();
            
            // Both checks read the choice captured in performOk, not the live control.
            if (report.isPropertiesShown())
                parentAction.actionQueue.accept(new CompareOperation(change.getLeftSide(), change.getRightSide(), parentAction.context, clientContext, parentAction.owner, parentAction.solverHost));
            
            // This check is independent of the first, so choosing both queues the property compare
            // and then starts the report.
            if (report.isReportShown())
                parentAction.openMergeFor(node, parentAction.workingCopy, nodes);
        }
    }
