/*
 * Adapts WizardPage to a smaller subclass contract: getTitle returns getDescription, createControl
 * delegates to createContent, and runAction passes the wizard's continuation to onFinish. The
 * repositories come from the SettingsProvider at construction and are handed out through
 * getFilter. setParentContext stores an initial URL that saveSettings pushes into the chooser. For
 * that, createChooser must already have run, normally from createContent, before saveSettings is
 * called.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard page that chooses a location among the configured repositories. Subclasses build the
 * content and get the finishing continuation through onFinish.
 */
abstract class SettingsPage extends WizardPage {
    private final Repositories repositories;
    /**
     * The location the chooser starts with; null leaves it empty.
     */
    @Nullable
    private RepoUrl initialUrl;
    /**
     * Null until createChooser runs; each later call replaces it with a new control.
     */
    private LocationControl chooser;

    protected SettingsPage(@NotNull SettingsProvider settings, @NotNull WizardDialog wizard) {
        super(CredentialsStrings.getRepositoryLabel(), wizard);
        this.repositories = settings.getSettings();
    }

    public abstract String getDescription();

    @NotNull
    public abstract Control createContent(@NotNull Composite parent);

    /**
     * Runs when the wizard leaves this page; the page runs onSave once it has taken over its
     * values, or never to stay on the page.
     */
    protected abstract void onFinish(@NotNull Runnable onSave);

    @Override
    public String getTitle() {
        return getDescription();
    }

    @Override
    public Control createControl(Composite parent) {
        return createContent(parent);
    }

    @Override
    protected void runAction(@NotNull Runnable runnable) {
        onFinish(runnable);
    }

    /**
     * The repositories the chooser offers.
     */
    @NotNull
    protected final Repositories getFilter() {
        return repositories;
    }

    @NotNull
    protected final LocationControl createChooser(@NotNull Composite parent, boolean pegRevisionsAllowed) {
        chooser = new LocationControl(CredentialsStrings.getRepositoryColumnLabel(), parent, pegRevisionsAllowed);
        return chooser;
    }

    public final void setParentContext(@Nullable RepoUrl url) {
        // Only stores the URL; the chooser sees it when saveSettings runs.
        initialUrl = url;
    }

    /**
     * Resets the chooser, once the content is built, to the initial location.
     */
    public void saveSettings() {
        chooser.setUrl(initialUrl);
    }
}
