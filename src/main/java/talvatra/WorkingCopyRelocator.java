/*
 * Action that points a project root at a working copy's new location. It is enabled when a current
 * project exists and the selected node is a directory whose file node has a working-copy path.
 * relocate opens a directory chooser that starts at the old root. AddProjectDirectoryConsumer
 * checks the chosen directory and relocates the working copy, then RelocatedFilesConsumer replaces
 * the root in the project. RetryOptionHandler calls showRelocateDialog again after an error.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class WorkingCopyRelocator extends BaseActionHandler
{
    @NotNull
    final ProjectWorkspace project;
    @NotNull
    final RelocateListener context;

    public WorkingCopyRelocator(@NotNull ActionState state, ProjectWorkspace project, RelocateListener context)
    {
        super(state);

        this.context = context;
        this.project = project;

        initialize();
    }


    @Override
    protected boolean isEnabled(@NotNull ActionState state)
    {
        if (!super.isEnabled(state))
            return false;
        if (project.getCurrentProject() == null)
            return false;

        FileTreeNode node = state.getNode(true);
        // Only selections that expose a file node qualify; relocate() casts the node to
        // DirectoryNode on this guarantee.
        if (!(node instanceof DirectoryNode))
            return false;
        FileNode2 fileNode = ((DirectoryNode)node).getFileNode();

        return fileNode != null && fileNode.getWorkingCopy().hasWorkingCopyPath();
    }

    protected boolean canRelocate(@NotNull ActionState state)
    {
        return isEnabled(state);
    }

    protected void relocate(@NotNull ActionState state)
    {
        // The project and selection are read again here instead of being kept from isEnabled, so
        // this reflects the state at the moment the action runs.
        final Project projectModel = Checks.requireNonNull(project.getCurrentProject());
        final ActionContext session = project.getContext();

        final DirectoryNode selection = Checks.requireNonNull((DirectoryNode) state.getNode(true));
        FileNode2 fileNode = Checks.requireNonNull(selection.getFileNode());

        final FileSet files = projectModel.getRoots();
        final File oldFile = fileNode.getWorkingCopy().getFile();

        // This handler runs only after AddProjectDirectoryConsumer has rejected duplicates and
        // relocated the working copy without an exception.
        final ValueCallback fileHandler = new RelocatedFilesConsumer(this, files, oldFile, projectModel, session);

        showRelocateDialog(session, files, oldFile, session.getSettings(), fileHandler);
    }

    final void showRelocateDialog(ActionContext session, FileSet files, File oldFile, DialogDisplayer parent, ValueCallback fileHandler)
    {
        String title = ProjectMessages.getEditWorkingCopyRootLabel();

        AddProjectDirectoryConsumer consumer =
            new AddProjectDirectoryConsumer(this, files, session, fileHandler, title, parent, oldFile);

        DirectoryChooser.chooseDirectory(oldFile, title, "If the SVN working copy has been relocated, select the new location.", parent, consumer);
    }

    boolean containsFile(File file, FileSet files)
    {
        // Objects.equals on File compares abstract pathnames, so a relative and an absolute path
        // to the same directory do not match.
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            File nextFile = (File)iterator.next();
            if (Objects.equals(file, nextFile))
                return true;
        }
        return false;
    }

    void relocateWorkingCopy(File file, ActionContext session) throws SubversionException
    {
        Context javahl = session.getClientContext().openContext();
        // The javahl context is closed in finally, so it is released even when relocate throws;
        // the SubversionException then reaches AddProjectDirectoryConsumer, which shows the
        // warning.
        try {
            ProjectState.relocate(file, javahl);
        } finally {
            javahl.close();
        }
    }

    @Override
    protected boolean canApply(@NotNull Object object)
    {
        return canRelocate((ActionState)object);
    }

    @Override
    protected void performFor(@NotNull Object object)
    {
        relocate((ActionState)object);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object object)
    {
        return isEnabled((ActionState)object);
    }
}
