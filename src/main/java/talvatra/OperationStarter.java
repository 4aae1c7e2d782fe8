/*
 * Keeps at most one operation dialog at a time. start records the dialog and shows a license panel
 * for it. RunningResetListener clears the record when the panel reports any option.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

/**
 * Starts an operation dialog. While one is still running, a further start
 * only activates the running one.
 */
public final class OperationStarter
{

    private final License            license;
    private final AppPaths appPaths;
    private final Callbacks callbacks;
    private final WorkspaceContext connectionOptions;

    /**
     * Set by start and cleared by RunningResetListener, which is why it is package-private.
     */
    DialogDisplayer            currentOperation;

    public OperationStarter(final @NotNull License license,
                            final @NotNull AppPaths appPaths,
                            final @NotNull Callbacks callbacks,
                            final @NotNull WorkspaceContext connectionOptions)
    {
        this.license = license;
        this.appPaths = appPaths;
        this.callbacks = callbacks;
        this.connectionOptions = connectionOptions;
    }

    public void start(final @NotNull DialogDisplayer dialog)
    {
        // Because start is confined to the SWT thread, two calls cannot both find no running
        // dialog.
        SwtThreads.checkSwtThread();
        if (currentOperation != null)
        {
            DialogManager.activate(currentOperation);
            return;
        }

        currentOperation = dialog;

        final LicensePanel licensePanel = new LicensePanel(license, appPaths, callbacks, connectionOptions, dialog);
        licensePanel.show(new RunningResetListener(this));
    }

}
