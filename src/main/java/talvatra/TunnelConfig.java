/*
 * Supplies the ssh tunnel value and a close hook; NONE is one shared instance that has no tunnel.
 */
package talvatra;

public interface TunnelConfig {
    TunnelConfig NONE = new NullTunnelConfig();

    String getSshTunnel();

    void close();

}
