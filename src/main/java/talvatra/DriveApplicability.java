package talvatra;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One working copy root of a {@link DriveApplicabilityList}: the roots of one list never overlap.
 */
public interface DriveApplicability {

	/**
	 * The working copy root that this item covers.
	 */
	@NotNull
	LocalRoot getRoot();

	/**
	 * The directory of the root on disk.
	 */
	@NotNull
	File getPath();

	/**
	 * Fetches the repository locks below the given scopes of the root and stores them with its
	 * entries; returns whether the server supports locking.
	 */
	boolean fetchLocks(@NotNull RepoRoot root, @NotNull Set scopes, @NotNull Context context, ProgressCallback3 progress);
}
