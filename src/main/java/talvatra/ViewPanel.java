/*
 * A child panel of a ParentFrame whose content, layout and shell setup come from an
 * AbstractPanelDelegate set once by ViewPanelBuilder. show builds the root composite, lets the
 * delegate prepare the shell, and passes both plus the delegate's control to initContent. Opening
 * registers the panel with its parent after the delegate opens its content. Closing unregisters it
 * before the delegate closes. Its menu is a PanelMenu.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Panel hosted as a child of a ParentFrame; its shell, layout and content come from the
 * AbstractPanelDelegate attached by ViewPanelBuilder.
 */
public final class ViewPanel extends ActionSource implements Panel {
  public static PanelFactory create(ParentFrame delegate) {
    return new ViewPanelFactory(delegate);
  }

  private final ParentFrame delegate;
  /**
   * Package-private so ViewPanelBuilder can set it. It is null until then, and every hook
   * dereferences it.
   */
  AbstractPanelDelegate delegate2;

  ViewPanel(@NotNull ParentFrame delegate, @NotNull String title) {
    super(delegate.getConfig(), title);
    this.delegate = delegate;
  }

  @Override
  protected void prepareShell(@NotNull Shell shell) {
    delegate2.showShell(shell);
  }

  @Override
  protected void layoutShell(@NotNull Shell shell) {
    delegate2.layoutShell(shell);
  }

  @Override
  protected WindowMenuManager createMenu(Menu menu) {
    return new PanelMenu(menu, this);
  }

  @Override
  @NotNull
  public ActionSource getView() {
    return this;
  }

  @Override
  public void show(Shell shell) {
    final Composite root = delegate2.createComposite(shell);
    delegate2.initShell(shell);
    initContent(shell, root, delegate2.createControl(shell));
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
  protected void onOpen() {
    delegate2.openContent();
    delegate.addChildFrame(this);
  }

  @Override
  protected void onClose() {
    delegate.removeChildFrame(this);
    delegate2.closeContent();
  }

  @Override
  public String toString() {
    return "title: " + getTitle() + "; " + Debug.toDebugString(delegate2);
  }
}
