/*
 * Every default forwards to a partner default that forwards back, in pairs such as setHorizontal
 * and setSplitOrientation, and navigate enters the goToChange and applyChange pair. An
 * implementation must override at least one method of each pair for a call to return.
 */
package talvatra;

public interface ViewControl extends AnnotationPaneApi, GroupNavigator {
  default void setHorizontal(boolean horizontally) {
    setSplitOrientation(horizontally);
  }

  default void setSplitOrientation(boolean horizontally) {
    setHorizontal(horizontally);
  }

  default void setDisplayMode(ViewSettings mode) {
    setViewMode(mode);
  }

  default void setViewMode(ViewSettings mode) {
    setDisplayMode(mode);
  }

  default boolean canNavigate(boolean reversed) {
    return canApply(reversed);
  }

  default boolean canApply(boolean reversed) {
    return canNavigate(reversed);
  }

  @Override
  default void navigate(boolean reversed) {
    goToChange(reversed);
  }

  default void goToChange(boolean reversed) {
    applyChange(reversed);
  }

  default void applyChange(boolean reversed) {
    goToChange(reversed);
  }
}
