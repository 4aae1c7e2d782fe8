/*
 * Action that copies another action's label with a pro prefix, stays disabled and does nothing
 * when updated.
 */
package talvatra;

public final class EditableCopy extends Action2 {

  public static Action2 editableCopy(Action2 original, Expirable registration) {
    // Once the registration has expired, the original action comes back unchanged.
    if (registration.isExpired()) {
      return original;
    } else {
      final EditableCopy result = new EditableCopy();
      result.setLabel(original.getLabel());
      return result;
    }
  }
  
  public EditableCopy() {
    init();
  }

  protected void update() {
    // intentionally left blank
  }

  protected boolean isEnabled() {
    return false;
  }
  
  public void setLabel(String label) {
    super.setLabel(ComponentFactory.withProPrefix(label));
  }

}
