/*
 * A default, checkable action that flips the primary option of its ToggleOptions and mirrors it,
 * through a listener it registers that calls refresh whenever the model changes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Check action bound to the primary option; it re-reads its checked state on every model change.
 */
final class PrimaryToggle extends Action2 {
  @NotNull
  private final ToggleOptions source;

  public PrimaryToggle(@NotNull ToggleOptions source) {
    super();
    this.source = source;
    setDefault(true);
    source.addListener(new PrimaryToggleListener(this));
    // Sets the checked state once now, so it matches the option before any change is reported.
    refresh();
  }

  @Override
  protected void perform() {
    source.togglePrimary();
  }

  final void refresh() {
    setChecked(source.isPrimary());
  }
}
