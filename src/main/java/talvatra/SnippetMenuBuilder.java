/*
 * Fills the regex snippet menu with one insert action per construct, grouped into escapes,
 * character classes, anchors and quantifiers; the tab entry appears only when withTab is set.
 */
package talvatra;

import com.miratra.app.gui.AbstractPopupMenuHandler;
import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

class SnippetMenuBuilder extends AbstractPopupMenuHandler {
  final boolean withTab;
  final RegexEditorPage owner;

  SnippetMenuBuilder(RegexEditorPage owner, boolean withTab) {
    this.owner = owner;
    this.withTab = withTab;
  }

  @Override
  protected void fillMenu(@NotNull final MenuBuilder target) {
    if (withTab) {
      target.addItem(owner.createAction("\\t Tab", "\\t"));
    }
    // Java escaping halves each backslash pair, so this entry inserts two backslash characters,
    // the regex for one literal backslash.
    target.addItem(owner.createAction("\\\\ Backslash", "\\\\"));
    target.addItem(owner.createAction("\\( escaped opening brace", "\\("));
    target.addItem(owner.createAction("\\) escaped closing brace", "\\)"));
    target.updateSeparatorState();
    target.addItem(owner.createAction(". any character", "."));
    // These entries preselect the sample text: [abc] with 1..4 selects abc, and [^abc] with 2..5
    // selects abc after the caret sign.
    target.addItem(new InsertSnippetAction(owner, "[abc] a, b or c", "[abc]", 1, 4));
    target.addItem(new InsertSnippetAction(owner, "[^abc] any character except a, b or c", "[^abc]", 2, 5));
    target.addItem(new InsertSnippetAction(owner, "[a-z] range", "[a-z]", 1, 4));
    // (foo|bar) with 1..4 selects foo and leaves the rest of the alternation in place.
    target.addItem(new InsertSnippetAction(owner, "(foo|bar) foo or bar", "(foo|bar)", 1, 4));
    target.addItem(owner.createAction("\\d digit [0-9]", "\\d"));
    target.addItem(owner.createAction("\\D non-digit [^0-9]", "\\D"));
    target.addItem(owner.createAction("\\s whitespace", "\\s"));
    target.addItem(owner.createAction("\\S non-whitespace", "\\S"));
    target.addItem(owner.createAction("\\w word character [a-zA-Z_0-9]", "\\w"));
    target.addItem(owner.createAction("\\W non-word character [^\\w]", "\\W"));
    target.updateSeparatorState();
    target.addItem(owner.createAction("^ begin", "^"));
    target.addItem(owner.createAction("$ end", "$"));
    target.updateSeparatorState();
    target.addItem(owner.createAction("X? X once or not at all", "?"));
    target.addItem(owner.createAction("X* X zero or more times", "*"));
    target.addItem(owner.createAction("X+ X one or more times", "+"));
    // Inserted after X, {n} with 1..2 selects just n, so the count can be typed over it.
    target.addItem(new InsertSnippetAction(owner, "X{n} X exactly n times", "{n}", 1, 2));
  }
}
