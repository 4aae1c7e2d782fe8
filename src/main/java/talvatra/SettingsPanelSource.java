package talvatra;

import org.apache.subversion.javahl.SubversionException;

/**
 * Supplies a settings panel and accepts one change listener.
 * <p>
 * The location is one value under two names; an implementation overrides one of them.
 */
public interface SettingsPanelSource {
  default RepoUrl getSettingsPanel() throws SubversionException {
    return resolveLocation();
  }

  default RepoUrl resolveLocation() throws SubversionException {
    return getSettingsPanel();
  }

  void setChangeListener(EditorValueListener listener);
}
