package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after the user has answered the announcement of a new major version: the version is
 * remembered as announced, so that later update checks do not offer it again.
 */
final class StatusRefreshRunnable implements Runnable {
    @NotNull
    private final StatusRefreshTask task;

    StatusRefreshRunnable(@NotNull StatusRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.downloader.addKnownInfo(task.listener.getVersion());
    }
}
