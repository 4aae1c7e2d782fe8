/*
 * Rebuilds the combo's suggestion list on each change in the external URL editor. Nothing happens
 * until the model's cached URLs are set. The new list is the owner's URL provider's matches for
 * the typed text, followed by the cached URLs. It is handed to RefreshTask3 on the combo's display
 * thread only when it differs from the current items.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the combo suggestions as the user types: relative URLs first, then the cached items.
 */
class ExternalsUrlSuggestionListener implements EditorValueListener
{
  final ComboTextInput editor;
  final ExternalsEditorModel model;

  ExternalsUrlSuggestionListener(ExternalsEditorModel model, ComboTextInput editor)
  {
    this.model = model; this.editor = editor;
  }

  @Override
  public void editorChanged(Editor editor) {
    if (editor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (this.model.cachedUrls == null) return;

    String url = this.editor.getValueOrEmpty();

    List newItems = new ArrayList(this.model.owner.urlProvider.listUrls(url));
    newItems.addAll(this.model.cachedUrls);

    // Skips refreshing when the items are unchanged, so typing does not keep rescheduling the
    // update.
    if (newItems.equals(this.model.getEditor().getItems())) return;

    // Deferred to a later UI run so the combo is not changed from inside its own change event.
    this.editor.getCombo().getDisplay().asyncExec(new RefreshTask3(this, newItems));
  }
}
