/*
 * For each title, creates a new ViewPanel under this factory's ParentFrame and wraps it in a
 * builder awaiting its delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ViewPanelFactory implements PanelFactory {
  final ParentFrame delegate;

  ViewPanelFactory(ParentFrame delegate) {
    this.delegate = delegate;
  }

  @Override
  public PanelBuilder newBuilder(@NotNull String title) {
    ViewPanel panel = new ViewPanel(delegate, title);
    return new ViewPanelBuilder(this, panel);
  }
}
