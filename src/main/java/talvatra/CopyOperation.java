/*
 * Copies a local working copy to a repository URL in one commit, optionally pinning svn:externals
 * definitions that carry no revision. execute calls collectExternals only when pinning was asked
 * for. That method reads properties below the source at infinite depth and keeps definitions
 * without a revision whose resolved URL lies outside the exclusion. It pins each one to the
 * revision of the external's own working copy. The resulting map, keyed by defining directory
 * relative to the source, goes to copyWithExternals together with the commit message.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;

public final class CopyOperation implements CommandExecutor {
  @NotNull
  private final LocalRoot source;
  @NotNull
  private final RepoUrl target;
  @Nullable
  private final String comment;
  /**
   * When false, execute passes null instead of an externals map.
   */
  private final boolean fixExternals;
  @Nullable
  private final RepoUrl externalsExclusion;

    // Pins every unpinned svn:externals definition below the working copy to the
    // working revision of the external itself.
    @SneakyThrows
    public static Map collectExternals(LocalRoot root, RepoUrl target, RepoUrl exclusion, Context context) throws SubversionException {
        // The returned map holds only newly pinned definitions. Definitions that already name a
        // revision are not in it, and directories with nothing to pin get no entry.
        RepoUrl repositoryRoot = context.open(target).getRootUrl();
        SvnClientAdapter client = context.getClient();
        // Normalized the same way as every property path, so relativeTarget compares strings of
        // the same form.
        String rootPath = normalizePath(root.getFile().getAbsolutePath());
        Info rootInfo = client.getInfo(root);
        RepoUrl rootUrl = RepoUrl.parse(rootInfo.getUrl());
        HashMap properties = new HashMap();
        // The collector fills properties with the raw property bytes keyed by path string.
        client.listProperties(root.getFile(), Revision.WORKING, Revision.WORKING, Depth3.INFINITY, new ExternalsPropertyCollector(properties));
        HashMap result = new HashMap();
        Iterator pathIterator = properties.keySet().iterator();

        while(pathIterator.hasNext()) {
            String path = (String)pathIterator.next();
            String normalizedPath = normalizePath(path);
            // Property paths outside the root yield null and are skipped.
            RepositoryPath relativePath = relativeTarget(normalizedPath, rootPath);
            if (relativePath != null) {
                List externals = Externals.parseExternals(LogFlags.decode((byte[])properties.get(path)), true);
                ArrayList fixedExternals = new ArrayList();
                Iterator externalIterator = externals.iterator();

                while(externalIterator.hasNext()) {
                    External external = (External)externalIterator.next();
                    if (external.getRevision() == null) {
                        // URL of the directory that defines the property, e.g. the root URL ending
                        // in trunk plus relative path lib gives the URL ending in trunk/lib.
                        RepoUrl definingUrl = rootUrl.withPath(relativePath);
                        // The repository root and the defining directory URL are the two bases
                        // that relative external URLs are resolved against.
                        RepoUrl externalUrl = Externals.resolveExternal(external.getUrl(), repositoryRoot, definingUrl);
                        // Externals whose URL cannot be resolved and those under the exclusion
                        // keep no revision.
                        if (externalUrl != null && (exclusion == null || !exclusion.contains(externalUrl))) {
                            // The external's own working copy lies on disk at
                            // root/relativePath/localPath.
                            Info info = client.getInfo(new File(new File(root.getFile(), relativePath.getRelativeString()), external.getLocalPath().getRelativeString()));
                            // The revision comes from the external's own working copy, not from
                            // the defining directory, and is used as both operative and peg revision.
                            long revision = info.getRev();
                            External fixedExternal = new External();
                            fixedExternal.setLocalPath(external.getLocalPath());
                            fixedExternal.setRevision(revision);
                            fixedExternal.setPegRevision(revision);
                            fixedExternal.setUrl(external.getUrl());
                            fixedExternals.add(fixedExternal);
                        }
                    }
                }

                if (!fixedExternals.isEmpty()) {
                    result.put(relativePath, fixedExternals);
                }
            }
        }

        return result;
    }

  public CopyOperation(LocalRoot source, RepoUrl target, @Nullable String comment, boolean fixExternals, @Nullable RepoUrl externalsExclusion) {
    this.source = source;
    this.target = target;
    this.comment = comment;
    this.fixExternals = fixExternals;
    this.externalsExclusion = externalsExclusion;
  }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 logTargetFactory, RescanListener changeListener, CommandRequest request, CancelToken progress) throws SubversionException {
        LOG.debug("Copy " + this.source + " to " + this.target + "(fixExternalsRevisions=" + this.fixExternals + ", fixExternalsExclusion=" + this.externalsExclusion + ")");
        ClientNotifyListener logTarget = logTargetFactory.resolveSession(request, progress);
        // Externals are only scanned when pinning was requested; otherwise null is passed.
        Map externals = this.fixExternals ? collectExternals(this.source, this.target, this.externalsExclusion, context) : null;
        context.createClient(logTarget).copyWithExternals(this.source.getFile(), true, this.target, false, false, null, externals, new FixedCommitMessage(this.comment), null);
        // Returns no runnable for the UI thread.
        return null;
    }

  @Nullable
  private static String normalizePath(@Nullable String path) {
    if (path == null) {
      return null;
    } else {
      // Makes the path absolute, uses '/' as separator and strips every trailing slash, e.g. on
      // Windows C:\wc\ becomes C:/wc; a null path stays null.
      for(path = (new File(path)).getAbsolutePath().replace(File.separatorChar, '/'); path.endsWith("/"); path = path.substring(0, path.length() - 1)) {
      }

      return path;
    }
  }

  // Returns externalTarget relative to importTarget, or null if it lies outside of it.
  @Nullable
  private static RepositoryPath relativeTarget(String externalTarget, String importTarget) {
    // E.g. root /home/wc and property path /home/wc/lib give lib, the root itself gives the empty
    // path, and /home/other gives null.
    RepositoryPath externalPath = RepositoryPath.fromString(externalTarget);
    RepositoryPath importPath = RepositoryPath.fromString(importTarget);
    if (importPath.equals(externalPath)) {
      return RepositoryPath.fromString("");
    } else {
      return importPath.isAncestorOf(externalPath) ? externalPath.relativeTo(importPath) : null;
    }
  }
}
