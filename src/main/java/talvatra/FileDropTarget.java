package talvatra;

import java.io.File;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * FileDropTarget listens on a widget for drop events. Exactly one file or directory
 * must be dragged to the widget and it must be of an accepted kind. In that case {@link #onDrop(File)} will be called.
 */
@SuppressWarnings("unused")
public abstract class FileDropTarget extends DropTargetAdapter {

    private final boolean acceptFiles;
    private final boolean acceptDirectories;

    /**
     * Installs a drop target so only files can be dropped.
     *
     * @param textEditor the text widget
     */
    public static void install(final Text textEditor) {
        new FileTextInput(textEditor, true, false);
    }

    /**
     * Installs a drop target so only directories can be dropped.
     *
     * @param textEditor the text widget
     */
    public static void installDirectoryDrop(final Text textEditor) {
        new FileTextInput(textEditor, false, true);
    }

    /**
     * Installs a drop target so only directories can be dropped.
     *
     * @param combo the combo widget
     */
    public static void install(final Combo combo) {
        // Despite the overload name, this accepts directories only.
        new ComboFileSetter(combo, false, true);
    }

    protected FileDropTarget(final Control control, final boolean acceptFiles, final boolean acceptDirectories) {
        // At least one kind of entry must be accepted.
        Log2.assertTrue(acceptFiles || acceptDirectories);

        this.acceptFiles = acceptFiles;
        this.acceptDirectories = acceptDirectories;

        // Only file-list transfers are registered.
        final DropTarget dropTarget = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        dropTarget.setTransfer(new Transfer[]{FileTransfer.getInstance()});
        dropTarget.addDropListener(this);
    }

    protected abstract void onDrop(@NotNull File file);

    @Override
    public void dragEnter(final DropTargetEvent event) {
        // Rejects the drag as soon as its data is not a file list.
        if (!FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
            event.detail = DND.DROP_NONE;
        }
    }

    public void dragOperationChanged(final DropTargetEvent event) {
        if (!FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
            event.detail = DND.DROP_NONE;
        }
    }

    @Override
    public void drop(final DropTargetEvent event) {
        if (!FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
            return;
        }

        final String[] names = (String[]) event.data;
        // Only exactly one dropped path is handled.
        if (names == null || names.length != 1) {
            return;
        }

        final String name = names[0];
        if (name == null) {
            return;
        }

        final File file = new File(name);
        if (!accepts(file)) {
            return;
        }

        onDrop(file);
    }

    /**
     * A path that is neither a directory nor a file, for example a missing one, is rejected.
     */
    private boolean accepts(final File file) {
        if (file.isDirectory()) {
            return this.acceptDirectories;
        }

        if (file.isFile()) {
            return this.acceptFiles;
        }

        return false;
    }
}
