/*
 * Offers, for directory logs only, an update of the working copy to the revision of the single
 * selected log entry. Availability and enablement share one check. Performing the action re-reads
 * the selection, builds update options for that revision and shows a confirmation dialog that
 * carries everything the update needs.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Action for updating the working copy to the selected revision.
 */
public final class UpdateToRevisionAction extends ActionBase {
    private final SwitchableComponent guard;
    private final DialogDisplayer context;

    public static UpdateToRevisionAction create(@NotNull LogSelection selection, @NotNull SwitchableComponent disableConditions, DialogDisplayer context) {
        if (!selection.isDirectory()) {
            // only offered for directory logs
            return null;
        }

        return new UpdateToRevisionAction(selection, disableConditions, context);
    }

    private UpdateToRevisionAction(@NotNull LogSelection selection, @NotNull SwitchableComponent disableConditions, @NotNull DialogDisplayer context) {
        super(selection);

        this.context = context;
        this.guard = disableConditions;

        updateState();
    }

    /**
     * Fails when the selection's or the guard's isEnabled is true, when the listing holds anything
     * other than exactly one entry, when that entry has no PathRevision, or when its revision is
     * 0.
     */
    protected boolean canUpdate(@NotNull LogSelection selection) {
        if (selection.isEnabled()) {
            return false;
        } else if (this.guard.isEnabled()) {
            return false;
        }

        List<LogItem> selected = selection.listEntries(false, true, false);

        if (selected.size() != 1) {
            return false;
        }

        LogItem item = selected.get(0);

        if (selection.findEntryInfo(item) == null) {
            return false;
        }

        long revision = item.getDate().getRevision();

        return revision != 0;
    }

    protected boolean isAvailable(@NotNull LogSelection selection) {
        return this.canUpdate(selection);
    }

    protected void performUpdate(@NotNull LogSelection selection) {
        List<LogItem> selected = selection.listEntries(false, true, false);

        // The single-entry and entry-info checks from canUpdate are repeated here, without the
        // guard and revision tests. A failure just returns without showing the dialog.
        if (selected.size() != 1) {
            return;
        }

        LogItem item = selected.get(0);

        long targetRevision = item.getDate().getRevision();

        PathRevision entryInfo = selection.findEntryInfo(item);

        if (entryInfo == null) {
            return;
        }

        // Options are created with true and set to the target revision before the dialog opens.
        // The confirmation object receives them together with the entry's PathRevision and the
        // revision number.
        UpdateOptions2 revisionInput = UpdateOptions2.create(true);
        revisionInput.setRevision(targetRevision);
        TimedConfirmDialog dialog = new TimedConfirmDialog("Update to Revision",
                "Do you really want to update to revision " + targetRevision + "?",
                "This will perform a recursive update to your current working copy state.", "Update", false, null, this.context);

        dialog.show(new UpdateToRevisionConfirm(this, selection, entryInfo, revisionInput, targetRevision));
    }

    @Override
    protected boolean isAvailableFor(@NotNull Object o) {
        return isAvailable((LogSelection) o);
    }

    @Override
    protected void performFor(@NotNull Object o) {
        performUpdate((LogSelection) o);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        return canUpdate((LogSelection) o);
    }
}
