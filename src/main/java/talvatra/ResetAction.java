package talvatra;

class ResetAction extends UiAction {
    final ResultDialog owner;


    ResetAction(ResultDialog anIn) {
        owner = anIn;
    }


    @Override
    protected void onPerform() {
        // Passing false finishes the dialog the same way every time, regardless of prior state.
        ResultDialog.onFinished(owner, false);
    }
}
