/*
 * Refresh action whose icon animates and whose tooltip reads "Refreshing" while the selected
 * context has a file; otherwise the stored refresh image and tooltip come back. Animation becomes
 * possible only after setImage receives the refresh image from CompareImages, which creates a
 * RefreshImageUpdater on the navigation control.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class RefreshAction2 extends ActionBase {
  private final ComparePreview owner;
  private final ChangesPreview navigation;
  private AnimatedBusyIndicator imageUpdater;
  private Image refreshImage;
  /**
   * The last tooltip set from outside, restored when refreshing ends, with "Refresh" as the
   * fallback.
   */
  private String tooltipText;

  public RefreshAction2(@NotNull ChangeContext context, ComparePreview owner, ChangesPreview navigation) {
    super(context);
    this.owner = owner;
    this.navigation = navigation;
    init();
  }

  protected boolean isEnabledFor(@NotNull ChangeContext context) {
    return context.isNavigable();
  }

  protected void execute(@NotNull ChangeContext context) {
    // Does nothing unless the preview has content; otherwise it scrolls to the first change.
    if (!navigation.hasContent()) {
      return;
    }
    owner.isAvailable();
    owner.scrollTo(SelectMode.TO_FIRST_CHANGE);
  }

  @Override
  public void refreshState() {
    super.refreshState();
    // The busy state follows whether the selected context currently has a file.
    updateState(((ChangeContext)getSelection()).getFile() != null);
  }

  @Override
  public void setImage(Image image) {
    super.setImage(image);
    // Only the refresh image creates the updater. Animation frames it later pushes back through
    // here are other images, so no second updater is made.
    if (imageUpdater == null && image != null && image == CompareImages.getRefreshImage()) {
      refreshImage = image;
      imageUpdater = new RefreshImageUpdater(this, navigation.getControl());
    }
  }

  @Override
  public void setTooltip(String tip) {
    tooltipText = tip;
    super.setTooltip(tip);
  }

  private synchronized void updateState(boolean available) {
    if (available) {
      if (imageUpdater != null) {
        imageUpdater.setBusy(true);
      }
      // super.setTooltip is used so tooltipText keeps the text to restore.
      super.setTooltip(DialogMessages.withEllipsis("Refreshing"));
    }
    else {
      if (imageUpdater != null && refreshImage != null) {
        imageUpdater.setBusy(false);
        // The refresh image is reapplied because the animation may have left another frame
        // showing.
        super.setImage(refreshImage);
      }
      super.setTooltip(tooltipText != null? tooltipText : "Refresh");
    }
  }

  @Override
  protected void run(@NotNull Object context) {
    execute((ChangeContext)context);
  }

  @Override
  protected boolean accepts(@NotNull Object context) {
    return isEnabledFor((ChangeContext)context);
  }
}
