/*
 * Connection factory that supplies no tunnel. create rejects a null credential callback with
 * IllegalArgumentException; otherwise it returns null and ignores the dialog displayer.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.DialogDisplayer;
import talvatra.SvnAuthnCallback;
import talvatra.TunnelConfig;

final class NullConnectionFactory implements ConnectionFactory {
    @Override
    public TunnelConfig create(@NotNull SvnAuthnCallback config, DialogDisplayer dialogDisplayer) {
        if (config == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        return null;
    }
}
