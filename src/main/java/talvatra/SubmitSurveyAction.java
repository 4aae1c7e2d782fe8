/*
 * Closes the survey dialog through onFinished with true whenever the action is performed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Submits the answers of the survey dialog.
 */
final class SubmitSurveyAction extends UiAction {
  @NotNull
  private final SurveyDialog dialog;

  SubmitSurveyAction(@NotNull SurveyDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void onPerform() {
    dialog.onFinished(true);
  }
}
