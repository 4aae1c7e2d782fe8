/*
 * Pairs a menu action with its disposal; the menu manager disposes each entry before it drops the
 * entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The menu entry of one external tool: the action shown in the menu, disposed when the menu is
 * rebuilt.
 */
public interface ToolMenuEntry {
  @NotNull
  Action2 getAction();

  void dispose();
}
