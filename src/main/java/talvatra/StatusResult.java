/*
 * Holds one scan's output as package-visible final fields that callers read directly; the
 * constructor is the only place they are set.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a status scan of one working copy collected: the copied and the changed paths, the file
 * externals, and the working copy and repository they belong to. The collections are copies taken
 * when the result is built, so a later scan does not change them.
 */
final class StatusResult {
    @NotNull
    final File workingCopyRoot;
    @NotNull
    final Set copiedPaths;
    @NotNull
    final Set changedPaths;
    @NotNull
    final Map fileExternals;
    @NotNull
    final SvnSessionFactory sessionFactory;
    final RepoInfo repositoryInfo;

    StatusResult(@NotNull File workingCopyRoot, @NotNull Set copiedPaths, @NotNull Set changedPaths, @NotNull Map fileExternals,
                 @NotNull SvnSessionFactory sessionFactory, RepoInfo repositoryInfo) {
        this.workingCopyRoot = workingCopyRoot;
        // Copying into a new HashSet and wrapping it as unmodifiable means later changes to the
        // caller's set are not seen. The result also cannot be changed through this field, and the
        // HashSet keeps no element order.
        this.copiedPaths = Collections.unmodifiableSet(new HashSet(copiedPaths));
        this.changedPaths = Collections.unmodifiableSet(new HashSet(changedPaths));
        this.fileExternals = Collections.unmodifiableMap(new HashMap(fileExternals));
        this.sessionFactory = sessionFactory;
        this.repositoryInfo = repositoryInfo;
    }
}
