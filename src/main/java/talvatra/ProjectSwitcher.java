/*
 * Queries a project's active and open state and switches to it.
 */
package talvatra;

public interface ProjectSwitcher {
  boolean isActive(Project project);

  void activate(Project project, Runnable callback);

  boolean isOpen(Project project);
}
