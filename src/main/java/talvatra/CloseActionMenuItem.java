/*
 * Menu action whose close step hands null to a FileConsumer; the create factory adds the title and
 * tooltip from MenuTitles.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CloseActionMenuItem extends Action2 {
  public static Action2 create(@NotNull FileConsumer fileConsumer) {
    if (fileConsumer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Action2 action = new CloseActionMenuItem(fileConsumer);
    action.setText(MenuTitles.closeTitle());
    action.setTooltip(MenuTitles.closeTooltip());
    return action;
  }

  @Override
  protected void performClose() {
    // The consumer only ever receives null from this action, never a file.
    target.handle(null);
  }

  public CloseActionMenuItem(@NotNull FileConsumer fileConsumer) {
    // Checked again because the constructor is public and can be called without going through
    // create.
    if (fileConsumer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    target = fileConsumer;
  }

  private final FileConsumer target;
}
