/*
 * Marks this process as running by locking a file through a RandomAccessFile channel. A successful
 * lock keeps both the open file and the lock in a static list and never closes them, so the lock
 * lasts until the process exits; a failed attempt closes the file again.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes an exclusive lock on a file and holds it until this process ends, so other processes can
 * tell that this one is running.
 */
public final class FileLocker {
    /**
     * Keeps the held locks reachable; a collected channel would release its lock.
     */
    private static final List HELD = new ArrayList();

    private final File file;

    public FileLocker(File file) {
        this.file = file;
    }

    /**
     * With wait, blocks until another process lets go of the file; otherwise returns false at once
     * when the file is locked elsewhere. False too when the file cannot be opened.
     */
    public boolean lock(boolean wait) {
        RandomAccessFile access = null;
        try {
            // Mode rw creates the file when it is missing and gives the writable channel an
            // exclusive lock needs.
            access = new RandomAccessFile(this.file, "rw");
            // tryLock returns null when another process holds the lock;
            // OverlappingFileLockException arises when this JVM already holds a lock on the file.
            final FileLock lock = wait ? access.getChannel().lock() : access.getChannel().tryLock();
            if (lock == null) {
                access.close();
                return false;
            }
            // The list is a plain ArrayList shared by every instance, so additions are
            // synchronized on it.
            synchronized (HELD) {
                HELD.add(access);
                HELD.add(lock);
            }
            return true;
        } catch (IOException | OverlappingFileLockException e) {
            if (access != null) {
                try {
                    access.close();
                } catch (IOException ignored) {
                    // the lock attempt already failed
                }
            }
            return false;
        }
    }
}
