/*
 * Checks and reads mergeinfo property text. validateMergeInfo splits the value into lines and
 * checks each as a path, a colon and a revision list. The list must match REVISION_LIST_PATTERN
 * and must not hold overlapping sorted ranges of different inheritability; failures raise
 * TalvaTraException with code 200020. parsePaths reads the path keys through JavaHL's Mergeinfo,
 * and parseMergeInfo resolves them against a repository URL.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;

public class MergeInfoUtil {
    /**
     * Accepts comma-separated items, each a revision number optionally followed by * or by
     * -number. For example, 3,5-7,9* matches, while 5-, 5 7 and the empty string do not.
     */
    public static final Pattern REVISION_LIST_PATTERN = Pattern.compile("\\d+(\\*|\\-\\d+)?(,\\d+(\\*|\\-\\d+)?)*");

    public MergeInfoUtil() {
    }

    public static void validateMergeInfo(String mergeInfoValue) throws TalvaTraException {
        if (mergeInfoValue != null) {
            // A null value passes. Blank lines never reach validateLine, because StringTokenizer
            // skips empty tokens.
            StringTokenizer pathTokenizer = new StringTokenizer(mergeInfoValue, "\n");

            while(pathTokenizer.hasMoreTokens()) {
                validateLine(pathTokenizer.nextToken());
            }
        }

    }

    public static List parseMergeInfo(@NotNull RepoUrl repoUrl, String mergeInfoValue) {
        if (repoUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            List paths = parsePaths(mergeInfoValue);
            if (paths.isEmpty()) {
                // An empty path list gives the immutable empty list rather than a new list.
                return Collections.emptyList();
            } else {
                List pathUrls = new ArrayList();
                Iterator pathIterator = paths.iterator();

                while(pathIterator.hasNext()) {
                    RepositoryPath path = (RepositoryPath)pathIterator.next();
                    // Each path is resolved against repoUrl in the order that parsePaths returned
                    // it.
                    pathUrls.add(repoUrl.resolve(path));
                }

                return pathUrls;
            }
        }
    }

    public static List parsePaths(String mergeInfoValue) {
        // Null or empty input gives an empty list without creating a Mergeinfo.
        if (mergeInfoValue != null && mergeInfoValue.length() != 0) {
            Mergeinfo mergeInfo = new Mergeinfo();
            mergeInfo.loadFromMergeinfoProperty(mergeInfoValue);
            List paths = new ArrayList();
            Iterator pathIterator = mergeInfo.getPaths().iterator();

            while(pathIterator.hasNext()) {
                String path = (String)pathIterator.next();
                paths.add(RepositoryPath.fromString(path));
            }

            return paths;
        } else {
            return Collections.emptyList();
        }
    }

    private static void validateLine(String line) throws TalvaTraException {
        // The last colon splits the path from the revisions, so a path containing colons still
        // works. For example, /a:b:1-3 gives path /a:b and list 1-3.
        int colonPos = line.lastIndexOf(":");
        if (colonPos == -1) {
            throw new TalvaTraException("Pathname not terminated by ':'", 200020);
        } else if (colonPos == 0) {
            throw new TalvaTraException("No pathname preceding ':'", 200020);
        } else {
            String revisionList = line.substring(colonPos + 1);
            String path = line.substring(0, colonPos);
            validateRevisionRanges(revisionList, path);
        }
    }

    private static void validateRevisionRanges(String revisionRanges, String path) throws TalvaTraException {
        // For example, /trunk: ends in the colon and gives an empty list, which is reported before
        // the pattern check.
        if (revisionRanges.length() == 0) {
            throw new TalvaTraException(String.format("Mergeinfo for \'\'%s\'\' maps to an empty revision range", path), 200020);
        }

        if (!REVISION_LIST_PATTERN.matcher(revisionRanges).matches()) {
            throw new TalvaTraException("Invalid character found in revision list", 200020);
        }

        List rangeList = parseRevisionRanges(revisionRanges);
        if (rangeList.size() > 1) {
            // Sorting in RevisionRange's natural order lets each range be compared only with the
            // one before it.
            Collections.sort(rangeList);
            RevisionRange range = (RevisionRange)rangeList.get(0);

            // neighbouring ranges may not overlap when their inheritability differs
            for(int i = 1; i < rangeList.size(); ++i) {
                RevisionRange cr = (RevisionRange)rangeList.get(i);
                // The bounds are compared inclusively, so two ranges that share only one boundary
                // revision still count as overlapping.
                if (toRevisionNumber(range.getFromRevision()) <= toRevisionNumber(cr.getToRevision()) && toRevisionNumber(cr.getFromRevision()) <= toRevisionNumber(range.getToRevision()) && toRevisionNumber(cr.getFromRevision()) <= toRevisionNumber(range.getToRevision()) && cr.isInheritable() != range.isInheritable()) {
                    throw new TalvaTraException(String.format("Unable to parse overlapping revision ranges \'\'%s\'\' and \'\'%s\'\' with different inheritance types", range, cr), 200020);
                }

                range = cr;
            }
        }

    }

    private static List parseRevisionRanges(String revisionRanges) {
        List ranges = new ArrayList();
        StringTokenizer rangeTokenizer = new StringTokenizer(revisionRanges, ",");

        while(rangeTokenizer.hasMoreTokens()) {
            String nextRange = rangeTokenizer.nextToken();
            ranges.add(new RevisionRange(nextRange));
        }

        return ranges;
    }

    private static long toRevisionNumber(Revision revision) {
        // The cast requires numbered revisions; the pattern check before parsing admits only
        // digit-based ranges.
        return ((Revision.Number)revision).getNumber();
    }
}
