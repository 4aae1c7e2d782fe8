/*
 * Answers a yes/no option prompt for a ShowChangesAction, holding the chosen files, selection and
 * context until the user responds.
 */
package talvatra;

import java.util.List;

class CompareEachOtherAction extends OptionCallbackAdapter {
    final List selectedFiles;

    final LogSelection selection;

    final LogOperationContext context;

    final ShowChangesAction owner;

    CompareEachOtherAction(ShowChangesAction owner, List selectedFiles, LogSelection selection, LogOperationContext context) {
        super();
        this.owner = owner;
        this.selectedFiles = selectedFiles;
        this.selection = selection;
        this.context = context;
    }

    @Override
    protected void onOk() {
        this.owner.compareRevisions(this.selectedFiles, this.selection, this.context);
    }

    /**
     * Cancelling does not abort: it falls back to compareMultiple, which gets no operation
     * context.
     */
    @Override
    protected void onCancel() {
        this.owner.compareMultiple(this.selectedFiles, this.selection);
    }
}
