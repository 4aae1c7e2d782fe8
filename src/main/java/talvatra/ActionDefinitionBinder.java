/*
 * Declares one method that takes an action and an id and returns an Action2.
 */
package talvatra;

/**
 * Applies the definition stored for an action id to an action.
 */
public interface ActionDefinitionBinder {

  public Action2 bind(final Action2 action, final ActionId actionId);

}
