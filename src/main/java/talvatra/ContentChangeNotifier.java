/*
 * Binds the given editors and forwards each call to onEditorChanged to the owner's group listeners
 * through fireGroupChanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ContentChangeNotifier extends EditorBinding {

  @NotNull
  final AreaPanel owner;

  ContentChangeNotifier(final AreaPanel _owner, final TextPane... editors) {
    super(editors);
    owner = _owner;
  }

  @Override
  protected void onEditorChanged() {
    owner.fireGroupChanged();
  }
}
