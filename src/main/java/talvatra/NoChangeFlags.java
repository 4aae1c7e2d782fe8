/*
 * Flag set reporting neither locked nor dirty; the ChangeFlags default.
 */
package talvatra;

final class NoChangeFlags implements ChangeFlags {
  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public boolean isDirty() {
    return false;
  }
}
