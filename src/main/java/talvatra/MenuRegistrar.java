/*
 * Receives menu providers registered under a name.
 */
package talvatra;

public interface MenuRegistrar {

  public void registerMenu(final String name, final MenuProvider menuProvider);

}
