/*
 * Supplies the repository root URL from RepoInfo as the settings panel value. Change listeners are
 * accepted and dropped, so no change events are delivered.
 */
package talvatra;

class SelectionSourceAdapter implements SettingsPanelSource {
  final RepoInfo source;
  final RevisionSelectionEditor owner;

  SelectionSourceAdapter(RevisionSelectionEditor editor, RepoInfo source) {
    this.owner = editor;
    this.source = source;
  }

  @Override
  public RepoUrl getSettingsPanel() {
    return this.source.getRootUrl();
  }

  @Override
  public void setChangeListener(EditorValueListener listener) {
  }
}
