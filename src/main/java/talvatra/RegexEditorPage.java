/*
 * Text field for a regular expression, with a button that opens a menu of regex snippets. The page
 * keeps a TextSelectionState on the field's text widget, so snippet actions can restore the
 * selection saved when the field last lost focus. Each action it creates inserts its snippet at
 * that place.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RegexEditorPage extends TextOptionsPage {

  public static RegexEditorPage create(final String label, final boolean withTab, final Composite parent) {
    final RegexEditorPage page = new RegexEditorPage(label, parent);

    page.addSnippets(withTab);

    return page;
  }

  public RegexEditorPage(final String title, @NotNull final Composite parent) {
    this(title, "Options", parent);
  }

  public RegexEditorPage(final String title, @NotNull final String label, @NotNull final Composite parent) {
    this(new LimitedTextField(title, false, parent), label, parent);
  }

  private RegexEditorPage(final LimitedTextField target, @NotNull final String label, @NotNull final Composite parent) {
    super(target, label, parent);
    // The state registers itself on the widget under a data key, where TextSelectionHelper's
    // focus-out handler looks it up.
    selectionState = new TextSelectionState(target.ensureTextWidget());
  }

  public Action2 createAction(final String label, final String snippet) {
    return new InsertSnippetAction(this, label, snippet);
  }

  final TextSelectionState selectionState;

  private void addSnippets(final boolean withTab) {
    setMenuProvider(new SnippetMenuBuilder(this, withTab));
  }
}
