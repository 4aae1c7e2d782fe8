/*
 * Finishes a panel by attaching the delegate that supplies its content.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface PanelBuilder {
  @NotNull
  Panel build(@NotNull AbstractPanelDelegate delegate);
}
