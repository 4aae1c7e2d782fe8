/*
 * Builds the search and replace form and seeds it from SearchSettings history and the current
 * selection. The action buttons stay enabled only while the search text is present and, in regex
 * mode, compiles. Each search rebuilds a TextSearcher, saves the text and options back to
 * SearchSettings, and caches the searcher in searchResult; editorChanged clears that cache when
 * the text or an option changes. When a searcher is cached, applySearch replaces the current
 * selection and then searches backwards.
 */
package talvatra;

import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.WidgetFactory;

/**
 * Search and replace dialog for a TextView; the chosen strategy is kept in searchResult and used
 * by the three actions.
 */
public final class SearchReplaceDialog extends DialogWithLayout implements EditorValueListener {
  /**
   * Package-private so the actions can store the strategy they build; null means the next
   * applySearch builds one instead of replacing.
   */
  final ObjectHolder2 searchResult = new ObjectHolder2();
  private final boolean selectionOnly;
  private final TextView searchContext;
  private final Action2 searchAction;
  private final Action2 replaceAction;
  private final Action2 updateAction;
  private final SearchSettings settings;
  /**
   * Passed as the maximum size for both history lists.
   */
  private final int limit;
  private ComboTextInput searchField;
  private CheckBoxField selectionCheckbox;
  private ComboTextInput replaceField;
  private CheckBoxField caseSensitiveCheckbox;
  private CheckBoxField regexCheckbox;

  public SearchReplaceDialog(boolean selectionOnly, @NotNull TextView searchContext, @NotNull DiffContext context, @NotNull DialogDisplayer displayer) {
    super(2160, displayer);

    this.selectionOnly = selectionOnly;

    this.searchContext = searchContext;
    settings = context.getModel();
    limit = context.getLineCount();

    searchAction = new SearchAction(this, ResourceKeys.getSearchActionTitle(), searchContext);
    replaceAction = new ReplaceAction(this, ResourceKeys.getReplaceActionTitle(), searchContext);
    updateAction = new UpdateAction(this, ResourceKeys.getUpdateActionTitle());
    setTitle(ResourceKeys.getDialogTitle());
  }

  @Override
  protected void addButtons(@NotNull ButtonBar buttonBar) {
    Button button1 = buttonBar.addAction(searchAction, ButtonRole.AFFIRMATION);
    Button button2 = buttonBar.addAction(replaceAction, ButtonRole.AFFIRMATION);
    Button button3 = buttonBar.addAction(updateAction, ButtonRole.AFFIRMATION);
    buttonBar.addAction(new DialogOptionAction(this, DialogMessages.getClose(), -1), ButtonRole.CANCEL);
    // The second button, bound to the backward-search action, is the default.
    setDefaultButton(button2);
    dialogState.addButton(button1);
    dialogState.addButton(button2);
    dialogState.addButton(button3);
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    // Editing the search text or the options drops the cached strategy, so the next update builds
    // a new one from the new values.
    if (editor == searchField || editor == caseSensitiveCheckbox || editor == regexCheckbox) {
      updateActionStates();
      searchResult.setValue(null);
      return;
    }
    // The selection option only affects whether the update action is enabled, so the cached
    // strategy is kept.
    if (editor == selectionCheckbox) {
      updateActionStates();
    }
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    Composite contentComposite = WidgetFactory.createCompositeWithOutline(parent);

    searchField = createTextField(ResourceKeys.getSearchLabel(), contentComposite);
    searchField.setInitialFocus();
    searchField.setItemsPreservingValue(settings.getPreviousSearches(), true);

    selectionCheckbox = new CheckBoxField(LabelFactory.withColon(ResourceKeys.getSelectionLabel()), contentComposite);

    replaceField = createTextField(null, contentComposite);
    replaceField.setItemsPreservingValue(settings.getPreviousReplaces(), true);

    // Selection-only mode and replacing are offered only for character blocks; for other block
    // kinds both controls are disabled.
    if (searchContext.getBlockKind() == BlockKind.CHARACTERS) {
      selectionCheckbox.setSelected(selectionOnly);
    } else {
      selectionCheckbox.setEnabled(false);
      replaceField.setEnabled(false);
    }

    // Must run before the two option checkboxes are used below, because it creates them.
    FormBuilder opts = createOptions(contentComposite);

    caseSensitiveCheckbox.setSelected(settings.isCaseSensitive());

    boolean regex = settings.isRegularExpression();
    regexCheckbox.setSelected(regex);

    String selText = searchContext.getSelectedText();
    // Seeds the search with the first non-empty line of the selection, e.g. a selection of foo and
    // bar on two lines gives foo; this is skipped in regex mode.
    if (selText != null && !regex) {
      StringTokenizer tokenizer = new StringTokenizer(selText, "\n", false);
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        if (token.length() != 0) {
          searchField.setValue(token);
          break;
        }
      }
    }

