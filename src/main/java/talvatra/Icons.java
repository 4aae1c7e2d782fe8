/*
 * Static holder of images. Five compare images are loaded once by initialize and cached in fields,
 * while the other getters call AppIcons each time. Several getters are aliases that return the
 * same cached image. Until initialize runs, the cached getters return null.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.SwtThreads;

/**
 * Small images of the text compare and conflict windows (taking changes, stepping between
 * differences, reloading). initialize must run once before any getter; AppIcons.initialize does
 * that. The remaining getters hand out the matching application images of AppIcons under the names
 * the repository browser uses.
 */
public final class Icons {
  /**
   * Each field holds the image that initialize loads under the matching name; nothing here
   * disposes them.
   */
  private static Image takeLeft;
  private static Image takeRight;
  private static Image previousDiff;
  private static Image nextDiff;
  private static Image refresh;

  private Icons() {
  }

  /**
   * Must be called exactly once; a second call trips the assertion.
   */
  public static void initialize() {
    // takeLeft is set by the first call, so it serves as the already-initialized flag.
    Log2.assertTrue(takeLeft == null);
    takeLeft = loadImage("take-left");
    takeRight = loadImage("take-right");
    previousDiff = loadImage("diff-previous");
    nextDiff = loadImage("diff-next");
    refresh = loadImage("refresh");
  }

  /**
   * takeLeftIcon and getTakeLeftIcon return the same image, and the previous and next getters
   * likewise share one image each.
   */
  public static Image takeLeftIcon() {
    return takeLeft;
  }

  public static Image getTakeLeftIcon() {
    return takeLeft;
  }

  public static Image takeRightIcon() {
    return takeRight;
  }

  public static Image getTakeRightIcon() {
    return takeRight;
  }

  public static Image previousIcon() {
    return previousDiff;
  }

  public static Image getPreviousDiffIcon() {
    return previousDiff;
  }

  public static Image getPreviousDiff() {
    return previousDiff;
  }

  public static Image nextIcon() {
    return nextDiff;
  }

  public static Image getNextDiffIcon() {
    return nextDiff;
  }

  public static Image getNextDiff() {
    return nextDiff;
  }

  /**
   * This is the compare image loaded here; getRefresh below returns the AppIcons refresh image,
   * which is a different one.
   */
  public static Image refreshIcon() {
    return refresh;
  }

  // application images, as named in the repository browser

  public static Image getStop() {
    return AppIcons.getStop();
  }

  public static Image getRefresh() {
    return AppIcons.getRefresh();
  }

  public static Image getRecursiveView() {
    return AppIcons.getSmallViewRecursive();
  }

  public static Image getCreateDirectory() {
    return AppIcons.getCreateDirectory();
  }

  public static Image getRemove() {
    return AppIcons.getRemove();
  }

  public static Image getCopy() {
    return AppIcons.getCopy();
  }

  public static Image getMove() {
    return AppIcons.getMove();
  }

  public static Image getCompare() {
    return AppIcons.getCompare();
  }

  public static Image getLog() {
    return AppIcons.getLog();
  }

  public static Image getRevisionGraph() {
    return AppIcons.getRevisionGraph();
  }

  public static Image getAnnotate() {
    return AppIcons.getAnnotate();
  }

  public static Image getCheckoutFile() {
    // Named for the repository browser's checkout entry, it returns the AppIcons check-out-as
    // image.
    return AppIcons.getCheckoutAs();
  }

  private static Image loadImage(String name) {
    // Every compare image comes from the handler under the /images/compare/ prefix. Example:
    // "refresh" loads "/images/compare/refresh".
    return SwtThreads.getHandler().getImage("/images/compare/" + name);
  }
}
