/*
 * Describes one working copy root within a list, together with the calls that fetch, refresh and
 * clear its remote state. The default register and unregister wrap a listener in a
 * RootChangeForwarder that carries this root, and attach it to or detach it from the model
 * returned by getModel.
 */
package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One working copy root of a {@link DriveApplicabilityList}: the roots of one list never overlap.
 */
public interface DriveApplicability extends LocalModel {

	/**
	 * The working copy root that this item covers.
	 */
	@NotNull
	LocalRoot getRoot();

	/**
	 * Tells the listener, with this root, each time the model of the root has been refreshed.
	 */
	default void register(@NotNull com.miratra.app.gui.ChangeListener listener) {
		getModel().addListener(new RootChangeForwarder(this, listener));
	}

	default void unregister(@NotNull com.miratra.app.gui.ChangeListener listener) {
		// A new forwarder is built here instead of reusing the one register added, so the model
		// must treat forwarders of the same root and listener as equal for the detach to take
		// effect.
		getModel().removeListener(new RootChangeForwarder(this, listener));
	}

	/**
	 * The repository URL of the root, or null while it is not known.
	 */
	@Nullable
	RepoUrl getUrl();

	/**
	 * The directory of the root on disk.
	 */
	@NotNull
	File getPath();

	/**
	 * Fetches the repository locks below the given scopes of the root and stores them with its
	 * entries; returns true when the server does not support locking.
	 */
	boolean fetchLocks(@NotNull RepoRoot root, @NotNull Set scopes, @NotNull Context context, CancelToken progress);

	/**
	 * The entries below the root whose remote state is out of date.
	 */
	@NotNull
	Collection getInvalidPaths();

	/**
	 * Drops the remote state stored with the entries below the root, so that none is shown until
	 * the next remote refresh.
	 */
	void clearRemoteState();

	/**
	 * Refreshes the remote state of the given scopes below path.
	 */
	void refreshPath(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, CancelToken progress) throws SubversionException;

	/**
	 * Refreshes the remote state of the externals in the given scopes below path; returns whether
	 * one of them holds a lock.
	 */
	boolean refreshExternals(@NotNull RepositoryPath path, @NotNull Set scopes, @NotNull Context context, CancelToken progress) throws SubversionException;
}
