/*
 * Logger2 decorator that forwards calls to a delegate and runs most messages through the owning
 * CacheLogFactory's formatMessage to add its cache prefix. Level checks pass through unchanged, so
 * callers see the delegate's configuration.
 */
package talvatra;

class PrefixedLogger implements Logger2 {

    /**
     * Logger that does the actual output; this class only alters message text.
     */
    final Logger2 delegate;
    /**
     * Supplies the prefix through formatMessage and is shared by every logger that factory
     * creates.
     */
    final CacheLogFactory owner;

    PrefixedLogger(final CacheLogFactory owner, final Logger2 delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    @Override
    public boolean isWarningEnabled() {
        return delegate.isWarningEnabled();
    }

    @Override
    public void trace(final Object msg) {
        // formatMessage uses String.valueOf, so a null message logs as the prefix followed by
        // null.
        delegate.trace(owner.formatMessage(msg));
    }

    @Override
    public void trace(final Object msg, final Throwable t) {
        delegate.trace(owner.formatMessage(msg), t);
    }

    @Override
    public void trace(final LogMessage msg) {
        // Goes through trace(Object), so the extracted message gets the prefix exactly once.
        trace(msg.message());
    }

    @Override
    public void debug(final Object message) {
        delegate.debug(owner.formatMessage(message));
    }

    @Override
    public void debug(final Object message, final Throwable t) {
        delegate.debug(owner.formatMessage(message), t);
    }

    @Override
    public void debug(final LogMessage msg) {
        // Passes the extracted message to the delegate as is, without the cache prefix.
        delegate.debug(msg.message());
    }

    @Override
    public void info(final Object message) {
        delegate.info(owner.formatMessage(message));
    }

    @Override
    public void info(final Object message, final Throwable t) {
        delegate.info(owner.formatMessage(message), t);
    }

    @Override
    public void warn(final Object message) {
        delegate.warn(owner.formatMessage(message));
    }

    @Override
    public void warn(final Object message, final Throwable t) {
        delegate.warn(owner.formatMessage(message), t);
    }

    @Override
    public void error(final Object message) {
        delegate.error(owner.formatMessage(message));
    }

    @Override
    public void error(final Object message, final Throwable t) {
        // The throwable reaches the delegate untouched; only the message text is prefixed.
        delegate.error(owner.formatMessage(message), t);
    }

    @Override
    public void fatal(final Object message) {
        delegate.fatal(owner.formatMessage(message));
    }

    @Override
    public void fatal(final Object message, final Throwable t) {
        delegate.fatal(owner.formatMessage(message), t);
    }

}
