/*
 * Builds a stand-alone window whose hooks all forward to a replaceable AbstractPanelDelegate. The
 * Panel methods show, open and closePanel call the WindowFrame versions of prepareShell, onOpen
 * and onClose. The overrides of those same hooks in this class forward to the delegate instead. A
 * delegate must be set through setDelegate before the frame calls any hook.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Stand-alone window whose shell and content come from an AbstractPanelDelegate; unlike ViewPanel, the
 * delegate can be replaced.
 */
public class DelegatingPanel extends WindowFrame implements Panel {
  public static PanelFactory create(LocatorConfig config) {
    return new DelegatingPanelFactory(config);
  }

  /**
   * Null until setDelegate runs. Every override below dereferences it, so any hook called before
   * then throws NullPointerException.
   */
  private AbstractPanelDelegate delegate;

  protected DelegatingPanel(@NotNull LocatorConfig config, @NotNull String title) {
    super(config, title);
  }

  @Override
  @NotNull
  protected Control createComposite(@NotNull Composite parent) {
    return delegate.createComposite(parent);
  }

  @Override
  protected void showShell(@NotNull Shell shell) {
    delegate.initShell(shell);
  }

  @Override
  protected void layoutShell(@NotNull Shell shell) {
    delegate.layoutShell(shell);
  }

  @Override
  protected Control createControl(@NotNull Shell parent) {
    return delegate.createControl(parent);
  }

  @Override
  @NotNull
  public ActionSource getView() {
    return this;
  }

  @Override
  public void show(Shell shell) {
    // Calls the inherited prepareShell on purpose, bypassing this class's override that forwards
    // to the delegate's showShell.
    super.prepareShell(shell);
  }

  @Override
  public void open() {
    super.onOpen();
  }

  @Override
  public void closePanel() {
    super.onClose();
  }

  @Override
  protected void prepareShell(@NotNull Shell shell) {
    delegate.showShell(shell);
  }

  @Override
  protected void onOpen() {
    delegate.openContent();
  }

  @Override
  protected void onClose() {
    delegate.closeContent();
  }

  /**
   * Replaces any earlier delegate; later hook calls go to the new one.
   */
  public void setDelegate(@NotNull AbstractPanelDelegate delegate) {
    this.delegate = delegate;
  }
}
