/*
 * Pairs a directory flag with a node kind. The two answers come from different fields, so with
 * kind dir and the flag false, both return false.
 */
package talvatra;

import org.apache.subversion.javahl.types.NodeKind;

class NodeTypeInfo {
    private final boolean isDirectory;
    private final NodeKind kind;

    NodeTypeInfo(boolean isDirectory, NodeKind kind) {
        this.isDirectory = isDirectory;
        this.kind = kind;
    }

    final boolean isDirectory() {
        return this.isDirectory;
    }

    final boolean isFile() {
        return (this.kind == NodeKind.file);
    }
}
