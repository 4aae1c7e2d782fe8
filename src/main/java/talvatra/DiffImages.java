/*
 * Loads two compare-settings images once through the SWT handler and serves them from static
 * fields. Until loadImages runs, both getters return null.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;

public final class DiffImages {
  private static Image ignoreWhitespacesImage;
  private static Image saveImage;

  public static void loadImages() {
    // A second call fails this check, so the images are loaded only once.
    Log2.assertTrue(ignoreWhitespacesImage == null);
    ignoreWhitespacesImage = loadImage("ignore-whitespaces");
    saveImage = loadImage("save");
  }

  public static Image getIgnoreWhitespacesImage() {
    return ignoreWhitespacesImage;
  }

  public static Image getSaveImage() {
    return saveImage;
  }

  private static Image loadImage(String name) {
    return SwtThreads.getHandler().getImage("/images/comparesettings/" + name);
  }
}
