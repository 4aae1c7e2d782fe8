/*
 * Builds a new Mergeinfo in which each source path is joined onto the given prefix and normalized,
 * keeping its range list; findMergeInfo uses it to rebase mergeinfo inherited from an ancestor.
 */
package talvatra;

import java.util.Iterator;

import org.apache.subversion.javahl.types.Mergeinfo;

/**
 * Rebasing mergeinfo.
 */
public final class MergeInfoPrefixer {
    /**
     * Prefix all paths of the mergeinfo.
     */
    public static Mergeinfo prefixPaths(String prefix, Mergeinfo mergeinfo) {
        Mergeinfo result = new Mergeinfo();

        for ( Iterator iter = mergeinfo.getPaths().iterator() ; iter.hasNext() ; ) {
            String path = (String) iter.next();
            result.addRevisions(
                PathUtils.normalize(PathUtils.join(prefix, path)),
                mergeinfo.getRevisionRangeList(path));
        }
        return result;
    }
}
