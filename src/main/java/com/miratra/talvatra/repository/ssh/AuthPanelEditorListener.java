package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.Editor;
import talvatra.EditorListener2;

/**
 * Keeps the visible card in step with the selected authentication method.
 */
class AuthPanelEditorListener implements EditorListener2 {

	final SshAuthenticationPanel panel;

	AuthPanelEditorListener(SshAuthenticationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void editorChanged(final @NotNull Editor editor) {
		panel.updateVisiblePanel();
	}

}
