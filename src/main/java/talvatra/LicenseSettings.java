/*
 * Implements the preferences visitor for the licence node with two empty methods, so writing
 * stores nothing and reading takes nothing from an existing node.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The "license" node of the preferences. It keeps no values of its own: the licence itself is
 * only ever read from the signed licence file through {@link LicenseLocator}, so nothing stored
 * in the preferences can grant or extend a licence. An old node found in the preferences is read
 * and dropped.
 */
public final class LicenseSettings implements Visitable {
    @Override
    public void accept(@NotNull ConfigWriter writer) {
        // nothing to write, see the class comment
    }

    @Override
    public void accept(@NotNull ConfigReader reader) {
        // nothing to read, see the class comment
    }
}
