/*
 * Action that keeps only the model's status entries whose node status counts as committable, then
 * refreshes the model. The committable set is computed once, at construction, from
 * CommitOperation2.getStates(true) with UNCHANGED removed. The factory returns null when the
 * policy disallows the action. Enabling requires a selected project and a selection that has
 * roots.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class FilterCommittableFilesAction extends BaseActionHandler {
    private final ProjectSource context;
    private final RepositoryModel fileList;
    private final Set committableStatuses;

    public static FilterCommittableFilesAction create(ActionState context, ActionContext contextInfo, RepositoryModel fileList, ProjectSource projectContext) {
        if (!contextInfo.getPolicy().isAllowed()) {
            return null;
        }

        return new FilterCommittableFilesAction(context, fileList, projectContext);
    }

    private FilterCommittableFilesAction(@NotNull ActionState actionContext, @NotNull RepositoryModel fileList, @NotNull ProjectSource projectContext) {
        super(actionContext);

        // Example: if getStates(true) yields three states, one of them UNCHANGED, this set keeps
        // the other two, and execute drops every entry in the unchanged state.
        this.committableStatuses = NodeStatus2.minus(CommitOperation2.getStates(true), NodeStatus2.UNCHANGED);
        this.fileList = fileList;
        this.context = projectContext;
        updateEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState actionContext) {
        if (!super.isEnabled(actionContext)) {
            return false;
        }

        if (context.getSelectedProject() == null) {
            return false;
        }

        // A null selection, or one with no roots, disables the action.
        Selection selection = (Selection) fileList.getSelection();

        return selection != null && !selection.getRoots().isEmpty();
    }

    protected void execute(@NotNull ActionState actionContext) {
        // Builds a new list in the order of getStatusEntries instead of removing entries in place;
        // if nothing matches, an empty list is set.
        List entries = new ArrayList();
        for (Iterator i = fileList.getStatusEntries().iterator(); i.hasNext();) {
            StatusEntry2 statusEntry = (StatusEntry2) i.next();

            if (committableStatuses.contains(statusEntry.getNodeStatus())) {
                entries.add(statusEntry);
            }
        }
        // The statuses are replaced before refresh so the refresh works from the filtered list.
        fileList.setStatuses(entries);
        fileList.refresh();
    }

}
