/*
 * Static helpers for two separate jobs: finding nodes in a tree of containers and leaves, and
 * moving files to the system trash. Tree lookups walk parents up to the root or scan a container's
 * child lists in order. resolve goes down from the root one path segment at a time, using
 * recursion. On Linux the trash is the external /usr/bin/trash-put program; elsewhere it is JNA's
 * FileUtils.
 */
package talvatra;

import com.sun.jna.LastErrorException;
import com.sun.jna.platform.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;

public final class TrashSupport {
    public static ContainerNodeApi getRoot(NodeApi node) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final ContainerNodeApi result;
        // A leaf is first mapped to its parent container; the loop then follows parents until it
        // reaches a node with none.
        if (node instanceof ContainerNodeApi) {
            result = (ContainerNodeApi) node;
        } else {
            result = (ContainerNodeApi) node.getParent();
        }
        ContainerNodeApi root = result;
        for (; root.getParent() != null;) {
            root = (ContainerNodeApi) root.getParent();
        }
        return root;
    }

    public static LeafNodeApi findLeaf(ContainerNodeApi node, String name) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Names are single segments; a name containing '/' fails the assertion rather than being
        // split. The first leaf with an equal name is returned, or null if there is none.
        Log2.assertTrue(!StringUtils.contains(name, '/'));
        final Iterator it = node.getLeaves().iterator();

        for (; it.hasNext();) {
            final LeafNodeApi child = (LeafNodeApi) it.next();
            if (Objects.equals(child.getName(), name)) {
                return child;
            }
        }
        return null;
    }

    public static ContainerNodeApi findContainer(ContainerNodeApi node, String name) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Same single-segment rule as findLeaf, applied to child containers.
        Log2.assertTrue(!StringUtils.contains(name, '/'));
        final Iterator it = node.getChildren().iterator();

        for (; it.hasNext();) {
            final ContainerNodeApi child = (ContainerNodeApi) it.next();
            if (Objects.equals(child.getName(), name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Resolves container paths only and returns null as soon as any segment is missing. Example:
     * for a/b/c it first resolves a/b by recursion, then looks for container c inside it.
     */
    public static ContainerNodeApi resolve(ContainerNodeApi root, RepositoryPath path) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final RepositoryPath parent;
        parent = path.getParent();
        // When the path has no parent, the root itself is the answer.
        if (parent == null) {
            return root;
        }
        final ContainerNodeApi parentNode;
        parentNode = resolve(root, parent);
        if (parentNode == null) {
            return null;
        }

        return findContainer(parentNode, path.getName());
    }

    public static boolean hasTrash2() {
        // On Linux the trash counts as available exactly when /usr/bin/trash-put exists as a
        // regular file.
        if (SystemInfo.isLinux()) {
            return (new File("/usr/bin/trash-put").isFile());
        }

        final FileUtils fileUtils;
        fileUtils = FileUtils.getInstance();
        return fileUtils.hasTrash();
    }

    @SneakyThrows
    public static void moveToTrash2(File[] files, Callbacks fileTask) throws IOException {
        if (SystemInfo.isLinux()) {
            // Builds a single command line of trash-put followed by every file's absolute path, so
            // all files are handled in one process run.
            final List args = new ArrayList();
            args.add("/usr/bin/trash-put");
            for (final File next : files) {
                args.add(next.getAbsolutePath());
            }

            try {
                final ByteArrayOutputStream err;
                err = new ByteArrayOutputStream();
                // Any non-zero exit code, or any bytes written to standard error, counts as
                // failure. The error output, decoded as UTF-8, becomes the exception message.
                if (ProcessRunner.execute(args, null, null,
                        ProcessOptions.DEFAULT, err,
                        new ProcessHandler(), false, null,
                        null, fileTask) != 0 || err.size() > 0) {
                    throw new IOException(err.toString("UTF-8"));
                }
            } catch (ProcessException e) {
                throw new IOException("Failed to trash files", e);
            }
        } else {
            final FileUtils fileUtils;
            fileUtils = FileUtils.getInstance();
            try {
                fileUtils.moveToTrash(files);
            } catch (LastErrorException ex) {
                // JNA's native error is wrapped so that callers only need to handle IOException.
                throw new IOException(ex);
            }
        }
    }
}
