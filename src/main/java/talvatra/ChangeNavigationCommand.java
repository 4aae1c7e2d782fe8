/*
 * Action that moves to the previous or next change in the compare preview. The factories fix the
 * direction at -1 or 1. execute first tries to move within the current diff view and then moves
 * through the model's changes. When neither finds another change, it shows a "No more changes."
 * tooltip and beeps.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

final class ChangeNavigationCommand extends ActionBase {
  private final int direction;
  private final ComparePreview model;
  private final ChangesPreview options;

  public static Action2 createPrevious(ChangeContext context, ComparePreview model, ChangesPreview options) {
    return new ChangeNavigationCommand(context, -1, model, options);
  }

  public static Action2 createNext(ChangeContext context, ComparePreview model, ChangesPreview options) {
    return new ChangeNavigationCommand(context, 1, model, options);
  }

  private ChangeNavigationCommand(@NotNull ChangeContext context, int direction, ComparePreview model, ChangesPreview options) {
    super(context);
    // Only -1 and 1 are accepted; a positive value means forward when passed to moveWithin.
    Log2.assertTrue(Math.abs(direction) == 1);
    this.direction = direction;
    this.model = model;
    this.options = options;
    init();
  }

  protected boolean isEnabledFor(@NotNull ChangeContext context) {
    return (context.isNavigable() && model.hasCurrentFile());
  }

  protected void execute(@NotNull ChangeContext context) {
    if (model.isAvailable()) {
      return;
    }

    // When the diff view can move within itself, the model is left untouched and no tooltip is
    // shown.
    if (options.getDiffView().moveWithin(direction > 0)) {
      return;
    }

    // A successful move calls showTooltip with 0 and empty text, while a failed one passes the
    // direction with the message.
    if (model.moveToChange(direction)) {
      model.showTooltip(0, "");
    }
    else {
      model.showTooltip(direction, "No more changes.");
      SwtThreads.beep();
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
