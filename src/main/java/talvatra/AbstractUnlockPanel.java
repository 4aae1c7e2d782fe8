/*
 * Base for unlock panels that fixes title, description and a no-op reset for every subclass;
 * getTitle throws IllegalStateException if the title text is null.
 */
package talvatra;

abstract class AbstractUnlockPanel implements UnlockPanel {
  @Override
  public final String getTitle() {
    final String title = Texts.getUnlockTitle();
    if (title == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return title;
  }

  @Override
  public final String getDescription() {
    return Texts.getUnlockDescription();
  }

  @Override
  public final void reset() {
    // do nothing
  }
}
