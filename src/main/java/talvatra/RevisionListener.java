/*
 * Default methods form two delegation chains. The nine layout methods call each other in a ring
 * that leads from getProgressMonitor back to getLayouts, so an implementation must override at
 * least one of them, or any call recurses until the stack overflows. The URL methods all lead down
 * to findRepositoryUrl, which returns null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of the repository layouts (the trunk/branches/tags patterns of the known repositories)
 * and of the mapping of a URL to the repository URL it stands for.
 * <p>
 * The layouts are one value under several names, and so is the URL mapping; an implementation
 * overrides one name of each, and the other names lead to it.
 */
public interface RevisionListener {

	@NotNull
	default PathMatcher getLayouts() {
		return getLayout();
	}

	@NotNull
	default PathMatcher getLayout() {
		return getLayoutStore();
	}

	@NotNull
	default PathMatcher getLayoutStore() {
		return getRepositoryRoot();
	}

	@NotNull
	default PathMatcher getRepositoryRoot() {
		return getRevisionProvider();
	}

	@NotNull
	default PathMatcher getRevisionProvider() {
		return getPathMatcher();
	}

	@NotNull
	default PathMatcher getPathMatcher() {
		return pathMatcher();
	}

	@NotNull
	default PathMatcher pathMatcher() {
		return getUiActions();
	}

	@NotNull
	default PathMatcher getUiActions() {
		return getProgressMonitor();
	}

	@NotNull
	default PathMatcher getProgressMonitor() {
		return getLayouts();
	}

	/**
	 * The repository URL that the given URL stands for, or null when none is known.
	 */
	@Nullable
	default RepoUrl mapUrl(RepoUrl url) {
		return resolveUrl(url);
	}

	@Nullable
	default RepoUrl resolve(RepoUrl url) {
		return resolveUrl(url);
	}

	@Nullable
	default RepoUrl resolveUrl(RepoUrl url) {
		return findListener(url);
	}

	@Nullable
	default RepoUrl findListener(RepoUrl url) {
		return getSelectedItem(url);
	}

	/**
	 * Overriding a link changes only the methods above it: overriding getSelectedItem affects
	 * mapUrl, resolve, resolveUrl and findListener but not findRepositoryUrl.
	 */
	@Nullable
	default RepoUrl getSelectedItem(RepoUrl url) {
		return findRepositoryUrl(url);
	}

	@Nullable
	default RepoUrl findRepositoryUrl(RepoUrl url) {
		return null;
	}
}
