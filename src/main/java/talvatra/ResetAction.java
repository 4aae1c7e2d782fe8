package talvatra;

/**
 * When performed, calls onFinished with false on the owning survey dialog.
 */
class ResetAction extends UiAction {
    final SurveyDialog owner;


    ResetAction(SurveyDialog anIn) {
        owner = anIn;
    }


    @Override
    protected void onPerform() {
        owner.onFinished(false);
    }
}
