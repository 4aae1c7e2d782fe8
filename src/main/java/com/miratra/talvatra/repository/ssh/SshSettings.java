/*
 * Visitable setting that can be switched on or off and tests password prompts.
 */
package com.miratra.talvatra.repository.ssh;

import talvatra.PasswordPrompt;
import talvatra.Visitable;

public interface SshSettings extends Visitable {
	void setEnabled(boolean flag);

	boolean isEnabled();

	boolean accepts(PasswordPrompt prompt);
}
