/*
 * Looks up actions by id; DefaultActionRegistry's findAction may return null, getAction expects a
 * hit.
 */
package talvatra;

public interface ActionRegistry {

  public Action2 findAction(final ActionId actionId);

  public Action2 getAction(final ActionId actionId);

}
