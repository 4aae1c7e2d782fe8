/*
 * A single method with no arguments and no result, so an implementer must query any state it needs
 * itself.
 */
package talvatra;

/**
 * Notified when a LockCounter's lock state changes.
 */
public interface UnlockListener {
  public void onUnlocked();
}
