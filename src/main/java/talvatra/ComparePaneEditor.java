package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComparePaneEditor extends BasePanel2 {
  final ComparePanelBody parent;

  ComparePaneEditor(ComparePanelBody body, Composite composite, EditorCallbacks callbacks, TextEditOptions textEditOptions, PaneLayout layout, LineModel2 lineModel) {
    super(composite, callbacks, textEditOptions, layout, lineModel);
    // Set only after the base constructor, so BasePane must not call the hooks below from its
    // constructor.
    this.parent = body;
  }

  @NotNull
  @Override
  protected GutterIndicator createBar(@NotNull Composite composite) {
    StyledTextView styledTextView = new StyledTextView(composite, this);
    if (styledTextView == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return styledTextView;
  }

  /**
   * Returns FALSE when empty content is allowed, otherwise null.
   */
  @Override
  protected Boolean getHeaderOverride() {
    return this.parent.allowsEmpty ? Boolean.FALSE : null;
  }

  /**
   * Editability and focusability both follow scrollEnabled.
   */
  @Override
  protected boolean isEditable() {
    return this.parent.scrollEnabled;
  }

  @Override
  protected boolean isFocusable() {
    return this.parent.scrollEnabled;
  }

  /**
   * The extra control comes from the owner's abstract factory method.
   */
  @Override
  protected Control createHeader(@NotNull Composite composite) {
    return this.parent.owner.createLeftExtraControl(composite);
  }
}
