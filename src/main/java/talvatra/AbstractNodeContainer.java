/*
 * Keeps an ordered, duplicate-free list of child project nodes for folders and groups, lets
 * callers read it only as an unmodifiable view, and saves and loads it under the configuration key
 * "nodes".
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractNodeContainer implements ProjectNode {

    private final List nodes;

    public abstract void visit(Project project);

    protected AbstractNodeContainer() {
        this.nodes = new ArrayList();
    }

    @NotNull
    public final List getNodes() {
        return Collections.unmodifiableList(this.nodes);
    }

    /**
     * The index must lie between 0 and the current size, or the list throws
     * IndexOutOfBoundsException; an index of 0 puts the node first.
     */
    public final void addNode(@NotNull ProjectNode node, int index) {
        Log2.assertTrue(!this.nodes.contains(node));
        this.nodes.add(index, node);
    }

    public final void removeNode(@NotNull ProjectNode node) {
        Log2.assertTrue(this.nodes.contains(node));
        this.nodes.remove(node);
    }

    // Config

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        writer.setCollectionElements("nodes", this.nodes);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        reader.getCollectionStrict("nodes", this.nodes);
    }
}
