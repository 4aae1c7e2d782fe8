/*
 * Deferred list commit: when run, it passes the stored entries to CommitHandler.commitEntries with
 * a null message, so the tag check still applies.
 */
package talvatra;

import java.util.List;

class CommitRunnable implements Runnable {


    final List entries;
    final CommitHandler commitHandler;

    CommitRunnable(final CommitHandler commitHandler, final List entries) {
        this.commitHandler = commitHandler;
        this.entries = entries;
    }

    @Override
    public void run() {
        this.commitHandler.commitEntries(this.entries, null);
    }
}
