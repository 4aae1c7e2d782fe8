/*
 * Opens a remote repository session through a RemoteFactory and keeps the encoded URL it was last
 * pointed at, reparenting only on change. While the session opens, the factory reports progress
 * through a CancelAwareProgressCallback bound to this object, which reads cancelChecker and
 * forwards to progressCallback. Redirects, seen as a session URL that differs from the requested
 * one, are logged once per requested URL across all sessions.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.ProgressCallback;
import org.apache.subversion.javahl.remote.RemoteFactory;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * A wrapper around {@link org.apache.subversion.javahl.ISVNRemote} that can be cancelled and reports possible
 * redirects.
 */
public class RemoteSession {

  /**
   * Shared by every session for the life of the class; entries are never removed.
   */
  private static final Set redirectedUrls = new HashSet();

  private static final Logger2 LOG = Loggers.getLogger("talvatra.core");

  final ISVNRemote remote;
  final ProgressCallback progressCallback;
  private String url;
  CancelToken cancelChecker;

  @SneakyThrows
  public static long getRevisionNumber(@NotNull Revision revision, @NotNull ISVNRemote remote) {
    // HEAD costs a server round trip, numbered revisions are returned directly, and any other kind
    // throws.
    if (Revision.HEAD.equals(revision)) {
      return remote.getLatestRevision();
    }
    if (revision instanceof Revision.Number) {
      return ((Revision.Number) revision).getNumber();
    }

    throw new TalvaTraException("Can't determine revision number for '" + revision + "'.");
  }

  @SneakyThrows
  public RemoteSession(@NotNull RepoUrl url, @NotNull RemoteFactory factory, ProgressCallback progressCallback) {
    this.progressCallback = progressCallback;
    factory.setProgressCallback(new CancelAwareProgressCallback(this));
    this.url = url.toEncodedString();
    // 4 retry attempts
    remote = factory.openRemoteSession(this.url, 4);
    // The factory callback is reset once the session is open so the factory keeps no reference to
    // this object; if opening throws, the reset is skipped.
    factory.setProgressCallback(null);
    logRedirect();
  }

  @NotNull
  public ISVNRemote getRemote() {
    return remote;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  public void reparent(RepoUrl url) {
    String urlString = url.toEncodedString();
    reparentTo(urlString);
  }

  @SneakyThrows
  public RepoUrl getReposRoot() {
    return RepoUrl.parseCanonical(remote.getReposRootUrl());
  }

  public void setCancelChecker(CancelToken cancelChecker) {
    this.cancelChecker = cancelChecker;
  }

  public void clearCancelChecker() {
    cancelChecker = null;
  }

  @SneakyThrows
  private void reparentTo(String url) {
    if (!remote.getSessionUrl().equals(url)) {
      // url is updated before reparenting so logRedirect compares the newly requested URL with
      // where the server placed the session.
      this.url = url;
      remote.reparent(url);
      logRedirect();
    }
  }

  @SneakyThrows
  private void logRedirect() {
    String toUrl = remote.getSessionUrl();
    if (!url.equals(toUrl) && !redirectedUrls.contains(url)) {
      LOG.debug(url + " redirects to " + toUrl);
      redirectedUrls.add(url);
    }
  }
}
