/*
 * Turns the outcome of sending feedback into a dialog and a follow-up runnable. A null exception
 * means success; any other exception produces an error message that names the host of the survey
 * URL.
 */
package talvatra;

import java.io.IOException;

class FeedbackResultHandler implements IOExceptionMapper {
    final DialogDisplayer parentWindow;
    final SurveyDialog owner;

    FeedbackResultHandler(final SurveyDialog owner, DialogDisplayer parentWindow) {
        this.owner = owner;
        this.parentWindow = parentWindow;
    }

    @Override
    public EdtRunnable createFailureAction(IOException e) {
        if (e == null) {
            Dialogs.showProgress(owner.getTitle(), "Thank you for your feedback!", "Your feedback has been successfully sent to " + BuildInfo2.getAuthor() + ".", false, parentWindow);
            // On success, the thank-you dialog is shown first, and an EdtRunnerAdapter for this
            // handler is returned.
            return new EdtRunnerAdapter(this);
        }

        // A blank or missing exception message yields null, so the Details part is left out. For
        // example, a message of "  " leaves only the host sentence.
        String detailsMsg = StringUtils.trimToNull(e.getMessage());

        StringBuilder text = new StringBuilder();
        text.append("An error occurred while sending your feedback to ");
        text.append(owner.survey.getUrl().getHost());
        text.append(".");

        if (detailsMsg != null) {
            text.append("\nDetails:");
            text.append(detailsMsg);
        }

        Dialogs.showSimple(owner.getTitle(), "Sorry, your feedback could not be submitted." , text.toString(), false, parentWindow);
        return new FeedbackFailureRunnable(this);
    }
}
