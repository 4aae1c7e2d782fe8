/*
 * Action that moves through groups by way of a GroupNavigator, in one direction or, when created
 * inverted, in the other. It registers as a listener on the navigator and re-evaluates its enabled
 * state whenever the group changes. It is enabled only when the navigator reports that it can move
 * in this direction.
 */
package talvatra;

public final class GroupToggleAction extends Action2 implements GroupListener {

  private final GroupNavigator source;
  private final boolean inverted;

  public static Action2 create(GroupNavigator source) {
    if (source == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    GroupToggleAction action = new GroupToggleAction(source, false);
    if (action == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return action;
  }

  public static Action2 createInverted(GroupNavigator source) {
    if (source == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    GroupToggleAction action = new GroupToggleAction(source, true);
    if (action == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return action;
  }

  private GroupToggleAction(GroupNavigator source, boolean inverted) {
    this.source = source;
    this.inverted = inverted;

    // Registration happens in the constructor, so the navigator holds this action from creation
    // onward.
    source.addListener(this);
  }

  @Override
  public void notifyGroupChanged(AnnotationPaneApi group) {
    updateState();
  }

  @Override
  protected boolean computeEnabled() {
    if (!super.computeEnabled()) {
      return false;
    }

    // The same inverted flag goes to canNavigate and navigate, so the check and the move use one
    // direction.
    return this.source.canNavigate(inverted);
  }

  @Override
  public void performAction() {
    source.navigate(inverted);
  }
}
