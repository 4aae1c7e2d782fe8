/*
 * Keeps a location that was requested before the control is ready, and applies it together with
 * the alias list when applyChanges is called; getTarget reads the control's resolved value back.
 * createLocationControl must run first, because every other method reaches the control through the
 * field it sets.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard page holding a location field. Subclasses must call createLocationControl before the other
 * methods use it.
 */
public abstract class AbstractOptionsPage extends WizardPage {
  private final Repositories aliases;
  private LocationControl locationChooser;
  private RepoUrl pendingLocation;

  protected AbstractOptionsPage(final @NotNull SettingsProvider settings, final @NotNull WizardDialog wizard) {
    super(CredentialsStrings.getRepositoryLabel(), wizard);
    this.aliases = settings.getSettings();
  }

  /**
   * Null while the typed text does not resolve.
   */
  protected final RepoUrl getTarget() {
    return this.locationChooser.getLocationOrNull();
  }

  /**
   * Held until applyChanges, then used once.
   */
  public final void setPendingLocation(final RepoUrl location) {
    this.pendingLocation = location;
  }

  public final void applyChanges() {
    // The alias source is set first so the combo is filled before the location is shown.
    this.locationChooser.setAliasSource(this.aliases);
    if (this.pendingLocation != null) {
      this.locationChooser.setLocation(this.pendingLocation);
    }
    // Cleared even when it was already null, so a later applyChanges does not set the same
    // location again; the alias source, by contrast, is set again on every call.
    this.pendingLocation = null;
  }

  protected final LocationControl createLocationControl(final Composite parent, final boolean pegRevisionsAllowed) {
    return this.locationChooser = new LocationControl(CredentialsStrings.getRepositoryColumnLabel(), parent, pegRevisionsAllowed);
  }
}
