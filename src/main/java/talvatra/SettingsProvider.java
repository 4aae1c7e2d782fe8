package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Supplies the repository settings on demand.
 */
public interface SettingsProvider {
  Repositories getSettings();

  /**
   * The most recently used repository URL, which new location fields start from; null when no URL
   * has been used yet.
   */
  @SneakyThrows
  @Nullable
  default RepoUrl getDefaultUrl() {
    final List recentUrls = getSettings().getRecentUrls();
    return recentUrls.isEmpty() ? null : RepoUrl.parseCanonical((String) recentUrls.get(0));
  }
}
