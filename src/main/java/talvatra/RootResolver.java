/*
 * Maps files to the working-copy root that contains them and hands target creation to that root's
 * WorkingCopyPathResolver. Resolved root paths are kept twice: in constructor order for
 * comparisons, and in reverse sorted order for lookup, so a nested root is tried before the root
 * that contains it. uniqueSuffix separately computes the shortest trailing part of a path that no
 * other file in a group shares.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public class RootResolver implements NodeFactory {
    /**
     * Round 0 compares null segments, so any other file forces i to 1. Each later round compares
     * the last i segments against every file not equal to path and returns the first ending nobody
     * shares. Example: /x/src among /y/src ties at "src", then returns "x/src". If path is the
     * only file, it returns null.
     */
    public static String uniqueSuffix(File path, Iterable<File> all) {
        int i = 0;

        while(true) {
            // A clash breaks out of this block with i increased, which starts the next round of
            // the outer loop.
            nextRound: {
                String segment = pathSegment(path, i);
                Iterator fileIterator = all.iterator();

                while(fileIterator.hasNext()) {
                    File file = (File)fileIterator.next();
                    if(!path.equals(file)) {
                        String s = pathSegment(file, i);
                        if(!Objects.equals(segment, s)) {
                            continue;
                        }

                        ++i;
                        break nextRound;
                    }
                }

                return segment;
            }
        }
    }

    private final Map<File, NodeFactory> rootInfos;
    private final List<File> rootPaths;
    private final List<File> sortedRoots;

    public RootResolver(List<File> roots) {
        this.rootInfos = new HashMap<>();
        this.rootPaths = new ArrayList<>();
        Iterator rootIterator = roots.iterator();

        while(rootIterator.hasNext()) {
            File root = (File)rootIterator.next();
            Log2.assertTrue(root.isAbsolute());
            // Resolvers get the root's name only when there are several roots. A single root gets
            // null.
            WorkingCopyPathResolver rootInfo = WorkingCopyPathResolver.create(root, roots.size() == 1?null:root.getName());
            // Keys are the resolver's root path, which can differ from the given root file.
            File rootPath = new File(rootInfo.getRootPath());
            this.rootInfos.put(rootPath, rootInfo);
            this.rootPaths.add(rootPath);
        }

        // Sorting puts /a before /a/b, and reversing then tries /a/b first, so the deepest
        // matching root wins in rootFor.
        this.sortedRoots = new ArrayList<>(this.rootPaths);
        Collections.sort(this.sortedRoots);
        Collections.reverse(this.sortedRoots);
    }

    @Override
    @NotNull
    public ChangeTarget getEntry(File workingCopy, NodeType kind) throws SubversionException {
        return this.infoFor(workingCopy).createTarget(workingCopy, kind);
    }

    @Override
    public ChangeTarget createTarget(File file, NodeType defaultKind) throws TalvaTraException {
        return this.infoFor(file).createTarget(file, defaultKind);
    }

    @Override
    public ChangeTarget createDirectoryTarget(File workingCopy, NodeType kind) {
        // A null file and a SubversionException both yield null instead of a target.
        if(workingCopy == null) {
            return null;
        } else {
            try {
                return this.getEntry(workingCopy, kind);
            } catch (SubversionException e) {
                return null;
            }
        }
    }

    /**
     * Orders first by the root's position in constructor order, then hierarchically within the
     * root. If either file has no root, it returns 0.
     */
    public int compareStatuses(LocalRoot s1, LocalRoot s2) {
        try {
            File root1 = this.rootFor(s1.getFile());
            File root2 = this.rootFor(s2.getFile());
            int rootPathCmp = Comparators.compare(this.rootPaths.indexOf(root1), this.rootPaths.indexOf(root2));
            return rootPathCmp != 0?rootPathCmp:RepositoryPathComparator.HIERARCHICAL.comparePaths(s1.getPath(), s2.getPath());
        } catch (TalvaTraException e) {
            return 0;
        }
    }

    private NodeFactory infoFor(File path) throws TalvaTraException {
        return this.rootInfos.get(this.rootFor(path));
    }

    /**
     * Returns the first root in sortedRoots that relativize accepts, and throws TalvaTraException
     * when no root contains the path.
     */
    private File rootFor(File path) throws TalvaTraException {
        Iterator rootIterator = this.sortedRoots.iterator();

        File root;
        do {
            if(!rootIterator.hasNext()) {
                throw new TalvaTraException("Can\'t determine root for " + path + ".");
            }

            root = (File)rootIterator.next();
        } while(RepositoryPaths.relativize(root, path) == null);

        return root;
    }

    /**
     * Count 0 yields null. Otherwise it returns the last segments with backslashes turned into
     * slashes, or the full absolute path when there are fewer segments than asked for.
     */
    private static String pathSegment(File file, int segmentCount) {
        if(segmentCount == 0) {
            return null;
        } else {
            String path = file.getAbsolutePath();
            String ending = lastSegments(path.replace("\\", "/"), segmentCount);
            return ending != null?ending:path;
        }
    }

    /**
     * Prepends segments from the end. If the split yields home, u and proj, count 2 gives "u/proj"
     * and count 4 runs out and gives null.
     */
    private static String lastSegments(String dir, int segmentCount) {
        Log2.assertTrue(segmentCount > 0);
        List<String> segments = StringUtils.split(dir, "/", false);
        StringBuilder result = new StringBuilder();

        while(segmentCount > 0 && segments.size() > 0) {
            if(result.length() > 0) {
                result.insert(0, "/");
            }

            result.insert(0, segments.remove(segments.size() - 1));
            --segmentCount;
        }

        return segmentCount == 0?result.toString():null;
    }
}
