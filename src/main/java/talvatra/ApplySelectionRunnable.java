/*
 * Starts a cancelable progress dialog that runs a BranchRemovalWorker over the selected entries.
 * The table, log cache, callbacks, dispatcher and displayer all come from the owning
 * BranchSelectionDialog.
 */
package talvatra;

import java.util.Set;

class ApplySelectionRunnable implements Runnable {

    final Set selected;
    final BranchSelectionDialog dialog;

    ApplySelectionRunnable(BranchSelectionDialog dialog, Set selected) {
        this.dialog = dialog;
        this.selected = selected;
    }

    @Override
    public void run() {
        ProgressDialog.showWithResult(
                new BranchRemovalWorker(selected, dialog.table, dialog.logCache), dialog.callbacks, "Please wait", true, true,
                dialog.buttonCallback, dialog.displayer
        );
    }

}
