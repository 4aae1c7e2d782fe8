/*
 * Keeps one raw Map reference, which each call to setMap replaces.
 */
package talvatra;

import java.util.Map;

public class MapHolder {

    private Map map;

    public void setMap(Map map) {
        this.map = map;
    }
}
