/*
 * Gives access to a RefreshSettings3; RefreshSettings3 implements it by returning itself.
 */
package talvatra;

public interface RefreshSettingsHolder {

	public RefreshSettings3 getSettings();

}
