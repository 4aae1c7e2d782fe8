/*
 * Update-check notification whose body and buttons depend on which optional parts are set: a
 * rich-text summary, plain details, a browser URL and a download action. Pressing Download Now
 * runs the download action and then dismisses, and every dismiss also runs the optional close
 * action.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.RichTextBuilder;

class UpdateCheckNotification extends Notification {
  UpdateCheckNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName, String s, String s1, String s2, Runnable runnable, Runnable runnable1) {
    super(id, text, message, severity, model, controller, displayName);
    this.updateNotifier = updateNotifier;
    summary = s;
    details = s1;
    browserUrl = s2;
    onDownload = runnable;
    onClose = runnable1;
  }

  @Override
  public void render(ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (summary != null) {
      RichTextBuilder.parseInto(summary, actionBuilder);
    }
    if (details != null) {
      // A spacing of 1 goes between summary and details only when both are present; details alone
      // start without it.
      if (summary != null) {
        actionBuilder.addSpacing(1);
      }
      actionBuilder.appendText(details);
    }
    if (browserUrl != null || onDownload != null) {
      actionBuilder.addSpacing(2);
    }
    if (onDownload != null) {
      addButton("Download Now", downloadAction, actionBuilder);
    }
    // With both a download action and a URL the row reads Download Now, separator, Open Browser;
    // with only one, just its button; with neither, no spacing and no buttons.
    if (onDownload != null && browserUrl != null) {
      addSeparator(actionBuilder);
    }
    if (browserUrl != null) {
      addButton("Open Browser", browserAction, actionBuilder);
    }
  }

  @Override
  public void handleAction(String s) {
    if (s == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (onDownload != null && s.equals(downloadAction)) {
      onDownload.run();
      // dismiss runs onClose, so a download press triggers both runnables, onDownload first.
      dismiss();
    }
    else if (browserUrl != null && s.equals(browserAction)) {
      CommandLauncher.open(browserUrl);
    }
    else {
      CommandLauncher.open(s);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (onClose != null) {
      onClose.run();
    }
  }

  private final String downloadAction = commandKey("download-now");
  private final String browserAction = commandKey("open-brower");
  final String summary;
  final String details;
  final String browserUrl;
  final Runnable onDownload;
  final Runnable onClose;
  final UpdateNotifier updateNotifier;
}
