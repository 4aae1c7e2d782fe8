/*
 * Maps the option the survey dialog closed with to an outcome and logs it with the build's full
 * version. Only option 2 counts as a response; the dialog's postponed flag then separates
 * postponed from answered. Only the answered case adds the survey's base name to the product's
 * known surveys.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Records how the survey dialog was closed: answered, postponed or skipped; an answered survey is
 * remembered as known.
 */
final class SurveyOptionHandler implements DialogOptionHandler {
  private static final Logger2 log = Loggers.getLogger("q.survey");

  @NotNull
  private final SurveyDialog dialog;
  @NotNull
  private final WorkspaceContext context;
  @NotNull
  private final RepositoryDescriptor survey;
  @NotNull
  private final ProductImpl product;

  SurveyOptionHandler(@NotNull SurveyDialog dialog, @NotNull WorkspaceContext context, @NotNull RepositoryDescriptor survey, @NotNull ProductImpl product) {
    this.dialog = dialog;
    this.context = context;
    this.survey = survey;
    this.product = product;
  }

  @Override
  public void handleOption(int option) {
    final String outcome;
    // Every option other than 2 is logged as skipped and changes nothing else.
    if (option != 2) {
      outcome = "skipped";
    } else if (dialog.isPostponed()) {
      outcome = "postponed";
    } else {
      outcome = "answered";
      // An answered survey is not offered again, as a skipped one is not.
      product.addKnownSurvey(survey.getBaseName());
    }
    log.info("Survey '" + survey.getBaseName() + "' " + outcome + " (" + context.getBuild().getFullVersion() + ").");
  }
}
