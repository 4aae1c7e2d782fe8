package talvatra;

/**
 * Supplies a settings panel and accepts one change listener.
 */
public interface SettingsPanelSource {
  RepoUrl getSettingsPanel();
  void setChangeListener(EditorListener2 listener);
}
