/*
 * Receives per-path property lists and turns each svn:externals definition that lands inside the
 * scope into an entry of the owner's externalsCache, keyed by its path relative to that scope. The
 * URL from the Info given at construction is the base against which each external's URL is
 * resolved through the owner's repository context. Entries already cached are kept, so the first
 * definition seen for a path wins.
 */
package talvatra;

import java.util.Iterator;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.ProplistCallback;
import org.apache.subversion.javahl.types.Info;

class ExternalsCollector implements ProplistCallback {
    final RepositoryPath scope;
    final Info info;
    final StatusScanner4 owner;

    ExternalsCollector(StatusScanner4 owner, RepositoryPath scope, Info info) {
        this.owner = owner;
        this.scope = scope;
        this.info = info;
    }

    public void singlePath(String path, Map properties) {
        try {
            // Property values arrive as raw bytes; a path without svn:externals contributes
            // nothing.
            byte[] externalsProp = (byte[]) properties.get("svn:externals");
            if (externalsProp != null) {
                Iterator externalsIter = Externals.parseExternals(LogFlags.toText(externalsProp), true).iterator();

                while(externalsIter.hasNext()) {
                    External external = (External) externalsIter.next();
                    RepositoryPath localPath = external.getLocalPath();
                    // Externals with no local path or outside the scope are dropped; inside it,
                    // relativeTo is expected to succeed, hence requireNonNull.
                    if (localPath != null && this.scope.isAncestorOf(localPath)) {
                        RepositoryPath relativePath = Log2.requireNonNull(localPath.relativeTo(this.scope));
                        String externalUrl = this.info.getUrl();
                        // With no URL in the Info there is no base, so the entry is stored with a
                        // null resolved URL.
                        RepoUrl resolvedUrl = externalUrl != null ? StatusScanner4.resolveExternalUrl(this.owner.reposContext, RepositoryPath.root, external, RepoUrl.of(externalUrl)) : null;
                        ExternalRevisionInfo externalInfo = new ExternalRevisionInfo(RepositoryPath.root, external.getRevision(), external.getPegRevision(), resolvedUrl);
                        if (!this.owner.externalsCache.containsPath(relativePath)) {
                            this.owner.externalsCache.put(relativePath, externalInfo);
                        }
                    }
                }
            }
        } catch (SubversionException e) {
            // The try wraps the whole loop, so one failure logs and skips the remaining externals
            // of this path.
            StatusScanner4.log.logFailure(e.getMessage(), e);
        }

    }
}
