/*
 * Flat container of project entries that keeps insertion order but can also return its entries
 * sorted by project name. Lookups and removals scan only its direct children, compare projects by
 * identity and treat every child as a ProjectEntry. Its configuration is only the inherited child
 * list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProjectGroup extends AbstractNodeContainer {

    public static ProjectGroup create() {
        return new ProjectGroup();
    }

    public static ProjectGroup createSorted() {
        return new ProjectGroup();
    }

    // Instance

    private ProjectGroup() {
    }

    @Override
    public ProjectFolder asFolder() {
        return null;
    }

    @Override
    public ProjectEntry asProject() {
        return null;
    }

    @Override
    public ProjectGroup asGroup() {
        return this;
    }

    @Override
    public void visit(@NotNull Project project) {
        // New entries go to the front, so getNodes lists the most recently visited project first.
        addNode(ProjectEntry.create(project), 0);
    }

    @Override
    public String toString() {
        return "sorted projects";
    }

    // Accessors

    public List getSortedProjects() {
        // Sorts a copy, so the stored order stays as it is; e.g. entries for b, a, c come back as
        // a, b, c.
        final List sortedContents = new ArrayList(getNodes());
        Collections.sort(sortedContents, new ProjectComparator(this));
        return sortedContents;
    }

    public ProjectEntry findItem(Project project) {
        for (final ProjectEntry projectEntry : (List<ProjectEntry>) getNodes()) {
            if (projectEntry.getProject() == project) {
                return projectEntry;
            }
        }
        return null;
    }

    public boolean removeProject(Project project) {
        boolean removed = false;
        // Iterates over a copy because removeNode edits the live list; every matching entry is
        // removed.
        for (final ProjectEntry projectEntry : new ArrayList<ProjectEntry>(getNodes())) {
            if (projectEntry.getProject() == project) {
                removeNode(projectEntry);
                removed = true;
            }
        }
        return removed;
    }

    // Config

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        super.accept(writer);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        super.accept(reader);
    }
}
