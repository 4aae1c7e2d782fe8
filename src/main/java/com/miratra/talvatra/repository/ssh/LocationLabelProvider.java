/*
 * A table column headed by the server text, whose cell text is the row's server with port.
 * getText2 casts each row value to SshServerSettings, so a row of any other type throws
 * ClassCastException.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractStringLabelProvider;

final class LocationLabelProvider extends AbstractStringLabelProvider {

	public LocationLabelProvider() {
		super(SshUiTexts.serverLabel());
	}

	protected String locationOf(final @NotNull SshServerSettings proxyServer) {
		return proxyServer.getServerWithPort();
	}

	@Override
	protected String getText2(final @NotNull Object value) {
		return locationOf((SshServerSettings) value);
	}

}
