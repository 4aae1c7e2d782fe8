/*
 * Commits server-side copies of one or more repository items to a destination URL and reports the
 * new revision. copyEntries() checks its input, and copyAndGetRevision() then picks one of three
 * client calls. A directory source with forceMerge has its immediate children listed and copied; a
 * move without that case uses importSources on the source URLs; anything else uses
 * copyRevisionSources on the source targets. Each path collects commit infos, and the last one's
 * revision goes into a summary string. An instance holds the same arguments and runs copyEntries()
 * from execute(), discarding the summary.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public final class RepositoryCopyOperation extends SubversionTask {
    private static final Set SUPPORTED_VERSIONS = new HashSet(Arrays.asList(Integer.valueOf(160013), Integer.valueOf(170000)));
    /**
     * Holds RepositoryTarget items, as the static methods cast them; copyEntries requires at least
     * one.
     */
    private final List sources;
    private final RepoUrl destination;
    private final Long revision;
    /**
     * Commit message; copyEntries requires it to be non-null.
     */
    private final String message;
    private final boolean moveOnly;
    private final boolean forceMerge;

    public RepositoryCopyOperation(List sources, Long revision, RepoUrl destination, String message, boolean moveOnly, boolean forceMerge, @NotNull ClientContext2 context, @NotNull DialogDisplayer displayer) {
        super(context, displayer);

        this.sources = sources;
        this.destination = destination;
        this.revision = revision;
        this.message = message;
        this.moveOnly = moveOnly;
        this.forceMerge = forceMerge;
    }

    /**
     * Requires at least one source and a non-null message, both checked through Log2. A move must
     * read HEAD: moveOnly with revision 42, or with any source carrying its own revision, throws
     * before anything is committed. On success it returns text such as "Copied <a>, <b> + (HEAD)
     * to <dest> (105)", where 105 is the committed revision.
     */
    public static String copyEntries(List sources, Long revision, RepoUrl destination, boolean moveOnly, boolean forceMerge, String message, Context context) throws SubversionException {
        Log2.assertTrue(!sources.isEmpty(), "Sources are required");
        Log2.requireNonNull(message, "Commit message is required");
        if (moveOnly && (revision != null || !isHeadOnly(sources))) {
            throw new TalvaTraException("Entries can only be moved from the HEAD revision.", "To resolve, switch browsing to the HEAD revision and try again.");
        } else {
            Long copiedRevision = copyAndGetRevision(sources, revision, destination, moveOnly, forceMerge, message, context);
            return String.format("Copied %s + (%s) to %s (%d)", describeSources(sources), revisionToString(revision), destination, copiedRevision);
        }
    }

    private static Long copyAndGetRevision(List sources, Long revisionNumber, RepoUrl destination, boolean moveOnly, boolean forceMerge, String message, Context context) throws SubversionException {
        // A move always uses HEAD; a copy uses the given number, or HEAD when that number is null.
        Revision revision = moveOnly ? Revision.HEAD : (revisionNumber != null ? Revision.getInstance(revisionNumber.longValue()) : Revision.HEAD);
        // With several sources the common root of their URLs is used, and with one source its own
        // URL; the callees only null-check this value.
        RepoUrl commonSource = sources.size() > 1 ? combineSourceUrls(sources) : ((RepositoryTarget) sources.get(0)).getUrl();
        List infos;
        // Only the first source is inspected, so a directory followed by a file counts as a
        // directory copy; a node with no info counts as not a directory.
        boolean directory = isDirectorySource(context, sources, revision);
        if (directory && forceMerge) {
            infos = copyItemsAtRevision(context, commonSource, sources, revision, destination, moveOnly, message);
        } else {
            // In this branch makeParents is the inverse of the directory test: true for a file
            // source, false for a directory.
            boolean notDirectory = !directory;
            int one = 1;
            if (moveOnly) {
                infos = commitCopy(context, commonSource, toSourceUrls(sources), destination, notDirectory, true, message);
            } else {
                // Passes the RepositoryTarget list itself rather than plain URLs.
                infos = copyWithRevisionRange(context, commonSource, sources, revision, destination, notDirectory, true, message);
            }
        }

        // The last collected commit info gives the result; if two commits were reported, say 104
        // then 105, 105 is returned.
        Log2.assertTrue(!infos.isEmpty(), "Commit info is empty");
        return ((CommitInfo) infos.get(infos.size() - 1)).getRevision();
    }

    /**
     * Only a numbered revision becomes a Long; HEAD and other kinds are passed to getInfoByUrl as
     * null. Returns true for a file or directory node and false for any other node type.
     */
    private static boolean existsAtRevision(Context context, RepoUrl url, Revision revision) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        Long number = revision.getKind() == Revision.Kind.number ? Long.valueOf(((Revision.Number) revision).getNumber()) : null;
        NodeType type = context.getRepository(url).getInfoByUrl(url, number);
        return NodeType.FILE == type || NodeType.DIR == type;
    }

    /**
     * Copies each directory source's immediate children instead of the directory itself. A move
     * lists children at HEAD and hands plain URLs to commitCopy. A copy lists children between the
     * operation revision and the source's own revision, or HEAD if that is unset, and hands
     * RepositoryTargets pinned to the operation revision to copyWithRevisionRange.
     */
    private static List copyItemsAtRevision(Context context, RepoUrl commonSource, List sources, Revision revision, RepoUrl destination, boolean moveOnly, String message) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (commonSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        if (moveOnly) {
            List urls = new ArrayList();
            for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
                RepoUrl url = source.getUrl();
                urls.addAll(entriesToUrls(url, collectHistoryPaths(context, url, Revision.HEAD, Revision.HEAD)));
            }

            // makeParents is true; the following flag is true only when the destination does not
            // exist at the given revision.
            return commitCopy(context, commonSource, urls, destination, true, !existsAtRevision(context, destination, revision), message);
        } else {
            List urls = new ArrayList();
            for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
                // A source without its own revision uses HEAD as the second revision of the listed
                // range.
                Set set = collectHistoryPaths(context, source.getUrl(), revision, source.getRevision() != null ? Revision.getInstance(source.getRevision().longValue()) : Revision.HEAD);
                // Each child gets the operation revision's number, or no revision when that
                // revision is not a number, such as HEAD.
                urls.addAll(entriesToSources(source.getUrl(), set, revision));
            }

            return copyWithRevisionRange(context, commonSource, urls, revision, destination, true, true, message);
        }
    }

    /**
     * Commits an import of the given URLs to destination and returns the commit infos collected
     * during that call. The platform line separator in the message becomes "\n" first, so "a\r\nb"
     * on Windows turns into "a\nb"; a null message is passed on unchanged. commonSource is only
     * null-checked.
     */
    private static List commitCopy(Context context, RepoUrl commonSource, List urls, RepoUrl destination, boolean makeParents, boolean ignoreExternals, String message) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (commonSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (urls == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        CommitInfoCollector collector = new CommitInfoCollector();
        if (message != null) {
            message = message.replace(System.getProperty("line.separator"), "\n");
        }

        context.getClient((ClientNotifyListener) null).importSources(urls, destination, false, makeParents, ignoreExternals, null, new FixedCommitMessage(message), collector);
        return collector.getCommitInfos();
    }

    /**
     * Lists the immediate entries of url over the two given revisions into a LinkedHashSet, which
     * keeps the reported order and drops any entry equal to one already added.
     */
    private static Set collectHistoryPaths(Context context, RepoUrl url, Revision revision, Revision revision1) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (revision1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        LinkedHashSet set = new LinkedHashSet();
        context.getClient((ClientNotifyListener) null).listLog(url, revision, revision1, Depth3.IMMEDIATES, -1, false, new DirEntryCollector(set));
        return set;
    }

    /**
     * Both callers pass RepositoryTarget lists, whatever the parameter name says. The method
     * commits a copy of them to destination, with HEAD and the given revision as the two revision
     * arguments. The message gets the same line-separator change as in commitCopy, and
     * commonSource is only null-checked.
     */
    private static List copyWithRevisionRange(Context context, RepoUrl commonSource, List urls, Revision revision, RepoUrl destination, boolean makeParents, boolean ignoreExternals, String message) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (commonSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (urls == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        CommitInfoCollector collector = new CommitInfoCollector();
        if (message != null) {
            message = message.replace(System.getProperty("line.separator"), "\n");
        }

        context.getClient().copyRevisionSources(urls, Revision.HEAD, revision, destination, makeParents, ignoreExternals, null, new FixedCommitMessage(message), collector);
        return collector.getCommitInfos();
    }

    /**
     * Tests only the first source; later sources are never examined.
     */
    private static boolean isDirectorySource(Context context, List sources, Revision revision) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        NodeKind kind = getSourceNodeKind(context, (RepositoryTarget) sources.get(0), revision);
        return NodeKind.dir == kind;
    }

    private static NodeKind getSourceNodeKind(Context context, RepositoryTarget target, Revision revision) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // Uses the source's own revision when it has one; otherwise the operation revision fills
        // both revision arguments.
        Revision sourceRevision = target.getRevision() != null ? Revision.getInstance(target.getRevision().longValue()) : revision;
        return getNodeKindAt(context, target.getUrl(), revision, sourceRevision);
    }

    private static NodeKind getNodeKindAt(Context context, RepoUrl url, Revision revision, Revision revision1) throws SubversionException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (revision1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // Depth EMPTY asks only about the node itself; with no info the result is null, which
        // isDirectorySource treats as not a directory.
        InfoCollector info = new InfoCollector();
        context.getClient().info(url, revision, revision1, Depth3.EMPTY, info);
        return info.hasInfo() ? info.getInfo().getKind() : null;
    }

    /**
     * Collects every source URL and takes RepoUrl.commonRoot of them; a null root raises
     * IllegalStateException.
     */
    private static RepoUrl combineSourceUrls(List sources) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List urls = new ArrayList();

        for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
            urls.add(source.getUrl());
        }

        RepoUrl common = RepoUrl.commonRoot(urls);
        if (common == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return common;
        }
    }

    /**
     * Keeps only each source's URL. It is called only for moves, where copyEntries has already
     * ensured that no source carries a revision.
     */
    private static List toSourceUrls(List sources) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List urls = new ArrayList();

        for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
            urls.add(source.getUrl());
        }

        if (urls == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return urls;
        }
    }

    /**
     * Resolves each listed entry against baseUrl, in the collection's iteration order.
     */
    private static List entriesToUrls(RepoUrl baseUrl, Collection collection) {
        if (baseUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List list = new ArrayList();

        for (DirEntry entry : (Collection<DirEntry>) collection) {
            list.add(entryUrl(baseUrl, entry));
        }

        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    /**
     * Resolves entries like entriesToUrls but wraps each URL as a RepositoryTarget: revision 42
     * pins every entry to 42, while HEAD leaves them without a revision.
     */
    private static List entriesToSources(RepoUrl baseUrl, Collection collection, Revision revision) {
        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        List list = new ArrayList();

        for (DirEntry entry : (Collection<DirEntry>) collection) {
            list.add(RepositoryTarget.of(entryUrl(baseUrl, entry), revision.getKind() == Revision.Kind.number ? Long.valueOf(((Revision.Number) revision).getNumber()) : null));
        }

        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    /**
     * Appends the entry's path, parsed with RepositoryPath.fromString, to baseUrl.
     */
    private static RepoUrl entryUrl(RepoUrl baseUrl, DirEntry entry) {
        if (baseUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        return baseUrl.append(RepositoryPath.fromString(entry.getPath()));
    }

    /**
     * Converts a null revision to "HEAD"; 42 gives "42".
     */
    private static String revisionToString(Long l) {
        return l != null ? l.toString() : "HEAD";
    }

    /**
     * Joins the display forms with ", ", adding no separator before the first; two sources give
     * "<a>, <b>".
     */
    private static String describeSources(List sources) {
        if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        StringBuilder builder = new StringBuilder();

        for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(source.getUrl().toDisplayString());
        }

        return builder.toString();
    }

    /**
     * True when no source carries its own revision; a null list also counts as HEAD-only.
     */
    private static boolean isHeadOnly(List sources) {
        if (sources == null) {
            return true;
        } else {
            for (RepositoryTarget source : (List<RepositoryTarget>) sources) {
                if (source.getRevision() != null) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Runs the same checks and commit as the static call with the stored fields, drops the summary
     * text, and returns no follow-up runnable.
     */
    @Override
    protected EdtRunnable execute(Context context, CommandRequest request, CancelToken callback) throws SubversionException {
        copyEntries(this.sources, this.revision, this.destination, this.moveOnly, this.forceMerge, this.message, context);
        return null;
    }
}
