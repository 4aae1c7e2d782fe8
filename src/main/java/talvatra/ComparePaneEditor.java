/*
 * Builds the left editor pane of a compare body, whose editability, focusability, header override
 * and header control all come from the ComparePanelBody and its owning view. The base constructor
 * calls these hooks before parent is assigned, so the body is parked in the static PENDING slot
 * for the length of that call and cleared as soon as it returns.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComparePaneEditor extends BasePanel2 {
  private static final PendingArgument<ComparePanelBody> PENDING = new PendingArgument<>();

  final ComparePanelBody parent;

  ComparePaneEditor(ComparePanelBody body, Composite composite, EditorCallbacks callbacks, TextEditOptions textEditOptions, PaneLayout layout, TextViewColors lineModel) {
    // The body is stored before the base constructor starts, and the value set returns becomes the
    // base constructor's first argument.
    super(PENDING.set(body, composite), callbacks, textEditOptions, layout, lineModel);
    // Cleared once the base constructor has returned, so the slot holds a body only while one pane
    // is being built.
    PENDING.clear();
    // Set only after the base constructor, whose hooks below read the body from PENDING.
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

  @Override
  protected Boolean getHeaderOverride() {
    // Gives FALSE when the body allows empty content and null otherwise, so TRUE is never forced.
    return PENDING.get(parent).allowsEmpty ? Boolean.FALSE : null;
  }

  @Override
  protected boolean isEditable() {
    // Editability and focusability (next method) both follow the body's scrollEnabled flag.
    return PENDING.get(parent).scrollEnabled;
  }

  @Override
  protected boolean isFocusable() {
    return PENDING.get(parent).scrollEnabled;
  }

  @Override
  protected Control createHeader(@NotNull Composite composite) {
    return PENDING.get(parent).owner.createLeftExtraControl(composite);
  }
}
