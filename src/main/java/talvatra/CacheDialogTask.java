/*
 * Action that opens the cache configuration dialog; its name is the configure label with an
 * ellipsis added.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CacheDialogTask extends Action2 {
    private final DialogDisplayer callback;
    private final Callbacks host;
    /**
     * The constructor does not set this. It stays null unless setRunner is called before execute,
     * and it is passed on to the StateCacheClient that the dialog builds.
     */
    private RefreshSettings3 runner;

    public CacheDialogTask(@NotNull Callbacks host, @NotNull DialogDisplayer callback) {
        if (host == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.host = host;
            this.callback = callback;
            this.setName(StatusCacheTexts.getConfigureTitle());
        }
    }

    @Override
    protected void execute() {
        CacheDialog.showDialog(this.runner, this.host, this.callback);
    }

    public void setRunner(RefreshSettings3 runner) {
        this.runner = runner;
    }
}
