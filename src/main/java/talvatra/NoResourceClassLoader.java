/*
 * Class loader whose getResource always answers null, so no resource is found by name.
 */
package talvatra;

import java.net.URL;

final class NoResourceClassLoader extends ClassLoader {
    public URL getResource(String name) {
        return null;
    }
}
