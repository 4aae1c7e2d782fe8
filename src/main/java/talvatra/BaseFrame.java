/*
 * Adapts AbstractWindow's hooks to dialog-style names: each final override forwards to one
 * abstract or overridable method, so subclasses implement prepareDialog, createDialogArea,
 * afterShellCreated and createSource, and may override onShellOpened and deferSetFlag. The close
 * result is decided on each request by calling createSource and asking the returned source whether
 * it has changes.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A window whose steps have dialog names: prepareDialog sets up what the dialog area needs,
 * createDialogArea makes the bar, afterShellCreated finishes the shell, and deferSetFlag is the
 * close that a subclass may put off, e.g. until its changes are saved.
 */
public abstract class BaseFrame extends AbstractWindow {

  protected BaseFrame(@NotNull LocatorConfig manager, @NotNull String name) {
    super(manager, name);
  }

  /**
   * Whether the content has changes that closing would drop.
   */
  @NotNull
  protected abstract FrameSource createSource();

  protected abstract void prepareDialog(@NotNull Shell shell);

  protected abstract Control createDialogArea(@NotNull Shell shell);

  public abstract void afterShellCreated(@NotNull Shell shell);

  /**
   * Called when the shell has been shown.
   */
  protected void onShellOpened(@NotNull Shell shell) {
  }

  /**
   * Closes the window when ok is true.
   */
  protected void deferSetFlag(boolean ok) {
    // Calls AbstractWindow's confirmAndClose through super, bypassing this class's final override,
    // which would call back here and recurse.
    super.confirmAndClose(ok);
  }

  @Override
  protected final void initializeSolver(@NotNull Shell shell) {
    prepareDialog(shell);
  }

  @Override
  protected final Control createButtonBar(@NotNull Shell shell) {
    return createDialogArea(shell);
  }

  @Override
  protected final void finish(@NotNull Shell shell) {
    afterShellCreated(shell);
  }

  @Override
  protected final void onOpen(@NotNull Shell shell) {
    onShellOpened(shell);
  }

  @Override
  protected final void confirmAndClose(boolean ok) {
    deferSetFlag(ok);
  }

  @NotNull
  @Override
  protected final CloseResult getCloseResult() {
    // CHANGED when the source reports changes, UNCHANGED otherwise; createSource is called anew
    // each time this is asked.
    return createSource().hasChanges() ? CloseResult.CHANGED : CloseResult.UNCHANGED;
  }
}
