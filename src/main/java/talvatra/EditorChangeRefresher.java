/*
 * Calls updateControls whenever either user-name option reports an editor change, keeping the
 * table's enabled state in line.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EditorChangeRefresher
    implements EditorValueListener {

  final UserNameSettingsPanel owner;

  EditorChangeRefresher(UserNameSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void editorChanged(@NotNull final Editor ignored) {
    owner.updateControls();
  }

}
