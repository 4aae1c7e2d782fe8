/*
 * Modal dialog that shows the tag and branch tree of a TagBrowserModel2 and lets the user pick one
 * entry. The OK button is enabled only while the model has a selection. refreshSelector runs once
 * when the content is built, and again each time the model reports a finished layout through
 * TreeRefreshListener. performOk copies the selection before the dialog closes, so perform returns
 * it only after OK; until then, or after Cancel, it returns null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class BrowseTagBranchPage extends MessageDialog {
  private final TagBrowserModel2 model;

  private LayoutRevisionPair selection;

  public BrowseTagBranchPage(
      @org.jetbrains.annotations.NotNull
      final RepoUrl root,
      final String pattern,
      @org.jetbrains.annotations.NotNull
      final BranchTagFilter filter,
      @org.jetbrains.annotations.NotNull
      final TagBrowserSource source,
      @org.jetbrains.annotations.NotNull
      final DialogDisplayer displayer) {
    super(2160, "Browse the tag and branch structure",
      "The tags and branches are shown in their hierarchy.", displayer);

    model = new TagBrowserModel2(root, pattern, true, source, filter,
      new DisposableEdtDispatcher(this), displayer);

    // The saved dialog size is keyed by "tagBranchSelector" within the source's filter settings.
    loadSizeState("tagBranchSelector", source.getFilters().getSettings());
    setTitle(TagBrowserStrings.getTitle());
    getOkAction().setText(TagBrowserStrings.getSelectLabel());
  }

  @Override
  protected Control createContent(@org.jetbrains.annotations.NotNull
  final Composite parent) {
    final Control content = model.createControl(parent);

    model.applyAction(getOkAction());
    model.addListener(new TreeRefreshListener(this));
    refreshSelector();
    return content;
  }

  @Override
  protected void onDisposed() {
    super.onDisposed();
    model.setActive(false);
  }

  @Override
  protected void performOk() {
    selection = model.getSelection();
    super.performOk();
  }

  public LayoutRevisionPair perform() {
    return selection;
  }

  final void refreshSelector() {
    setOkEnabled(model.hasSelection());
  }
}
