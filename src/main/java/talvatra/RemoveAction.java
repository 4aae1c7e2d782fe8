/*
 * Removes the selected directories and files from the repository as a commit. isEnabled decides
 * whether the action is available. execute refuses while a fixed revision is shown; otherwise it
 * collects the selection as TypedPath entries, builds a default commit message and opens a
 * CommitMessagePanel. Confirming the panel runs RemoveJob with the same path list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class RemoveAction extends AbstractSvnAction
{
    final RepositoryController context;

    public RemoveAction(@NotNull ActionSelection selection, RepositoryController controller)
    {
        super(selection);

        context = controller;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection)
    {
        if (!super.isEnabled(selection))
            return false;

        // Any selected file enables the action, and the directories are then not checked.
        if (selection.getFiles().size() > 0)
            return true;

        List directories = selection.getDirectories();

        // With no files and no directories selected, the action stays disabled.
        if (directories.isEmpty())
            return false;

        // A single root directory in the selection disables the whole action; for example,
        // selecting the root and one subdirectory gives false.
        for (Iterator iterator = directories.iterator(); iterator.hasNext();)
        {
            RepositoryNode directory = (RepositoryNode) iterator.next();

            if (directory.getPath().equals(RepositoryPath.root))
                return false;
        }

        return true;
    }

    protected void execute(@NotNull ActionSelection selection)
    {
        DialogDisplayer displayer = context.getDisplayer();

        Long revision = context.getRevision();

        // A non-null revision means a past repository state is displayed, so the user is told that
        // removal needs HEAD and nothing is queued.
        if (revision != null)
        {
            Dialogs.showQuestion(RepositoryBrowserTexts.getRemoveName(), "Removing is only possible if the HEAD is showing.", "Currently, the repository state at revision " + revision + " is shown.", false, displayer);
            return;
        }

        // Directories are added before files, each as a TypedPath with false as its second
        // argument; this order carries into the message and into RemoveJob.
        List paths = new ArrayList();

        for (Iterator directoryIterator = selection.getDirectories().iterator(); directoryIterator.hasNext();)
        {
            RepositoryNode directory = (RepositoryNode) directoryIterator.next();

            paths.add(new TypedPath(directory.getPath(), false));
        }

        for (Iterator fileIterator = selection.getFiles().iterator(); fileIterator.hasNext();)
        {
            FileNode file = (FileNode) fileIterator.next();

            paths.add(new TypedPath(file.getPath(), false));
        }

        // When nothing was collected, no panel is shown.
        if (paths.isEmpty())
            return;

        StringBuilder builder = new StringBuilder();
        builder.append("Removed ");

        // Builds the default message with the separator placed only between entries; for example,
        // paths a and b give "Removed a, b".
        for (Iterator pathIterator = TypedPath.getPaths(paths).iterator(); pathIterator.hasNext();)
        {
            RepositoryPath path = (RepositoryPath) pathIterator.next();

            builder.append(NodeUtil.toPathString(path));

            if (pathIterator.hasNext())
                builder.append(", ");
        }

        final CommitMessagePanel panel = new CommitMessagePanel(RepositoryBrowserTexts.getRemoveName(), RepositoryBrowserTexts.getRemoveMenuText(), "Remove from repository", "Enter the commit message for removing from the repository.", AppIcons.getRemove(), builder.toString(), context.getFieldContext().getPathTracker(), context.getDisplayer());

        panel.show(new RemoveJob(this, panel, paths, displayer));
    }

    @Override
    protected void perform(@NotNull final Object o) {
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
