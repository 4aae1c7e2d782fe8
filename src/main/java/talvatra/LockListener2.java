package talvatra;

/**
 * Notified when a LockCounter's lock state changes.
 */
public interface LockListener2 {
  public void onUnlocked();
}
