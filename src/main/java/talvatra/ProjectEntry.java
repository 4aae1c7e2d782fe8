/*
 * Leaf node of the project tree that wraps a single Project; it answers only asProject, and it
 * saves or loads its project under the configuration key "project".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ProjectEntry implements ProjectNode {

    /**
     * Creates an entry with no project, to be filled by the config reader; getName and toString
     * need a project before they are called.
     */
    @NotNull
    public static ProjectEntry createEmpty() {
        return new ProjectEntry();
    }

    @NotNull
    public static ProjectEntry create(@NotNull Project project) {
        return new ProjectEntry(project);
    }

    // Instance

    private Project project;

    private ProjectEntry() {
    }

    private ProjectEntry(Project project) {
        this.project = project;
    }

    @Override
    public ProjectFolder asFolder() {
        return null;
    }

    @Override
    public ProjectEntry asProject() {
        return this;
    }

    @Override
    public ProjectGroup asGroup() {
        return null;
    }

    @Override
    public String toString() {
        return this.project.getName();
    }

    // Accessors

    @NotNull
    public Project getProject() {
        return this.project;
    }

    public String getName() {
        return this.project.getName();
    }

    // Config

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        writer.setNode("project", this.project);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        // The current project is passed as the reader's second argument, and a null result ends
        // the load with a ConfigException, so every entry loaded this way has a project.
        this.project = (Project) reader.getNode("project", this.project);
        if (this.project == null) {
            throw new ConfigException("no project defined");
        }
    }
}
