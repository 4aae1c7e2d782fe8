/*
 * Handles the directory picked in the relocation chooser. A directory already among the project
 * roots is rejected; otherwise the working copy is relocated to it, and only if that succeeds is
 * it passed to the next callback. Either failure shows a warning, and dismissing it reopens the
 * chooser through RetryOptionHandler, which reads this object's fields to rebuild the same dialog.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

class AddProjectDirectoryConsumer implements ValueCallback
{
    final FileSet files;
    final WorkingCopyRelocator owner;

    final ActionContext session;
    final ValueCallback next;

    final String title;
    final DialogDisplayer parent;
    final File directory;

    AddProjectDirectoryConsumer(WorkingCopyRelocator _owner, FileSet _files, ActionContext _session, ValueCallback _next, String _title, DialogDisplayer _parent, File _directory)
    {
        owner = _owner;
        files = _files;

        session = _session;
        next = _next;

        title = _title;
        parent = _parent;
        directory = _directory;
    }

    public void accept(@NotNull File file)
    {
        // The duplicate check runs before any SVN call, so a directory already in the root set
        // never reaches relocateWorkingCopy.
        if (owner.containsFile(file, files)) {
            showError("This directory is already part of the project.", "Please select a different one.");
            return;
        }

        try {
            owner.relocateWorkingCopy(file, session);
        } catch (final SubversionException e) {
            showError("The " + "directory '" + file.getAbsolutePath() + "' seems to be no valid SVN directory.", "Details: " + e.getMessage());
            return;
        }

        // Reached only when relocation returned without throwing, so the next callback never sees
        // a directory that failed to relocate.
        next.consume(file);
    }

    private void showError(String message, String details)
    {
        // Whichever option the user picks in the warning, RetryOptionHandler reopens the chooser,
        // because it ignores the option value.
        CheckboxMessageDialog.showWarning(title, message, details, false, parent)
            .show(new RetryOptionHandler(this));
    }

    @Override
    public void consume(@NotNull Object file)
    {
        accept((File)file);
    }
}
