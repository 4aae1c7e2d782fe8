/*
 * Two states for a frame: idle or busy.
 */
package talvatra;

/**
 * Whether a frame is running an operation; a busy frame asks before it is closed.
 */
public enum LifecycleState {
  IDLE,
  BUSY
}