    // Called directly because the listeners are only attached afterwards.
    updateActionStates();

    searchField.addListener(this);
    selectionCheckbox.addListener(this);
    caseSensitiveCheckbox.addListener(this);
    regexCheckbox.addListener(this);

    searchField.register(dialogState);
    selectionCheckbox.register(dialogState);
    caseSensitiveCheckbox.register(dialogState);
    regexCheckbox.register(dialogState);

    FormBuilder fb = FormBuilder.create(contentComposite);
    fb.addColumn();
    fb.addColumnGap();
    fb.addFillColumn();
    fb.addRow();
    fb.addRowGap();
    fb.addRow();
    fb.addWideRowGap();
    fb.addRow();
    fb.add(searchField, 0, 0);
    fb.add(selectionCheckbox, 2, 0);
    fb.add(replaceField.getEditorControl(), 2, 2);
    fb.add(opts, 4, 0, 1, 3);
    return contentComposite;
  }

  public TextSearcher getPath() {
    return (TextSearcher)searchResult.getValue();
  }

  private ComboTextInput createTextField(@Nullable String label, @NotNull Composite parent) {
    ComboTextInput field = new ComboTextInput(label, parent);
    field.setHint(null);
    field.setVisibleItemCount(30);
    return field;
  }

  private FormBuilder createOptions(@NotNull Composite parent) {
    caseSensitiveCheckbox = new CheckBoxField(ResourceKeys.getCaseSensitiveLabel(), parent);
    regexCheckbox = new CheckBoxField(ResourceKeys.getRegularExpressionLabel(), parent);

    FormBuilder fb = new FormBuilder(parent);
    fb.addColumn();
    fb.add(caseSensitiveCheckbox, fb.addRow(), 0);
    fb.addRowGap();
    fb.add(regexCheckbox, fb.addRow(), 0);

    return fb;
  }

  private void updateActionStates() {
    boolean valid = isSearchValid();
    searchAction.setEnabled(valid);
    replaceAction.setEnabled(valid);
    // Update also needs the selection option checked.
    updateAction.setEnabled(valid && selectionCheckbox.isSelected());
  }

  private boolean isSearchValid() {
    String text = searchField.getValueOrNull();
    if (text == null) {
      return false;
    }

    // In regex mode the text is compiled once, just to check its syntax; plain text is valid as
    // long as it is not null.
    if (regexCheckbox.isSelected()) {
      boolean caseSensitive = caseSensitiveCheckbox.isSelected();
      try {
        compilePattern(text, caseSensitive);
      } catch (PatternSyntaxException e) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  final TextSearcher createSearchStrategy() {
    // The actions that call this are enabled only when isSearchValid found text, which is what
    // requireNonNull relies on.
    String text = Log2.requireNonNull(searchField.getValueOrNull());
    boolean caseSensitive = caseSensitiveCheckbox.isSelected();
    boolean regex = regexCheckbox.isSelected();

    // Text and options are saved before the pattern is compiled, so an invalid regex still enters
    // the history; the result is then null.
    settings.addPreviousSearch(text, limit);
    settings.setCaseSensitive(caseSensitive);
    settings.setRegularExpression(regex);

    Pattern pattern;
    if (!regex) {
      return new StringSearcher(text, caseSensitive, getDisplayer());
    }

    try {
      pattern = compilePattern(text, caseSensitive);
    } catch (PatternSyntaxException e) {
      return null;
    }
    return new RegexSearchStrategy(pattern, getDisplayer());
  }

  final void applySearch() {
    if (searchResult.getValue() != null) {
      Point selection = searchContext.getSelection();
      // The selection Point may have its ends in either order, so start and length are normalized
      // first.
      int selectionStart = Math.min(selection.x, selection.y);
      int selectionLength = Math.abs(selection.x - selection.y);

      int oldResultLength = searchContext.getTextLength();

      String replacement = replaceField.getValue();
      settings.addPreviousReplace(replacement, limit);

      searchContext.replaceSelection(replacement);

      int newResultLength = searchContext.getTextLength();
      // Keeps the selection over the replacement: replacing a selection from 10 to 14 in 100
      // characters with two characters gives length 98, so the new selection runs from 10 to
      // 10+4+98-100, i.e. 10 to 12.
      searchContext.setSelection(selectionStart, selectionStart + selectionLength + newResultLength - oldResultLength);
    } else {
      // Without a cached strategy this call only builds one and searches, replacing nothing.
      searchResult.setValue(createSearchStrategy());
    }

    TextSearcher searcher = (TextSearcher)searchResult.getValue();
    if (searcher != null) {
      searcher.findPrevious(searchContext, searchResult);
    }
  }

  @NotNull
  private static Pattern compilePattern(String pattern, boolean caseSensitive) {
    // Throws PatternSyntaxException for invalid syntax; callers turn that into false or null.
    Pattern compiledPattern = Pattern.compile(pattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
    return compiledPattern;
  }
}
