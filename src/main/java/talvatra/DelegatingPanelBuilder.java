/*
 * Pairs one freshly created DelegatingPanel with its factory. build attaches the given delegate to
 * that panel and returns the same panel, so calling it again just replaces the delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DelegatingPanelBuilder implements PanelBuilder {
  final DelegatingPanel panel;
  final DelegatingPanelFactory factory;

  DelegatingPanelBuilder(DelegatingPanelFactory factory, DelegatingPanel panel) {
    this.factory = factory;
    this.panel = panel;
  }

  @NotNull
  public DelegatingPanel setDelegate(@NotNull AbstractPanelDelegate delegate) {
    panel.setDelegate(delegate);
    return panel;
  }

  @Override
  @NotNull
  public Panel build(@NotNull AbstractPanelDelegate delegate) {
    return setDelegate(delegate);
  }
}
