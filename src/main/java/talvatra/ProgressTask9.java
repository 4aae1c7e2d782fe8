/*
 * Adapts survey submission to ActionFactory: create forwards to submitSurvey, so implementors
 * write only that one method.
 */
package talvatra;

/**
 * The background work of submitting a survey: the progress dialog runs it as an
 * {@link ActionFactory}.
 */
public interface ProgressTask9 extends ActionFactory {

  EdtRunnable submitSurvey(CommandRequest request, CancelToken callback);

  @Override
  default EdtRunnable create(CommandRequest request, CancelToken callback) {
    return submitSurvey(request, callback);
  }
}
