package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Records how the survey dialog was closed: answered, postponed or skipped.
 */
final class SurveyOptionHandler implements OptionHandler3 {
  private static final Logger2 log = LoggerFactory2.getLogger("q.survey");

  @NotNull
  private final SurveyDialog dialog;
  @NotNull
  private final WorkspaceContext context;
  @NotNull
  private final RepositoryDescriptor survey;

  SurveyOptionHandler(@NotNull SurveyDialog dialog, @NotNull WorkspaceContext context, @NotNull RepositoryDescriptor survey) {
    this.dialog = dialog;
    this.context = context;
    this.survey = survey;
  }

  @Override
  public void handleOption(int option) {
    final String outcome;
    if (option != 2) {
      outcome = "skipped";
    } else if (dialog.isSubmitted()) {
      outcome = "postponed";
    } else {
      outcome = "answered";
    }
    log.info("Survey '" + survey.getBaseName() + "' " + outcome + " (" + context.getBuild().getFullVersion() + ").");
  }
}
