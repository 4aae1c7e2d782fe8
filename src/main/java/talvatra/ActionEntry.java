/*
 * Holds the display data defined for one action id and copies it onto an Action2 when KeyBindings
 * binds it.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class ActionEntry {

  final String name;
  String tooltip;
  Image icon;
  String group;

  private ActionEntry(final String name) {
    this.name = name;
  }

  /**
   * Copies every field, so an unset tooltip, icon or group is passed on to the action as null.
   */
  public void applyTo(final Action2 action) {
    action.setName(this.name);
    action.setTooltip(this.tooltip);
    action.setIcon(this.icon);
    action.setGroup(this.group);
  }

  public void setIconAndTooltip(@NotNull final Image icon, @NotNull final String tooltip) {
    // The icon doubles as a write-once flag: both setters assert it is still null, so only one of
    // them may run per entry.
    Log2.assertTrue(this.icon == null);
    this.icon = icon;
    this.tooltip = tooltip;
  }

  public void setIconTooltipGroup(@NotNull final Image icon, @NotNull final String group, @NotNull final String tooltip) {
    Log2.assertTrue(this.icon == null);
    this.icon = icon;
    this.group = group;
    this.tooltip = tooltip;
  }

  ActionEntry(final String name, final ConstructorMarker marker) {
    this(name);
  }

}
