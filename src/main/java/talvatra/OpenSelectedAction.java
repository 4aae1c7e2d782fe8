package talvatra;

class OpenSelectedAction extends OkCancelHandler {
    final RepositoryBrowserPanel task;
    final RepositoryBrowserWindow browser;

    OpenSelectedAction(RepositoryBrowserWindow browser, RepositoryBrowserPanel task) {
        this.browser = browser;
        this.task = task;
    }

    @Override
    protected void onAffirm() {
        // Opens the chosen location; the controller then updates the window title.
        browser.showLocation(task.getSelection(), null);
    }
}
