/*
 * Reports whether closing would lose work: only CHANGED answers true to hasChanges.
 */
package talvatra;

/**
 * What closing a window would do to its content: drop changes that were not saved, or nothing.
 */
public enum CloseResult implements FrameSource {
  CHANGED,
  UNCHANGED;

  @Override
  public boolean hasChanges() {
    return this == CHANGED;
  }
}
