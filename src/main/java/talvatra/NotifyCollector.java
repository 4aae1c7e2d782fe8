/*
 * Collects directories from client notifications during a command. When refreshPending is called
 * afterwards, it stores them in a StateCacheClient and hands their paths to the ShellNotifier in
 * one batch. With a null notifier, nothing is collected or sent. RefreshingCommand creates one
 * collector per run and calls refreshPending at the end.
 */
package talvatra;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * Collects the directories touched by SVN notifications and reports them to the notifier.
 *
 */
public class NotifyCollector implements ClientNotifyListener {
    private final ShellNotifier notifier;
    private final ErrorTimeTracker context;
    private final DialogDisplayer owner;
    /**
     * A set, so several notifications under one directory lead to one store call and one path.
     */
    private final Set pendingDirectories;

    public NotifyCollector(ShellNotifier notifier1, ErrorTimeTracker context, DialogDisplayer owner) {
        if (context == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (owner == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        this.notifier = notifier1;
        this.context = context;
        this.owner = owner;
        pendingDirectories = new HashSet();
    }


    @Override
    public void onNotify(ClientNotifyInformation information) {
        if (notifier == null) {
            return;
        }

        File file = new File(information.getPath());
        // A file counts as its parent directory. A path that is neither a file nor a directory on
        // disk, such as one already deleted, is dropped.
        if (file.isFile()) {
            pendingDirectories.add(file.getParentFile());
        } else if (file.isDirectory()) {
            pendingDirectories.add(file);
        }
    }

    @Override
    public void onEvent(CommitEvent event) {
    }

    @Override
    public void onFinished() {
    }

    public void refreshPending() {
        if (notifier == null || pendingDirectories.isEmpty()) {
            return;
        }

        StateCacheClient client = new StateCacheClient(context, owner);

        Set pendingDirectoryPaths = new HashSet();
        for (Iterator it = pendingDirectories.iterator(); it.hasNext();) {
            File directory = (File) it.next();
            pendingDirectoryPaths.add(PathString.of(directory.getAbsoluteFile().getPath()));
            // Each directory is stored one at a time, and then all paths are scheduled together in
            // a single call.
            client.store(directory, false, true);
        }
        notifier.scheduleChanges(pendingDirectoryPaths);
    }
}
