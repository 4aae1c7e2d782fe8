/*
 * Listens for value changes in an editor and, on each change, asks the settings panel to update
 * its enablement.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.Editor;
import talvatra.EditorValueListener;

class EditorWatcher implements EditorValueListener {
  final SshSettingsPanel handler;

  EditorWatcher(SshSettingsPanel handler) {
    this.handler = handler;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    handler.updateEnablement();
  }
}
