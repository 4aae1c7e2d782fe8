/*
 * Handles an SWT event by opening the privacy link held by its survey dialog; the event itself is
 * ignored.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Click listener that opens the survey dialog's privacy link.
 */
class PrivacyLinkListener implements Listener {
  @Override
  public void handleEvent(Event event) {
    surveyDialog.privacyLink.open();
  }

  PrivacyLinkListener(SurveyDialog surveyDialog) {
    this.surveyDialog = surveyDialog;
  }

  final SurveyDialog surveyDialog;
}
