/*
 * Links a panel to the content it shows and routes dialog requests. context is a forwarding
 * displayer whose target follows the panel's state: the parent's displayer before opening, the
 * view's while open, and none after closing. Subclasses supply the parts of the shell through the
 * abstract methods. closeContent clears the target that openContent set.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Content provider for a Panel; the constructor calls builder.build(this), so the panel and this
 * delegate are linked from construction on.
 */
public abstract class AbstractPanelDelegate {
  /**
   * getContext always returns this same object, before and after opening; only its target changes.
   */
  private final DelegatingDialogDisplayer context;
  private final ActionSource view;
  private final Panel panel;

  protected abstract Composite createComposite(Composite parent);
  protected abstract void initShell(Shell shell);
  protected abstract void layoutShell(Shell shell);
  protected abstract Control createControl(Shell parent);

  protected AbstractPanelDelegate(DialogDisplayer parentContext, @NotNull PanelBuilder builder) {
    // Dialogs go to the parent context until the content is opened.
    this.context = new DelegatingDialogDisplayer();
    this.context.setTarget(parentContext);
    // Passes this before subclass fields are initialized, so build must not call back into the
    // abstract methods.
    this.panel = builder.build(this);
    // The view is read once here, so getView, open, refresh and setTitle all act on the view the
    // panel had when it was built.
    this.view = panel.getView();
  }

  @Override
  public String toString() {
    return getClass().toString();
  }

  @NotNull
  public DialogDisplayer getContext() {
    return context;
  }

  public final ActionSource getView() {
    return view;
  }

  /**
   * Builds the window of this panel once and shows it.
   */
  public final void open() {
    view.initialize();
    view.show();
  }

  public void setTitle(String title) {
    view.setTitle(title);
  }

  public final void refresh() {
    view.updateState();
    view.updateActions();
  }

  protected void showShell(Shell shell) {
    panel.show(shell);
  }

  protected void openContent() {
    panel.open();
    // While open, dialogs are routed through the view wrapped by the idle-task queue.
    context.setTarget(SwtThreads.getIdleTasks().getDisplayerFor(getView()));
  }

  protected void closeContent() {
    // The target is cleared before closing, so dialogs requested afterwards have no target.
    context.setTarget((DialogDisplayer) null);
    panel.closePanel();
  }
}
