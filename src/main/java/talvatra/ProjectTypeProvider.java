/*
 * Offers the containers of a project list as targets for a new project. A depth-first walk of the
 * current tree collects the root, its folders and their groups, and the default is whatever
 * firstGroup returns for that tree. Labels are built by walking upward with findParent and joining
 * names with " / ". Nothing is cached, so every call reflects the tree as it is at that moment,
 * and accepts reuses the same walk with identity comparison.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The places of a project list that a new project can be put in: the root, every folder below it
 * and the default insertion group, in tree order. Each is offered under a label, and the default
 * insertion group is the preselected one. The getTypes, getDefaultType and format methods are the
 * same operations under the names the project panels use.
 */
public final class ProjectTypeProvider {

    private final ProjectList projects;

    public ProjectTypeProvider(@NotNull ProjectList projects) {
        this.projects = projects;
    }

    /**
     * The containers in tree order, read afresh on every call: a folder comes before the folders
     * and the group inside it.
     */
    @NotNull
    public List getGroups() {
        List result = new ArrayList();
        collect(projects.getTree(), result);
        return result;
    }

    @NotNull
    public List getTypes() {
        return getGroups();
    }

    /**
     * The default insertion group; the project list keeps one present.
     */
    @Nullable
    public AbstractNodeContainer getDefaultGroup() {
        return projects.getTree().firstGroup();
    }

    @Nullable
    public AbstractNodeContainer getDefaultType() {
        return getDefaultGroup();
    }

    /**
     * Only containers of this list's current tree can take a project; compared by identity.
     */
    public boolean accepts(@NotNull AbstractNodeContainer container) {
        // Each call rebuilds the whole list, so the check is linear in the size of the tree; a
        // container that is equal but not the same instance is rejected.
        for (Iterator i = getGroups().iterator(); i.hasNext();) {
            if (i.next() == container) {
                return true;
            }
        }
        return false;
    }

    /**
     * A folder shows its path of names from the root, for example "Work / Clients"; the root shows
     * as the top level and the default insertion group as the sorted projects of its folder.
     */
    @NotNull
    public String getLabel(@NotNull AbstractNodeContainer container) {
        ProjectFolder root = projects.getTree();
        if (container == root) {
            return "Top Level";
        }

        // A group takes its parent folder's label; for example, a group in folder Clients under
        // Work becomes "Work / Clients / Sorted Projects".
        ProjectGroup group = container.asGroup();
        if (group != null) {
            AbstractNodeContainer parent = root.findParent(group);
            // A null parent, meaning the container was not found in this tree, is labelled like a
            // direct child of the root.
            if (parent == null || parent == root) {
                return "Sorted Projects";
            }
            return getLabel(parent) + " / Sorted Projects";
        }

        // A container that is neither the root nor a group is taken to be a folder.
        ProjectFolder folder = Log2.requireNonNull(container.asFolder());
        AbstractNodeContainer parent = root.findParent(folder);
        // A folder without a name contributes an empty segment, so a nameless folder under Work
        // shows as "Work / ".
        String name = folder.getName() != null ? folder.getName() : "";
        if (parent == null || parent == root) {
            return name;
        }
        return getLabel(parent) + " / " + name;
    }

    @NotNull
    public String format(@NotNull AbstractNodeContainer container) {
        return getLabel(container);
    }

    /**
     * Pre-order walk: the container is added before its children, folders recurse, groups are
     * added as leaves and any other node kind is skipped.
     */
    private static void collect(@NotNull AbstractNodeContainer container, @NotNull List result) {
        result.add(container);
        for (Iterator i = container.getNodes().iterator(); i.hasNext();) {
            ProjectNode node = (ProjectNode) i.next();
            ProjectFolder folder = node.asFolder();
            if (folder != null) {
                collect(folder, result);
                continue;
            }
            ProjectGroup group = node.asGroup();
            if (group != null) {
                result.add(group);
            }
        }
    }
}
