/*
 * A two-state flag; only HAS_CHANGES reports true from hasChanges.
 */
package talvatra;

/**
 * Whether a compare window's editable side has changes that were not taken over yet.
 */
public enum SourceKind implements FrameSource {
  HAS_CHANGES,
  NO_CHANGES;

  @Override
  public boolean hasChanges() {
    return this == HAS_CHANGES;
  }
}
