/*
 * Confirm handler for the move dialog: it takes the dialog's result and runs a MoveApplier through
 * RefreshingCommand in the outer handler's owner context, labelled "Detect Moves".
 */
package talvatra;

import java.util.Set;

class MoveDetectionTask extends OkCancelHandler {
    final MoveDetectionDialog task;
    final MoveResultHandler outer;

    MoveDetectionTask(MoveResultHandler outer, MoveDetectionDialog moveDetectionDialog) {
        this.outer = outer;
        task = moveDetectionDialog;
    }

    @Override
    protected void onAffirm() {
        Set moves = task.perform();
        RefreshingCommand.run(outer.owner, new MoveApplier(moves), RunContext.of("Detect Moves"));
    }
}
