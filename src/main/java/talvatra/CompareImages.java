/*
 * Holds the compare preview's icons in static fields, each loaded by name from
 * /images/comparepreview/ through the SWT thread handler. loadImages must run before the getters
 * are used, since until then they return null.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;

public class CompareImages {
  private static Image failureImage;
  private static Image nextImage;
  private static Image previousImage;
  private static Image refreshImage;
  private static Image undoImage;

  /**
   * Each call loads all five images again and replaces the stored ones.
   */
  public static void loadImages() {
    failureImage = loadImage("failure");
    nextImage = loadImage("small-diff-next");
    previousImage = loadImage("small-diff-previous");
    refreshImage = loadImage("small-refresh");
    undoImage = loadImage("small-undo");
  }

  public static Image getFailureImage() {
    return failureImage;
  }

  public static Image getRefreshImage() {
    return refreshImage;
  }

  public static Image getPreviousImage() {
    return previousImage;
  }

  public static Image getNextImage() {
    return nextImage;
  }

  private static Image loadImage(String name) {
    return SwtThreads.getHandler().getImage("/images/comparepreview/"+name);
  }
}
