/*
 * Named folder in a tree of project nodes whose children can be project entries, subfolders and
 * groups. Searches and removals recurse depth-first through subfolders, look one level into groups
 * and match projects by identity. projects() and firstGroup() hand the walk to iterators built on
 * ProjectDataSource. The folder saves its child list first and its name after it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProjectFolder extends AbstractNodeContainer {

    /**
     * Both root factories build a folder whose name is null, which toString shows as "<root>/".
     */
    @NotNull public static ProjectFolder createRoot() { return new ProjectFolder(null); }
    @NotNull public static ProjectFolder createEmptyRoot() { return new ProjectFolder(null); }
    @NotNull public static ProjectFolder createNamed(@NotNull String name) { return new ProjectFolder(name); }

    // Instance

    private String name;

    private ProjectFolder(String name) {
        this.name = name;
    }

    @Override
    public ProjectFolder asFolder() {
        return this;
    }

    @Override
    public ProjectEntry asProject() {
        return null;
    }

    @Override
    public ProjectGroup asGroup() {
        return null;
    }

    @Override
    public void visit(@NotNull Project project) {
        // Each visited project gets a new entry at index 0, so the most recently visited project
        // comes first.
        addNode(ProjectEntry.create(project), 0);
    }

    @Override
    public String toString() {
        // A named folder prints with a trailing slash, e.g. "lib" prints as "lib/".
        return this.name != null ? this.name + '/' : "<root>/";
    }

    // Accessors

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Iterating yields Project objects, not entries, through ProjectFolderIterator.
     */
    public Iterable projects() {
        return new ProjectFolderIterable(this);
    }

    public ProjectGroup firstGroup() {
        // Passing this folder as the root starts the walk here; the first group reached is
        // returned, or null if there is none.
        Iterator iterator = new ProjectGroupIterator(this, this);
        return iterator.hasNext() ? (ProjectGroup) iterator.next() : null;
    }

    public boolean removeProject(Project project) {
        boolean removed = false;

        // Loops over a copy because removeNode changes the live list; every entry for the project
        // is removed, not just the first, and the result is true if any level removed one.
        for (final ProjectNode node : new ArrayList<ProjectNode>(getNodes())) {
            final ProjectEntry projectEntry = node.asProject();
            if (projectEntry != null) {
                if (projectEntry.getProject() == project) {
                    removeNode(projectEntry);
                    removed = true;
                }
            }
            else {
                final ProjectFolder folder = node.asFolder();
                if (folder != null) {
                    removed |= folder.removeProject(project);
                }
                else {
                    final ProjectGroup group = node.asGroup();
                    if (group != null) {
                        removed |= group.removeProject(project);
                    }
                }
            }
        }
        return removed;
    }

    public ProjectEntry findProjectNode(Project project) {

        // Search follows list order, and a subfolder is searched completely before the siblings
        // after it; the first match wins.
        for (final ProjectNode node : (List<ProjectNode>) getNodes()) {
            final ProjectEntry projectEntry = node.asProject();
            if (projectEntry != null) {
                if (projectEntry.getProject() == project) {
                    return projectEntry;
                }
            }
            else {
                final ProjectFolder folder = node.asFolder();
                if (folder != null) {
                    final ProjectEntry entry = folder.findProjectNode(project);
                    if (entry != null) {
                        return entry;
                    }
                }
                else {
                    final ProjectGroup group = node.asGroup();
                    if (group != null) {
                        final ProjectEntry entry = group.findItem(project);
                        if (entry != null) {
                            return entry;
                        }
                    }
                }
            }
        }
        return null;
    }

    public AbstractNodeContainer findParent(ProjectNode node) {

        // Direct children are checked first, then subfolders recursively; groups are checked only
        // for direct membership and are not searched further.
        if (getNodes().contains(node)) {
            return this;
        }
        for (final ProjectNode itRestartFolder : (List<ProjectNode>) getNodes()) {
            final ProjectFolder folder = itRestartFolder.asFolder();
            if (folder != null) {
                final AbstractNodeContainer projectFolder = folder.findParent(node);
                if (projectFolder != null) {
                    return projectFolder;
                }
            }
            else {
                final ProjectGroup group = itRestartFolder.asGroup();
                if (group != null) {
                    if (group.getNodes().contains(node)) {
                        return group;
                    }
                }
            }
        }

        return null;
    }

    // Config

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        super.accept(writer);
        writer.setString("name", this.name);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        super.accept(reader);
        // The children are loaded by super.accept before the name, the same order they are written
        // in; the current name is passed as the reader's second argument.
        this.name = reader.getString("name", this.name);
    }
}
