package talvatra;

import java.util.Collections;

/**
 * Confirm handler that writes the dialog's merge info onto one local target as the svn:mergeinfo
 * property.
 */
class SetMergeInfoAction extends OkCancelHandler {
    final MergeInfoDialog mergeInfoSource;
    final LocalRoot target;
    final MergeInfoPropertyLoader owner;

    SetMergeInfoAction(MergeInfoPropertyLoader owner, MergeInfoDialog source, LocalRoot target) {
        this.owner = owner;
        this.mergeInfoSource = source;
        this.target = target;
    }

    @Override
    protected void onAffirm() {
        // The value is read only when the user confirms, so it reflects the dialog's final state.
        String value = this.mergeInfoSource.perform();
        // A single-element set limits the change to the one target; the false flag is passed as
        // given to FixedPropertySetTask.
        FixedPropertySetTask request = new FixedPropertySetTask(Collections.singleton(this.target), "svn:mergeinfo", value, false);
        RefreshingCommand.run(this.owner.workingCopy, request, CommandTitles.of("Set Property"));
    }
}
