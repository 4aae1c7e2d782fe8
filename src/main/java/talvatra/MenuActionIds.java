/*
 * Each id is built once, when the class is initialized, through ActionId.of from a fixed string
 * key, and the class cannot be instantiated.
 */
package talvatra;

/**
 * Ids of the actions that the application menus share beyond the project window's own ids:
 * application exit, the Views menu entries, the window entries and the tool slots.
 */
public final class MenuActionIds {

  /**
   * Keys of the Views entries share the prefix "windows-", the window entries use "window-" and
   * the tool slots "tools-".
   */
  public static final ActionId exit = ActionId.of("exit");
  public static final ActionId toolbars = ActionId.of("windows-toolbars");
  public static final ActionId perspectives = ActionId.of("windows-perspectives");
  public static final ActionId transactions = ActionId.of("windows-transactions");

  /**
   * The two entries of the window list: opening a new window and showing an existing one.
   */
  public static final ActionId NEW_WINDOW = ActionId.of("window-new");
  public static final ActionId SHOW_WINDOW = ActionId.of("window-show");

  /**
   * The three fixed tool slots of the Tools menu, and the placeholder for the user-defined tools.
   */
  public static final ActionId FIRST_TOOL = ActionId.of("tools-first");
  public static final ActionId SECOND_TOOL = ActionId.of("tools-second");
  public static final ActionId THIRD_TOOL = ActionId.of("tools-third");
  public static final ActionId CUSTOM_TOOLS = ActionId.of("tools-custom");

  private MenuActionIds() {
  }
}
