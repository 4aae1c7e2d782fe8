/*
 * Second step of a commit started from tree targets, using the tag flag from CommitCheckCallback.
 * Without the flag it opens the change set view at once; with it, CommitHandler's tag warning
 * dialog is shown first, and its CommitEdtTask calls back into commitNow.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitEdtCallback implements EdtRunnable {
	
    final boolean needsConfirmation;
    final CommitCheckCallback parentCallback;

    CommitEdtCallback(final CommitCheckCallback parentCallback, final boolean needsConfirmation) {
        this.parentCallback = parentCallback;
        this.needsConfirmation = needsConfirmation;
    }

    @Override
    public void runInEdt(@NotNull final DialogDisplayer context) {
        if (!this.needsConfirmation) {
            this.commitNow(context);
            return;
        }
        final BaseDialog dialog = this.parentCallback.commitHandler.createDialog(context);
        dialog.show(new CommitEdtTask(this, context));
    }

    /**
     * Builds the change set view from the parent callback's paths and CommitHandler's shared
     * collaborators, with no preset message. The owner is the displayer passed to runInEdt, not
     * CommitHandler's own owner.
     */
    final void commitNow(final DialogDisplayer context) {
        final Set paths = this.parentCallback.selectedPaths;
        final BaseDialog changeSetView = ChangeSetView.create(paths, true, null, this.parentCallback.commitHandler.workingCopy.getProject(), this.parentCallback.commitHandler.client, this.parentCallback.commitHandler.settings, this.parentCallback.commitHandler.entryCache, this.parentCallback.commitHandler.cache, this.parentCallback.commitHandler.eventBus, this.parentCallback.commitHandler.entryComparator,
                this.parentCallback.commitHandler.context, context);
        changeSetView.show(DialogOptionHandler.DUMMY);
    }
}
