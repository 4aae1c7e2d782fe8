/*
 * Turns action ids and custom ids into display labels, as KeyBindings does.
 */
package talvatra;

public interface NameResolver {

  public String getName(final ActionId actionId);

  public String getCustomName(final String customId);

}
