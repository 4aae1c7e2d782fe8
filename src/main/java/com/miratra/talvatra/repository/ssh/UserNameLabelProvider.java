/*
 * A table column headed by the login text, whose cell text is the row's login name. getText2 casts
 * each row value to SshServerSettings, so rows of another type throw.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractStringLabelProvider;

final class UserNameLabelProvider extends AbstractStringLabelProvider {

	public UserNameLabelProvider() {
		super(SshUiTexts.loginLabel());
	}

	protected String userNameOf(final @NotNull SshServerSettings proxyServer) {
		return proxyServer.getLoginName();
	}

	@Override
	protected String getText2(final @NotNull Object value) {
		return userNameOf((SshServerSettings) value);
	}

}
