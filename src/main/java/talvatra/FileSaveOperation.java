/*
 * Drives one checkout started from the repository browser through a CheckoutDialog. start must run
 * first: it creates the dialog, shows it, presets the target and begins the export from the pair
 * and the controller's root URL. saveRevision later finishes the checkout into the given
 * workspace. The object passes itself to the dialog as its settings holder, so the dialog can read
 * checkout settings and enablement through the two getters, both taken from the controller's
 * workspace.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out a location picked in the repository browser: the checkout wizard is opened on the
 * revision pair, and once it is confirmed the checkout runs and opens the new project. The
 * checkout settings are the application's.
 */
public final class FileSaveOperation implements CheckoutSettingsHolder {
    private final RevisionPair source;
    private final Long revision;
    private final ProjectTypeProvider groups;
    private final RepositoryController controller;
    private final Callbacks callbacks;
    private final DialogDisplayer displayer;
    /**
     * Null until start runs; saveRevision dereferences it, so calling saveRevision first throws
     * NullPointerException.
     */
    private CheckoutDialog dialog;

    /**
     * The browsed location, the selected path and the layouts have already given the pair; the
     * wizard is opened on the pair alone.
     */
    public FileSaveOperation(@NotNull RevisionPair source, Long revision, RepositoryPath location, RepositoryPath path,
                             @NotNull ProjectTypeProvider groups, CheckoutSettingsHolder repository, PathMatcher layouts,
                             @NotNull RepositoryController controller, @NotNull Callbacks callbacks, @NotNull DialogDisplayer displayer) {
        this.source = source;
        this.revision = revision;
        this.groups = groups;
        this.controller = controller;
        this.callbacks = callbacks;
        this.displayer = displayer;
    }

    /**
     * Opens the wizard with the pair's target selected; the handler is told how it was closed.
     */
    public void start(@NotNull DialogOptionHandler handler) {
        // The browser window holds no project to check out into.
        this.dialog = new CheckoutDialog(this.controller.getUrl(), false, this.groups, null, this.callbacks, this,
                this.controller.getFieldContext(), this.displayer);
        this.dialog.show(handler);
        // The pages exist once the dialog is shown.
        this.dialog.setFilter(RepositoryTarget.of(this.source.getTarget(), this.revision));
        // Log2.requireNonNull makes start fail when the controller has no root URL.
        this.dialog.startExport(this.source, this.revision, Log2.requireNonNull(this.controller.getRootUrl()));
    }

    /**
     * Runs the checkout chosen in the wizard; the new project is opened in a free window of the
     * project store.
     */
    public void saveRevision(@NotNull SettingsStore settings) {
        // Uses the workspace of the given store, which need not be the one the getters read.
        this.dialog.finish(settings.getWorkspace());
    }

    @Override
    public CheckoutSettings getCheckoutSettings() {
        return this.controller.getFieldContext().getWorkspace().getActionSettings().getCheckoutSettings();
    }

    @Override
    public Checkable getEnablement() {
        // The workspace's UI settings serve as the Checkable.
        return this.controller.getFieldContext().getWorkspace().getUiSettings();
    }
}
