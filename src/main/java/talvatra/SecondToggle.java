/*
 * Checkable default action that mirrors ToggleOptions' secondary flag. Performing it flips the
 * flag, and the listener registered in the constructor calls refresh after each model change. The
 * constructor also refreshes once to show the initial state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SecondToggle extends Action2 {
  @NotNull
  private final ToggleOptions source;

  public SecondToggle(@NotNull ToggleOptions source) {
    super();
    this.source = source;
    setDefault(true);
    source.addListener(new SecondToggleListener(this));
    refresh();
  }

  @Override
  protected void perform() {
    source.toggleSecondary();
  }

  final void refresh() {
    setChecked(source.isSecondary());
  }
}
