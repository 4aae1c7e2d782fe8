/*
 * SettingsProvider that fetches the Repositories settings from an ApplicationSettings on every
 * call, so callers get whatever repositories object it currently holds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SettingsHolder implements SettingsProvider {
  private final ApplicationSettings source;
  
  public SettingsHolder(@NotNull ApplicationSettings pSource) {
    this.source = pSource;
  }
  
  @Override
  public Repositories getSettings() {
    return this.source.getRepositories();
  }
}
