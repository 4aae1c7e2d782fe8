/*
 * A single check, taking no arguments, answered by the frame's content.
 */
package talvatra;

/**
 * Tells whether the content of a frame holds changes that closing it would drop.
 */
public interface FrameSource {
  boolean hasChanges();
}
