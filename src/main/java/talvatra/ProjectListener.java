/*
 * Callbacks that ProjectList fires when a project is added or the list changes.
 */
package talvatra;

public interface ProjectListener {
    void onProjectAdded(Project project);

    void onChanged();
}
