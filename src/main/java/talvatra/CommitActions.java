package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presents a MergeAssignmentPanel as a ChangeAdapter. The change list and the current item come
 * from the panel, and every entry counts as selectable. Only MoveCandidate entries have file
 * sides: the left side is a revision of the candidate's source and the right side is a translated
 * file of its target. Other entries give null for both sides and are ignored by select.
 */
public final class CommitActions implements ChangeAdapter {

    private final MergeAssignmentPanel model;

    public CommitActions(MergeAssignmentPanel model) {
        this.model = model;
    }

    @Override
    public List getChanges() {
        return model.getCandidates();
    }

    @Nullable
    @Override
    public ChangeEntry getCurrent() {
        return model.getSelectedItem();
    }

    @Override
    public boolean isSelectable(ChangeEntry change) {
        return true;
    }

    @Nullable
    @Override
    public SvnResource getLeftFile(ChangeEntry change, ClientContext2 context) {
        if (!(change instanceof MoveCandidate))
            return null;

        return RevisionFactory.create(((MoveCandidate)change).getSource(), context);
    }

    @Nullable
    @Override
    public SvnResource getRightFile(ChangeEntry change, ClientContext2 context) {
        if (!(change instanceof MoveCandidate))
            return null;

        return TranslatedFile.forFile(((MoveCandidate)change).getTarget(), context);
    }

    @Override
    public void select(ChangeEntry change) {
        if (!(change instanceof MoveCandidate))
            return;

        model.select((MoveCandidate)change);
    }

    @NotNull
    @Override
    public Runnable getResetAction() {
        // Nothing needs resetting, so a no-op runnable is returned.
        return Runnables.NO_OP;
    }
}
