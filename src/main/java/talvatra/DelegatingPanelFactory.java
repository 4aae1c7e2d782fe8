/*
 * For each title, creates a new DelegatingPanel sharing this factory's LocatorConfig and wraps it
 * in a builder that still needs a delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DelegatingPanelFactory implements PanelFactory {
  final LocatorConfig config;

  DelegatingPanelFactory(LocatorConfig config) {
    this.config = config;
  }

  @Override
  public PanelBuilder newBuilder(@NotNull String title) {
    DelegatingPanel panel = new DelegatingPanel(config, title);
    return new DelegatingPanelBuilder(this, panel);
  }
}
