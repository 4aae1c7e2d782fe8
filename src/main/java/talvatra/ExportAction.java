/*
 * Exports the selected file node. The factory returns no action unless the selection's state is
 * ready, and the action is enabled only for a non-empty selection with a file node. Performing it
 * opens an ExportDestinationPanel preset to the node's name, placed under destinationDir when that
 * is set. It then hands the panel, node, a new client session and the displayer to an
 * ExportDestinationCallback.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExportAction extends AbstractSvnAction {
    final RepositoryController context;
    File destinationDir;

    @Nullable
    public static ExportAction create(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController) {
        if (!paramActionSelection.getState().isReady()) {
            return null;
        }
        return new ExportAction(paramActionSelection, paramRepositoryController);
    }

    private ExportAction(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController) {
        super(paramActionSelection);
        this.context = paramRepositoryController;
        // Computes the initial enabled state once the controller is stored.
        updateEnabledState();
    }

    protected void perform(@NotNull ActionSelection paramActionSelection) {
        // isEnabled requires a file node, and this check expects the same at run time.
        FileNode nodeFactoryRegistry = Log2.requireNonNull(paramActionSelection.getFileNode());

        ClientContext2 localClientContext2 = this.context.createSession();
        DialogDisplayer localDialogDisplayer = this.context.getDisplayer();
        ExportDestinationPanel localExportDestinationPanel = new ExportDestinationPanel(resolvePath(nodeFactoryRegistry.getName()), localDialogDisplayer);
        localExportDestinationPanel.show(new ExportDestinationCallback(this, localExportDestinationPanel, nodeFactoryRegistry, localClientContext2, localDialogDisplayer));
    }


    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        if (!super.isEnabled(paramActionSelection)) {
            return false;
        }
        return paramActionSelection.getFileNode() != null;
    }

    // Places the name in the last chosen destination directory, if any
    private String resolvePath(String paramString) {
        File localFile;
        if (this.destinationDir != null)
            localFile = new File(this.destinationDir, paramString);
        else {
            localFile = new File(paramString);
        }
        // For example, destinationDir /tmp/out and name trunk give /tmp/out/trunk. With no
        // directory, the bare name resolves against the process working directory.
        return localFile.getAbsolutePath();
    }
}
