/*
 * Builds a TunnelConfig from a credential callback and a dialog displayer. DEFAULT is a
 * NullConnectionFactory, whose create yields null.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.IOException;

import talvatra.DialogDisplayer;
import talvatra.SvnAuthnCallback;
import talvatra.TunnelConfig;

public interface ConnectionFactory {
    public static final ConnectionFactory DEFAULT = new NullConnectionFactory();

    TunnelConfig create(SvnAuthnCallback credentialStore, DialogDisplayer dialogDisplayer) throws IOException;
}
