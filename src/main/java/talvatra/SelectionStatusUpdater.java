/*
 * Writes a one-line description of the current selection to the status bar whenever updateStatus
 * is called. The selection comes from the list targets when there are any, and otherwise from the
 * node in the action state. The text combines the node kind, the formatted repository URL and an
 * unversioned marker, and it is emptied when no file is selected.
 */
package talvatra;

import java.io.File;
import java.util.Objects;

public final class SelectionStatusUpdater implements ChangeListener10
{
    private final ActionContext context;
    private final StatusBar statusBar;
    private final PathFormatter nameFormatter;
    private final ActionState selectionModel;

    public SelectionStatusUpdater(ActionContext context, StatusBar statusBar, PathFormatter nameFormatter, ActionState selectionModel)
    {
        this.context = context;
        this.statusBar = statusBar;
        this.nameFormatter = nameFormatter;
        this.selectionModel = selectionModel;
    }

    @Override
    public void updateStatus()
    {
        final ProjectState selection = context.getSelection();
        File selectedFile = null;
        FileNode2 directNode = null;
        RepoUrl selectedUrl = null;
        RepositoryPath relativePath = null;

        if (selection != null)
        {
            // Non-empty list targets take precedence. When getSingle yields null, no file is
            // picked and the status text is cleared.
            final ListTargets targets = selectionModel.getListTargets();
            if (targets.size() > 0)
            {
                final StatusEntry2 select = targets.getSingle();
                if (select != null)
                {
                    selectedFile = select.getEntry().getFile();
                    selectedUrl = select.getReposUrl();
                    directNode = NodeUtil.fromEntry(select);
                }
            } else
            {
                final FileNode2 node = CurrentSelection.find(context.getActionState().getNode(true));
                if (node != null)
                {
                    selectedFile = node.getEntry().getFile();
                    selectedUrl = node.getUrl();
                    directNode = NodeUtil.getParent(node);
                    // A path relative to the parent node is computed only in the tree case, and it
                    // stays null when there is no parent.
                    relativePath = directNode != null ? node.getEntry().getPath().relativeTo(directNode.getEntry().getPath()) : null;
                }
            }
        }

        if (selectedFile == null)
        {
            statusBar.setStatusText("");
        } else
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("Selected ");

            // The node kind is prefixed only when the reference node is versioned.
            if (directNode != null && !!directNode.isVersioned())
            {
                builder.append(directNode.getKindName());
                builder.append(" ");
            }

            if (selectedUrl != null)
            {
                final String text = nameFormatter.format(selectedUrl);
                builder.append(text);

                // For an unversioned reference node whose formatted URL differs from the default
                // formatter's output, both forms are shown, separated by a comma.
                final String absoluteText = PathFormatter.DEFAULT.format(selectedUrl);
                if (directNode != null && !directNode.isVersioned() && !Objects.equals(text, absoluteText))
                {
                    builder.append(", ");
                    builder.append(absoluteText);
                }
            } else
            {
                // Without a URL the text always ends in "(unversioned)". For an unversioned
                // reference node with no relative path and file "a.txt", it reads "Selected a.txt
                // (unversioned)".
                if (directNode != null && !directNode.isVersioned())
                {
                    if (relativePath != null)
                    {
                        builder.append(RepositoryPaths.toRelativeString(relativePath));
                    } else
                    {
                        builder.append(selectedFile.getName());
                    }
                    builder.append(" ");
                }
                builder.append("(unversioned)");
            }

            statusBar.setStatusText(builder.toString());
        }
    }
}
