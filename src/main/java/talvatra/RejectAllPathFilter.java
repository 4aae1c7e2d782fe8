/*
 * Path filter that accepts no path at all.
 */
package talvatra;

import java.nio.file.Path;

final class RejectAllPathFilter implements PathFilter {
    public boolean accepts(Path path) {
        return false;
    }

}
