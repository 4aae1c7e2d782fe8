/*
 * Starts building a panel with a title; the builder then takes a delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface PanelFactory {
  PanelBuilder newBuilder(@NotNull String title);
}
