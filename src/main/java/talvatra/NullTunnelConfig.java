/*
 * Tunnel configuration with no ssh tunnel and nothing to release on close.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class NullTunnelConfig implements TunnelConfig {
    @Nullable
    @Override
    public String getSshTunnel() {
        return null;
    }

    @Override
    public void close() {
        // ignore
    }
}
