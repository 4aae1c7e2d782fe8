/*
 * Wraps one SvnSession that create builds with the default locator. Both client methods and
 * getContext forward to that session.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The client context of one task of the output window or the command server: a session over the
 * task's own client configuration, logging to the shared debug log.
 */
public final class OperationContext implements ClientContext, OperationRequest {
    @NotNull
    private final SvnSession session;

    /**
     * The constructor is private, so create is the only way to make an instance.
     */
    private OperationContext(@NotNull SvnSession session) {
        this.session = session;
    }

    /**
     * @param config   the client configuration of the task
     * @param settings the authentication callbacks
     * @param header   where the contexts report progress, or null
     * @param options  the offline mode the contexts follow
     */
    @NotNull
    public static OperationContext create(@NotNull SvnClientConfig config, AuthnCallbackSource settings,
                                          @Nullable Defaults header, OfflineMode options) {
        // The session is built from the task's configuration, authentication callbacks, optional
        // progress header and offline mode, in that order.
        return new OperationContext(SvnSession.createWithDefaultLocator(config, settings, header, options));
    }

    @Override
    @NotNull
    public Context createClient() {
        return session.createClient();
    }

    @Override
    @NotNull
    public Context createDetachedClient() {
        return session.createDetachedClient();
    }

    @Override
    @NotNull
    public Context getContext() {
        // Each call makes a new client through createClient rather than returning a shared one, so
        // every call site owns the context it gets.
        return createClient();
    }
}
