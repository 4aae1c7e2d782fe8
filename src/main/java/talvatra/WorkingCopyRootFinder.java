/*
 * Asks Subversion for a path's info through a default session from the factory and turns the
 * working-copy root string in that info into a File.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the root directory of the working copy that holds a path.
 */
final class WorkingCopyRootFinder {
    @NotNull
    private final SvnSessionFactory factory;

    WorkingCopyRootFinder(@NotNull SvnSessionFactory factory) {
        this.factory = factory;
    }

    /**
     * The working-copy root of the file (or of the nearest versioned ancestor directory), or null
     * when the file is in no working copy.
     */
    @Nullable
    public File getWorkingCopyRoot(@NotNull File file) throws SubversionException {
        final Info info = InfoLookup.findInfo(file, this.factory.createDefault());
        // A path with no info, or info without a wcroot, gives null instead of an error.
        // Subversion failures still propagate as SubversionException.
        if (info == null || info.getWcroot() == null) {
            return null;
        }
        return new File(info.getWcroot());
    }
}
