/*
 * Action that, when performed, calls reload() on the browser window it was built with;
 * RepositoryBrowserActions registers it as the OPEN_PROFILE handler behind the File menu's Open
 * entry.
 */
package talvatra;

final class CloseBrowserAction extends Action2 {

    private final RepositoryBrowserWindow browserFrame;

    public CloseBrowserAction(RepositoryBrowserWindow browserFrame) {
        if (browserFrame == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.browserFrame = browserFrame;
        }
    }

    @Override
    protected void performAction() {
        this.browserFrame.reload();
    }
}
