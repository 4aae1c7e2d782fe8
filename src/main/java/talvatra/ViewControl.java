package talvatra;

/**
 * Controls layout, display mode and stepping between changes in a diff view.
 */
public interface ViewControl extends AnnotationPaneApi {
  void setHorizontal(boolean horizontally);

  void setDisplayMode(ViewSettings mode);

  boolean canNavigate(boolean reversed);

  void goToChange(boolean reversed);
}
