package talvatra;

/**
 * Bound to OPEN_PROFILE; performing it calls openProfile on the frame given at construction.
 */
final class CloseBrowserAction extends CommandAction {

    private final RepositoryBrowserFrame browserFrame;

    public CloseBrowserAction(RepositoryBrowserFrame browserFrame) {
        if (browserFrame == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.browserFrame = browserFrame;
        }
    }

    @Override
    protected void performAction() {
        this.browserFrame.openProfile();
    }
}
