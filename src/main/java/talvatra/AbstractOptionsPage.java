package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard page with a location control whose combo offers the configured repositories. Subclasses
 * must call createLocationControl before the other methods use it.
 */
abstract class AbstractOptionsPage extends WizardPage {
    private final Repositories repositories;
    private LocationControl locationControl;

    protected AbstractOptionsPage(@NotNull SettingsProvider settings, @NotNull WizardDialog wizard) {
        super(CredentialsStrings.getRepositoryLabel(), wizard);
        this.repositories = settings.getSettings();
    }

    /**
     * The repositories whose aliases and recent URLs the location control offers.
     */
    @NotNull
    protected final Repositories getLocation() {
        return repositories;
    }

    /**
     * The location the typed text resolves to; null while it does not resolve.
     */
    @Nullable
    protected final RepoUrl getTarget() {
        return locationControl.getLocationOrNull();
    }

    @NotNull
    protected final LocationControl createLocationControl(@NotNull Composite parent, boolean pegRevisionsAllowed) {
        return locationControl = new LocationControl(CredentialsStrings.getRepositoryColumnLabel(), parent, pegRevisionsAllowed);
    }
}
