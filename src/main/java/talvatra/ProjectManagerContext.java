/*
 * Gives the project manager dialog its four dependencies, including the ProjectDefaults object
 * that getSettings returns.
 */
package talvatra;

import com.miratra.app.gui.ShellSizeStates;

/**
 * What the project manager dialog needs from the application: the project list, the project
 * settings and the formatter for labels.
 */
public interface ProjectManagerContext {
  ProjectList getProjectList();

  ProjectDefaults getSettings();

  LabelFormatter getLabelFormatter();

  /**
   * The stored sizes of the application's dialogs, which keep the manager dialog's size.
   */
  ShellSizeStates getSizeSettings();
}
