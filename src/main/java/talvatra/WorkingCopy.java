package talvatra;

/**
 * The project's working copy as handed to a merge run, under the narrow interface the merge
 * needs; the project window's environment provides it.
 */
public interface WorkingCopy {
}
