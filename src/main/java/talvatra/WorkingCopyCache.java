/*
 * Tracks Notifications per file in a PathMultimap and closes them once their files are no longer
 * project entries. A project-state event closes every notification whose file is not an entry of
 * any root in the new state, and clear closes all of them. The map changes only under this
 * object's monitor, while publish and close run outside it.
 */
package talvatra;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class WorkingCopyCache implements MenuEventListener {
    private final PathMultimap cache;
    private final NotificationController root;
    private final NotificationHandle sink;

    public WorkingCopyCache(@NotNull NotificationController root, @NotNull NotificationHandle sink) {
        this.cache = PathMultimap.create();
        this.root = root;
        this.sink = sink;
    }

    @Override
    public void handleEvent(ProjectState event) {
        this.clearExcept(event);
    }

    @Override
    public void handleEvent(ProjectState event, RefreshPhase phase) {
    }

    public NotificationHandle getSink() {
        return this.sink;
    }

    public NotificationController getRoot() {
        return this.root;
    }

    public void addFile(@NotNull File file, @NotNull Notification notification) {
        // The lock covers only the map update. publish runs after the lock is released.
        synchronized(this) {
            this.cache.put(file, notification);
        }

        notification.publish();
    }

    /**
     * True if any file has a notification whose category equals the given one exactly. The
     * labelled continue moves to the next file once a file's notifications are used up.
     */
    public boolean hasEntry(String category) {
        synchronized(this) {
            Iterator fileIterator = this.cache.keySet().iterator();

            nextFile:
            while(fileIterator.hasNext()) {
                File file = (File)fileIterator.next();
                Set<Notification> notifications = this.cache.get(file);
                Iterator notificationIterator = notifications.iterator();

                Notification notification;
                do {
                    if(!notificationIterator.hasNext()) {
                        continue nextFile;
                    }

                    notification = (Notification)notificationIterator.next();
                } while(!notification.getCategory().equals(category));

                return true;
            }

            return false;
        }
    }

    public void removeFile(@NotNull File file, @NotNull Notification notification, boolean userRemoval) {
        boolean removed;
        synchronized(this) {
            // Close only when the pair was present, so removing the same pair twice closes it
            // once.
            removed = this.cache.remove(file, notification);
        }

        if(removed) {
            notification.close(userRemoval);
        }

    }

    public void clear() {
        this.clearExcept(null);
    }

    private void clearExcept(ProjectState event) {
        // Notifications are gathered under the lock and closed after it is released.
        Set<Notification> notifications = new HashSet<>();
        synchronized(this) {
            Set<File> keptFiles = new HashSet<>();
            // A null event keeps no files, so every notification is closed.
            if(event != null) {
                Iterator rootIterator = event.getRoots().iterator();

                while(rootIterator.hasNext()) {
                    WorkingCopyRoot root = (WorkingCopyRoot) rootIterator.next();
                    Iterator entryIterator = root.getEntries().iterator();

                    while(entryIterator.hasNext()) {
                        RootEntry anEntry = (RootEntry)entryIterator.next();
                        keptFiles.add(anEntry.getFile());
                    }
                }
            }

            // Iterates over a copy of the key set because removeAll changes the map inside the
            // loop.
            for (File file : new HashSet<File>(this.cache.keySet())) {
                if (keptFiles.contains(file)) {
                    continue;
                }

                notifications.addAll(this.cache.get(file));
                this.cache.removeAll(file);
            }
        }

        for (Notification notification : notifications) {
            // Closing while pruning always passes false for user removal.
            notification.close(false);
        }

    }
}
