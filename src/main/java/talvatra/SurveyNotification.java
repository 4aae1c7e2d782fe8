/*
 * Notification offering a survey with three choices: vote, remind later and skip. Voting opens
 * SurveyDialog on the default displayer and closes with false; skipping records the survey's base
 * name through the ProductImpl callback and closes with true; other keys go to the superclass.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.SwtThreads;

class SurveyNotification extends Notification {
  @Override
  public void render(ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    actionBuilder.appendText(survey.getChecksum());
    actionBuilder.addSpacing(2);
    addButton(survey.getKind().replace(' ', '\u00A0'), voteLabel, actionBuilder);
    addSeparator(actionBuilder);
    addRemindLater(actionBuilder);
    addSeparator(actionBuilder);
    addButton("Skip survey", skipLabel, actionBuilder);
  }

  @Override
  public void handleAction(String s) {
    if (s == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (s.equals(voteLabel)) {
      SurveyDialog.show(survey, updateNotifier.connection, callback, SwtThreads.getIdleTasks().getDefaultDisplayer());
      close(false);
    }
    else if (s.equals(skipLabel)) {
      callback.addKnownSurvey(survey.getBaseName());
      close(true);
    }
    else {
      // Any key other than the two built here goes to Notification.handleAction.
      super.handleAction(s);
    }
  }

  SurveyNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName, RepositoryDescriptor survey, ProductImpl callback) {
    super(id, text, message, severity, model, controller, displayName);
    this.updateNotifier = updateNotifier;
    this.survey = survey;
    this.callback = callback;
  }

  /**
   * Built by commandKey in field initializers, so render and handleAction compare against the same
   * strings.
   */
  private final String voteLabel = commandKey("vote");
  private final String skipLabel = commandKey("skip");
  final RepositoryDescriptor survey;
  final ProductImpl callback;
  final UpdateNotifier updateNotifier;
}
