package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.Editor;
import talvatra.EditorListener2;

/**
 * Refreshes the panel's enablement whenever an observed editor changes.
 */
class EditorWatcher implements EditorListener2 {
  final SshSettingsPanel handler;

  EditorWatcher(SshSettingsPanel handler) {
    this.handler = handler;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    handler.updateEnablement();
  }
}
