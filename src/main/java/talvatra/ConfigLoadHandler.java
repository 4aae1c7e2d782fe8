/*
 * When javahl loads configuration, passes it to every pending ConfigEvent, then to the adapter's
 * session factory if one is set, and finally sets the ssh tunnel entry. Because the tunnel entry
 * is written last, it replaces any tunnels/ssh value set by the earlier steps.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.ISVNConfig.Category;
import org.apache.subversion.javahl.callback.ConfigEvent;

class ConfigLoadHandler implements ConfigEvent {
    final TunnelConfig tunnels;
    final SvnClientAdapter owner;

    ConfigLoadHandler(SvnClientAdapter adapter, TunnelConfig tunnelConfig) {
        owner = adapter;
        tunnels = tunnelConfig;
    }

    @Override
    public void onLoad(ISVNConfig isvnConfig) {
        for (ConfigEvent event : (List<ConfigEvent>) SvnClientAdapter.pendingCommands) {
            event.onLoad(isvnConfig);
        }

        if (owner.sessionFactory != null) {
            owner.sessionFactory.apply(isvnConfig);
        }

        ISVNConfig.Category category = isvnConfig.config();

        if (tunnels != null) {
            category.set("tunnels", "ssh", tunnels.getSshTunnel());
        }
    }
}
