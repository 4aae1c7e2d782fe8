/*
 * Hides the splash screen when a mouse button is pressed on it.
 */
package talvatra;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class SplashMouseListener extends MouseAdapter {
  @Override
  public void mouseDown(MouseEvent e) {
    SplashScreen.hide();
  }
}
