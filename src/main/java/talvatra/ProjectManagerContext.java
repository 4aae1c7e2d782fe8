package talvatra;

/**
 * What the project manager dialog needs from the application: the project list, the project
 * settings and the formatter for labels.
 */
public interface ProjectManagerContext {
  ProjectList getProjectList();

  ProjectSettings2 getSettings();

  LabelFormatter getLabelFormatter();
}
