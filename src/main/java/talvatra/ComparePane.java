/*
 * Adapts BasePanel2's construction and query hooks to abstract methods that a compare side pane
 * implements. Each final override forwards to exactly one abstract method, so subclasses can
 * supply the bar, the header control and the flags only through those methods.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A side pane of a compare view whose subclass builds the text bar and the header and answers the
 * pane's header, editing and focus questions under its own names.
 */
abstract class ComparePane extends BasePanel2 {

  protected ComparePane(@NotNull Composite parent, @NotNull EditorCallbacks callbacks, @NotNull TextEditOptions options,
      @NotNull PaneLayout layout, @NotNull TextViewColors colors) {
    // All construction arguments pass straight to BasePanel2.
    super(parent, callbacks, options, layout, colors);
  }

  @NotNull
  protected abstract GutterIndicator createPane(@NotNull Composite parent);

  protected abstract Control createControl(@NotNull Composite parent);

  protected abstract Boolean getOptionalFlag();

  protected abstract boolean isFlagSet();

  protected abstract boolean isReadOnly();

  @NotNull
  @Override
  protected final GutterIndicator createBar(@NotNull Composite composite) {
    return createPane(composite);
  }

  @Override
  protected final Control createHeader(@NotNull Composite composite) {
    return createControl(composite);
  }

  @Override
  protected final Boolean getHeaderOverride() {
    return getOptionalFlag();
  }

  /**
   * isEditable answers with isFlagSet, and isFocusable with isReadOnly; implementations of those
   * methods must keep these meanings in mind.
   */
  @Override
  protected final boolean isEditable() {
    return isFlagSet();
  }

  @Override
  protected final boolean isFocusable() {
    return isReadOnly();
  }
}
