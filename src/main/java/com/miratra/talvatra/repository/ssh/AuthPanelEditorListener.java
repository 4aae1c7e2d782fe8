/*
 * Forwards each value change of the editor it listens to into
 * SshAuthenticationPanel.updateVisiblePanel, so the shown card follows the selected authentication
 * method.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.Editor;
import talvatra.EditorValueListener;

class AuthPanelEditorListener implements EditorValueListener {

	final SshAuthenticationPanel panel;

	AuthPanelEditorListener(SshAuthenticationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void editorChanged(final @NotNull Editor editor) {
		panel.updateVisiblePanel();
	}

}
