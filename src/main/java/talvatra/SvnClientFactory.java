/*
 * Creates SvnClientAdapter instances from one SvnClientConfig. Each adapter gets a fresh
 * ClientStatistics and the default authentication callback source, while all adapters from one
 * factory share its OfflineMode. createDefault is create with no listener, and close does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SvnClientFactory implements SvnSessionFactory {
    @NotNull
    private final SvnClientConfig context;

    private final OfflineMode cache;

    public SvnClientFactory(SvnClientConfig context) {
        this.context = context;
        this.cache = new OfflineMode(true);
    }

    public SvnClientFactory() {
        // With no config given, SvnClientConfig.create supplies one.
        this.context = SvnClientConfig.create();
        this.cache = new OfflineMode(true);
    }

    @Override
    public SvnClientAdapter createDefault() {
        return create(null);
    }

    @Override
    public SvnClientAdapter create(@Nullable final ClientNotifyListener listener) {
        return new SvnClientAdapter(listener, context, AuthnCallbackSource.DEFAULT, new ClientStatistics(), cache);
    }

    @Override
    public SvnClientConfig getContext() {
        return context;
    }

    public void close() {
    }
}
