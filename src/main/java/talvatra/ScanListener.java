package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks that RepositoryScanner calls before and after scanning each node; the end callback
 * runs even when scanning fails.
 */
public interface ScanListener {
	void onScanStart(@NotNull RepositoryNode node);

	void onScanEnd(@NotNull RepositoryNode node);
}
