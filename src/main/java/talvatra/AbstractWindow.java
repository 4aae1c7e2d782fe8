/*
 * Builds a shell in two fixed steps, prepareShell then layoutShell. Both are final; they call the
 * subclass hooks in the documented order and place the bar and the content in a one-column form.
 * The lifecycle callbacks from the superclass are sealed and forwarded to the overridable
 * onOpen(Shell), confirmAndClose and onDispose.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window made of a content area and a button bar above it. The shell is built in this order:
 * createControl makes the content, initializeSolver sets up what needs the content, createButtonBar
 * makes the bar, and finish completes the shell once both are laid out. Closing the shell goes
 * through confirmAndClose, so a subclass can ask before the window goes away.
 */
public abstract class AbstractWindow extends ActionSource {
  /**
   * Set by prepareShell and read by layoutShell, so layoutShell relies on prepareShell having run
   * first.
   */
  private Control content;

  protected AbstractWindow(@NotNull LocatorConfig manager, @NotNull String name) {
    super(manager, name);
  }

  /**
   * Creates the content of the window in the given parent, which is the shell.
   */
  protected abstract Control createControl(@NotNull Composite parent);

  /**
   * Called once the content exists and before the button bar is made.
   */
  protected abstract void initializeSolver(@NotNull Shell shell);

  /**
   * Creates the bar shown above the content; may be null, or the shell's own tool bar.
   */
  @Nullable
  protected abstract Control createButtonBar(@NotNull Shell shell);

  /**
   * Called once content and button bar are laid out.
   */
  protected abstract void finish(@NotNull Shell shell);

  /**
   * Whether closing the window now would drop changes that were not saved.
   */
  @NotNull
  protected abstract CloseResult getCloseResult();

  @Override
  protected final void prepareShell(@NotNull Shell shell) {
    content = createControl(shell);
    initializeSolver(shell);
  }

  @Override
  protected final void layoutShell(@NotNull Shell shell) {
    Control bar = createButtonBar(shell);
    FormBuilder builder = FormBuilder.createForShell(shell, true);
    int column = builder.addFillColumn();
    // The shell's native tool bar is placed by the platform.
    if (bar != null && bar != shell.getToolBar()) {
      // The bar gets a plain row and the content the fill row after it, so the bar sits above and
      // the content takes the space that is left.
      builder.place(bar, builder.addRow(), column, true, true, false, false);
    }
    builder.place(content, builder.addFillRow(), column, true, true, true, true);
    finish(shell);
  }

  /**
   * Lays out the parent: the optional header on top, the center taking the remaining space and the
   * optional footer, e.g. a status bar, at the bottom.
   */
  protected final void setContent(@NotNull Control center, @Nullable Control header, @Nullable Control footer,
      @NotNull Composite parent) {
    // No margins and no spacing, so the three parts sit flush against one another and against the
    // parent's edges.
    FormBuilder builder = FormBuilder.create(parent);
    builder.noMargins();
    builder.noSpacing();
    int column = builder.addFillColumn();
    if (header != null) {
      builder.place(header, builder.addRow(), column, true, true, false, false);
    }
    // Rows are added in call order, so the center's fill row lands between the optional header and
    // the optional footer.
    builder.place(center, builder.addFillRow(), column, true, true, true, true);
    if (footer != null) {
      builder.place(footer, builder.addRow(), column, true, true, false, false);
    }
  }

  public final void setWindowTitle(String title) {
    setTitle(title);
  }

  /**
   * Builds the window if that was not done yet, and shows it.
   */
  public final void display() {
    // updateActions runs after initialize, so the actions' state is worked out against the built
    // window.
    initialize();
    updateActions();
  }

  /**
   * Closes the window when ok is true; a subclass asks first and calls this once it may close.
   */
  protected void confirmAndClose(boolean ok) {
    if (ok) {
      dispose();
    }
  }

  /**
   * Called when the shell has been shown.
   */
  protected void onOpen(@NotNull Shell shell) {
  }

  /**
   * Called when the window has been disposed, before it leaves its frame manager.
   */
  protected void onDispose() {
  }

  @Override
  protected final void onOpen() {
    // super.onOpen runs first, so onOpen(Shell) sees the shell after the superclass has finished
    // its own opening.
    super.onOpen();
    onOpen(getShell());
  }

  @Override
  protected final void onClosing() {
    // Always passes true, so unless a subclass overrides confirmAndClose, closing disposes the
    // window at once.
    confirmAndClose(true);
  }

  @Override
  protected final void onDisposed() {
    onDispose();
    super.onDisposed();
  }
}
