/*
 * Base action that accepts a target only if it is a TableSelectionModel whose isActive is true.
 * Subclasses can override isStateActive to change that test, and a target of any other type fails
 * the cast.
 */
package talvatra;

public abstract class SelectionGuardFilter extends ActionBase {

  protected SelectionGuardFilter(final TableSelectionModel state) {
    super(state);
  }

  protected boolean isStateActive(final TableSelectionModel state) {
    return state.isActive();
  }

  @Override
  protected boolean accepts(final Object target) {
    return this.isStateActive((TableSelectionModel)target);
  }
}
