/*
 * Turns the result of an update check into calls on an UpdateOptions callback, posted through
 * SwtThreads.runSync. A failure yields one onError call with a readable message. Otherwise each
 * found release, major, revision snapshot and repository is reported, and onNothing is called when
 * none was found.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

final class ErrorReportingCallback extends UpdateChecker {
	private final UpdateOptions callback;

	ErrorReportingCallback(boolean quit, ConnectionTimeouts connectionTimeouts, AuthenticationPrompt credentialsFactory, Map alreadyUpgradedVersions, SourceEntry settings, DialogDisplayer messageDisplayer, UpdateOptions callback) {
		super(quit, connectionTimeouts, credentialsFactory, alreadyUpgradedVersions, settings, messageDisplayer);
		this.callback = callback;
	}

	@Override
	protected void onCheckComplete(URL updateUrl, ReleaseInfo releaseInfo, MajorInfo majorInfo, List versionSnapshots, RepositoryDescriptor repoInfo, final IOException exception) {
		final URL upgradeUrl = updateUrl;
		final ReleaseInfo upgradeDetails = releaseInfo;
		final MajorInfo eapDetails = majorInfo;
		final List snapshots = versionSnapshots;
		final RepositoryDescriptor licenseDetails = repoInfo;
		final UpdateOptions cb = this.callback;

		SwtThreads.runSync(() -> {
			// Stays false when every result is null or the snapshot list is empty, and that is
			// what triggers onNothing.
			boolean doQuit = false;

			if (cb == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
			} else if (exception != null) {
				String errorMessage;
				if (exception instanceof UnknownHostException) {
					errorMessage = "Unknown host '" + exception.getMessage() + "'.";
				} else if (exception.getCause() instanceof XmlLookupException) {
					// The server answered, but not with an update file.
					errorMessage = exception.getMessage() + ".";
				} else {
					errorMessage = "Failed to connect to '" + upgradeUrl.getProtocol() + "://" + upgradeUrl.getHost() + "'.";
				}

				cb.onError(errorMessage, exception);
			} else {
				// Reports go out in a fixed order (release, major, each snapshot, repository), and
				// one check can report several of them.
				if (upgradeDetails != null) {
					cb.onRelease(upgradeDetails);
					doQuit = true;
				}

				if (eapDetails != null) {
					cb.onMajor(eapDetails);
					doQuit = true;
				}

				if (snapshots != null) {
					for (Object o : snapshots) {
						RevisionInfo snapshot = (RevisionInfo) o;
						cb.onRevision(snapshot);
						doQuit = true;
					}
				}

				if (licenseDetails != null) {
					cb.onRepository(licenseDetails);
					doQuit = true;
				}

				if (!doQuit) {
					cb.onNothing();
				}
			}

		});
	}
}
