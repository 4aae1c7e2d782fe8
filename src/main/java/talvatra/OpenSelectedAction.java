package talvatra;

class OpenSelectedAction extends OptionHandler4 {
    final RepositoryBrowserPanel task;
    final RepositoryBrowserDialog2 browser;

    OpenSelectedAction(RepositoryBrowserDialog2 browser, RepositoryBrowserPanel task) {
        this.browser = browser;
        this.task = task;
    }

    @Override
    protected void onAffirm() {
        // A null revision gives a window title without a revision.
        browser.onRevisionSelected(task.getSelection().getTarget(), null);
    }
}
