package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the repository URL that an editor currently works on; null while there is none.
 */
public interface TargetProvider {
    @Nullable
    RepoUrl getTarget();
}
