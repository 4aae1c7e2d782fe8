/*
 * Callback that receives a path's loaded lock state for display.
 */
package talvatra;

public interface LockDetailsListener {
    void showLockDetails(LocalRoot path, LockStatus lockStatus, LockInfo remoteLock, boolean needsLock);
}
