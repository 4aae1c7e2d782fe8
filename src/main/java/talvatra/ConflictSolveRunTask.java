/*
 * Continuation handed to ConflictChoiceDialog. When run, it queues a ConflictResolver for the one
 * node at empty depth, using the version the dialog returns from perform, followed by the
 * mark-resolved action.
 */
package talvatra;

import java.util.Collections;

class ConflictSolveRunTask extends AbstractRunnable {
    final LocalRoot node;
    final ConflictChoiceDialog solver;
    final NodeFactory environment;
    final ConflictSolveTask parentTask;

    ConflictSolveRunTask(ConflictSolveTask parentTask, LocalRoot node, ConflictChoiceDialog solver, NodeFactory environment) {
        super();
        this.parentTask = parentTask;
        this.node = node;
        this.solver = solver;
        this.environment = environment;
    }

    @Override
    protected void run() {
        // solver.perform() is called only when run executes, after the dialog has been shown.
        parentTask.taskQueue.execute(new ConflictResolver(Collections.singletonList(node), Depth3.EMPTY, solver.perform(), environment), ConflictResolver.getMarkResolvedAction());
    }
}
