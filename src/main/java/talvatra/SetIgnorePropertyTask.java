/*
 * OK handler for the ignore patterns dialog. On affirm it reads the edited patterns and depth and
 * runs a recursive set of svn:ignore on the single node, refreshing through the owner's callback.
 */
package talvatra;

import java.util.Collections;

class SetIgnorePropertyTask extends OkCancelHandler {
    final IgnorePatternsDialog dialog;
    final LocalRoot node;
    final IgnoreEditOperation owner;

    SetIgnorePropertyTask(IgnoreEditOperation owner, IgnorePatternsDialog dialog, LocalRoot node) {
        this.owner = owner;
        this.dialog = dialog;
        this.node = node;
    }

    @Override
    protected void onAffirm() {
        // Reads values the dialog stored in its performOk, so this only works after OK.
        IgnorePatternList patternList = this.dialog.getPatterns();
        Depth3 depth = this.dialog.getDepth();
        // An empty pattern list yields null text here; the owner's callback supplies the left
        // view.
        RecursivePropertySetTask command = new RecursivePropertySetTask(Collections.singleton(this.node), "svn:ignore", patternList.toText(), depth, true, false, this.owner.callback.getLeftView());

        // Runs the command with refresh handling under the "Set Property" run context.
        RefreshingCommand.run(this.owner.callback, command, RunContext.create("Set Property"));
    }
}
