/*
 * Hands out consecutive icon indexes from a static counter in declaration order, so ADD_ICON is 0
 * and MODIFY_ICON is 5, and getIconCount returns 6 once the class is initialized.
 */
package talvatra;

public final class ChangeIconIndex {
  private static int iconCounter;

  public static final int ADD_ICON = iconCounter++;
  public static final int REMOVE_ICON = iconCounter++;
  public static final int COPY_ICON = iconCounter++;
  public static final int MOVE_ICON = iconCounter++;
  public static final int REPLACE_ICON = iconCounter++;
  public static final int MODIFY_ICON = iconCounter++;

  public static int getIconCount() {
    return iconCounter;
  }
}
