package talvatra;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file selector encapsulates a file chooser dialog so it can be reused across open and save actions.
 */
@SuppressWarnings({"Convert2Diamond", "WeakerAccess", "unused"})
public final class FileChooser {

    private final LabeledSource source;
    private final boolean save;
    private final String title;
    private final FileValidator handler;

    /**
     * Creates an open file chooser.
     *
     * @param source the source, may be null if all files should be listed
     * @param handler    the validator, may be null
     * @param title      the title, may be null
     * @return the file chooser, never null
     */
    @NotNull
    public static FileChooser create(@Nullable final LabeledSource source, final FileValidator handler, @Nullable final String title) {
        return new FileChooser(source, false, title, handler);
    }

    /**
     * Creates a save file chooser.
     *
     * @param source the source, may be null if all files should be listed
     * @param handler    the validator, may be null
     * @param title      the title, may be null
     * @return the file chooser, never null
     */
    @NotNull
    public static FileChooser createSave(@Nullable final LabeledSource source, final FileValidator handler, @Nullable final String title) {
        return new FileChooser(source, true, title, handler);
    }

    private FileChooser(@Nullable final LabeledSource source, final boolean save, @Nullable final String title,
                        final FileValidator handler) {
        this.source = source;
        this.save = save;
        // A null title falls back to the default save or open title.
        this.title = title == null ? save ? DialogMessages.getSaveFileTitle() : DialogMessages.getOpenFileTitle()
                : title;
        this.handler = handler;
    }

    /**
     * Shows the file chooser dialog.
     *
     * @param initialFile the initial file, may be null
     * @param handler     Provides a parent shell for the dialog and handles the result, must not be null
     * @param consumer    the consumer to be notified with the chosen file
     */
    public void choose(@Nullable final File initialFile, @NotNull final DialogDisplayer handler,
                       final ValueCallback consumer) {
        // Wraps the consumer so that a cancel is silently dropped.
        choose(initialFile, handler, new CancellableFileConsumer(this, consumer));
    }

    /**
     * Shows the file chooser dialog.
     *
     * @param file      the initial file, may be null
     * @param displayer Provides a parent shell for the dialog and handles the result, must not be null
     * @param callback  the callback to be notified with the chosen file or about the cancellation
     */
    public void choose(@Nullable final File file, @NotNull final DialogDisplayer displayer, final CancellableConsumer callback) {
        final Shell shell = displayer.getShell();
        // Without a parent shell no dialog is shown and the request counts as cancelled.
        if (shell == null) {
            callback.cancel();
            return;
        }

        int s = 0;
        s |= this.save ? SWT.SAVE : SWT.OPEN;
        s |= SWT.PRIMARY_MODAL;

        final FileDialog dialog = new FileDialog(shell, s);
        dialog.setText(this.title);

        if (this.source != null) {
            final String pattern = this.source.getLabel();
            final String description = this.source.getName();

            // A catch-all pattern gets a single filter; any other pattern also gets an "All files"
            // filter in the platform's wildcard form.
            if (pattern.equals("*.*") || pattern.equals("*")) {
                dialog.setFilterExtensions(new String[]{pattern});
                dialog.setFilterNames(new String[]{description});
            } else {
                dialog.setFilterExtensions(new String[]{pattern, SystemInfo.isWindows() ? "*.*" : "*"});
                dialog.setFilterNames(new String[]{description, "All files"});
            }
        }

        // With no initial file, the dialog starts in the last directory used.
        final File targetDirectory = file == null ? DirectoryChooser.getLastDirectory() : file.getParentFile();

        // Walks up to an existing directory; if there is none, no filter path is set.
        final File nearestDirectory = FileUtils3.nearestDirectory(targetDirectory);
        if (nearestDirectory != null) {
            dialog.setFilterPath(nearestDirectory.getAbsolutePath());
        }

        if (file != null) {
            dialog.setFileName(file.getName());
        }

        // Overwrite confirmation is turned on only in save mode.
        dialog.setOverwrite(this.save);

        final String path = dialog.open();
        if (path == null) {
            callback.cancel();

            return;
        }

        final File selected = new File(path);
        // Remembered so the next dialog opens here.
        DirectoryChooser.setLastDirectory(selected.getParentFile());

        if (this.handler == null) {
            callback.consume(selected);

            return;
        }

        // With a validator, the result goes to the callback only through the validator's outcome.
        final ConfirmationCallback result1 = new FileChooserCallback(this, callback, selected, displayer);
        this.handler.validate(selected, false, displayer, result1);
    }
}
