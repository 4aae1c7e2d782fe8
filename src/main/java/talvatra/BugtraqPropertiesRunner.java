/*
 * Carries the parsed bugtraq properties and the working-copy root from the background fetch to the
 * event thread. There, runInEdt hands them, together with the dialog displayer, back to the task
 * that opens the properties page.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class BugtraqPropertiesRunner implements EdtRunnable {

  final @NotNull BugtraqProperties properties;
  final @NotNull LocalRoot context;
  final @NotNull BugtraqPropertiesTask task;

  BugtraqPropertiesRunner(BugtraqPropertiesTask task, BugtraqProperties properties, LocalRoot context) {
    this.task = task;
    this.properties = properties;
    this.context = context;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer options) {
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    task.applyProperties(properties, context, options);
  }
}
