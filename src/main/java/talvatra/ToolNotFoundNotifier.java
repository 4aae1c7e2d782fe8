/*
 * On the event thread, shows an "Open" dialog saying that no external tool matched the given name,
 * and points the user to the preferences to configure one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ToolNotFoundNotifier implements EdtRunnable {
  final String toolName;
  final OpenRevisionFileTask owner;

  ToolNotFoundNotifier(OpenRevisionFileTask owner, String toolName){
    this.owner = owner;
    this.toolName = toolName;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer dialog) {
    Dialogs.showDialog("Open", "No matching external tool found for '"+toolName+"'.",
        "You may configure the external tools in the preferences.", false, dialog);
  }
}
