package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Click listener that opens the survey dialog's privacy link.
 */
class RefreshListener3 implements Listener {
  @Override
  public void handleEvent(Event event) {
    surveyDialog.privacyLink.open();
  }

  RefreshListener3(SurveyDialog surveyDialog) {
    this.surveyDialog = surveyDialog;
  }

  final SurveyDialog surveyDialog;
}
