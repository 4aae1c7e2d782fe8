/*
 * Holds the notification status bar icons loaded by initialize; getIcons returns null until
 * initialize has run.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public class NotificationIcons {
  private static StatusBarIcons icons;

  public static void initialize() {
    icons = new StatusBarIcons(SwtThreads.getHandler().loadImages("/images/application/notifications", 1, 4));
  }

  public static StatusBarIcons getIcons() {
    return icons;
  }
}
