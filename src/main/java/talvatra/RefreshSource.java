/*
 * Named MenuEventListener that also exposes an Expirable and a FilterList.
 */
package talvatra;

public interface RefreshSource extends MenuEventListener {

    Expirable getInfo();

    String getName();

    FilterList getLocation();
}
