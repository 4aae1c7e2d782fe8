/*
 * Attaches a delegate to one new ViewPanel. A second call trips the Log2 assertion that no
 * delegate is set yet.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ViewPanelBuilder implements PanelBuilder {
  final ViewPanel panel;
  final ViewPanelFactory factory;

  ViewPanelBuilder(ViewPanelFactory factory, ViewPanel panel) {
    this.factory = factory;
    this.panel = panel;
  }

  @NotNull
  public ViewPanel setDelegate(@NotNull AbstractPanelDelegate delegate) {
    Log2.assertTrue(panel.delegate2 == null);
    panel.delegate2 = delegate;
    return panel;
  }

  @Override
  @NotNull
  public Panel build(@NotNull AbstractPanelDelegate delegate) {
    return setDelegate(delegate);
  }
}
